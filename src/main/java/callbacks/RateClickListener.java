package callbacks;

import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

/**
 * "Rate us" in the exit dialog opens the app's store listing.
 */
public class RateClickListener implements View.OnClickListener {

    public MainActivity activity;

    public RateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPlayStoreListing();
    }
}
