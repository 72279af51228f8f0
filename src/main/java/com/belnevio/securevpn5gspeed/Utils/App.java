package com.belnevio.securevpn5gspeed.Utils;

import android.app.Application;

/**
 * The application object; instance is set once the process starts.
 */
public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
