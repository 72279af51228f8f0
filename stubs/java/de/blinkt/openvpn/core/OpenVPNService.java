/* Stand-in for the VPN engine (a native tunnel that cannot run here): no tunnel is made; it keeps
 * the state and reports it as the local broadcast "connectionState" with extra "state". */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNService {

    /** The last state reported, or null before any start. */
    public static String state;

    private final Context context;

    public OpenVPNService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Stops the engine: DISCONNECTED is reported. */
    public void stopVpn() {
        report("DISCONNECTED");
    }

    public void report(String state) {
        OpenVPNService.state = state;
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("connectionState").putExtra("state", state));
    }
}
