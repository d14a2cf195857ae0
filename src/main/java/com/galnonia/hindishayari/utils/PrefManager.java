package com.galnonia.hindishayari.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: launch count, rating and notification flags. The notification switch
 * of the settings screen lives in the default SharedPreferences instead.
 */
public class PrefManager {

    private static PrefManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PrefManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** One instance for the application context. */
    public static synchronized PrefManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PrefManager(appContext);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /** Counts this launch in KEY_APP_LAUNCH_COUNT; nothing else changes it. */
    public void initialize(Context context) {
        preferences.edit().putInt("KEY_APP_LAUNCH_COUNT", getInt("KEY_APP_LAUNCH_COUNT", 0) + 1).apply();
    }
}
