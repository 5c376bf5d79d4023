/*
 * Wraps the default SharedPreferences. Each getter supplies a fixed default (false, 0 or null) for
 * missing keys. Each put writes one key with apply, which updates the in-memory values at once and
 * writes to disk in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Reads the app's default shared preferences.
 */
public class PreferencesHelper {
    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * As with every getter here, a key stored under another type throws ClassCastException instead
     * of returning the default.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** True when the key holds true. */
    public boolean isSet(String key) {
        // Reads exactly like getBoolean(key).
        return preferences.getBoolean(key, false);
    }

    /** 0 when the key is absent. */
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /** 0 when the key is absent. */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /** null when the key is absent. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // A null value removes the key, so getString returns null again afterwards.
        preferences.edit().putString(key, value).apply();
    }
}
