/*
 * Turns the server-list response into MainActivity's static servers and serverHistory, or falls
 * back to the failure path. onResponse sends both an unsuccessful HTTP code and a body that does
 * not parse to onFailure itself, so both end in the same screen state. The constructor decides
 * which screen is updated: only the ServerActivity one sets serverActivity. The MainActivity one
 * only fills the statics.
 */
package callbacks;

import android.view.View;

import com.belnevio.securevpn5gspeed.Activity.MainActivity;
import com.belnevio.securevpn5gspeed.Activity.ServerActivity;
import com.belnevio.securevpn5gspeed.model.DataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the server list, a JSON array of servers, into MainActivity.servers and serverHistory;
 * for the server screen also into its list, which is then shown. A failed call leaves the server
 * screen showing no_internet and retry.
 */
public class ServerListCallback implements Callback<String> {

    public MainActivity mainActivity;
    public ServerActivity serverActivity;
    public String key;

    public ServerListCallback(MainActivity activity, String key) {
        this.mainActivity = activity;
        this.key = key;
    }

    public ServerListCallback(ServerActivity activity, String key) {
        this.serverActivity = activity;
        this.key = key;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        ArrayList<DataModel> list = null;
        try {
            // Parsing comes before the status check. A null body makes Gson return null rather
            // than throw, and malformed JSON throws and is caught, so in both cases list stays
            // null.
            list = new Gson().fromJson(response.body(), new TypeToken<ArrayList<DataModel>>() {
            }.getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (!response.isSuccessful() || list == null) {
            onFailure(call, new IllegalStateException("no server list: HTTP " + response.code()));
            return;
        }
        MainActivity.servers = list;
        // serverHistory is a separate copy, so changing it leaves servers as it was; the server
        // screen is given that copy.
        MainActivity.serverHistory = new ArrayList<>(list);
        if (serverActivity != null) {
            serverActivity.list = MainActivity.serverHistory;
            serverActivity.setupRecyclerView();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        t.printStackTrace();
        // Only the server screen has views to switch here; a failure during a MainActivity load is
        // only printed.
        if (serverActivity != null) {
            serverActivity.progressBar.setVisibility(View.GONE);
            serverActivity.noInternetView.setVisibility(View.VISIBLE);
            serverActivity.retryButton.setVisibility(View.VISIBLE);
        }
    }
}
