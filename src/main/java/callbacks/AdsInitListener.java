/*
 * Logs under the tag Ads the main screen's class name once the ad SDK reports that it has finished
 * starting; the status passed in is not read.
 */
package callbacks;

import android.util.Log;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Notes that the ad SDK has started for the main screen.
 */
public class AdsInitListener implements OnInitializationCompleteListener {

    public MainActivity activity;

    public AdsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.d("Ads", "ad SDK ready for " + activity.getLocalClassName());
    }
}
