/*
 * Forwards debug and info messages to Android's Log with the given tag.
 */
package com.lannotix.mobilecam.Log;

import android.util.Log;

public class AppLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
