package com.belnevio.securevpn5gspeed;

import com.belnevio.securevpn5gspeed.Utils.App;

/**
 * Holds the app-open ad state of the process: one instance, made by the main screen, and
 * whether the splash is in front.
 */
public class AppOpenManagerNew {

    public static AppOpenManagerNew instance;
    public static boolean isSplashActive = false;

    public App app;

    public AppOpenManagerNew(App app) {
        this.app = app;
        instance = this;
    }
}
