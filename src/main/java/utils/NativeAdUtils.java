/*
 * Copies the ad's headline into the view's ad_headline TextView and registers it as the headline
 * view. Only then does it bind the ad with setNativeAd, so the SDK binds an ad whose asset views
 * are already registered.
 */
package utils;

import android.widget.TextView;

import com.belnevio.securevpn5gspeed.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills a native ad view from its ad.
 */
public class NativeAdUtils {

    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
    }
}
