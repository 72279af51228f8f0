/* Stand-in for the ad SDK (not served here): no ads are ever filled. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {

    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Every load of this stand-in ends here: a no-fill error, delivered on the main thread. */
    public static void postNoFill(Consumer<LoadAdError> target) {
        new Handler(Looper.getMainLooper()).post(() ->
                target.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill (ad SDK stand-in)")));
    }
}
