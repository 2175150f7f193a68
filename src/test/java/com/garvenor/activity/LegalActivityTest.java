/*
 * Checks that the disclaimer screen, reached from the home screen's side menu, shows the camera
 * disclaimer for the current locale and that its back icon closes it. openFromHome drives the home
 * screen with clicks and captures the intent it starts. It then builds the disclaimer screen from
 * that same intent, so the screen reads exactly the extras the home screen set. asset loads the
 * expected text straight from the app's assets for comparison.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garvenor.R;
import com.garvenor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LegalActivityTest {

    /**
     * Reads the whole asset as UTF-8 text so it can be compared with the view's string;
     * try-with-resources closes the stream even when reading throws.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the disclaimer from the home screen's menu, as a user does. */
    private static LegalActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menu).performClick();
        home.findViewById(R.id.tv_legal).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The home screen must mark the request with product mode 3; the default 0 makes a missing
        // extra fail here instead of later on the disclaimer screen.
        assertEquals(3, intent.getIntExtra("productMode", 0));
        return Robolectric.buildActivity(LegalActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void showsCameraDisclaimerByLocaleAndBackCloses() throws Exception {
        // Done first so the home screen that openFromHome builds starts with permissions already
        // granted.
        TestHost.grantPermissions();
        LegalActivity chinese = openFromHome();
        assertEquals(chinese.getString(R.string.legal_camera_title), ((TextView) chinese.findViewById(R.id.tv_content_title)).getText().toString());
        assertEquals(chinese.getString(R.string.disclaimer), ((TextView) chinese.findViewById(R.id.tv_legal_title)).getText().toString());
        assertEquals(asset("cameraLegalContent_zh_cn.txt"), ((TextView) chinese.findViewById(R.id.tv_legal_content)).getText().toString());

        // Changing qualifiers affects activities built afterwards, so the second trip through the
        // home screen must pick the English text.
        RuntimeEnvironment.setQualifiers("en-rUS");
        LegalActivity english = openFromHome();
        // The English locale selects the asset with the en_cn suffix.
        assertEquals(asset("cameraLegalContent_en_cn.txt"), ((TextView) english.findViewById(R.id.tv_legal_content)).getText().toString());
        // isFinishing turns true once finish() is called, so the back icon must finish this
        // screen.
        english.findViewById(R.id.iv_legal_back).performClick();
        assertTrue(english.isFinishing());
    }
}
