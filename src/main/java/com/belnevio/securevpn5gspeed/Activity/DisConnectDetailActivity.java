/*
 * Shows the summary after a disconnect by reading two string extras from the starting intent into
 * the ip and duration views.
 */
package com.belnevio.securevpn5gspeed.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevio.securevpn5gspeed.R;

/**
 * Shown after a confirmed disconnect, with the IP ("Ip") and the session length ("duration").
 */
public class DisConnectDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnect_detail);
        TextView ipText = findViewById(R.id.ip);
        TextView durationText = findViewById(R.id.duration);
        // This key is "Ip" with a capital I, unlike "ip" in ConnectDetailActivity; the sender must
        // use the same spelling.
        ipText.setText(getIntent().getStringExtra("Ip"));
        durationText.setText(getIntent().getStringExtra("duration"));
    }
}
