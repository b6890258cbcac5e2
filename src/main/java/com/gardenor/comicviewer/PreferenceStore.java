/*
 * Wraps the app's default shared preferences with typed getters and setters for browser state,
 * reading options and saved paths. Values the app writes itself are stored as ints or strings and
 * saved with commit. Values read through getIntParsedPref are kept as strings and parsed into ints
 * on each read. Every call fetches the default preferences again, so this class keeps no state of
 * its own.
 */
package com.gardenor.comicviewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    public static void setEnteredBrowserType(Context context, int type) {
        putIntPref(context, "pref_key_prev_entered_browser_type", type);
    }

    public static int getEnteredBrowserType(Context context) {
        // Returns 0 until a browser type has been saved.
        return getIntPref(context, "pref_key_prev_entered_browser_type", 0);
    }

    public static void setFolderBrowserPrevDirPath(Context context, String path) {
        putStringPref(context, "pref_key_folder_browser_prev_dir_path", path);
    }

    public static void setThumbBrowserPrevDirPath(Context context, String path) {
        putStringPref(context, "pref_key_thumb_browser_prev_dir_path", path);
    }

    public static void setPrevSelectedFilePath(Context context, String path) {
        putStringPref(context, "pref_key_prev_selected_file_path", path);
    }

    public static void setPageViewMode(Context context, int mode) {
        putIntPref(context, "pref_key_page_view_mode", mode);
    }

    public static void setRotation(Context context, int rotation) {
        putIntPref(context, "pref_key_settings_rotation", rotation);
    }

    public static int getScreenFit(Context context) {
        // Parsed from a stored string, with 0 when the key is unset.
        return getIntParsedPref(context, "pref_key_settings_screen_fit", 0);
    }

    public static int getRotation(Context context) {
        return getIntPref(context, "pref_key_settings_rotation", 0);
    }

    public static int getPageViewMode(Context context) {
        return getIntPref(context, "pref_key_page_view_mode", 0);
    }

    public static String getPrevSelectedFilePath(Context context) {
        // Returns null until a path has been saved; saving null removes the key, which brings back
        // this null default.
        return getStringPref(context, "pref_key_prev_selected_file_path", null);
    }

    public static int getReadingDirection(Context context) {
        return getIntParsedPref(context, "pref_key_reading_direction", 0);
    }

    public static int getMinimapPosition(Context context) {
        return getIntParsedPref(context, "pref_key_minimap_position", 0);
    }

    public static int getAutoscrollInterval(Context context) {
        // Unset gives 140; a stored "200" parses to 200.
        return getIntParsedPref(context, "pref_key_autoscroll_interval", 140);
    }

    public static String getFolderBrowserPrevDirPath(Context context) {
        return getStringPref(context, "pref_key_folder_browser_prev_dir_path", null);
    }

    public static String getThumbBrowserPrevDirPath(Context context) {
        return getStringPref(context, "pref_key_thumb_browser_prev_dir_path", null);
    }

    // list preferences store their values as strings
    private static int getIntParsedPref(Context context, String key, int defValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String value = sharedPref.getString(key, null);
        // A stored value that is not a decimal integer makes parseInt throw NumberFormatException,
        // which reaches the caller.
        return (value == null) ? defValue : Integer.parseInt(value);
    }

    private static int getIntPref(Context context, String key, int defValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // getInt throws ClassCastException if the key holds a value that is not an int.
        return sharedPref.getInt(key, defValue);
    }

    private static String getStringPref(Context context, String key, String defValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, defValue);
    }

    private static void putIntPref(Context context, String key, int value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread and returns a success flag that this
        // method does not pass on.
        editor.commit();
    }

    private static void putStringPref(Context context, String key, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Passing null as the value removes the key, so later reads return their default.
        editor.putString(key, value);
        editor.commit();
    }
}
