/*
 * Loads and shows the splash's app-open ad through static state shared with SplashActivity. loadAd
 * keeps a loaded ad only while isMainOpened is false and clears the field on failure.
 * isAdAvailable reports whether an ad is held. showAd sets SplashActivity.adShowing, installs the
 * close and failure callbacks, and then shows the ad. It reads appOpenAd directly, so it must be
 * called only while isAdAvailable returns true.
 */
package com.belnevio.securevpn5gspeed;

import android.content.Context;

import com.belnevio.securevpn5gspeed.Activity.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import config.AppConfig;

/**
 * The app-open ad shown by the splash. Once it is dismissed or fails to show, isAdFinished is
 * set and the splash's own runnable opens the main screen.
 */
public class SplashOpenAds {

    public static AppOpenAd appOpenAd;
    public static boolean isMainOpened = false;
    public static boolean isAdFinished = false;

    public static void loadAd(Context context) {
        AppOpenAd.load(context, AppConfig.appOpenAdUnitId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // An ad arriving after the main screen opened is not kept.
                        if (!isMainOpened) {
                            appOpenAd = ad;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        appOpenAd = null;
                    }
                });
    }

    public static boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public static void showAd(SplashActivity activity) {
        SplashActivity.adShowing = true;
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Both outcomes clear the field, so isAdAvailable turns false afterwards and a
                // spent ad is never shown a second time.
                appOpenAd = null;
                isAdFinished = true;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isAdFinished = true;
            }
        });
        appOpenAd.show(activity);
    }
}
