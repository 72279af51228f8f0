/* Stand-in for the ad SDK (not served here): no ads are ever filled. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
