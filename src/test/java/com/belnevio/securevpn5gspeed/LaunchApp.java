/*
 * Walks the app as one scripted session under Robolectric, from the splash screen through the main
 * screen, server list, VPN connect and disconnect, to the exit dialog. AppHost supplies the setup,
 * the waits, the drawing and the screenshots. The server object that AppHost.prepare returns is
 * read at the end to see what the app sent it. Each next screen is built by follow from the intent
 * the previous activity recorded, so the steps only work in the order a user would take them.
 * State that fills in asynchronously, such as MainActivity.servers, is waited for rather than
 * assumed.
 */
package com.belnevio.securevpn5gspeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.belnevio.securevpn5gspeed.Activity.ServerActivity;
import com.belnevio.securevpn5gspeed.Activity.SplashActivity;
import com.belnevio.securevpn5gspeed.model.DataModel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import standin.StandInServer;

/**
 * The start of the app here, where Robolectric is the host (not a test: surefire's includes skip
 * this name). mvn -B test -Dtest=LaunchApp runs the stand-in server, opens the launcher activity
 * and goes where a user goes: the drawer, the server list, a search, a server, connect and
 * disconnect. It prints each screen's texts and writes target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * A single long run rather than separate tests, because each step needs the screen the step
     * before it left open. An exception part way ends the method, so later screenshots are not
     * written.
     */
    @Test
    public void launch() throws Exception {
        // Keep the returned server; its sessions list is the proof, after disconnect, that the app
        // uploaded a session.
        StandInServer server = AppHost.prepare();
        // setup() drives the activity through create, start and resume, as a launch would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // Six seconds of virtual time is enough for the splash's delayed start of the main screen,
        // which LaunchTest places between 5.5 s and 6.5 s.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // follow consumes the intent the splash recorded, so that intent cannot be followed a
        // second time.
        ActivityController<MainActivity> mainScreen = follow(splash, MainActivity.class);
        MainActivity main = mainScreen.get();
        // The list lands in a static field asynchronously; screenshotting before it arrives would
        // show an empty main screen.
        AppHost.waitUntil("the server list", () -> MainActivity.servers != null && !MainActivity.servers.isEmpty());
        show(main, "main");
        // The drawer slides in over several frames, so it is drawn before the screenshot.
        main.findViewById(R.id.open_drawer).performClick();
        AppHost.draw(main, 30);
        show(main, "drawer");
        // With the drawer open, back only closes it; the exit dialog comes from a later back
        // press.
        main.onBackPressed();
        AppHost.draw(main, 30);

        main.findViewById(R.id.select_server).performClick();
        // The main screen is paused as Android would pause it when the server list covers it, and
        // it is resumed only after the result is delivered.
        mainScreen.pause();
        ServerActivity list = follow(main, ServerActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Rows and their flag images appear asynchronously; each check draws once so the
        // RecyclerView lays out children before the first row's image is read.
        AppHost.waitUntil("the flags", () -> {
            AppHost.draw(list, 1);
            return rows.getChildCount() > 0 && ((android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.image)).getDrawable() != null;
        });
        show(list, "servers");
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The search field is the action view of the toolbar's search item; clicking its button
        // expands it, and passing false to setQuery filters without submitting.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("jap", false);
        AppHost.draw(list, 2);
        show(list, "search");
        // Clicking the first filtered row makes the server screen set its result and finish.
        rows.getChildAt(0).performClick();
        // The result is passed back by hand: the request main started for a result is taken, and
        // the list's result code and intent are handed to main.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        mainScreen.resume();
        System.out.println("picked: " + ((DataModel) shadowOf(list).getResultIntent()
                .getParcelableExtra("CurrentServer")).getCountryname());

        // Picking a server starts connecting: Android asks the user's consent to the VPN once.
        AppHost.waitUntil("the VPN consent", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // Consuming the consent intent and making VpnService.prepare return null from now on lets
        // RESULT_OK act as the user's consent, so it is not asked for again.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        TextView status = main.findViewById(R.id.vpn_status);
        TextView ip = main.findViewById(R.id.ip_address);
        // Both the status and the IP are needed, since the status text can arrive before the
        // address does.
        AppHost.waitUntil("CONNECTED and the IP", () -> "CONNECTED".equals(status.getText().toString())
                && ip.getText().length() > 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Connecting also started another screen; follow builds it from the intent's class, and
        // Activity.class only types the result.
        show(follow(main, Activity.class).get(), "connect-detail");
        Thread.sleep(2000); // the duration label counts real seconds
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, "connected");

        // The stop button opens a confirmation dialog; its delete_ button confirms the disconnect.
        main.findViewById(R.id.stop_server).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        show(confirm.getWindow().getDecorView(), "disconnect-dialog");
        confirm.findViewById(R.id.delete_).performClick();
        AppHost.waitUntil("the session upload", () -> !server.sessions.isEmpty());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        show(main, "disconnected");
        System.out.println("the server recorded: " + server.sessions);
        // Disconnecting starts a detail screen of its own, built here after the main screen's
        // state is captured.
        show(follow(main, Activity.class).get(), "disconnect-detail");

        // With the drawer closed, back opens backDialog instead of leaving the app.
        main.onBackPressed();
        show(main.backDialog.getWindow().getDecorView(), "exit-dialog");
    }

    /** Builds the activity the given one started, as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws Exception {
        // Precondition: from must have started an activity; otherwise next is null and the lines
        // below throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getLocalClassName() + " started " + next + " " + next.getExtras());
        // The class comes from the intent's component, not from type, which is why the cast is
        // unchecked.
        Class<T> target = (Class<T>) Class.forName(next.getComponent().getClassName());
        // Building with the intent lets the new activity read its extras through getIntent.
        return Robolectric.buildActivity(target, next).setup();
    }

    /**
     * The decor view covers the whole window, not only the content layout.
     */
    private static void show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), name);
    }

    private static void show(View root, String name) throws Exception {
        // A repeated name overwrites the earlier file in target.
        String path = "target/screen-" + name + ".png";
        AppHost.screenshot(root, path);
        System.out.println("== " + name + ": " + AppHost.texts(root) + " -> " + path);
    }
}
