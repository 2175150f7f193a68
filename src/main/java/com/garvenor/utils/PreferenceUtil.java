package com.garvenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's settings, such as the chosen language. init must be called before the rest.
 */
public class PreferenceUtil {

    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public static void commitString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}
