/*
 * Holds the one interstitial the app may show and uses AdManager.isLoading so that only one load
 * request runs at a time. loadAd stops early while an ad is held or a request is pending. Its
 * callback either stores the ad or clears it, and in both cases releases the flag. showAd takes
 * the ad out of the field before showing it and sets AdManager.isShowing until the ad is dismissed
 * or fails to show; after either outcome it requests the next ad.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import config.AppConfig;

/**
 * Keeps at most one loaded interstitial; showing it uses it up and loads the next.
 */
public class InterstitialAdHelper {

    public static InterstitialAd interstitialAd;

    public static void loadAd(Context context) {
        // Both checks are needed: one stops a second ad from replacing the held one, the other
        // stops a second request while the first is still pending.
        if (interstitialAd != null || AdManager.isLoading) {
            return;
        }
        AdManager.isLoading = true;
        InterstitialAd.load(context, AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        AdManager.isLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The flag is released on failure as well as on success; if it stayed set,
                        // every later loadAd call would return early and no ad would load again.
                        interstitialAd = null;
                        AdManager.isLoading = false;
                    }
                });
    }

    public static void showAd(Activity activity) {
        // With no ad held, showAd only starts a load and returns, so nothing shows on this call.
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            loadAd(activity);
            return;
        }
        // The field is cleared before show, so the same ad can never be shown twice.
        interstitialAd = null;
        AdManager.isShowing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AdManager.isShowing = false;
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AdManager.isShowing = false;
                loadAd(activity);
            }
        });
        ad.show(activity);
    }
}
