package com.garvenor.utils;

import android.util.Log;

/**
 * Verbose logging through android.util.Log.
 */
public class Logdb {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
