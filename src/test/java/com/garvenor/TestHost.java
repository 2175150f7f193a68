package com.garvenor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the Android host and the camera's Wi-Fi give the app, set up for tests and the start example. */
public final class TestHost {

    private TestHost() {
    }

    /** Puts the phone on the camera's Wi-Fi with the address 192.168.1.100. */
    public static void joinCameraWifi() throws IOException {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 100}));
        shadowOf(info).setSSID("Camera_000000");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
    }

    /** A new empty folder that the stand-in camera takes as its SD card from the next connect on. */
    public static File newCameraCard() throws IOException {
        File card = Files.createTempDirectory("camera-sdcard").toFile();
        System.setProperty("camera.sdcard", card.getPath());
        return card;
    }

    /**
     * Runs the main looper until the condition holds or the time is up, moving the looper's clock on
     * with real time so that the app's delayed messages and timers fire while background threads work.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
