/*
 * Runs the main screen of a VPN client: it restores the saved server, shows connection state,
 * traffic and elapsed time, and starts or stops the tunnel. A tap on the connect animation goes
 * through connect(), which picks a server, asks for VPN consent, downloads the server's .ovpn file
 * into the cache when it is missing and then calls startVpn(); a successful download calls
 * connect() again. State broadcasts on "connectionState" reach handleVpnState(), which updates the
 * UI, starts the per-second timer and, once per connection started here, records success and opens
 * a detail screen. disconnect() stops the engine and uploads session data, then either shows a
 * summary screen or reconnects to the selected server. The static flags isConnected and isPaused
 * and the "MyObject" preference carry state between these paths.
 */
package com.belnevio.securevpn5gspeed.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.InterstitialAdHelper;

import api.ApiClient;
import api.ApiInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import callbacks.AdsInitListener;
import callbacks.BannerAdListener;
import callbacks.ChronometerTickListener;
import callbacks.DisconnectDialogCloseListener;
import callbacks.DisconnectDialogConfirmListener;
import callbacks.ExitClickListener;
import callbacks.NativeAdListener;
import callbacks.NativeAdLoadedListener;
import callbacks.NoClickListener;
import callbacks.RateClickListener;
import callbacks.ServerListCallback;
import callbacks.SessionUploadCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnevio.securevpn5gspeed.AppOpenManagerNew;
import com.belnevio.securevpn5gspeed.R;
import com.belnevio.securevpn5gspeed.Utils.App;
import com.belnevio.securevpn5gspeed.model.DataModel;

import config.AppConfig;
import config.PrefManager;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import listener.ImageTaskListener;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import download.DownloadCallback;
import download.DownloadManager;
import download.DownloadRequest;
import download.DownloadRequestQueue;
import download.Logger;
import download.OkHttpDownloader;
import download.Priority;

import task.ImageData;
import task.ImageTask;

import de.blinkt.openvpn.core.VpnEngine;

public class MainActivity extends AppCompatActivity implements ImageTaskListener {

    /**
     * Static so the timer callback can reach it; it shows HH:MM:SS computed from
     * AppConfig.vpnStartConnectTime.
     */
    public static TextView durationText;
    /**
     * startVpn() sets this to true as soon as its start call returns, and the CONNECTED state sets
     * it too; disconnect() and DISCONNECTED clear it. connect() uses it to choose between starting
     * and stopping.
     */
    public static boolean isConnected = false;
    /**
     * Holds the text from the image task result, which is also stored under the "Key" preference.
     */
    public static String apiKey;
    /**
     * Null until onResult() runs, then reset to an empty list. When no server is selected,
     * connect() takes the first entry.
     */
    public static ArrayList<DataModel> servers;
    public static ArrayList<DataModel> serverHistory = new ArrayList<DataModel>();
    /**
     * True while the activity is paused or the server picker is open. While it is true, the
     * CONNECTED handler skips opening the detail screen.
     */
    public static boolean isPaused = false;
    public LinearLayout selectServerLayout;
    /**
     * FetchIpTask sets ipAddress, which is passed to both detail screens. successTime is the
     * chronometer text when CONNECTED arrives, that is, how long connecting took.
     */
    public String ipAddress = "", successTime;
    public ImageView flagImage, serverBgImage;
    public Dialog activeDialog;
    /**
     * connectPending marks a start made by startVpn(), so the CONNECTED handler does its one-time
     * success work. stopRequested marks a tap on the connect button: a connected session then asks
     * before stopping instead of reconnecting.
     */
    public boolean connectPending = false, stopRequested = false;
    /**
     * Mirrors the JSON in the "MyObject" preference; onCreate() and the CONNECTED handler reload
     * it from there.
     */
    public DataModel selectedServer;
    public ApiInterface apiService;
    public TextView ipAddressText;
    public DrawerLayout drawerLayout;
    public RelativeLayout rateAppLayout, shareAppLayout, privacyPolicyLayout;
    public SharedPreferences prefs;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Duration text that disconnect() captures before it resets the label; used by the upload and
     * the disconnect screen.
     */
    public String totalTime;
    /**
     * Found in startVpn() and null until the first start, which is why the CONNECTED handler
     * checks it.
     */
    public Chronometer chronometer;
    public FrameLayout bannerAdContainer, nativeAdContainer, adsContainer;
    public NativeAd nativeAd;
    public Dialog backDialog;
    public Space spacer;
    public FrameLayout adPlaceholder;
    public int screenHeight;
    public TextView countryText, vpnStatusText, uploadText, downloadText;
    public LottieAnimationView connectAnimation;
    /**
     * Raw counters from the last status broadcast, read by uploadSessionData().
     */
    public long uploadBytes, downloadBytes;
    public ImageView openDrawerButton;

