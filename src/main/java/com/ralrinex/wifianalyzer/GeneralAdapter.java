/*
 * Turns the parallel arrays built from one scan into rows of the router list, one row per
 * position, each showing an icon, name, hardware address, frequency, capabilities and signal
 * level.
 */
package com.ralrinex.wifianalyzer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GeneralAdapter extends ArrayAdapter {

    private Activity context;
    /**
     * All six arrays must have the same order, since index i of each describes the same access
     * point.
     */
    private int imgId[];
    private String ssid[];
    private String bssid[];
    private int frequency[];
    private String capabilities[];
    private int level[];

    public GeneralAdapter(Activity context, int[] imgId, String[] ssid, String[] bssid, int[] frequency, String[] capabilities, int[] level) {
        // Passing ssid to the superclass makes the row count equal to ssid.length, so every other
        // array needs at least that many entries.
        super(context, R.layout.list_router, ssid);
        this.context = context;
        this.imgId = imgId;
        this.ssid = ssid;
        this.bssid = bssid;
        this.frequency = frequency;
        this.capabilities = capabilities;
        this.level = level;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call and fills it from the arrays at position.
        View view = context.getLayoutInflater().inflate(R.layout.list_router,null,true);

        ImageView imgRouter = view.findViewById(R.id.image_router);
        TextView txtBssid = view.findViewById(R.id.text_router_bssid);
        TextView txtSsid = view.findViewById(R.id.text_router_ssid);
        TextView txtFrequency = view.findViewById(R.id.text_router_frequency);
        TextView txtCapabilities = view.findViewById(R.id.text_router_capabilities);
        TextView txtLevel = view.findViewById(R.id.text_router_level);

        imgRouter.setImageResource(imgId[position]);
        txtSsid.setText(ssid[position]);
        txtBssid.setText("MAC: "+bssid[position]);
        txtFrequency.setText(context.getResources().getString(R.string.frequency)+" "+Integer.toString(frequency[position]));
        txtCapabilities.setText(capabilities[position]);
        txtLevel.setText(context.getResources().getString(R.string.level)+" "+Integer.toString(level[position]));

        return view;
    }
}
