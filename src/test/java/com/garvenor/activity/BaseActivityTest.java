/*
 * Checks BaseActivity's language switching through RegisterActivity under a French device
 * configuration. The first test walks a list of codes through switchLanguage and checks the locale
 * that results and the code stored in PreferenceUtil. The second test stores a code before the
 * screen exists, checks that it is applied when the screen is created, then stores another while
 * the screen is paused and checks that resume applies it.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;

import com.garvenor.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class BaseActivityTest {

    private static String locale(BaseActivity screen) {
        return screen.getResources().getConfiguration().locale.toString();
    }

    @Test
    public void switchLanguageAppliesTheKnownValuesAndStoresAnyValue() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each pair is a code and the locale it should leave. "it" is not mapped and leaves the
        // previous ja in place, so the row order matters. "default" falls back to the fr_FR from
        // @Config.
        String[][] cases = {{"en", "en"}, {"zh", "zh_CN"}, {"cs", "cs_CZ"}, {"ja", "ja"}, {"it", "ja"}, {"default", "fr_FR"}};
        for (String[] c : cases) {
            screen.switchLanguage(c[0]);
            assertEquals(c[0], c[1], locale(screen));
            // Every code is stored exactly as given, whether or not it changed the locale.
            assertEquals(c[0], PreferenceUtil.getString("language", null));
        }
    }

    @Test
    public void storedLanguageIsAppliedWhenAScreenStartsAndResumes() {
        // Initialised here because the value is written before any screen has been built.
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        PreferenceUtil.commitString("language", "zh");
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        assertEquals("zh_CN", locale(screen.get()));

        screen.pause();
        // The stored code changes while the screen is paused, so only resume can pick it up.
        PreferenceUtil.commitString("language", "en");
        screen.resume();
        assertEquals("en", locale(screen.get()));
    }
}
