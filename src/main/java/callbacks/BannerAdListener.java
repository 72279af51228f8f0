package callbacks;

import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the banner container when a banner loads and hides it when none does.
 */
public class BannerAdListener extends AdListener {

    public MainActivity activity;

    public BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.bannerAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.bannerAdContainer.setVisibility(View.GONE);
    }
}
