/* Stand-in for the VPN engine (a native tunnel that cannot run here): no tunnel is made; it keeps
 * the state and reports it as the local broadcast "connectionState" with extra "state". */
package h4;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

import u7.o_2;

public class a_2 {

    /** Starts the engine on a config text; an empty config is refused. */
    public static void U0(Context context, String config, String name, String username, String password)
            throws RemoteException {
        if (config == null || config.trim().isEmpty()) {
            throw new RemoteException("empty VPN config for " + name);
        }
        o_2.e = new OpenVPNService(context);
        o_2.d = new o_2.IdleProcess();
        o_2.e.report("CONNECTED");
    }
}
