package com.garvenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.garvenor.activity.MainActivity;
import com.garvenor.constants.AeeConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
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

    /** The user has granted what the home screen asks for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    }

    /** Connects as a user does, by the home screen's Connect button; returns the live view's intent. */
    public static Intent connectFromHome() throws Exception {
        joinCameraWifi();
        grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_main_connect).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The phone gallery folder that camera files are downloaded into, emptied. */
    public static File emptyGallery() {
        File gallery = new File(AeeConstants.AEES91_GALLERY_PATH);
        gallery.mkdirs();
        for (File old : gallery.listFiles()) {
            old.delete();
        }
        return gallery;
    }

    /** Writes a real JPEG or PNG photo of the given size into the folder. */
    public static File putPhoto(File folder, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.toUpperCase().endsWith(".PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Writes a video file of the given length (its bytes are not decoded by anything here). */
    public static File putVideo(File folder, String name, int bytes) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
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
