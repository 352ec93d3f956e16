/*
 * Wraps one private SharedPreferences file: each getter passes its default straight through, and
 * each setter writes with apply. An instance holds nothing but the preferences handle, so creating
 * one per call costs no state.
 */
package com.zallalin.aplication.template.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (password, recovery question, PIN, pattern, skin, flags). Setting a
 * string to null removes it, so reading it with a null default gives null again.
 */
public class PreferencesManager {
    private static final String PREFERENCES_NAME = "secret_folder_preferences";

    private SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one SharedPreferences per name, so each call reads and writes the same values.
     */
    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context);
    }

    public String getStringValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * apply writes to disk in the background, but a read through the same SharedPreferences right
     * after already sees the new value.
     */
    public void setStringValue(String key, String value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
