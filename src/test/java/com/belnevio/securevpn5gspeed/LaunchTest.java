/*
 * Checks the splash screen's delayed start of the main screen and its no-internet dialog.
 * ShadowLooper moves virtual time, so multi-second delays run at once, and AppHost.online switches
 * connectivity between steps.
 */
package com.belnevio.securevpn5gspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.belnevio.securevpn5gspeed.Activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Every test starts from the state AppHost.prepare sets up.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void splashOpensTheMainScreenAfterSixSeconds() {
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The logo's animations already moved the clock on while the screen was set up.
        ShadowLooper.idleMainLooper(start + 5500 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // start is read before setup, so idling start + 5500 − now brings the clock to 5.5 s
        // whatever setup already used. For example, if setup took 800 ms, 4700 ms are idled.
        // Nothing has started yet at 5.5 s, and one more second, to 6.5 s, starts the main screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash also sets this static flag when it opens the main screen.
        assertTrue(SplashOpenAds.isMainOpened);
    }

    @Test
    public void aSplashOpenedAfterAPausedOneOpensTheMainScreenOnce() {
        // The first splash is paused before its delay ends; the second must then start the main
        // screen exactly once, which the null peek after the consumed intent confirms.
        Robolectric.buildActivity(SplashActivity.class).setup().pause();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void resumedOfflineTheSplashShowsOneNoInternetDialog() {
        AppHost.online(false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        // Pausing and resuming while offline dismisses the first dialog and shows a new one, so
        // only one is ever showing.
        splash.pause().resume();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheNoInternetDialogRetriesOnlyOnceOnline() {
        AppHost.online(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // While still offline, try_again only shows the toast; the dialog stays, and six seconds
        // later nothing has started.
        dialog.findViewById(R.id.try_again).performClick();
        assertEquals("Please check your internet connection..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        AppHost.online(true);
        // Once online, the retry dismisses the dialog and restarts the delay that leads to the
        // main screen.
        dialog.findViewById(R.id.try_again).performClick();
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
