package com.belnevio.securevpn5gspeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import config.AppConfig;
import standin.StandInServer;

/** What Android itself would do for the app, which the tests and the launcher do here. */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the stand-in server, gives the package a signing certificate and the device an
     * Android ID, clears process state.
     */
    public static StandInServer prepare() throws Exception {
        StandInServer server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("0a0b0c0d")};
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e3c9a1f7d20b846");
        MainActivity.servers = null;
        MainActivity.serverHistory = new ArrayList<>();
        MainActivity.isConnected = false;
        MainActivity.isPaused = false;
        OpenVPNService.state = null;
        AppConfig.vpnStartConnectTime = 0L;
        return server;
    }

    /** Turns the device's network on or off. */
    public static void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds; background work runs meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Lays the screen out and draws it, frame by frame, so animations such as the drawer's move. */
    public static void draw(Activity activity, int frames) {
        for (int i = 0; i < frames; i++) {
            render(activity.getWindow().getDecorView());
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Writes a PNG of the screen as it is drawn now. */
    public static void screenshot(View root, String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            render(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap render(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
