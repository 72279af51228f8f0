package callbacks;

import android.app.Dialog;
import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

/**
 * The close button of the disconnect dialog: it only dismisses the dialog.
 */
public class DisconnectDialogCloseListener implements View.OnClickListener {

    public MainActivity activity;
    public Dialog dialog;

    public DisconnectDialogCloseListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
