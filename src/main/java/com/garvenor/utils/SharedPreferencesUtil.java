/*
 * Wraps one private preferences file, "aee_pref", opened through the application context on every
 * call, so values are shared app-wide. Getters fall back to "", false or 0 for an absent key; the
 * put methods use commit(), which writes synchronously and blocks the caller until the file is
 * saved.
 */
package com.garvenor.utils;

import android.content.Context;

import com.garvenor.AeeApplication;

public class SharedPreferencesUtil {

    public static String getString(String key) {
        return AeeApplication.getAppContext().getSharedPreferences("aee_pref", Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return AeeApplication.getAppContext().getSharedPreferences("aee_pref", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getInt(String key) {
        return AeeApplication.getAppContext().getSharedPreferences("aee_pref", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Same lookup as getBoolean(key), but the caller chooses the value returned for an absent key.
     */
    public static boolean getBoolean(String key, boolean b) {
        return AeeApplication.getAppContext().getSharedPreferences("aee_pref", Context.MODE_PRIVATE).getBoolean(key, b);
    }

    public static void putString(String key, String value) {
        AeeApplication.getAppContext().getSharedPreferences("aee_pref", Context.MODE_PRIVATE).edit().putString(key, value).commit();

    }
    public static void putInt(String key, int value) {
        AeeApplication.getAppContext().getSharedPreferences("aee_pref", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void putBoolean(String key, boolean b) {
        AeeApplication.getAppContext().getSharedPreferences("aee_pref", Context.MODE_PRIVATE).edit().putBoolean(key, b).commit();
    }

}
