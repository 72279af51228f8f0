/*
 * Shows a selectable list of VPN servers, an Auto row and a native ad, and hands the chosen server
 * back to the caller as the "CurrentServer" extra with RESULT_OK. onCreate reuses
 * MainActivity.serverHistory when it has entries and otherwise calls loadServers. loadServers runs
 * an ImageTask whose result arrives in onResult, which stores the token and enqueues the server
 * request through a ServerListCallback built from this activity and that token. Tapping a row or
 * the Auto row saves "selected_country_name" in the default shared preferences and finishes.
 * MainActivity.isPaused is set on entry and cleared on navigation-up and back.
 */
package com.belnevio.securevpn5gspeed.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnevio.securevpn5gspeed.R;
import com.belnevio.securevpn5gspeed.model.DataModel;

import ads.AdManager;
import androidx.core.content.ContextCompat;
import config.AppConfig;

import api.ApiClient;
import api.ApiInterface;

import callbacks.ServerListCallback;

import retrofit2.Call;

import androidx.appcompat.app.AppCompatActivity;

import io.supercharge.shimmerlayout.ShimmerLayout;

import listener.ImageTaskListener;

import task.ImageData;
import task.ImageTask;

import utils.Constants;
import utils.NativeAdUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

public class ServerActivity extends AppCompatActivity implements ImageTaskListener {

    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Read once in onCreate from the saved "selected_country_name"; the Auto row and every bound
     * row compare against it to decide which gets the selected icon.
     */
    public String selectedCountry;

    public ServerAdapter adapter;
    public Toolbar toolbar;
    /**
     * Position of the row tapped in this session, or -1 for none; the Auto row resets it to -1.
     */
    public int selectedIndex = -1;
    public ProgressBar progressBar;
    public View shimmerView;
    public TextView noInternetView, retryButton;
    public RecyclerView recyclerView;
    public LinearLayout autoConnectLayout;
    public ImageView autoSelectedImage;
    /**
     * Static, so the last token from onResult outlives this activity; it is also saved under the
     * "Key" preference.
     */
    public static String token;
    public EditText searchEditText;
    public FrameLayout adPlaceholder;
    /**
     * Latest loaded native ad, kept so it can be destroyed when a newer one replaces it and in
     * onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * Backing data for the main adapter and the source the search filter scans.
     */
    public ArrayList<DataModel> list = new ArrayList<>();

    public ApiInterface apiService;

    public ShimmerLayout shimmerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        // Raised while this screen is open; the navigation click and onBackPressed lower it again.
        MainActivity.isPaused = true;

        // AdManager.showAd is called here on entry and again in onBackPressed.
        AdManager.showAd(ServerActivity.this);

        adPlaceholder = findViewById(R.id.vpn_fl_adplaceholder);
        shimmerLayout = findViewById(R.id.shimmer_layout);
        // The shimmer stands in for the ad; a loaded ad or a failed load hides it.
        shimmerLayout.startShimmerAnimation();

        // ---- Ad setup ----


