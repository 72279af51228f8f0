package callbacks;

import android.util.Log;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the outcome of a session upload. It may run off the main thread, so it touches no view.
 */
public class SessionUploadCallback implements Callback<String> {

    public MainActivity activity;

    public SessionUploadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Log.d("SessionUpload", "HTTP " + response.code() + ": " + response.body());
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Log.e("SessionUpload", "upload failed", t);
    }
}
