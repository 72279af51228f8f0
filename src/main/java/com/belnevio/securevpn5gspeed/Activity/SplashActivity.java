/*
 * Launch screen that resets ad counters and shared flags, then, when online, initializes ads and
 * plays a logo and text animation before a delayed move to MainActivity; when offline it shows a
 * retry dialog that cannot be cancelled. startSplashAnimation posts navigateRunnable on handler
 * 6000 ms later. onPause removes that runnable, and onResume either reposts it after 3000 ms when
 * adShowing is set or restarts the whole sequence. The runnable opens MainActivity directly when
 * SplashOpenAds.isAdFinished is set or no app-open ad is available, and otherwise asks
 * SplashOpenAds to show the ad.
 */
package com.belnevio.securevpn5gspeed.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnevio.securevpn5gspeed.AppOpenManagerNew;
import com.belnevio.securevpn5gspeed.R;
import com.belnevio.securevpn5gspeed.SplashOpenAds;

import ads.AdManager;
import ads.AdsInitializer;

import androidx.appcompat.app.AppCompatActivity;

import utils.Constants;

public class SplashActivity extends AppCompatActivity {

    /**
     * Both stay null until startSplashAnimation runs, which is why onPause and onResume check them
     * first.
     */
    public Handler handler;
    public Runnable navigateRunnable;
    /**
     * Read in onResume to choose between reposting the hand-off and restarting the splash.
     */
    public static boolean adShowing = false;

    public FirebaseAnalytics firebaseAnalytics;
    public Dialog noInternetDialog;

    public static boolean isLaunchReady = false;
    /**
     * Set in onPause and reset in onCreate, so the first onResume after creation does nothing.
     */
    public static boolean wasPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Constants.isSplashStarted = true;
        wasPaused = false;
        SplashOpenAds.isMainOpened = false;
        SplashOpenAds.appOpenAd = null;
        AppOpenManagerNew.isSplashActive = true;

        // Ad pacing counters are reset each time the splash is created: 3 clicks, 3 backs and a
        // 30000 ms (30 s) delay.
        AdManager.clickLimit = 3;
        AdManager.clickCount = 0;
        AdManager.backCount = 0;
        AdManager.backLimit = 3;
        AdManager.adDelayMs = 30000;
        AdManager.isLoading = false;
        AdManager.isShowing = false;



        if (isNetworkAvailable()) {
            AdsInitializer.init(SplashActivity.this);
            startSplashAnimation();
        } else {
            showNoInternetDialog();
        }

        // The analytics event is logged whether or not a connection was found.
        firebaseAnalytics = FirebaseAnalytics.getInstance(SplashActivity.this);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("green_SplashActivity", bundle);
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes the splash; the pending app-open ad is cleared.
        super.onBackPressed();
        SplashOpenAds.appOpenAd = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable keeps the hand-off from firing while the splash is in the
        // background.
        wasPaused = true;
        if (handler != null && navigateRunnable != null) {
            handler.removeCallbacks(navigateRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppOpenManagerNew.isSplashActive = true;
        // After a pause, a showing ad means only the hand-off is reposted 3000 ms later; otherwise
        // the splash restarts, and in that branch wasPaused stays true.
        if (wasPaused) {
            if(adShowing)
            {
                if (handler != null && navigateRunnable != null) {
                    handler.postDelayed(navigateRunnable, 3000);
                    wasPaused = false;
                }
            }
            else
            {
                if (isNetworkAvailable()) {
                    // Dismiss No Internet dialog if it's showing
                    if (noInternetDialog != null && noInternetDialog.isShowing()) {
                        noInternetDialog.dismiss();
                    }
                    AdsInitializer.init(SplashActivity.this);
                    startSplashAnimation();
                } else showNoInternetDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static app-open ad reference when the splash is destroyed.
        SplashOpenAds.appOpenAd = null;

    }

    public final void startSplashAnimation() {
        ImageView logoImageView = findViewById(R.id.logo);
        ImageView textImageView = findViewById(R.id.text);

        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        logoImageView.startAnimation(slideDown);

        AnimatorSet animatorSet = new AnimatorSet();
        // Over 1000 ms the text rises from 1000 px below and slides in from 200 px left while
        // fading from transparent to opaque.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(textImageView, "translationY", 1000f, 0f),
                ObjectAnimator.ofFloat(textImageView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(textImageView, "translationX", -200f, 0f)
        );
        animatorSet.setDuration(1000);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the entry animation, the text pulses to half size and back over 3000 ms
                // with an accelerating curve.
                AnimatorSet scaleDownAnimatorSet = new AnimatorSet();
                scaleDownAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(textImageView, "scaleX", 1f, 0.5f, 1f),
                        ObjectAnimator.ofFloat(textImageView, "scaleY", 1f, 0.5f, 1f)
                );
                scaleDownAnimatorSet.setInterpolator(new AccelerateInterpolator());
                scaleDownAnimatorSet.setDuration(3000);
                scaleDownAnimatorSet.start();
            }
        });

        animatorSet.start();

        // Each call creates a new Handler and runnable and overwrites the fields, so onPause can
        // only remove the most recent one.
        handler = new Handler();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                // An already finished ad or no available ad goes straight to MainActivity;
                // otherwise SplashOpenAds shows the ad.
                if(SplashOpenAds.isAdFinished){
                    openMainActivity(SplashActivity.this);
                }else {

                    if (SplashOpenAds.isAdAvailable()) {
                        SplashOpenAds.showAd(SplashActivity.this);
                    } else {
                        openMainActivity(SplashActivity.this);
                    }
                }
            }
        };
        // The hand-off runs 6000 ms after the animation starts, unless onPause removes it first.
        handler.postDelayed(navigateRunnable, 6000);
    }

    /**
     * Static so the ad side can also call it with the splash instance; it marks main as opened and
     * the splash as inactive, then starts MainActivity and finishes the caller.
     */
    public static void openMainActivity(SplashActivity callerActivity) {
        SplashOpenAds.isMainOpened = true;
        AppOpenManagerNew.isSplashActive = false;
        callerActivity.startActivity(new Intent(callerActivity, MainActivity.class));
        callerActivity.finish();
    }


    /**
     * True only for an active, connected network; no active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Non-cancelable, so only a retry made while connected closes it. Each call dismisses the
     * previous dialog and creates a new one, which noInternetDialog holds.
     */
    public void showNoInternetDialog() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        final Dialog alertDialog = new Dialog(SplashActivity.this);
        noInternetDialog = alertDialog; // store reference
        alertDialog.setContentView(R.layout.dialog_no_internet);
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        TextView retry = (TextView) alertDialog.findViewById(R.id.try_again);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry made while connected repeats the online start-up, initializing ads and
                // starting the animation, before closing the dialog.
                if (isNetworkAvailable()) {
                    AdsInitializer.init(SplashActivity.this);
                    startSplashAnimation();
                    alertDialog.dismiss();

                } else {
                    Toast.makeText(SplashActivity.this, "Please check your internet connection..",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setCancelable(false);
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

}
