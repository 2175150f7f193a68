package com.lannotix.mobilecam.utils;

public class PanoramaTools {

    /**
     * A panorama frame is twice as wide as it is high (2:1).
     */
    public static boolean isPanorama(int width, int height) {
        return width == height * 2;
    }
}
