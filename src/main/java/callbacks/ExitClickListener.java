package callbacks;

import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

/**
 * "Exit" in the exit dialog: the dialog closes and the app's screens finish.
 */
public class ExitClickListener implements View.OnClickListener {

    public MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backDialog.dismiss();
        activity.finishAffinity();
    }
}
