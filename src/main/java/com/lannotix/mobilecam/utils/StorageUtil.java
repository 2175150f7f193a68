package com.lannotix.mobilecam.utils;

import android.content.Context;
import android.os.Environment;

public class StorageUtil {

    /**
     * The external storage root, or the app's files folder when external storage is not mounted.
     */
    public static String getRootPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return context.getFilesDir().toString();
    }
}
