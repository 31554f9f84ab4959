/*
 * Robolectric tests for LocalAnalysis, the screen that shows details of the current Wi-Fi
 * connection. connect() puts DHCP and connection info on the WifiManager shadow. open() reaches
 * the screen from the main screen's "My network" button. Each test then reads the screen's text
 * views or clicks its switch and refresh button. Values are read when the screen opens and again
 * on refresh, so connect() must come before open() or be followed by a refresh click.
 */
package com.ralrinex.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LocalAnalysisTest {

    private final WifiManager wifiManager =
            (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    /**
     * Both DHCP and connection info are replaced, so calling this again acts like moving to
     * another network.
     */
    private void connect(int ip, String ssid) {
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds IPv4 addresses as ints with the first octet in the lowest byte. For
        // example, 0x0101A8C0 reads C0, A8, 01, 01 from the low end and is shown as 192.168.1.1.
        dhcp.ipAddress = ip;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04040808;
        dhcp.gateway = 0xFE01A8C0;
        dhcp.leaseDuration = 86400;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The screen shows this SSID wrapped in double quotes, so "Home" appears as "\"Home\"".
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setMacAddress("11:22:33:44:55:66");
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /** Opens the screen from the main screen's "My network" button. */
    private LocalAnalysis open() {
        // setup() runs create, start and resume, so the fields are filled before any test reads
        // them.
        return Robolectric.buildActivity(LocalAnalysis.class, MainActivityTest.open(R.id.button_my_network)).setup().get();
    }

    private static String text(LocalAnalysis activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsConnectionDetails() {
        // The Wi-Fi state feeds both the "Wi-Fi enabled" line and the switch.
        wifiManager.setWifiEnabled(true);
        connect(0x0101A8C0, "Home");
        LocalAnalysis activity = open();
        assertEquals("IP: 192.168.1.1", text(activity, R.id.txt_local_ip));
        assertEquals("BSSID: aa:bb:cc:dd:ee:ff", text(activity, R.id.txt_local_bssid));
        assertEquals("SSID: \"Home\"", text(activity, R.id.txt_local_ssid));
        assertEquals("Link speed: 72", text(activity, R.id.txt_local_link_spped));
        assertEquals("MAC: 11:22:33:44:55:66", text(activity, R.id.txt_local_mac));
        assertEquals("Wi-Fi enabled: yes", text(activity, R.id.txt_local_wifi_enable));
        assertEquals("DNS1: 8.8.8.8", text(activity, R.id.txt_local_dns1));
        assertEquals("DNS2: 8.8.4.4", text(activity, R.id.txt_local_dns2));
        assertEquals("Gateway: 192.168.1.254", text(activity, R.id.txt_local_gateway));
        assertEquals("DHCP lease: 86400", text(activity, R.id.txt_local_lease));
        assertEquals("Netmask: 255.255.255.0", text(activity, R.id.txt_local_netmask));
    }

    @Test
    public void wifiSwitchShowsStateAndSwitchesWifi() {
        wifiManager.setWifiEnabled(false);
        connect(0x0101A8C0, "Home");
        LocalAnalysis activity = open();
        Switch wifi = activity.findViewById(R.id.switch_local_wifi);
        assertFalse(wifi.isChecked());
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals("Wi-Fi enabled: no", text(activity, R.id.txt_local_wifi_enable));
        // Opening the screen raises no toast, so only the clicks below produce one.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Starting from off, the first click enables Wi-Fi and the second disables it, each with
        // its own toast.
        wifi.performClick();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals("Wi-Fi enabled", ShadowToast.getTextOfLatestToast());
        wifi.performClick();
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals("Wi-Fi disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshShowsTheNewConnection() {
        connect(0x0101A8C0, "Home");
        LocalAnalysis activity = open();
        // 0x0A00000A, read low byte first, is 10.0.0.10. The screen keeps the Home details until
        // refresh is clicked.
        connect(0x0A00000A, "Office");
        activity.findViewById(R.id.button_local_refresh).performClick();
        assertEquals("IP: 10.0.0.10", text(activity, R.id.txt_local_ip));
        assertEquals("SSID: \"Office\"", text(activity, R.id.txt_local_ssid));
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutDhcpDetailsFieldsKeepTheirText() {
        // With no DhcpInfo or connection info set, refresh still shows its toast, but the IP and
        // netmask fields stay empty.
        LocalAnalysis activity = open();
        activity.findViewById(R.id.button_local_refresh).performClick();
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.txt_local_ip));
        assertEquals("", text(activity, R.id.txt_local_netmask));
    }
}
