package callbacks;

import android.view.LayoutInflater;
import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.belnevio.securevpn5gspeed.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import utils.NativeAdUtils;

/**
 * Puts a loaded native ad into the exit dialog's placeholder and keeps it, destroying the one
 * it replaces; an ad that arrives after the screen is gone is destroyed.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public MainActivity activity;

    public NativeAdLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        if (activity.isDestroyed()) {
            nativeAd.destroy();
            return;
        }
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = nativeAd;
        View adView = LayoutInflater.from(activity).inflate(R.layout.ad_unifiedvpn_server, null);
        NativeAdUtils.populateUnifiedNativeAdView(nativeAd, (NativeAdView) adView);
        activity.adPlaceholder.removeAllViews();
        activity.adPlaceholder.addView(adView);
    }
}
