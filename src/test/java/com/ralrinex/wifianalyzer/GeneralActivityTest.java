/*
 * Robolectric tests for GeneralActivity, the screen that lists the latest Wi-Fi scan. Each test
 * seeds scan results on the shadowed WifiManager and reaches the screen through open(), which
 * clicks the main screen's "Other networks" button. The tests then drive the list, the Wi-Fi
 * switch, the disconnect and reload buttons and the password dialog. They check the effect through
 * the WifiManager shadow and the latest toast. DisconnectShadow is set for the whole class, so the
 * WifiManager in every test here also counts disconnect() calls.
 */
package com.ralrinex.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeneralActivityTest.DisconnectShadow.class)
public class GeneralActivityTest {

    /** Robolectric's Wi-Fi stand-in, plus a count of disconnect(), which it does not shadow. */
    @Implements(WifiManager.class)
    public static class DisconnectShadow extends ShadowWifiManager {
        /**
         * Each test runs with a fresh application and WifiManager, so the tests that expect
         * exactly 1 rely on this starting at zero.
         */
        int disconnects;

        @Implementation
        protected boolean disconnect() {
            // Nothing reaches a real radio, and the caller is always told the disconnect
            // succeeded.
            disconnects++;
            return true;
        }
    }

    private final WifiManager wifiManager =
            (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    /**
     * The two entries differ in every shown field, and only Home lists a key scheme, so row checks
     * and the open-network test can tell them apart.
     */
    private final ScanResult home = ShadowScanResult.newInstance("Home", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP]", -40, 2437);
    private final ScanResult cafe = ShadowScanResult.newInstance("Cafe", "bb:bb:bb:bb:bb:02", "[ESS]", -75, 5180);

    /** Opens the screen from the main screen's "Other networks" button. */
    private GeneralActivity open(ScanResult... scan) {
        // Results must be set before the activity is built, because the list is filled during
        // setup and later changes appear only after reload. No arguments gives an empty scan.
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan));
        // The intent comes from clicking the main screen, so every test also covers that
        // navigation. setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(GeneralActivity.class, MainActivityTest.open(R.id.button_other_network)).setup().get();
    }

    private static ListView list(GeneralActivity activity) {
        return activity.findViewById(R.id.list_router);
    }

    private static void assertRow(ListView list, int position, String... texts) {
        // A null recycled view makes the adapter inflate a fresh row.
        View row = list.getAdapter().getView(position, null, list);
        ImageView icon = row.findViewById(R.id.image_router);
        assertEquals(R.drawable.new_router, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // texts must follow this order: SSID, BSSID, frequency, capabilities, level. Fewer than
        // five texts throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.text_router_ssid, R.id.text_router_bssid, R.id.text_router_frequency,
                R.id.text_router_capabilities, R.id.text_router_level};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void listsTheLastScanOneRowEach() {
        ListView list = list(open(home, cafe));
        assertEquals(2, list.getAdapter().getCount());
        // Rows keep scan order. BSSID, frequency and level get a label, for example "MAC:
        // aa:aa:aa:aa:aa:01", while SSID and capabilities are shown bare.
        assertRow(list, 0, "Home", "MAC: aa:aa:aa:aa:aa:01", "Frequency: 2437", "[WPA2-PSK-CCMP]", "Level: -40");
        assertRow(list, 1, "Cafe", "MAC: bb:bb:bb:bb:bb:02", "Frequency: 5180", "[ESS]", "Level: -75");

        // A second activity opened on an empty scan shows no rows.
        assertEquals(0, list(open()).getAdapter().getCount());
    }

    @Test
    public void wifiSwitchShowsStateAndSwitchesWifi() {
        // Wi-Fi is on before opening, so the switch must start checked.
        wifiManager.setWifiEnabled(true);
        Switch wifi = open(home).findViewById(R.id.switch_wifi_status);
        assertTrue(wifi.isChecked());
        assertTrue(wifiManager.isWifiEnabled());
        // Opening the screen raises no toast, so only the clicks below produce one.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Each click flips the WifiManager state and shows a matching toast, first off and then
        // on.
        wifi.performClick();
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals("Wi-Fi disabled", ShadowToast.getTextOfLatestToast());
        wifi.performClick();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals("Wi-Fi enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disconnectDropsTheConnection() {
        open(home).findViewById(R.id.button_con).performClick();
        assertEquals(1, ((DisconnectShadow) Shadow.extract(wifiManager)).disconnects);
        assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsTheCurrentResults() {
        GeneralActivity activity = open(home);
        // The list still shows Home at this point; the reload button picks up the new single-entry
        // scan.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(cafe));
        activity.findViewById(R.id.button_reload).performClick();
        assertEquals(1, list(activity).getAdapter().getCount());
        assertRow(list(activity), 0, "Cafe", "MAC: bb:bb:bb:bb:bb:02", "Frequency: 5180", "[ESS]", "Level: -75");
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row, types the password into its dialog and presses login. */
    private static void login(ListView list, int position, String password) {
        // The row click must open a dialog whose title is found by AppCompat's alertTitle id.
        shadowOf(list).performItemClick(position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Enter the password", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_login_pass)).setText(password);
        dialog.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void tappingARowJoinsItWithTheTypedPassword() {
        login(list(open(home, cafe)), 0, "secret");

        // The expected join sequence is that the network is added as the first configuration, one
        // disconnect happens, and enableNetwork is called with the new id and true. After that,
        // the connection info reports Home.
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // The SSID and the key are stored wrapped in double quotes, as WifiConfiguration expects
        // for text values.
        assertEquals("\"Home\"", added.SSID);
        assertEquals("\"secret\"", added.preSharedKey);
        assertEquals(1, ((DisconnectShadow) Shadow.extract(wifiManager)).disconnects);
        assertEquals(added.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifiManager).getLastEnabledNetwork().second);
        assertEquals("\"Home\"", wifiManager.getConnectionInfo().getSSID());
        assertEquals("Trying to connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joiningAnOpenNetworkAsksForNoKey() {
        // Cafe's capabilities are only "[ESS]", so with an empty password the configuration gets
        // no pre-shared key and uses KeyMgmt NONE.
        login(list(open(home, cafe)), 1, "");

        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", added.SSID);
        assertNull(added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }
}
