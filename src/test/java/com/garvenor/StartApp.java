/*
 * Runs the app on Robolectric's Android host as a single test. It joins the camera's Wi-Fi, grants
 * permissions, and gives the camera an empty card folder unless the camera.sdcard property already
 * names one. It then starts whatever activity the manifest lists as launcher. After the main
 * looper runs for 300 ms, it prints each visible non-empty text in the window and saves a PNG of
 * the whole screen to target/start-screen.png.
 */
package com.garvenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: Robolectric plays the Android host. It puts the phone on the camera's Wi-Fi, gives the
 * stand-in camera its card folder, starts the launcher activity of the manifest, prints the texts it
 * shows and writes a picture of the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.joinCameraWifi();
        TestHost.grantPermissions();
        if (System.getProperty("camera.sdcard") == null) {
            TestHost.newCameraCard();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first activity answering the launcher intent is taken, so the test follows the
        // manifest rather than naming a class; no match makes get(0) throw.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
        // The condition never holds, so the looper always runs the full 300 ms and delayed
        // start-up work gets shown.
        TestHost.idleUntil(() -> false, 300);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown skips views hidden themselves or under a hidden parent.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
