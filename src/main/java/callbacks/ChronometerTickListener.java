package callbacks;

import android.widget.Chronometer;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

/**
 * Keeps the time taken so far by the connection attempt in MainActivity.successTime.
 */
public class ChronometerTickListener implements Chronometer.OnChronometerTickListener {

    public MainActivity activity;

    public ChronometerTickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        activity.successTime = chronometer.getText().toString();
    }
}