        if (isNetworkAvailable()) {
            // The init listener is empty and the ad load below is started right away rather than
            // from this callback.
            MobileAds.initialize(ServerActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

            AdLoader.Builder builder = new AdLoader.Builder(ServerActivity.this, AppConfig.nativeAdUnitId);

            // Each loaded ad is inflated into the placeholder only while the activity is alive.
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    FrameLayout frameLayout;
                    if (!isDestroyed()) {
                        frameLayout = findViewById(R.id.vpn_fl_adplaceholder);
                        LayoutInflater inflater = (LayoutInflater) ServerActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (frameLayout != null) {
                            // The placeholder is hidden while its old views are removed and the
                            // new ad view is added, then shown again.
                            frameLayout.setVisibility(View.GONE);
                            frameLayout.removeAllViews();
                            View adView = inflater.inflate(R.layout.ad_unifiedvpn_server, null);
                            NativeAdUtils.populateUnifiedNativeAdView(nativeAd, (NativeAdView) adView);
                            frameLayout.addView(adView);
                            frameLayout.setVisibility(View.VISIBLE);
                            shimmerLayout.setVisibility(View.GONE);
                        }
                    }

                    // An ad that arrives after destruction is destroyed at once; otherwise it
                    // replaces the held ad, which is destroyed first, so at most one ad object is
                    // kept.
                    if (ServerActivity.this.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    if (ServerActivity.this.nativeAd != null) {
                        ServerActivity.this.nativeAd.destroy();
                    }
                    ServerActivity.this.nativeAd = nativeAd;
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On failure only the shimmer is hidden; the placeholder keeps whatever it
                    // held.
                    shimmerLayout.setVisibility(View.GONE);
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }

        noInternetView=findViewById(R.id.no_internet);
        retryButton=findViewById(R.id.retry_button);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        shimmerView = findViewById(R.id.shimmer);
        autoConnectLayout = findViewById(R.id.lin_connect);
        autoSelectedImage = findViewById(R.id.img_select);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_circular);

        // ---- LOAD SERVER LIST ----
        if(MainActivity.serverHistory!=null && MainActivity.serverHistory.size()>0)
        {
            list.clear();
            list = new ArrayList<> ();
            list = MainActivity.serverHistory;
            list.size();
            progressBar.setVisibility(View.GONE);
            setupRecyclerView();

        }
        else{
            loadServers();
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.isPaused = false;
                finish();
            }
        });

        // The default is the empty string, so the Auto mark is off unless "Auto" was saved.
        selectedCountry  = PreferenceManager.getDefaultSharedPreferences(ServerActivity.this).getString("selected_country_name", "");

        if (selectedCountry.equals("Auto")) {
            autoSelectedImage.setImageResource(R.drawable.ic_selected);
        } else {
            autoSelectedImage.setImageResource(R.drawable.ic_unselected);
        }


        // This connectivity check runs after the list load above has already been started or
        // skipped.
        if (isNetworkAvailable()) {
          noInternetView.setVisibility(View.GONE);
          retryButton.setVisibility(View.GONE);
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides the offline views and reloads only when a connection is present;
                // otherwise it only shows a toast.
                if (isNetworkAvailable()) {
                    noInternetView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadServers();

                } else {
                    Toast.makeText(ServerActivity.this, "Please check your internet connection..",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        autoConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Auto row does nothing until MainActivity.servers is set, and then returns
                // its element at index 0 as the current server.
                if(MainActivity.servers!=null) {
                    if (adapter != null) {
                        // Clearing selectedIndex and refreshing removes the tapped-row mark before
                        // "Auto" is saved and the screen closes.
                        selectedIndex = -1;
                        adapter.notifyDataSetChanged();
                    }
                    PreferenceManager.getDefaultSharedPreferences(ServerActivity.this).edit().putString("selected_country_name", "Auto").apply();
                    autoSelectedImage.setImageResource(R.drawable.ic_selected);
                    Intent intent = new Intent();

                    intent.putExtra("CurrentServer", MainActivity.servers.get(0));

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        firebaseAnalytics = FirebaseAnalytics.getInstance(ServerActivity.this);
        Bundle bundle = new Bundle();
        // Logs the screen-open event with an empty parameter bundle.
        firebaseAnalytics.logEvent("greenvpn_ServerActivity", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_video, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Type something...");

        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);

        // The search field's text and hint are set to white to match the toolbar.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));

        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        searchButton.setImageDrawable(ContextCompat.getDrawable(ServerActivity.this, R.drawable.ic_baseline_search_24));

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageDrawable(ContextCompat.getDrawable(ServerActivity.this, R.drawable.ic_close));

        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.ic_baseline_search_24);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering happens only on
                // text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Shows only the servers whose country name contains the typed text
                ArrayList<DataModel> filteredList = new ArrayList<>();
                // The match ignores case, so typing "ger" keeps an item named "Germany"; an empty
                // query matches every item because every string contains "".
                for (DataModel item : list) {
                    if (item.getCountryname().toLowerCase().contains(newText.toLowerCase())) {
                        filteredList.add(item);
                    }
                }

                // A new adapter is built on each keystroke, so row positions and taps refer to
                // filteredList, not list, while the adapter field keeps the unfiltered one.
                ServerAdapter filteredAdapter = new ServerAdapter(filteredList, ServerActivity.this);
                recyclerView.setAdapter(filteredAdapter);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releases the held native ad before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling closes the screen; isPaused is cleared too.
        super.onBackPressed();
        // AdManager.showAd runs after the default back handling has started closing the screen.
        AdManager.showAd(ServerActivity.this);


        MainActivity.isPaused = false;

    }

    /**
     * Logs the API-call event, then builds the ImageTask input and starts the task; the server
     * request itself is made later in onResult.
     */
    public final void loadServers() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(ServerActivity.this);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("greenvpn_listact_apicall", bundle);

        String signatureHash = "";
        try {
            // Takes the first signing certificate and hashes it with the "SHA" MessageDigest,
            // Base64-encoded; any exception along the way leaves the hash as "".
            Signature[] signatures = getPackageManager().getPackageInfo(ServerActivity.this.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                signatureHash = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            signatureHash = "";
        }

        signatureHash.substring(0, Math.min(6, signatureHash.length()));
        Bitmap icon = null;
        try {
            // Resolves the drawable named "enc" in this package through an android.resource URI;
            // an IOException leaves icon null.
            Uri path = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + "enc");
            icon = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The task input pairs a fixed string with that bitmap, which may be null.
        ImageData setting = new ImageData("zqbi23", icon);

        // The task reports back through onResult
        new ImageTask(this).execute(setting);
    }

    /**
     * True only when there is an active network and it reports connected; a null active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows the Auto row, attaches a vertical list over the current list with the main adapter and
     * hides the progress spinner.
     */
    public void setupRecyclerView() {
        autoConnectLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(ServerActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new ServerAdapter(list, this);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResult(ImageData enc) {
        // A task error makes no request and shows no_internet and retry.
        if (!enc.error) {
            // The token is the task's text, kept in the static field and in preferences before the
            // request is made.
            token = enc.text;
            PreferenceManager.getDefaultSharedPreferences(ServerActivity.this).edit().putString("Key", token).apply();
            final String response = token;

            firebaseAnalytics = FirebaseAnalytics.getInstance(ServerActivity.this);
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("greenvpn_listact_apicall_suc", bundle);

            // A fresh ApiInterface is created from ApiClient on every successful result.
            apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<String> call = apiService.getServers();

            // list and MainActivity.serverHistory are replaced by fresh empty lists before the
            // request is sent.
            list.clear();
            list =  new ArrayList<>();
            MainActivity.serverHistory = new ArrayList<>();
            // The request runs asynchronously; its response is handled by ServerListCallback,
            // which receives this activity and the token.
            call.enqueue(new ServerListCallback(this,response));
        } else {
            progressBar.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one DataModel per row with a flag image, a country name and a selection icon; a tap
     * returns that row's model and closes the screen.
     */
    public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
        public ArrayList<DataModel> list = new ArrayList<>();
        public Context context;

        public ServerAdapter(ArrayList<DataModel> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public ServerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with the parent but not attaching lets RecyclerView lay the row out with
            // the parent's layout params.
            View view = inflater.inflate(R.layout.list_item, parent, false);
            return new ServerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServerViewHolder holder, final int i) {
            final DataModel model = list.get(i);

            // Glide loads the flag from the model's image value asynchronously into the row.
            Glide.with(context).load(model.getImage())
                    .into(holder.img);

            holder.con_name.setText(model.getCountryname());
            // A row is marked if its name equals the saved country or its position equals
            // selectedIndex; for example, with "Auto" saved and selectedIndex -1, no row is
            // marked.
            if (selectedCountry.equals(list.get(i).getCountryname())) {
                holder.select.setImageResource(R.drawable.ic_selected);
            }else
                if (selectedIndex == i) {
                holder.select.setImageResource(R.drawable.ic_selected);
            } else {
                holder.select.setImageResource(R.drawable.ic_unselected);
            }

            holder.lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position i is the one captured at bind time; the tap saves the country
                    // name, returns list.get(i) from this adapter's own list and finishes.
                    selectedIndex = i;
                    notifyDataSetChanged();
                    PreferenceManager.getDefaultSharedPreferences(ServerActivity.this).edit().putString("selected_country_name", model.getCountryname()).apply();
                    holder.select.setImageResource(R.drawable.ic_selected);
                    Intent intent = new Intent();
                    intent.putExtra("CurrentServer", list.get(i));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts this adapter's own list, which is the filtered list for search adapters.
            return list.size();
        }

        public class ServerViewHolder extends RecyclerView.ViewHolder {
            public ImageView img, select;
            public TextView con_name;
            public LinearLayout lin;

            /**
             * Looks up the four row views once per inflated row so binding reuses them.
             */
            public ServerViewHolder(View itemView) {
                super(itemView);
                select = (ImageView) itemView.findViewById(R.id.select);
                img = (ImageView) itemView.findViewById(R.id.image);
                con_name = (TextView) itemView.findViewById(R.id.con_name);
                lin = (LinearLayout) itemView.findViewById(R.id.lin_connect);
            }
        }
    }
}
