package callbacks;

import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

/**
 * "No" in the exit dialog: the dialog closes and the app stays open.
 */
public class NoClickListener implements View.OnClickListener {

    public MainActivity activity;

    public NoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backDialog.dismiss();
    }
}
