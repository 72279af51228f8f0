package ads;

import android.app.Activity;

import com.belnevio.securevpn5gspeed.SplashOpenAds;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad SDK and loads the splash's app-open ad and the first interstitial.
 */
public class AdsInitializer {

    public static void init(Activity activity) {
        MobileAds.initialize(activity, initializationStatus -> {
        });
        SplashOpenAds.loadAd(activity);
        InterstitialAdHelper.loadAd(activity);
    }
}
