/* Stand-in for the VPN engine (a native tunnel that cannot run here): no tunnel is made; it keeps
 * the state and reports it as the local broadcast "connectionState" with extra "state". */
package de.blinkt.openvpn.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The running engine: the service and its process. */
public class VpnEngine {

    public static OpenVPNService service;
    public static Process process;

    /** A process that has nothing to run; destroy() only marks it ended. */
    public static class IdleProcess extends Process {

        private boolean destroyed;

        @Override
        public OutputStream getOutputStream() {
            return new ByteArrayOutputStream();
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public InputStream getErrorStream() {
            return new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public int waitFor() {
            return 0;
        }

        @Override
        public int exitValue() {
            if (!destroyed) {
                throw new IllegalThreadStateException("running");
            }
            return 0;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