    // Function to format bytes into KB, MB, GB, TB
    public static String formatBytes(long bytes) {
        // Each unit is the one below divided by 1024, and the largest unit strictly above 1 is
        // used. For example, 1536 bytes gives 1.5 kilobytes, so "1.50 KB". Exactly 1024 bytes
        // gives a kilobyte value of 1.0, which is not above 1, so the result is "1024.00 Bytes". 0
        // gives "0.00 Bytes".
        double kilobyte = bytes / 1024.0;
        double megabyte = kilobyte / 1024.0;
        double gigabyte = megabyte / 1024.0;
        double terabyte = gigabyte / 1024.0;

        DecimalFormat df = new DecimalFormat("0.00");

        if (terabyte > 1) {
            return df.format(terabyte) + " TB";
        } else if (gigabyte > 1) {
            return df.format(gigabyte) + " GB";
        } else if (megabyte > 1) {
            return df.format(megabyte) + " MB";
        } else if (kilobyte > 1) {
            return df.format(kilobyte) + " KB";
        } else {
            return df.format(bytes) + " Bytes";
        }
    }

    // Method to check if the device is connected to the internet
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * The menu button uses this, and so does each drawer item after starting its action, which
     * closes the drawer.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START, true);
        }
    }

    /**
     * Registered with the local broadcast manager for "connectionState" in onCreate() and removed
     * in onDestroy(). The state and the traffic extras are handled in separate try blocks, so an
     * exception in handleVpnState() does not stop the counters from updating.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String state = intent.getStringExtra("state");
                handleVpnState(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String duration = intent.getStringExtra("duration");
                String lastPacket = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");

                long dw = intent.getLongExtra("dw", 0);
                String dw_1 = intent.getStringExtra("dw_1");
                String up_1 = intent.getStringExtra("up_1");
                long up = intent.getLongExtra("up", 0);

                // The labels change 100 ms later, and only if isConnected still holds at that
                // moment, so a broadcast that lands right after a disconnect leaves the zeroed
                // labels alone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadText != null && downloadText != null && isConnected) {
                            downloadText.setText(dw_1);
                            uploadText.setText(up_1);
                        }
                    }
                }, 100);
                // The raw counters are stored at once, whatever the connection state, for the next
                // session upload.
                uploadBytes = up;
                downloadBytes = dw;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    // Updates the connection timer every second until the VPN is disconnected
    public Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The loop stops re-posting only when the VPN is disconnected and the status label
            // already reads DISCONNECTED; any other label text keeps it ticking.
            if (!isConnected) {
                if (vpnStatusText != null && vpnStatusText.getText().toString().equals("DISCONNECTED")) {
                    return false;
                }
            }

            // A zero in AppConfig is replaced by the value handleVpnState() saved under
            // "vpn_start_connect_time". disconnect() zeroes only the in-memory copy.
            if (AppConfig.vpnStartConnectTime == 0L) {
                AppConfig.vpnStartConnectTime = PrefManager.getInstance(MainActivity.this).getLong("vpn_start_connect_time");
            }

            // Example: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 62·60 = 5
            // seconds, shown as "01:02:05".
            long duration = System.currentTimeMillis() - AppConfig.vpnStartConnectTime;
            durationText.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(duration),
                    TimeUnit.MILLISECONDS.toMinutes(duration) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
            // Re-posts itself each second with what 100. onStop() and onDestroy() clear the queue;
            // onStart() and the CONNECTED handler post the first message again.
            timerHandler.sendEmptyMessageDelayed(100, 1000);
            return false;
        }
    });


    /**
     * Running sum of file lengths seen by deleteRecursively(); it is never reset here.
     */
    public long totalBytes = 0;

    @Override
    public void onResult(ImageData detection) {
        // A result arrives here only when error is false. The text is kept in apiKey, saved
        // under "Key" and handed to the server-list callback.
        if (!detection.error) {
            apiKey = detection.text;
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                    .putString("Key", apiKey)
                    .apply();
            String key = apiKey;

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("greenvpn_apicall_suc", bundle);
            apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<String> call = apiService.getServers();

            // Both lists are replaced before the request, so connect() sees an empty list and asks
            // the user to wait until entries arrive.
            servers = new ArrayList<>();
            serverHistory = new ArrayList<DataModel>();
            // The key captured above is passed to the callback together with this activity.
            call.enqueue(new ServerListCallback(this, key));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from the server picker opened by the server row, and code 1 from the VPN
        // consent screen opened in connect(). Cancelled results and other codes do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {

                // The chosen server is saved as JSON under "MyObject" with commit(), so later
                // reads in onCreate() and the CONNECTED handler see it at once.
                DataModel dataModelReturn = data.getParcelableExtra("CurrentServer");
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(dataModelReturn);
                prefsEditor.putString("MyObject", json);
                prefsEditor.commit();
                selectedServer = dataModelReturn;

                String path = configPath(selectedServer);
                File file = new File(path);
                // The cached config is deleted first, so the exists check normally fails and a
                // fresh copy is downloaded; the download's success handler then calls connect(). A
                // direct connect happens only if the delete leaves the file in place.
                deleteRecursively(file, MainActivity.this);
                file = new File(path);
                if (file.exists()) {
                    stopRequested = false;
                    // With stopRequested false, calling connect() on a live CONNECTED session
                    // calls disconnect(), which restarts startVpn() with the newly selected server
                    // 200 ms later.
                    connect();
                } else {
                    stopRequested = false;
                    downloadConfig(dataModelReturn);
                }

            } else if (requestCode == 1) {
                String path = configPath(selectedServer);
                selectedServer.getCountryname();
                File file = new File(path);
                // Same delete-then-download order as for a picked server. When the file is still
                // present it goes straight to startVpn(), since consent has just been given.
                deleteRecursively(file, MainActivity.this);
                file = new File(path);
                if (file.exists()) {
                    startVpn(selectedServer);
                } else {
                    downloadConfig(selectedServer);
                }
            }


        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it logs an event and shows the exit dialog,
        // after an interstitial when one is loaded.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("VPN_MainActivity_onback", bundle);
            if (InterstitialAdHelper.interstitialAd != null) {
                InterstitialAdHelper.showAd(this);
                // The dialog is shown 200 ms after the ad call, and only if it is not already
                // showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (backDialog != null && !backDialog.isShowing()) {
                            backDialog.show();
                        }

                    }
                }, 200);
            } else {
                if (backDialog != null && !backDialog.isShowing()) {
                    backDialog.show();
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);

        // The app-open manager is created once per process; the static instance check stops a
        // second one when this activity is created again.
        if (AppOpenManagerNew.instance == null) new AppOpenManagerNew(App.instance);
        InterstitialAdHelper.loadAd(MainActivity.this);

        bannerAdContainer = findViewById(R.id.ad_view_container);
        MobileAds.initialize(this, new AdsInitListener(this));

        if (isNetworkConnected()) {

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // The banner width is in dp: pixel width divided by density, for example 1080 / 2.625
            // = 411 dp. The inline adaptive size caps the height at 100.
            int adWidth = (int) (adWidthPixels / density);
            // Get a reference to the ad view container.
            FrameLayout adContainer = findViewById(R.id.ad_view_container);
            // Create a new ad view.
            AdView adView = new AdView(this);
            // The banner is built only when a network is available; offline, the container stays
            // empty.
            adView.setAdUnitId(AppConfig.bannerAdUnitId);
            adContainer.addView(adView);
            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(adWidth, 100));
            adView.loadAd(adRequest);
            adView.setAdListener(new BannerAdListener(MainActivity.this));
        }


        // The exit dialog cannot be dismissed by back or by outside taps, so only its three
        // buttons act on it.
        backDialog = new Dialog(this, R.style.Custom_Dialog);
        backDialog.setContentView(R.layout.backdialog);
        backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        backDialog.setCanceledOnTouchOutside(false);
        backDialog.setCancelable(false);
        TextView no = backDialog.findViewById(R.id.no_);
        TextView delete = backDialog.findViewById(R.id.delete_);
        TextView rateUs = backDialog.findViewById(R.id.rateus);
        nativeAdContainer = backDialog.findViewById(R.id.lytTempBig);
        adsContainer = backDialog.findViewById(R.id.ads);

        // Ads
        spacer = backDialog.findViewById(R.id.space);
        adPlaceholder = backDialog.findViewById(R.id.fl_adplaceholder);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        // The spacer inside the dialog takes a fifth of the screen height, for example 400 px on a
        // 2000 px screen.
        params.height = screenHeight / 5;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        spacer.setLayoutParams(params);

        // The native ad is requested only when online, with its area visible. Offline the area is
        // removed from the layout.
        if (isNetworkConnected()) {
            nativeAdContainer.setVisibility(View.VISIBLE);

            AdLoader.Builder builder = new AdLoader.Builder(this, AppConfig.nativeAdUnitId);
            builder.forNativeAd(new NativeAdLoadedListener(this));
            AdLoader adLoader = builder.withAdListener(new NativeAdListener(this)).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }

        rateUs.setOnClickListener(new RateClickListener(this));
        no.setOnClickListener(new NoClickListener(this));
        delete.setOnClickListener(new ExitClickListener(this));


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("greenvpn_apicall", bundle);
        String otpUrl = "";
        try {
            // otpUrl ends up as the Base64 SHA digest of the first signing certificate. It is
            // empty when there is no certificate or when any step throws.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                otpUrl = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            }
        } catch (Exception e) {
            otpUrl = "";
        }
        otpUrl.substring(0, Math.min(6, otpUrl.length()));


        // Load the bundled "enc" drawable as a bitmap
        Bitmap bitmap = null;
        // If the resource cannot be read, the bitmap stays null and is still passed to the task.
        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/enc");
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageData decodeRequest = new ImageData("YOUR_SECRET_KEY", bitmap);
        // The activity is handed to the task. onResult() is the ImageTaskListener callback that
        // takes the same ImageData type.
        new ImageTask(MainActivity.this).execute(new ImageData[]{decodeRequest});

        // UI Setup
        drawerLayout = findViewById(R.id.drawer_layout);
        openDrawerButton = findViewById(R.id.open_drawer);
        rateAppLayout = findViewById(R.id.rateapp);
        shareAppLayout = findViewById(R.id.shareapp);
        privacyPolicyLayout = findViewById(R.id.privacyPolicy);
        selectServerLayout = findViewById(R.id.select_server);
        connectAnimation = findViewById(R.id.stop_server);
        ipAddressText = findViewById(R.id.ip_address);
        countryText = findViewById(R.id.status);
        vpnStatusText = findViewById(R.id.vpn_status);
        durationText = findViewById(R.id.duration);
        uploadText = findViewById(R.id.upload);
        flagImage = findViewById(R.id.flag_image);
        serverBgImage = findViewById(R.id.server_bg);
        downloadText = findViewById(R.id.download);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        Gson gson = new Gson();
        String json = sharedPrefs.getString("MyObject", "");
        // The last chosen server is restored from "MyObject". When nothing usable comes back,
        // selectedServer stays null, the label reads Auto Connect, and connect() later picks the
        // first listed server.
        if (json != null) {
            Type type = new TypeToken<DataModel>() {
            }.getType();
            selectedServer = (DataModel) gson.fromJson(json, type);
        }
        if (selectedServer != null) {
            countryText.setText(selectedServer.getCountryname());
            Glide.with(this).load(selectedServer.getImage()).into(flagImage);
        } else {
            countryText.setText("Auto Connect");
            flagImage.setImageResource(R.drawable.ic_auto_connect);
        }

        // Syncs the UI with the state the service already holds, so reopening the screen during a
        // session shows it as connected. connectPending is false here, so no success work repeats.
        handleVpnState(OpenVPNService.state);

        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        selectServerLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // isPaused is set before the picker opens, so a CONNECTED state arriving meanwhile
                // does not open the detail screen.
                isPaused = true;
                Intent intent_1 = new Intent(MainActivity.this, ServerActivity.class);
                startActivityForResult(intent_1, 2);

            }
        });


        connectAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button tap sets stopRequested, so a connected session shows the confirm dialog
                // instead of dropping and restarting.
                stopRequested = true;
                connect();
            }
        });
        // The first-launch time is written once, while the stored value is still zero.
        if (PrefManager.getInstance(this).getLong("first_launch_timestamp") == 0) {
            long currentTimestamp = System.currentTimeMillis();
            PrefManager.getInstance(this).putLong("first_launch_timestamp", currentTimestamp);
        }

        // Register statusReceiver for "connectionState" with the local broadcast manager
        IntentFilter filter = new IntentFilter("connectionState");
        // Must stay paired with the unregister in onDestroy(), since the receiver holds this
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStoreListing();
                toggleDrawer();
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.share();
                toggleDrawer();
            }
        });
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.openPrivacyPolicy();
                toggleDrawer();
            }
        });


        // AppConfig.firstOpen separates the first creation in the process from later ones, and
        // each case logs its own event.
        if (AppConfig.firstOpen) {
            AppConfig.firstOpen = false;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            Bundle bundle2 = new Bundle();
            mFirebaseAnalytics.logEvent("greenvpn_MainActivity", bundle2);
        } else {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            Bundle bundle2 = new Bundle();
            mFirebaseAnalytics.logEvent("greenvpn_MainActivityFromNoti", bundle2);
        }

    }

    public final void connect() {

        // When not connected, a network and then a server are required. With no server selected,
        // the first listed server is saved as the selection and connect() runs once more, this
        // time taking the selected-server branch.
        if (!isConnected) {
            if (isNetworkConnected()) {

                if (selectedServer != null) {
                    // prepare() returns an intent only when the user has not yet allowed this app
                    // as a VPN. The consent result comes back as request code 1 in
                    // onActivityResult().
                    Intent intent = VpnService.prepare(MainActivity.this);
                    if (intent != null) {

                        if (selectedServer != null) {
                            startActivityForResult(intent, 1);
                        }

                    } else if (selectedServer != null) {

                        startVpn(selectedServer);
                    } else {
                        Toast.makeText(MainActivity.this, "Please Select Server", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    if (servers != null && servers.size() > 0) {
                        selectedServer = servers.get(0);
                        String con_url = servers.get(0).getConUrl();

                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(selectedServer);
                        prefsEditor.putString("MyObject", json);
                        prefsEditor.commit();
                        connect();
                    } else {
                        Toast.makeText(MainActivity.this, "Please wait getting server..", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(MainActivity.this, "Please check your internet connection !!", Toast.LENGTH_SHORT).show();
            }

        } else {
            // While connected, action is taken only once the label reads CONNECTED. Between
            // startVpn() and that state, isConnected is already true, so taps only show the
            // progress toast.
            if (vpnStatusText.getText().toString().equals("CONNECTED")) {
                // A button tap asks for confirmation, and the dialog listeners receive the dialog
                // so they can close it. Without stopRequested, as after picking a server, the
                // session is dropped at once and restarted.
                if (stopRequested) {
                    activeDialog = new Dialog(MainActivity.this, R.style.dialog);
                    {
                        activeDialog.setContentView(R.layout.dg_delete_done);
                        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView delete = activeDialog.findViewById(R.id.delete_);
                        ImageView close = activeDialog.findViewById(R.id.dialog_close);

                        close.setOnClickListener(new DisconnectDialogCloseListener(this, activeDialog));

                        delete.setOnClickListener(new DisconnectDialogConfirmListener(this, activeDialog));

                        activeDialog.setCancelable(false);
                        if (activeDialog == null || !activeDialog.isShowing()) activeDialog.show();
                    }
                } else {
                    disconnect();
                }
            } else {
                Toast.makeText(MainActivity.this, "Please Wait connection in progress..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Method to play the connecting animation
    public void playConnectingAnimation() {
        // Shows the looping json_connect animation on the off background. It is used for the
        // DISCONNECTED state and after a disconnect.
        serverBgImage.setImageResource(R.drawable.btn_bg_shadow_off);
        connectAnimation.setAnimation(R.raw.json_connect);
        connectAnimation.loop(true);
        connectAnimation.playAnimation();
    }

    // Method to play the idle animation
    public void playIdleAnimation() {
        // Plays json_1 in a loop; startVpn() calls this while the tunnel is starting.
        serverBgImage.setImageResource(R.drawable.btn_bg_shadow_off);
        connectAnimation.setAnimation(R.raw.json_1);
        connectAnimation.loop(true);
        connectAnimation.playAnimation();
    }









    // Builds the cache path of the configuration file for a server
    private String configPath(DataModel s) {
        // Slashes and the platform separator become underscores so the name cannot reach into a
        // subfolder; for example "A/B" gives "<cache>/A_B.ovpn". Servers with the same country
        // name share one file.
        String name = String.valueOf(s.getCountryname()).replace('/', '_').replace(File.separatorChar, '_');
        return getCacheDir() + "/" + name + ".ovpn";
    }

    // Method to download configuration for a server
    public void downloadConfig(DataModel s) {
        // Does nothing when the file already exists; callers decide whether to connect instead.
        String path = configPath(s);
        File file = new File(path);
        if (!file.exists()) {
            String con_url = s.getConUrl();
            // A fresh manager with three threads and a silent logger is built on each call.
            DownloadManager.Builder fetchBuilder = new DownloadManager.Builder();
            DownloadManager fetch;

            fetchBuilder.context = MainActivity.this;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            OkHttpClient okHttpClient = clientBuilder.build();
            fetchBuilder.downloader = new OkHttpDownloader(okHttpClient);
            fetchBuilder.threadPoolSize = 3;

            fetchBuilder.logger = new Logger() {
                @Override
                public void log(String message) {

                }
            };
            fetch = new DownloadManager(fetchBuilder);

            final DownloadRequest.Builder requestBuilder;
            requestBuilder = new DownloadRequest.Builder();
            Uri uri = Uri.parse(s.getConUrl());
            if (uri == null) {
                throw new NullPointerException("uri == null");
            }
            requestBuilder.uri = uri;

            String scheme = uri.getScheme();
            // A URL without http or https throws IllegalArgumentException, which reaches the
            // caller, such as onActivityResult() or startVpn().
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                throw new IllegalArgumentException("url should start with http or https");
            }
            // Five-second timeout, up to three retries two seconds apart, and progress reported
            // every second.
            requestBuilder.timeoutSeconds = 5;
            requestBuilder.retryInterval = 2000L;
            requestBuilder.progressInterval = 1000L;
            requestBuilder.priority = Priority.HIGH;

            requestBuilder.retryTime = 3;
            File destinationFile = new File(path);
            if (destinationFile.isDirectory()) {
                throw new IllegalArgumentException("destinationFilePath cannot be a directory");
            }
            requestBuilder.destinationFilePath = path;
            requestBuilder.downloadCallback = new DownloadCallback() {
                @Override
                public void onSuccess(int downloadId, String filePath) {
                    // Only success has an effect: connect() runs again and now finds the file.
                    // Progress, retries and failures are ignored, leaving the UI as it was.
                    MainActivity.this.connect();
                }

                @Override
                public void onProgress(int downloadId, long downloadedBytes, long totalBytes) {

                }

                @Override
                public void onRetry(int downloadId) {

                }

                @Override
                public void onStart(int downloadId, long totalBytes) {
                }

                @Override
                public void onFailure(int downloadId, int status, String error) {

                }
            };
            final DownloadRequest request = new DownloadRequest(requestBuilder, null);
            String filePath = request.destinationUri.toString();

            // The request is queued only while these checks return NONE. Any other value returns
            // silently and no connect() follows.
            if (fetch.requestQueue.getState(Uri.parse(filePath)) != DownloadRequest.NONE)
                return;
            request.context = fetch.context;
            request.downloader = fetch.downloader.copy();
            DownloadRequestQueue requestManager = fetch.requestQueue;
            int downloadId = request.downloadId;
            // Status of an already queued request with the same id, NONE when none is queued
            int requestStatus = DownloadRequest.NONE;
            // The list is read and changed only while holding its monitor, so other threads using
            // the queue never see it half updated.
            synchronized (requestManager.currentRequests) {
                Iterator<DownloadRequest> it = requestManager.currentRequests.iterator();
                while (it.hasNext()) {
                    DownloadRequest requestTemp = it.next();
                    if (requestTemp.downloadId == downloadId) {
                        requestStatus = requestTemp.state;
                        break;
                    }
                }
            }
            if (requestStatus != DownloadRequest.NONE)
                return;
            int fileState = requestManager.getState(request.destinationUri);
            if (fileState != DownloadRequest.NONE)
                return;

            request.requestQueue = requestManager;
            // A negative id means none has been assigned yet, so the queue's counter supplies the
            // next one.
            if (request.downloadId < 0) {
                request.downloadId = requestManager.sequenceGenerator.incrementAndGet();
            }
            synchronized (requestManager.currentRequests) {
                requestManager.currentRequests.add(request);
            }

            // The request is tracked in currentRequests for the state checks above, and placed on
            // downloadQueue to run.
            requestManager.downloadQueue.add(request);
        }
    }

    // Method to handle VPN state changes
    public void handleVpnState(String state) {
        // A null state changes nothing, and states other than CONNECTED and DISCONNECTED are
        // ignored.
        if (state != null) {
            switch (state) {
                case "CONNECTED":
                    isConnected = true;
                    if (chronometer != null) {
                        // Stops the chronometer started in startVpn(), so successTime is how long
                        // the connection took.
                        successTime = chronometer.getText().toString();
                        chronometer.stop();
                    }
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    Gson gson = new Gson();
                    String json = sharedPrefs.getString("MyObject", "");
                    if (json != null) {
                        Type type = new TypeToken<DataModel>() {
                        }.getType();
                        selectedServer = (DataModel) gson.fromJson(json, type);
                    }


                    // The public IP is fetched in the background. The label is cleared below and
                    // filled in when the task returns.
                    new FetchIpTask().execute("https://checkip.amazonaws.com/");


                    if (selectedServer != null) {
                        countryText.setText(selectedServer.getCountryname());
                        Glide.with(this).load(selectedServer.getImage()).into(flagImage);
                    }

                    connectAnimation.setAnimation(R.raw.json_2);
                    connectAnimation.loop(false);
                    connectAnimation.playAnimation();
                    serverBgImage.setImageResource(R.drawable.btn_bg_shadow_on);
                    vpnStatusText.setText("CONNECTED");
                    ipAddressText.setText("");
                    // Starts the per-second timer loop.
                    timerHandler.sendEmptyMessage(100);
                    // Only a connection started by startVpn() takes this branch, and only once,
                    // since connectPending is cleared inside it. A state resent when the screen
                    // reopens skips it.
                    if (connectPending && isConnected) {
                        Toast.makeText(MainActivity.this, "VPN connect successfully..", Toast.LENGTH_SHORT).show();
                        stopRequested = false;
                        long currentTimestamp = System.currentTimeMillis();
                        // The start time is kept in memory and in preferences, so the timer can
                        // rebuild it after the in-memory value is zeroed.
                        AppConfig.vpnStartConnectTime = currentTimestamp;
                        PrefManager.getInstance(this).putLong("vpn_start_connect_time", currentTimestamp);
                        connectPending = false;
                        // These values feed the next session upload in uploadSessionData().
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("status", "Success");
                        editor.putString("success_time", successTime);
                        editor.putString("country", selectedServer.getCountryname());
                        editor.commit();

                        // Log event for Greenvpn Start Vpn Success
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("greenvpn_start_vpn_suc", bundle);

                        // After 300 ms the detail screen opens with the current ipAddress, unless
                        // the activity is paused or the exit dialog is open. The IP task may not
                        // have returned by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPaused && !backDialog.isShowing()) {
                                    Intent intent = new Intent(MainActivity.this, ConnectDetailActivity.class);
                                    intent.putExtra("ip", ipAddress);
                                    startActivity(intent);
                                }
                            }
                        }, 300);
                    }
                    break;

                case "DISCONNECTED":

                    // The traffic labels go back to zero, the connect animation returns and the
                    // timer stops when the service reports DISCONNECTED.
                    downloadText.setText("0.0KB");
                    uploadText.setText("0.0KB");


                    playConnectingAnimation();

                    // The label is set before isConnected is cleared; the timer loop stops on its
                    // next tick once both hold.
                    vpnStatusText.setText("DISCONNECTED");
                    isConnected = false;

                    break;
            }
        }
    }

    // Start VPN connection
    public final void startVpn(DataModel s) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("greenvpn_start_vpn", bundle);

        String path = configPath(s);
        File file = new File(path);
        // Without a cached config the download runs instead, and its success calls connect(),
        // which leads back here.
        if (file.exists()) {
            chronometer = findViewById(R.id.simpleChronometer);
            // The chronometer counts from now and is stopped by the CONNECTED handler.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            chronometer.setOnChronometerTickListener(new ChronometerTickListener(this));
            try {

                File file12 = new File(configPath(s));
                FileInputStream fileInputStream = new FileInputStream(file12);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";

                // The whole file is read into one string, with a newline after each line, using
                // the platform default charset.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }

                playIdleAnimation();
                // connectPending must be set before the start call, so the CONNECTED broadcast
                // triggers the success work.
                connectPending = true;
                String currentStatus = bufferedReader.readLine();
                bufferedReader.close();
                OpenVpnApi.startVpn(MainActivity.this, stringBuilder.toString(), s.getCountryname(), s.getUsername(), s.getPassword());
                // isConnected turns true before the service reports CONNECTED; connect() shows how
                // taps behave in that gap.
                isConnected = true;

            } catch (RemoteException | IOException e) {
                // Failures are only printed; the chronometer started above keeps running.
                e.printStackTrace();
            }


        } else {
            // Download config
            downloadConfig(s);
        }

    }

    // Disconnect VPN
    public boolean disconnect() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("greenvpn_stop_vpn", bundle);
        try {
            // If either stop call throws, the catch leaves the UI unchanged and false is returned.
            VpnEngine.service.stopVpn();
            VpnEngine.process.destroy();
            // The shown duration is captured before the label is reset; it goes to the upload and
            // to the disconnect screen.
            totalTime = durationText.getText().toString();
            durationText.setText("00:00:00");
            downloadText.setText("0.0KB");
            uploadText.setText("0.0KB");
            vpnStatusText.setText("DISCONNECTED");

            connectAnimation.setAnimation(R.raw.json_3);
            connectAnimation.loop(false);
            connectAnimation.playAnimation();
            serverBgImage.setImageResource(R.drawable.btn_bg_shadow_off);
            isConnected = false;
            // Only the in-memory start time is cleared; the saved one is replaced on the next
            // successful connect.
            AppConfig.vpnStartConnectTime = 0L;
            Toast.makeText(MainActivity.this, "VPN Disconnect Successfully", Toast.LENGTH_SHORT).show();
            // Uses the byte counters from the last broadcast and the success values saved at
            // connect time.
            uploadSessionData();
            // A stop from the button resets the animation, and 500 ms later opens the disconnect
            // screen if the label still reads DISCONNECTED. Otherwise, as when switching servers,
            // the selected server is started again after 200 ms.
            if (stopRequested) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playConnectingAnimation();

                    }
                }, 100);


                stopRequested = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String status = vpnStatusText.getText().toString();
                        if (status.equals("DISCONNECTED")) {
                            startActivity(new Intent(MainActivity.this, DisConnectDetailActivity.class)
                                    .putExtra("Ip", ipAddress)
                                    .putExtra("duration", totalTime));
                        }
                    }
                }, 500);

            } else {
                playConnectingAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startVpn(selectedServer);

                    }
                }, 200);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isPaused stays true while the exit dialog shows, so a connect result arriving then does
        // not open the detail screen over it.
        if (!backDialog.isShowing()) {
            isPaused = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer loop runs only while the activity is visible.
        timerHandler.sendEmptyMessage(100);
    }

    @Override
    public void onStop() {
        timerHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        timerHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration in onCreate().
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    /**
     * Deletes children before their directory, because a directory must be empty to be deleted.
     * Returns the result of the top-level delete, or false when the path did not exist. Lengths of
     * the files it sees are added to totalBytes.
     */
    public boolean deleteRecursively(File path, Context context) {
        boolean ret = false;
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {

                        totalBytes += child.length();

                        deleteRecursively(child, context);

                    }
                }
                totalBytes += path.length();
                ret = path.delete();
            } else {

                totalBytes += path.length();

                ret = path.delete();
            }
        }

        // A media scan is requested for the path whether or not it existed; its callback does
        // nothing.
        MediaScannerConnection.scanFile(context, new String[]{String.valueOf(path)}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return ret;
    }

    public void openPlayStoreListing() {
        String packageName = getPackageName();
        // Opens the store listing through a market: link. If no app handles that link, the same
        // listing opens as a web page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));

        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void share() {
        // Any failure while building or starting the chooser is swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String shareMessage = getString(R.string.share_app_message) + "\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
        }
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://privacy-policy.example/policy.html"));
        startActivity(intent);
    }

    public void uploadSessionData() {
        // ANDROID_ID is sent as the device identifier.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Example: 1,048,576 bytes up plus 524,288 bytes down makes 1,572,864 bytes, and dividing
        // by 1,048,576 gives "1.50" MB.
        double totalDataUsed = uploadBytes + downloadBytes;
        totalDataUsed /= (1024 * 1024); // Convert bytes to megabytes
        DecimalFormat df = new DecimalFormat("0.00");
        String dataUsageFormatted = df.format(totalDataUsed) + "";

        // Format upload and download data into KB, MB, or GB
        String uploadData = formatBytes(uploadBytes);
        String downloadData = formatBytes(downloadBytes);

        // Values are committed and then read back, so the fields not written here (status,
        // success_time, country) come from the last successful connect.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceid", deviceId);
        editor.putString("total_time", totalTime);
        editor.putString("total_data_usage", dataUsageFormatted);
        editor.putString("UploadData", uploadData);
        editor.putString("DownloadData", downloadData);
        editor.commit();

        String deviceID = prefs.getString("deviceid", "");
        String succesTime = prefs.getString("success_time", "");
        String country = prefs.getString("country", "");
        String totalSessionTime = prefs.getString("total_time", "");
        String totalDataUsagee = prefs.getString("total_data_usage", "");
        String status = prefs.getString("status", "");

        JSONObject values = new JSONObject();
        try {
            values.put("device_id", deviceID);
            values.put("country_name", country);
            values.put("connect_status", status);
            values.put("success_time", succesTime);
            values.put("total_connect_time", totalSessionTime);
            values.put("total_data_used", totalDataUsagee);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as a UTF-8 JSON body. If a put throws, the object keeps whatever was added before
        // it.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), values.toString());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Set timeouts
        httpClient.connectTimeout(5, TimeUnit.MINUTES);
        // Connect, write and read timeouts are each five minutes for this one call.
        httpClient.writeTimeout(5, TimeUnit.MINUTES);
        httpClient.readTimeout(5, TimeUnit.MINUTES);

        OkHttpClient okHttpClient = httpClient.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // A separate Retrofit client with scalars conversion is built on each upload, and the
        // response goes to SessionUploadCallback.
        retrofitBuilder.baseUrl("https://vpn-api.example:9200/");
        ScalarsConverterFactory converterFactory = ScalarsConverterFactory.create();
        retrofitBuilder.addConverterFactory(converterFactory);
        retrofitBuilder.client(okHttpClient);

        Retrofit retrofit = retrofitBuilder.build();
        ApiInterface service = retrofit.create(ApiInterface.class);

        service.sendSessionData(body).enqueue(new SessionUploadCallback(this));

    }

    /**
     * Fetches a URL's body as text off the main thread, then stores and shows it as the IP
     * address.
     */
    public class FetchIpTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            String result = null;
            String urlStr = params[0];
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(urlStr);
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity;
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only status 200 yields a body. Any other code closes the content and throws,
                // which the catch turns into null.
                if (statusCode == HttpStatus.SC_OK) {
                    entity = response.getEntity();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    entity.writeTo(outputStream);
                    result = outputStream.toString();
                    outputStream.close();
                } else {

                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());

                }
            } catch (IOException e) {
                e.getMessage();
                result = null;
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result from a failed request is stored and shown unchanged.
            ipAddress = result;
            ipAddressText.setText(result);

        }
    }

}
