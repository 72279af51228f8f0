package callbacks;

import android.app.Dialog;
import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

/**
 * The confirm button of the disconnect dialog: dismisses it and stops the VPN.
 */
public class DisconnectDialogConfirmListener implements View.OnClickListener {

    public MainActivity activity;
    public Dialog dialog;

    public DisconnectDialogConfirmListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.disconnect();
    }
}
