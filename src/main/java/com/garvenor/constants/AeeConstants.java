package com.garvenor.constants;

import android.os.Environment;

/**
 * The app's folders under external storage, all inside "AEE" (as the firmware zip folder in
 * AeeAppSettingActivity). The paths have no trailing separator; callers add "/" themselves.
 */
public class AeeConstants {

    private static final String AEE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/AEE";

    public static final String AEE_GALLERY_PATH = AEE_ROOT + "/Gallery";
    public static final String AEE_GALLERY_TEMP = AEE_ROOT + "/Temp";
    public static final String DOWNLOAD_PATH = AEE_ROOT + "/Download";
    public static final String FW_UPDATE_PATH = AEE_ROOT + "/FirmwareUpdate";
    // Camera files are downloaded here; the phone's local library lists this folder.
    public static final String AEES91_GALLERY_PATH = AEE_ROOT + "/S91Gallery";
    public static final String AEE_FLY_DATA = AEE_ROOT + "/FlyData";
    public static final String AEE_BAIDU_VOICE = AEE_ROOT + "/Voice";

    public enum DataAction {
        receive_send
    }

    public enum DroneState {
        NORMAL
    }
}
