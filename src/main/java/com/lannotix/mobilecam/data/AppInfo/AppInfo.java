package com.lannotix.mobilecam.data.AppInfo;

public class AppInfo {
    /**
     * true plays the preview through the SDK's render (GL or common), false draws the frames itself.
     */
    public static boolean enableRender = true;
    /**
     * true dumps the preview's transport stream to storage.
     */
    public static boolean enableDumpVideo = false;
    public static boolean disableAudio = false;
}
