/*
 * Checks which specifications picture the product-specs screen shows. It expects the Chinese or
 * English camera picture by locale, and none for Japanese or when the screen starts without the
 * product extras; its back icon must finish it. openFromHome reaches the screen the way a user
 * does, reusing the intent the home screen starts, while the second test builds its intents by
 * hand.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.garvenor.R;
import com.garvenor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ProductParamsActivityTest {

    /** Opens the specifications of the product shown on the home screen, as a user does. */
    private static ProductParamsActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.product_specs).performClick();
        // The started intent carries the extras the specs screen reads, such as main_go.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ProductParamsActivity.class, intent).setup().get();
    }

    private static int shownPicture(ProductParamsActivity screen) {
        // getCreatedFromResId names the drawable resource now held by the image view.
        return shadowOf(((ImageView) screen.findViewById(R.id.pv_params)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void showsTheCameraSpecsPictureByLanguageAndBackCloses() {
        TestHost.grantPermissions();
        // Under the zh-rCN qualifier, the Chinese version of the camera picture is expected.
        assertEquals(R.drawable.lyfe_titan_zh, shownPicture(openFromHome()));

        RuntimeEnvironment.setQualifiers("en-rUS");
        ProductParamsActivity english = openFromHome();
        // English selects the picture without the language suffix.
        assertEquals(R.drawable.lyfe_titan, shownPicture(english));
        english.findViewById(R.id.iv_params_back).performClick();
        assertTrue(english.isFinishing());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void noPictureForOtherLanguagesOrWithoutTheProduct() {
        // Carries main_go, as the home screen sends it, plus product index 0, so the Japanese
        // locale is the only thing under test.
        Intent camera = new Intent(RuntimeEnvironment.getApplication(), ProductParamsActivity.class)
                .putExtra("main_go", "main_camera").putExtra("product_index", 0);
        ProductParamsActivity japanese = Robolectric.buildActivity(ProductParamsActivity.class, camera).setup().get();
        assertNull(((ImageView) japanese.findViewById(R.id.pv_params)).getDrawable());

        RuntimeEnvironment.setQualifiers("en-rUS");
        // With no intent extras at all, the image stays empty even in English.
        ProductParamsActivity none = Robolectric.buildActivity(ProductParamsActivity.class).setup().get();
        assertNull(((ImageView) none.findViewById(R.id.pv_params)).getDrawable());
    }
}
