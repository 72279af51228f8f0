/*
 * Robolectric tests of the main screen's VPN flow against the StandInServer that AppHost.prepare
 * starts. They cover connecting, traffic and timer display, the disconnect dialog and session
 * upload, switching servers, a drop reported by the service, byte formatting and config file
 * naming. Each test resets shared statics and waits until the server list has loaded. The
 * stop_server button both starts a connection and, once connected, opens the disconnect dialog.
 * Time moves forward by idling the main looper, so delayed screen starts and timer ticks run on
 * demand.
 */
package com.belnevio.securevpn5gspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnevio.securevpn5gspeed.Activity.ConnectDetailActivity;
import com.belnevio.securevpn5gspeed.Activity.DisConnectDetailActivity;
import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.belnevio.securevpn5gspeed.model.DataModel;

import config.AppConfig;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private StandInServer server;
    private MainActivity main;
    private TextView status, country, download, upload, duration;

    @Before
    public void setUp() throws Exception {
        // MainActivity and OpenVPNService keep connection state in static fields, and prepare
        // resets them so one test cannot leak state into the next.
        server = AppHost.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        status = main.findViewById(R.id.vpn_status);
        country = main.findViewById(R.id.status);
        download = main.findViewById(R.id.download);
        upload = main.findViewById(R.id.upload);
        duration = main.findViewById(R.id.duration);
        // The list arrives asynchronously after setup; later tests read servers.get(0) and get(1),
        // so at least two entries must be present.
        AppHost.waitUntil("the server list", () -> MainActivity.servers != null && !MainActivity.servers.isEmpty());
    }

    @Test
    public void connectDownloadsTheConfigAndReachesConnected() throws Exception {
        // Without VPN consent, the first click launches the system consent activity for a result
        // instead of connecting.
        main.findViewById(R.id.stop_server).performClick();
        // Android asks the user's consent to the VPN once; the user accepts.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        // With the prepare result set to null, later consent checks report that consent was
        // already given; RESULT_OK then answers the pending request.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);

        AppHost.waitUntil("CONNECTED", () -> "CONNECTED".equals(status.getText().toString()));
        // The downloaded config is saved in the cache directory under the country name, and its
        // text must begin with client and a newline.
        File config = new File(main.getCacheDir(), "Germany.ovpn");
        assertTrue(new String(Files.readAllBytes(config.toPath())).startsWith("client\n"));
        assertEquals("Germany", country.getText().toString());
        // This stored status is the value later uploaded as connect_status.
        assertEquals("Success", main.prefs.getString("status", ""));
        TextView ip = main.findViewById(R.id.ip_address);
        // The public IP arrives after the connection is up, so it gets its own wait; here it comes
        // back as 127.0.0.1.
        AppHost.waitUntil("the public IP", () -> ip.getText().toString().trim().equals("127.0.0.1"));

        // Advances 300 ms of looper time so the delayed start of ConnectDetailActivity has run
        // before it is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.hasExtra("ip"));
    }

    @Test
    public void trafficAndTheTimerShowOnlyWhileConnected() throws Exception {
        connect();
        // The broadcast carries ready-formatted texts in dw_1 and up_1, which the screen shows
        // unchanged; the raw byte counts dw and up are sent as well.
        traffic("1.50 KB", "2.00 MB");
        assertEquals("1.50 KB", download.getText().toString());
        assertEquals("2.00 MB", upload.getText().toString());

        // Moving the start back 3,725,000 ms makes the session 3725 s long, which is 1 h 2 min 5
        // s, so the next one-second tick shows 01:02:05.
        AppConfig.vpnStartConnectTime = System.currentTimeMillis() - 3725000;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:02:05", duration.getText().toString());

        confirmDisconnect();
        // Once disconnected, the screen must ignore traffic broadcasts and keep its reset text
        // 0.0KB. That text has no space, unlike formatBytes output.
        traffic("9.00 KB", "9.00 KB");
        assertEquals("0.0KB", download.getText().toString());
        assertEquals("0.0KB", upload.getText().toString());
    }

    @Test
    public void disconnectAsksThenResetsPostsTheSessionAndShowsTheSummary() throws Exception {
        connect();
        main.findViewById(R.id.stop_server).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the dialog must leave the connection up.
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("CONNECTED", status.getText().toString());

        // The count is recorded first so that only the upload caused by this disconnect is awaited
        // and read.
        int posted = server.sessions.size();
        confirmDisconnect();
        assertEquals("DISCONNECTED", status.getText().toString());
        assertEquals("00:00:00", duration.getText().toString());
        assertEquals("DISCONNECTED", OpenVPNService.state);
        AppHost.waitUntil("the session upload", () -> server.sessions.size() > posted);
        JSONObject session = new JSONObject(server.sessions.get(posted));
        // The device is identified by the Android ID that AppHost.prepare set.
        assertEquals(Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID),
                session.getString("device_id"));
        assertEquals("Germany", session.getString("country_name"));
        assertEquals("Success", session.getString("connect_status"));
        // Both total_connect_time and the summary's duration extra must equal main.totalTime;
        // total_data_used is 0.00 in this test, which sends no traffic broadcast.
        assertEquals(main.totalTime, session.getString("total_connect_time"));
        assertEquals("0.00", session.getString("total_data_used"));

        // The summary screen starts after a delay, so 500 ms of looper time passes before it is
        // checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent summary = shadowOf(main).getNextStartedActivity();
        assertEquals(DisConnectDetailActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(main.totalTime, summary.getStringExtra("duration"));
        assertTrue(summary.hasExtra("Ip"));
    }

    @Test
    public void pickingAnotherServerWhileConnectedRestartsOnIt() throws Exception {
        connect();
        main.findViewById(R.id.select_server).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        DataModel japan = MainActivity.servers.get(1);
        // Simulates the server screen's answer, passing the chosen DataModel as the Parcelable
        // CurrentServer extra. Because the VPN is already connected, the app must restart on the
        // new server.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("CurrentServer", japan));

        AppHost.waitUntil("Japan connected", () -> "Japan".equals(country.getText().toString())
                && "CONNECTED".equals(status.getText().toString()));
        // Each country gets its own cached config file.
        assertTrue(new File(main.getCacheDir(), "Japan.ovpn").exists());
        assertEquals("Japan", main.selectedServer.getCountryname());
    }

    @Test
    public void aDropReportedByTheServiceLetsTheUserConnectAgain() throws Exception {
        connect();
        // Ending the VPN from the service side, not through the button, must still move the screen
        // to DISCONNECTED and allow a new connection afterwards.
        new OpenVPNService(main).stopVpn();
        ShadowLooper.idleMainLooper();
        assertEquals("DISCONNECTED", status.getText().toString());
        connect();
    }

    @Test
    public void aClosedMainScreenNoLongerTakesTheServiceState() {
        // This activity is built and destroyed at once. Afterwards it must not react to service
        // state, so the text set by hand stays.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        closed.downloadText.setText("1.50 KB");
        new OpenVPNService(main).stopVpn();
        ShadowLooper.idleMainLooper();
        assertEquals("1.50 KB", closed.downloadText.getText().toString());
    }

    @Test
    public void formatBytesStepsUpOnlyPastOneUnit() {
        // Pins the locale to US so the decimal separator is a dot.
        Locale.setDefault(Locale.US);
        assertEquals("0.00 Bytes", MainActivity.formatBytes(0));
        // The unit steps up only above 1024 of the current one: 1024 stays Bytes, 1024 GB stays GB
        // and 2048 GB becomes 2.00 TB.
        assertEquals("1024.00 Bytes", MainActivity.formatBytes(1024));
        assertEquals("1.50 KB", MainActivity.formatBytes(1536));
        assertEquals("1.50 MB", MainActivity.formatBytes(1536L * 1024));
        assertEquals("1024.00 GB", MainActivity.formatBytes(1024L * 1024 * 1024 * 1024));
        assertEquals("2.00 TB", MainActivity.formatBytes(2L * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void theConfigIsNamedAfterTheCountryAndAnEmptyOneIsRefused() throws Exception {
        // A slash in the country name becomes an underscore, so A/B is saved as A_B.ovpn in the
        // cache directory itself.
        DataModel slashed = server("A/B", MainActivity.servers.get(0).getConUrl());
        main.downloadConfig(slashed);
        File config = new File(main.getCacheDir(), "A_B.ovpn");
        AppHost.waitUntil("the download", config::exists);

        try {
            // A scheme other than http or https is rejected by a synchronous
            // IllegalArgumentException before any download starts.
            main.downloadConfig(server("Nowhere", "ftp://vpn-api.example/x.ovpn"));
            throw new AssertionError("an ftp config URL was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals("url should start with http or https", expected.getMessage());
        }

        // An empty cached config is written first; startVpn must refuse it, leaving the service
        // state null and the screen DISCONNECTED.
        Files.write(new File(main.getCacheDir(), "Empty.ovpn").toPath(), new byte[0]);
        main.startVpn(server("Empty", "https://vpn-api.example:9200/ovpn/empty.ovpn"));
        ShadowLooper.idleMainLooper();
        assertNull(OpenVPNService.state);
        assertEquals("DISCONNECTED", status.getText().toString());
    }

    private void connect() throws InterruptedException {
        // Consent is marked as given, so the click connects at once without opening the consent
        // activity.
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.stop_server).performClick();
        AppHost.waitUntil("CONNECTED", () -> "CONNECTED".equals(status.getText().toString()));
    }

    private void confirmDisconnect() {
        main.findViewById(R.id.stop_server).performClick();
        // delete_ is the confirm button of the disconnect dialog; idling then runs the updates it
        // posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void traffic(String down, String up) {
        // Sends the local connectionState broadcast that drives the screen's traffic texts.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("connectionState")
                .putExtra("dw_1", down).putExtra("up_1", up).putExtra("dw", 1536L).putExtra("up", 2097152L));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds a DataModel with only a name and a config URL; its other fields stay null.
     */
    private static DataModel server(String name, String url) {
        DataModel server = new DataModel();
        server.countryname = name;
        server.conUrl = url;
        return server;
    }
}
