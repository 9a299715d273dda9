/*
 * Two lazily created singletons, each wrapping one private SharedPreferences file opened through
 * the application instance. Reads and writes pick the typed accessor from the runtime type of the
 * default or the value. The boolean and string wrappers delegate to that generic pair.
 */
package com.weldalin.piujoy.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldalin.piujoy.MyApp;

/**
 * The app's two stores: appPrefs() ("config": install-wide settings and flags) and userPrefs()
 * ("user_info": the login token and what belongs to the user). getInstance() is the app store.
 */
public class PreferenceHelper {

    private static PreferenceHelper appPrefs;
    private static PreferenceHelper userPrefs;

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps two threads from creating two wrappers for the same file.
     */
    public static synchronized PreferenceHelper appPrefs() {
        if (appPrefs == null) {
            appPrefs = new PreferenceHelper(MyApp.getInstance(), "config");
        }
        return appPrefs;
    }

    public static synchronized PreferenceHelper userPrefs() {
        if (userPrefs == null) {
            userPrefs = new PreferenceHelper(MyApp.getInstance(), "user_info");
        }
        return userPrefs;
    }

    public static PreferenceHelper getInstance() {
        return appPrefs();
    }

    /** Reads a value of the default's type (String, Boolean, Integer, Long or Float). */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // The default chooses the getter, so a null default falls through to getString:
        // getString(key, null) gives the stored text or null.
        Object value;
        if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = prefs.getFloat(key, (Float) def);
        } else {
            value = prefs.getString(key, (String) def);
        }
        // The cast is unchecked, and T follows the default: get("n", 0) yields an Integer.
        return (T) value;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is saved as its String.valueOf text, so a Double 1.5 is stored as
            // "1.5" and must be read back with a String default. Passing null to putString removes
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public String getString(String key, String def) {
        return get(key, def);
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
