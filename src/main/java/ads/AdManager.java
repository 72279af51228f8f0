package ads;

import android.app.Activity;

/**
 * Paces interstitials: one shows at the clickLimit-th call, and no sooner than adDelayMs after
 * the last one. The splash resets these values at every launch.
 */
public class AdManager {

    public static int clickLimit = 3;
    public static int clickCount = 0;
    public static int backLimit = 3;
    public static int backCount = 0;
    public static long adDelayMs = 30000;
    public static long lastShownAt = 0L;
    public static boolean isLoading = false;
    public static boolean isShowing = false;

    public static void showAd(Activity activity) {
        clickCount++;
        long now = System.currentTimeMillis();
        if (isShowing || clickCount < clickLimit || now - lastShownAt < adDelayMs) {
            return;
        }
        if (InterstitialAdHelper.interstitialAd == null) {
            InterstitialAdHelper.loadAd(activity);
            return;
        }
        clickCount = 0;
        lastShownAt = now;
        InterstitialAdHelper.showAd(activity);
    }
}
