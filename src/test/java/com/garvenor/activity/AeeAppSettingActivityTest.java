/*
 * Robolectric tests of the app settings screen: its version label, the cache size it shows and how
 * it formats byte counts, the update check, clearing the image and thumbnail caches, and the
 * language dialog. The Process shadow registered on the class makes killing the app's own process
 * throw ProcessDied. A language pick therefore ends its click the way it would on a device, and
 * the test catches the error to check what was saved and closed before the kill. Tests that read
 * the size label write their cache files before building the screen.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.os.Process;
import android.widget.TextView;

import com.garvenor.R;
import com.garvenor.TestHost;
import com.garvenor.utils.PreferenceUtil;
import com.garvenor.utils.SortFiles;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Every test here runs with ShadowDyingProcess in place of Robolectric's own Process shadow, so
 * any code path that kills its own process stops at that call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AeeAppSettingActivityTest.ShadowDyingProcess.class)
public class AeeAppSettingActivityTest {

    /** Thrown where Android ends the process: nothing after killProcess(myPid()) runs on a phone. */
    public static class ProcessDied extends Error {
    }

    /** The host as Android is: killing the own process does not return (Robolectric only records it). */
    @Implements(Process.class)
    public static class ShadowDyingProcess extends ShadowProcess {
        /**
         * The kill is still recorded first through ShadowProcess, so wasKilled stays true after
         * the throw. Other pids return normally, as in the stock shadow.
         */
        @Implementation
        protected static void killProcess(int pid) {
            ShadowProcess.killProcess(pid);
            if (pid == Process.myPid()) {
                throw new ProcessDied();
            }
        }
    }

    /**
     * Puts a file of the given size in the videoThumbnailCache folder under the app's disk cache
     * directory and returns it. mkdirs comes first because the folder need not exist yet in a
     * fresh test environment.
     */
    private static File thumbnail(int bytes) throws Exception {
        File folder = SortFiles.getDiskCacheDir(RuntimeEnvironment.getApplication(), "videoThumbnailCache");
        folder.mkdirs();
        return TestHost.putVideo(folder, "thumb.jpg", bytes);
    }

    @Test
    public void showsVersionAndCacheSize() throws Exception {
        // 3 * 1024 = 3072 bytes, which the label below must show as 3.00KB, i.e. 3072 / 1024 with
        // two decimals.
        thumbnail(3 * 1024);
        AeeAppSettingActivity screen = Robolectric.buildActivity(AeeAppSettingActivity.class).setup().get();
        assertEquals("V1.4.6", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("3.00KB", ((TextView) screen.findViewById(R.id.tv_appcachesize)).getText().toString());
    }

    @Test
    public void versionItemChecksForUpdates() throws Exception {
        AeeAppSettingActivity screen = Robolectric.buildActivity(AeeAppSettingActivity.class).setup().get();
        // performClick returns true only if a click listener is attached to the row.
        assertTrue(screen.findViewById(R.id.rl_version).performClick());
        assertEquals(screen.getString(R.string.soft_updating_check), ShadowToast.getTextOfLatestToast());
        // No update server answers here.
        assertTrue(TestHost.idleUntil(() -> screen.getString(R.string.load_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void cacheSizeCountsSubfoldersAndPicksTheUnit() throws Exception {
        AeeAppSettingActivity screen = Robolectric.buildActivity(AeeAppSettingActivity.class).setup().get();
        File folder = new File(screen.getCacheDir(), "sizes");
        File sub = new File(folder, "sub");
        sub.mkdirs();
        TestHost.putVideo(folder, "a", 1000);
        TestHost.putVideo(sub, "b", 536);
        // 1000 bytes in the folder plus 536 in its subfolder give 1536, so the size is summed
        // recursively.
        assertEquals(1536, screen.getFolderSize(folder));
        // A folder that doesn't exist counts as 0 rather than failing.
        assertEquals(0, screen.getFolderSize(new File(folder, "missing")));

        // Below one kilobyte the value keeps one decimal (512 / 1024 = 0.5). From one kilobyte up
        // it has two decimals in the largest unit that fits, e.g. 1536 / 1024 = 1.50KB.
        assertEquals("0.0KB", screen.getFormatSize(0));
        assertEquals("0.5KB", screen.getFormatSize(512));
        assertEquals("1.50KB", screen.getFormatSize(1536));
        assertEquals("1.50MB", screen.getFormatSize(1.5 * (1 << 20)));
        assertEquals("1.50GB", screen.getFormatSize(1.5 * (1 << 30)));
        // The shift uses a long because an int shifted by 40 only moves by 8 bits in Java, giving
        // 256 instead of a terabyte.
        assertEquals("1.50TB", screen.getFormatSize(1.5 * (1L << 40)));
    }

    @Test
    public void clearCacheEmptiesImageAndThumbnailCaches() throws Exception {
        File thumb = thumbnail(5000);
        File image = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "image");
        // Both files exist before the screen starts, so clearing has to remove content that was
        // already on disk.
        Files.write(image.toPath(), new byte[2000]);
        AeeAppSettingActivity screen = Robolectric.buildActivity(AeeAppSettingActivity.class).setup().get();
        TextView size = screen.findViewById(R.id.tv_appcachesize);

        screen.findViewById(R.id.clear_appcache).performClick();
        // Clearing finishes later than the click, so the test idles until the label reads 0.0KB
        // and a toast has appeared. contentEquals is used because getText returns a CharSequence.
        assertTrue(TestHost.idleUntil(() -> "0.0KB".contentEquals(size.getText()) && ShadowToast.shownToastCount() > 0, 10000));
        assertEquals(screen.getString(R.string.clearcache_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(thumb.exists());
        assertFalse(image.exists());
    }

    @Test
    public void eachLanguageEntryIsStoredAndRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.init(app);
        // The stored value starts as en, so the later check for default shows that picking the
        // auto entry overwrote it.
        PreferenceUtil.commitString("language", "en");
        AeeAppSettingActivity screen = Robolectric.buildActivity(AeeAppSettingActivity.class).setup().get();
        screen.findViewById(R.id.rl_set_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The click must reach killProcess; if it returns, fail stops the test.
        try {
            dialog.findViewById(R.id.tv_language_auto).performClick();
            fail("the app's process goes on");
        } catch (ProcessDied died) {
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
        // These three checks pass only if the preference is committed, the dialog dismissed and
        // the activity finished before the process is killed, since nothing after the kill runs.
        assertEquals("default", PreferenceUtil.getString("language", null));
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());

        // A fresh screen reopens the dialog, because the first screen is finishing.
        screen = Robolectric.buildActivity(AeeAppSettingActivity.class).setup().get();
        screen.findViewById(R.id.rl_set_language).performClick();
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_language_english).performClick();
            fail("the app's process goes on");
        } catch (ProcessDied died) {
            // The stored value was default after the first pick, so en here comes from the English
            // entry.
            assertEquals("en", PreferenceUtil.getString("language", null));
        }
    }
}
