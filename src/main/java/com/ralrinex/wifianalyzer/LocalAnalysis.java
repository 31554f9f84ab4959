/*
 * Shows details of the device's current Wi-Fi link and DHCP lease, such as its address, network
 * names, link speed, DNS servers, gateway and netmask, and offers a Wi-Fi switch and a refresh
 * button. loadLocalStatus reads everything from the Wi-Fi manager and writes it into the text
 * views; it runs once at creation and again on each refresh.
 */
package com.ralrinex.wifianalyzer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LocalAnalysis extends AppCompatActivity {

    /**
     * One view per value shown by loadLocalStatus; only that method updates them.
     */
    private TextView txtIp, txtBssid, txtSsid, txtSpeed, txtMac, txtEnable, txtDns1, txtDns2, txtGateway, txtLease, txtNetmask;
    private WifiManager wifiManager;
    private Switch switch_local;
    private Button btnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_analysis);

        txtIp = findViewById(R.id.txt_local_ip);
        txtBssid = findViewById(R.id.txt_local_bssid);
        txtSsid = findViewById(R.id.txt_local_ssid);
        txtSpeed = findViewById(R.id.txt_local_link_spped);
        txtMac = findViewById(R.id.txt_local_mac);
        txtEnable = findViewById(R.id.txt_local_wifi_enable);
        txtDns1 = findViewById(R.id.txt_local_dns1);
        txtDns2 = findViewById(R.id.txt_local_dns2);
        txtGateway = findViewById(R.id.txt_local_gateway);
        txtLease = findViewById(R.id.txt_local_lease);
        txtNetmask = findViewById(R.id.txt_local_netmask);
        switch_local = findViewById(R.id.switch_local_wifi);
        btnRefresh = findViewById(R.id.button_local_refresh);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Fills the views once before any listener exists, so the first screen shows the state at
        // launch.
        loadLocalStatus();

        // The switch is set here before its listener is attached below, so this mirrors the Wi-Fi
        // state without turning Wi-Fi on or off.
        if(wifiManager.isWifiEnabled()){
            switch_local.setChecked(true);
        }else{
            switch_local.setChecked(false);
        }

        switch_local.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling Wi-Fi here does not reload the status views; they change only when
                // refresh is pressed.
                if(isChecked){
                    wifiManager.setWifiEnabled(true);
                    Toast.makeText(LocalAnalysis.this, getResources().getString(R.string.wifi_enable), Toast.LENGTH_SHORT).show();
                }else{
                    wifiManager.setWifiEnabled(false);
                    Toast.makeText(LocalAnalysis.this, getResources().getString(R.string.wifi_disable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLocalStatus();
                Toast.makeText(LocalAnalysis.this, getResources().getString(R.string.refresh_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every value is read first and the views are written last, so if any manager call throws, the
     * catch leaves all views with their previous text rather than a partial update.
     */
    private void loadLocalStatus() {
        try {
            // DhcpInfo addresses are little-endian ints; lowest byte is the first octet
            int ip = wifiManager.getDhcpInfo().ipAddress;
            // For ip = 0x0100A8C0 the bytes come out as 192, 168, 0 and 1, giving 192.168.0.1. The
            // mask after each shift also drops sign-extended bits: for a high byte of 0xC0, ip >>
            // 24 gives 0xFFFFFFC0, and & 0xff turns it back into 192.
            String formaterIP = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
            String bssid = wifiManager.getConnectionInfo().getBSSID();
            String ssid = wifiManager.getConnectionInfo().getSSID();
            // WifiInfo reports link speed in Mbps.
            String speed = Integer.toString(wifiManager.getConnectionInfo().getLinkSpeed());
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            String enable_wifi;
            if (wifiManager.isWifiEnabled() == true) {
                enable_wifi = getResources().getString(R.string.yes);
            } else {
                enable_wifi = getResources().getString(R.string.no);
            }

            int dns1 = wifiManager.getDhcpInfo().dns1;
            // Uses the same byte order and masking as the IP address above.
            String formaterDns1 = String.format("%d.%d.%d.%d", (dns1 & 0xff), (dns1 >> 8 & 0xff), (dns1 >> 16 & 0xff), (dns1 >> 24 & 0xff));

            int dns2 = wifiManager.getDhcpInfo().dns2;
            String formaterDns2 = String.format("%d.%d.%d.%d", (dns2 & 0xff), (dns2 >> 8 & 0xff), (dns2 >> 16 & 0xff), (dns2 >> 24 & 0xff));

            int gateway = wifiManager.getDhcpInfo().gateway;
            String formaterGateway = String.format("%d.%d.%d.%d", (gateway & 0xff), (gateway >> 8 & 0xff), (gateway >> 16 & 0xff), (gateway >> 24 & 0xff));

            String lease = Integer.toString(wifiManager.getDhcpInfo().leaseDuration);
            int netmask = wifiManager.getDhcpInfo().netmask;
            // For example, a netmask of 0x00FFFFFF prints as 255.255.255.0.
            String formaterNetmask = String.format("%d.%d.%d.%d", (netmask & 0xff), (netmask >> 8 & 0xff), (netmask >> 16 & 0xff), (netmask >> 24 & 0xff));

            txtIp.setText("IP: " + formaterIP);
            txtBssid.setText("BSSID: " + bssid);
            txtSsid.setText("SSID: " + ssid);
            txtSpeed.setText(getResources().getString(R.string.speed) + " " + speed);
            txtMac.setText("MAC: " + mac);
            txtEnable.setText(getResources().getString(R.string.wifi_enable) + ": " + enable_wifi);
            txtDns1.setText("DNS1: " + formaterDns1);
            txtDns2.setText("DNS2: " + formaterDns2);
            txtGateway.setText(getResources().getString(R.string.gateway) + " " + formaterGateway);
            txtLease.setText(getResources().getString(R.string.dhcp_lease) + " " + lease);
            txtNetmask.setText(getResources().getString(R.string.netmask) + " " + formaterNetmask);
        }catch (Exception e){

        }
    }

}
