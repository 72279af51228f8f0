/*
 * Checks the server list screen under Robolectric: loading from the network or from the list
 * MainActivity keeps, the checked mark of the stored choice, the auto row and row picks as
 * results, offline and failed loads showing retry, search filtering and closing. loaded builds a
 * screen with an empty history so it fetches, waits for the three rows and draws them. The row
 * helpers read only laid-out children, so each one needs a draw first.
 */
package com.belnevio.securevpn5gspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.belnevio.securevpn5gspeed.Activity.ServerActivity;
import com.belnevio.securevpn5gspeed.model.DataModel;

import callbacks.ServerListCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ServerScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void listsTheServersWithTheStoredChoiceChecked() throws Exception {
        // commit writes synchronously, so the choice is stored before the screen reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selected_country_name", "Japan").commit();
        ServerActivity screen = loaded();

        assertEquals(Arrays.asList("Germany", "Japan", "United States"), column(screen, R.id.con_name));
        // Only the stored country's row is marked selected, and the auto row's mark stays
        // unselected because a country, not Auto, is stored.
        assertEquals(Arrays.asList(R.drawable.ic_unselected, R.drawable.ic_selected, R.drawable.ic_unselected), marks(screen));
        assertEquals(R.drawable.ic_unselected, shadowOf(((ImageView) screen.findViewById(R.id.img_select)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, screen.autoConnectLayout.getVisibility());
        assertEquals(View.GONE, screen.shimmerLayout.getVisibility());
        assertEquals(3, MainActivity.servers.size());
    }

    @Test
    public void autoReturnsTheFirstServerAndARowReturnsItsOwn() throws Exception {
        ServerActivity fetched = loaded();
        // The auto row returns the first server, Germany, and stores "Auto" as the choice.
        fetched.autoConnectLayout.performClick();
        assertEquals("Germany", returned(fetched).getCountryname());
        assertEquals("Auto", PreferenceManager.getDefaultSharedPreferences(fetched).getString("selected_country_name", ""));

        // The list is kept now, so the next screen shows it without a request.
        ServerActivity cached = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // One draw lays out the kept rows; child 2 is the third server, United States.
        AppHost.draw(cached, 1);
        cached.recyclerView.getChildAt(2).performClick();
        assertEquals("United States", returned(cached).getCountryname());
        assertEquals("United States", PreferenceManager.getDefaultSharedPreferences(cached).getString("selected_country_name", ""));
    }

    @Test
    public void offlineShowsRetryWhichLoadsOnceOnline() throws Exception {
        AppHost.online(false);
        // Offline at creation, the screen shows the retry view without a spinner.
        ServerActivity screen = Robolectric.buildActivity(ServerActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.noInternetView.getVisibility());
        assertEquals(View.VISIBLE, screen.retryButton.getVisibility());
        assertEquals(View.GONE, screen.progressBar.getVisibility());

        // Retrying while offline only toasts, and the retry view stays.
        screen.retryButton.performClick();
        assertEquals("Please check your internet connection..", ShadowToast.getTextOfLatestToast());

        AppHost.online(true);
        screen.retryButton.performClick();
        assertEquals(View.GONE, screen.noInternetView.getVisibility());
        AppHost.waitUntil("the list", () -> screen.adapter != null && screen.adapter.getItemCount() == 3);
    }

    @Test
    public void aFailedOrUnreadableListShowsRetry() throws Exception {
        ServerActivity screen = loaded();
        // Three failures: a network error, a body that is not a server list, and an HTTP 503 with
        // an empty body. Each is fed straight to a new ServerListCallback with a null call.
        List<Runnable> failures = Arrays.asList(
                () -> new ServerListCallback(screen, "key").onFailure(null, new IOException("connection refused")),
                () -> new ServerListCallback(screen, "key").onResponse(null, Response.success("<html>busy</html>")),
                () -> new ServerListCallback(screen, "key").onResponse(null, Response.error(503, ResponseBody.create(null, ""))));
        for (Runnable failure : failures) {
            // The views are put back into the loading state first, so the asserts cannot pass on
            // what the previous failure left showing.
            screen.noInternetView.setVisibility(View.GONE);
            screen.retryButton.setVisibility(View.GONE);
            screen.progressBar.setVisibility(View.VISIBLE);
            failure.run();
            assertEquals(View.VISIBLE, screen.noInternetView.getVisibility());
            assertEquals(View.VISIBLE, screen.retryButton.getVisibility());
            assertEquals(View.GONE, screen.progressBar.getVisibility());
        }
    }

    @Test
    public void anUnsignedPackageStillLoadsTheLists() throws Exception {
        // The package info is given an empty signature array.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[0];
        // The main screen is set up under that package info first; the check is only that loaded
        // still finishes with three rows.
        Robolectric.buildActivity(MainActivity.class).setup();
        loaded();
    }

    @Test
    public void searchKeepsTheRowsWhoseNameHoldsTheTextInAnyCase() throws Exception {
        ServerActivity screen = loaded();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // "TAT" matches "United States" whatever the case. "an" matches Germany and Japan but not
        // United States, and an empty query restores all three rows.
        search.setQuery("TAT", false);
        AppHost.draw(screen, 1);
        assertEquals(Arrays.asList("United States"), column(screen, R.id.con_name));
        search.setQuery("an", false);
        AppHost.draw(screen, 1);
        assertEquals(Arrays.asList("Germany", "Japan"), column(screen, R.id.con_name));
        search.setQuery("", false);
        AppHost.draw(screen, 1);
        assertEquals(3, screen.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void theToolbarArrowAndBackCloseTheScreen() throws Exception {
        ServerActivity screen = loaded();
        // The static flag reads true while a server screen is up, and false after back closes one.
        assertTrue(MainActivity.isPaused);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The navigation arrow has no id, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());

        ServerActivity other = loaded();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(false, MainActivity.isPaused);
    }

    /** A server screen whose rows are loaded from the network and drawn. */
    private static ServerActivity loaded() throws InterruptedException {
        // An empty history makes the new screen fetch the list instead of reusing a kept one.
        MainActivity.serverHistory = new ArrayList<>();
        ServerActivity screen = Robolectric.buildActivity(ServerActivity.class).setup().get();
        AppHost.waitUntil("the list", () -> screen.adapter != null && screen.adapter.getItemCount() == 3);
        AppHost.draw(screen, 1);
        return screen;
    }

    private static DataModel returned(Activity screen) {
        // A pick must finish the screen with RESULT_OK; the server travels in the "CurrentServer"
        // extra.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getParcelableExtra("CurrentServer");
    }

    /**
     * Reads only the rows that are laid out as children, so rows scrolled out of view are missed.
     */
    private static List<String> column(ServerActivity screen, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = screen.recyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<Integer> marks(ServerActivity screen) {
        List<Integer> marks = new ArrayList<>();
        RecyclerView rows = screen.recyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView mark = rows.getChildAt(i).findViewById(R.id.select);
            // getCreatedFromResId gives the drawable resource the mark was loaded from, which is
            // how selected and unselected rows are told apart.
            marks.add(shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
        return marks;
    }
}
