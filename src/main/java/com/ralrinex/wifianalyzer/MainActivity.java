/*
 * Serves as the start screen with two buttons, one opening the current-connection details and one
 * opening the list of nearby networks.
 */
package com.ralrinex.wifianalyzer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private Button btnLocal, btnGeneral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnLocal = findViewById(R.id.button_my_network);
        btnGeneral = findViewById(R.id.button_other_network);

        btnLocal.setOnClickListener(this);
        btnGeneral.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides which screen opens; any other
        // id does nothing.
        switch (v.getId()){
            case R.id.button_my_network:
                startActivity(new Intent(this, LocalAnalysis.class));
                break;
            case R.id.button_other_network:
                startActivity(new Intent(this, GeneralActivity.class));
                break;
        }
    }
}
