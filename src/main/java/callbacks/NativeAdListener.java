package callbacks;

import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hides the exit dialog's native ad slot when no ad loads.
 */
public class NativeAdListener extends AdListener {

    public MainActivity activity;

    public NativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.nativeAdContainer.setVisibility(View.GONE);
    }
}
