package com.belnevio.securevpn5gspeed.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevio.securevpn5gspeed.R;

/**
 * Shown once the VPN is connected, with the public IP passed as "ip".
 */
public class ConnectDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_detail);
        TextView ipText = findViewById(R.id.ip);
        ipText.setText(getIntent().getStringExtra("ip"));
    }
}
