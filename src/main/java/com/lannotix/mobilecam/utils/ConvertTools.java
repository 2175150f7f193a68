package com.lannotix.mobilecam.utils;

public class ConvertTools {

    /**
     * Seconds as "hh:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String secondsToHours(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Seconds as "mm:ss" under one hour, otherwise as "hh:mm:ss".
     */
    public static String secondsToMinuteOrHours(int seconds) {
        if (seconds < 3600) {
            return String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
        return secondsToHours(seconds);
    }
}
