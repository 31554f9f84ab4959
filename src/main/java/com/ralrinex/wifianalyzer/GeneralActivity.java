/*
 * Lists nearby access points from the Wi-Fi manager's latest scan results, lets the user toggle
 * Wi-Fi, drop the current connection or reload the list, and connects to a tapped network after
 * asking for its password. loadRouterList fills the shared scanResults field and builds a new
 * adapter from that same list in the same order, so a row position is also an index into
 * scanResults. connectWifi shows a password dialog whose button builds a network configuration,
 * adds it and switches to it.
 */
package com.ralrinex.wifianalyzer;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class GeneralActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ListView list_router;
    private Button btnDisconnect, btnRefresh;
    private GeneralAdapter generalAdapter;
    private Switch switch_wifi_status;
    private WifiManager wifiManager;
    /**
     * Holds the list the adapter was last built from; the item click listener indexes it by row
     * position, so it should only be replaced together with the adapter.
     */
    private List<ScanResult> scanResults;
    /**
     * Keeps the password typed in the most recent connect dialog.
     */
    private String passLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_activity);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        list_router = findViewById(R.id.list_router);
        switch_wifi_status = findViewById(R.id.switch_wifi_status);
        btnDisconnect = findViewById(R.id.button_con);
        btnRefresh = findViewById(R.id.button_reload);

        // Runs before any listener is attached; it reads the results the system already holds and
        // does not start a new scan.
        loadRouterList();

        // The switch is set before its listener is attached at the end of onCreate, so setting it
        // here only mirrors the current state and does not toggle Wi-Fi.
        if(wifiManager.isWifiEnabled()){
            switch_wifi_status.setChecked(true);
        }else if(!wifiManager.isWifiEnabled()){
            switch_wifi_status.setChecked(false);
        }

        list_router.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position matches scanResults because this list and the adapter's arrays come
                // from the same loadRouterList call.
                ScanResult routerSelected = scanResults.get(position);
                connectWifi(routerSelected);

            }
        });

        switch_wifi_status.setOnCheckedChangeListener(this);
        btnDisconnect.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_con:
                // Disassociates from the current network; saved networks stay configured.
                wifiManager.disconnect();
                Toast.makeText(this, getResources().getString(R.string.shutdown_now), Toast.LENGTH_SHORT).show();
                break;
            case R.id.button_reload:
                loadRouterList();
                Toast.makeText(this, getResources().getString(R.string.refresh_list), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check limits this handler to the Wi-Fi switch, even though the listener is
        // registered through the activity as a whole.
        if(buttonView.getId() == R.id.switch_wifi_status){
            if(isChecked){
                wifiManager.setWifiEnabled(true);
                Toast.makeText(this, getResources().getString(R.string.wifi_enable), Toast.LENGTH_SHORT).show();
            }else{
                wifiManager.setWifiEnabled(false);
                Toast.makeText(this, getResources().getString(R.string.wifi_disable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies each scan result's fields into parallel arrays, where index i of every array
     * describes result i, and hands them to a new adapter. An empty scan list yields zero-length
     * arrays and an empty list view.
     */
    private void loadRouterList(){
        scanResults = wifiManager.getScanResults();
        String ssid[] = new String[scanResults.size()];
        String bssid[] = new String[scanResults.size()];
        int frequency[] = new int[scanResults.size()];
        String capabilities[] = new String[scanResults.size()];
        int level[] = new int[scanResults.size()];
        int img[] = new int[scanResults.size()];

        for (int i = 0; i < scanResults.size(); i++) {
            ssid[i] = scanResults.get(i).SSID;
            bssid[i] = scanResults.get(i).BSSID;
            frequency[i] = scanResults.get(i).frequency;
            capabilities[i] = scanResults.get(i).capabilities;
            level[i] = scanResults.get(i).level;
            img[i] = R.drawable.new_router;
        }

        generalAdapter = new GeneralAdapter(this,img,ssid,bssid,frequency,capabilities,level);

        list_router.setAdapter(generalAdapter);
        generalAdapter.notifyDataSetChanged();
    }

    private void connectWifi(final ScanResult scanResult){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.give_password));

        // The view is inflated first so the password field and button can be looked up from it
        // after the dialog is shown.
        View view = getLayoutInflater().inflate(R.layout.login_layout, null, true);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();

        final EditText editPass = view.findViewById(R.id.edit_login_pass);
        Button btnLogin = view.findViewById(R.id.button_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passLogin = editPass.getText().toString();

                // SSID and key must be wrapped in double quotes for WifiConfiguration
                WifiConfiguration wifiConfiguration = new WifiConfiguration();
                wifiConfiguration.SSID = String.format("\"%s\"",scanResult.SSID);
                // An open network (no WEP, PSK, EAP or SAE in its capabilities) takes no key.
                if(scanResult.capabilities.matches(".*(WEP|PSK|EAP|SAE).*")){
                    wifiConfiguration.preSharedKey = String.format("\"%s\"",passLogin);
                }else{
                    wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                }

                // addNetwork returns the id of the stored configuration. enableNetwork with true
                // also disables the other saved networks, and reconnect then associates with the
                // one left enabled.
                int networkId = wifiManager.addNetwork(wifiConfiguration);
                wifiManager.disconnect();
                wifiManager.enableNetwork(networkId,true);
                wifiManager.reconnect();

                Toast.makeText(GeneralActivity.this, getResources().getString(R.string.try_connect), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }
}
