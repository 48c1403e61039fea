/*
 * Static helpers over the app's default SharedPreferences, looked up through SopApplication's
 * application context on every call, plus a random device id generator.
 */
package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

import org.talvolio.android.SopApplication;

public class Preferences {

    public static long timeOffset = 0;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(SopApplication.getAppContext());
    }

    /**
     * Same as getInt. Reading a key that was stored with another type throws ClassCastException.
     */
    public static int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, int value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Commits an empty edit, so it changes no value.
     */
    public static void apply() {
        prefs().edit().apply();
    }

    public static String generateDeviceId() {
        // A random UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }
}
