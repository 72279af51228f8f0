/* Stand-in for the ad SDK (not served here): no ads are ever filled. */
package com.google.android.gms.ads;

public class AdSize {

    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }
}
