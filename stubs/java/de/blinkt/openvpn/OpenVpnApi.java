/* Stand-in for the VPN engine (a native tunnel that cannot run here): no tunnel is made; it keeps
 * the state and reports it as the local broadcast "connectionState" with extra "state". */
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnEngine;

public class OpenVpnApi {

    /** Starts the engine on a config text; an empty config is refused. */
    public static void startVpn(Context context, String config, String name, String username, String password)
            throws RemoteException {
        if (config == null || config.trim().isEmpty()) {
            throw new RemoteException("empty VPN config for " + name);
        }
        VpnEngine.service = new OpenVPNService(context);
        VpnEngine.process = new VpnEngine.IdleProcess();
        VpnEngine.service.report("CONNECTED");
    }
}
