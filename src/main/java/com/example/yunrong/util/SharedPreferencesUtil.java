/*
 * Wraps Android SharedPreferences in static typed getters and setters. The two-argument forms use
 * a file named after the app package (PREFS_GLOBAL). The three-argument forms take a file name and
 * open it in private mode through getSharedPreferences, so every read and write goes through the
 * Context supplied by SharedAppContext. Setters commit before returning.
 */
package com.example.yunrong.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * Evaluated once when the class is initialized, so SharedAppContext must already supply a
     * Context before any member of this class is first used.
     */
    public static final String PREFS_GLOBAL = SharedAppContext.getContentContext().getPackageName();

    /**
     * MODE_PRIVATE limits the file to this app. Android keeps one instance per file name in a
     * process, so repeated calls with the same name return the same cached object.
     */
    public static SharedPreferences getSharedPreferences(String prefName) {
        return SharedAppContext.getContentContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void setValue(String key, String defValue) {
        setValue(PREFS_GLOBAL, key, defValue);
    }

    public static void setValue(String key, int defValue) {
        setValue(PREFS_GLOBAL, key, defValue);
    }

    public static void setValue(String key, float defValue) {
        setValue(PREFS_GLOBAL, key, defValue);
    }

    public static void setValue(String key, long defValue) {
        setValue(PREFS_GLOBAL, key, defValue);
    }

    public static void setValue(String key, boolean defValue) {
        setValue(PREFS_GLOBAL, key, defValue);
    }

    /**
     * Despite its name, defValue is the value that gets written. commit() writes on the calling
     * thread, and its boolean result is not checked, so callers learn nothing of a failed write.
     */
    public static void setValue(String prefName, String key, String defValue) {
        getSharedPreferences(prefName).edit().putString(key, defValue).commit();
    }

    public static void setValue(String prefName, String key, int defValue) {
        getSharedPreferences(prefName).edit().putInt(key, defValue).commit();
    }

    public static void setValue(String prefName, String key, float defValue) {
        getSharedPreferences(prefName).edit().putFloat(key, defValue).commit();
    }

    public static void setValue(String prefName, String key, long defValue) {
        getSharedPreferences(prefName).edit().putLong(key, defValue).commit();
    }

    public static void setValue(String prefName, String key, boolean defValue) {
        getSharedPreferences(prefName).edit().putBoolean(key, defValue).commit();
    }

    public static String getValue(String key, String defValue) {
        return getValue(PREFS_GLOBAL, key, defValue);
    }

    public static int getValueAsInt(String key, int defValue) {
        return getValueAsInt(PREFS_GLOBAL, key, defValue);
    }

    public static boolean getValueAsBoolean(String key, boolean defValue) {
        return getValueAsBoolean(PREFS_GLOBAL, key, defValue);
    }

    public static long getValueAsLong(String key, long defValue) {
        return getValueAsLong(PREFS_GLOBAL, key, defValue);
    }

    public static float getValueAsFloat(String key, float defValue) {
        return getValueAsFloat(PREFS_GLOBAL, key, defValue);
    }

    /**
     * defValue is returned only when the key is absent. If the key holds a value of another type,
     * SharedPreferences throws ClassCastException instead of falling back, so a key must always be
     * read with the type it was written with; for example, setValue(key, 5) must be read back with
     * getValueAsInt.
     */
    public static String getValue(String prefName, String key, String defValue) {
        return getSharedPreferences(prefName).getString(key, defValue);
    }

    public static int getValueAsInt(String prefName, String key, int defValue) {
        return getSharedPreferences(prefName).getInt(key, defValue);
    }

    public static boolean getValueAsBoolean(String prefName, String key,
                                            boolean defValue) {
        return getSharedPreferences(prefName).getBoolean(key, defValue);
    }

    public static long getValueAsLong(String prefName, String key, long defValue) {
        return getSharedPreferences(prefName).getLong(key, defValue);
    }

    public static float getValueAsFloat(String prefName, String key,
                                        float defValue) {
        return getSharedPreferences(prefName).getFloat(key, defValue);
    }
}
