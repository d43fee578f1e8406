/*
 * Wraps one SharedPreferences file, zalrovik_sdk, behind a single shared instance that offers
 * string and boolean getters and setters and a clear. Writes use apply, so the in-memory value
 * changes at once and the disk write happens in the background.
 */
package com.zalrovik.sdk;

import android.content.Context;
import android.content.SharedPreferences;

// The SDK's own preferences (is_init, first_pay).
public class SharedPreferencesSingleton {
    private static SharedPreferencesSingleton instance;
    private final SharedPreferences mPreferences;

    private SharedPreferencesSingleton(Context context) {
        // The application context is used so the instance holds no activity; the first caller's
        // context fixes which file is opened.
        mPreferences = context.getApplicationContext().getSharedPreferences("zalrovik_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized SharedPreferencesSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesSingleton(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
