package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Long values kept in the app's own preferences file; an unset key reads as 0.
 */
public class PrefManager {

    private final SharedPreferences prefs;

    private PrefManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
