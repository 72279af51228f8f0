/*
 * Checks the main screen's behaviour under Robolectric: the server list and stored key arriving
 * asynchronously, the drawer's rows and the intents they send, back handling with the exit dialog,
 * and empty ad slots. Each test gets a freshly set-up MainActivity after AppHost.prepare, and the
 * list is read from MainActivity's static fields.
 */
package com.belnevio.securevpn5gspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.belnevio.securevpn5gspeed.model.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The listing suffix shared by the store link, the web fallback and the end of the share text.
     */
    private static final String LISTING = "details?id=com.belnevio.securevpn5gspeed";

    private MainActivity main;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = main.findViewById(R.id.drawer_layout);
    }

    @Test
    public void theServerListArrivesAfterTheImageTaskAndConnectWaitsForIt() throws Exception {
        // Before the list has arrived, connecting only shows a wait toast instead of starting.
        main.findViewById(R.id.stop_server).performClick();
        assertEquals("Please wait getting server..", ShadowToast.getTextOfLatestToast());

        AppHost.waitUntil("the server list", () -> MainActivity.servers != null && !MainActivity.servers.isEmpty());
        // The list keeps the server's order, and serverHistory holds the same servers.
        assertEquals(Arrays.asList("Germany", "Japan", "United States"), names(MainActivity.servers));
        assertEquals(names(MainActivity.servers), names(MainActivity.serverHistory));
        // The key arrives with the list and is stored under "Key" in the default preferences.
        assertEquals("YOUR_SECRET_KEY", PreferenceManager.getDefaultSharedPreferences(main).getString("Key", null));
    }

    @Test
    public void theDrawerOpensAndItsRowsSendTheirIntents() {
        main.findViewById(R.id.open_drawer).performClick();
        // Drawing lets the open animation finish; isDrawerOpen is false until it does.
        AppHost.draw(main, 40);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        for (int row : new int[]{R.id.rateapp, R.id.shareapp, R.id.privacyPolicy}) {
            TextView label = (TextView) ((ViewGroup) main.findViewById(row)).getChildAt(0);
            // Luminance runs from 0 for black to 1 for white, so below 0.5 means dark text.
            assertTrue("dark on the white panel", Color.luminance(label.getCurrentTextColor()) < 0.5f);
        }

        main.findViewById(R.id.rateapp).performClick();
        assertEquals("market://" + LISTING, shadowOf(main).getNextStartedActivity().getData().toString());

        main.findViewById(R.id.shareapp).performClick();
        // Sharing goes through a chooser; the real share intent sits in its EXTRA_INTENT extra.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_app_message)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(LISTING));

        main.findViewById(R.id.privacyPolicy).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy-policy.example/policy.html", privacy.getData().toString());
    }

    @Test
    public void backClosesTheDrawerElseAsksBeforeExit() {
        main.findViewById(R.id.open_drawer).performClick();
        AppHost.draw(main, 40);
        // The first back only closes the drawer, so the exit dialog must stay hidden.
        main.onBackPressed();
        AppHost.draw(main, 40);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.backDialog.isShowing());

        main.onBackPressed();
        assertTrue(main.backDialog.isShowing());
        // no_ dismisses the dialog and keeps the activity running.
        main.backDialog.findViewById(R.id.no_).performClick();
        assertFalse(main.backDialog.isShowing());
        assertFalse(main.isFinishing());

        // Without a store app, Rate us falls back to the web listing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        String web = "https://play.google.com/store/apps/" + LISTING;
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        main.onBackPressed();
        main.backDialog.findViewById(R.id.rateus).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData().toString());

        // delete_ confirms the exit: the dialog closes and the activity finishes.
        main.backDialog.findViewById(R.id.delete_).performClick();
        assertFalse(main.backDialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void unfilledAdsHideTheirSlots() {
        // Idling runs the ad callbacks posted during setup; after the no-fill reports, both
        // containers are gone.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.bannerAdContainer.getVisibility());
        assertEquals(View.GONE, main.nativeAdContainer.getVisibility());
    }

    /**
     * Keeps the list's order, so equality with a fixed list also checks the order.
     */
    static List<String> names(List<DataModel> servers) {
        List<String> names = new ArrayList<>();
        for (DataModel server : servers) {
            names.add(server.getCountryname());
        }
        return names;
    }
}
