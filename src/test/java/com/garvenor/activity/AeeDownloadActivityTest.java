/*
 * Drives the camera-to-phone download screen under Robolectric. Each test puts files on a fake
 * camera card, opens the camera gallery, selects every file in one tab and builds the download
 * screen from the intent the gallery fires. The screen helper clicks in a fixed order before the
 * download activity is built from the captured intent. Tests then poll each row's state and
 * progress text, and compare file lengths in the gallery folder with those on the card, to judge
 * ordering, skipping, failure, cancelling and lifecycle handling. Setup resets the application's
 * static playback mode and the storage state before every test.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.TestHost;
import com.garvenor.constants.AeeConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AeeDownloadActivityTest {
    /**
     * Destination of every download. A file counts as downloaded when its copy here has the same
     * length as the card file.
     */
    private final File gallery = new File(AeeConstants.AEES91_GALLERY_PATH);

    @Before
    public void freshPhone() {
        // pbMode is a static on the application and outlives a test, so every test sets it again
        // here.
        AeeApplication.pbMode = AeeApplication.MODE_PLAYBACK;
        // Reports external storage as mounted to any code that checks its state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test starts from an empty gallery folder, so every length compared later comes only
        // from that test's own downloads.
        TestHost.emptyGallery();
    }

    /**
     * The default route downloads everything in the videos tab of a freshly opened camera gallery.
     */
    private static AeeDownloadActivity download() throws Exception {
        return download(AeeCameraLibActivityTest.openGallery(), R.id.tvvideo);
    }

    /** In the camera gallery's tab, selects all and opens the download screen with them. */
    private static AeeDownloadActivity download(AeeCameraLibActivity lib, int tab) throws Exception {
        return screen(lib, tab).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause, stop and resume
     * itself. setup() has already taken the screen through create, start and resume.
     */
    private static ActivityController<AeeDownloadActivity> screen(AeeCameraLibActivity lib, int tab) throws Exception {
        // The order matters. The tab chooses which files are listed, select enters selection mode,
        // done selects all of them, and only then does the right icon start the download screen
        // with that selection.
        AeeCameraLibActivityTest.click(lib, tab);
        AeeCameraLibActivityTest.click(lib, R.id.select_tv);
        AeeCameraLibActivityTest.click(lib, R.id.tv_done);
        AeeCameraLibActivityTest.click(lib, R.id.library_right_iv);
        // getNextStartedActivity takes the intent the gallery started, so the download screen
        // receives exactly that selection.
        return Robolectric.buildActivity(AeeDownloadActivity.class, shadowOf(lib).getNextStartedActivity()).setup();
    }

    /**
     * Compares lengths only. A partial copy fails the check, and so does a missing gallery file,
     * whose length reads as 0, unless the card file is also empty.
     */
    private boolean downloaded(File onCard) {
        return new File(gallery, onCard.getName()).length() == onCard.length();
    }

    /**
     * row is a child index of the ListView, so it counts only rows that are currently drawn.
     */
    private static String state(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_file_state)).getText().toString();
    }

    @Test
    public void downloadsOneAfterAnotherSkippingWholeFiles() throws Exception {
        File card = TestHost.newCameraCard();
        File whole = TestHost.putVideo(card, "VID_20260101120000.MP4", 300000);
        TestHost.putVideo(card, "VID_20260101120001.MP4", 8000000);
        File partial = TestHost.putVideo(card, "VID_20260101120002.MP4", 300000);
        // A 1000-byte file under the same name stands in for an interrupted copy. Its length
        // differs from the card's 300000 bytes, so it has to be fetched again.
        Files.write(new File(gallery, partial.getName()).toPath(), new byte[1000]);
        File kept = new File(gallery, whole.getName());
        Files.copy(whole.toPath(), kept.toPath());
        // A fixed modification time on the complete copy lets the end of the test show that the
        // file was not rewritten.
        kept.setLastModified(1000000000000L);
        AeeDownloadActivity downloads = download();
        ListView list = downloads.findViewById(R.id.download_file_list);
        String done = downloads.getString(R.string.load_finish);
        // Row 0 already has a whole copy and shows finished at once. Row 2 is still waiting behind
        // the 8000000-byte row 1.
        assertEquals(done, state(list, 0));
        assertEquals(downloads.getString(R.string.load_waitting), state(list, 2));

        TextView progress = list.getChildAt(1).findViewById(R.id.tv_file_progress);
        // While row 1 loads, its progress must read from 1 to 99 percent, which shows that
        // progress is reported in the middle of a file and not only at its end.
        assertTrue(TestHost.idleUntil(() -> state(list, 1).equals(downloads.getString(R.string.load_loading))
                && progress.getText().toString().matches("[1-9][0-9]?%"), 5000));
        // Rows finish in order, so once row 2 is done, row 1 must be done as well.
        assertTrue(TestHost.idleUntil(() -> state(list, 2).equals(done), 20000));
        assertEquals(done, state(list, 1));
        // Every card file ends with a full-length copy, including the one that had a 1000-byte
        // leftover.
        for (File file : card.listFiles()) {
            assertEquals(file.length(), new File(gallery, file.getName()).length());
        }
        assertEquals(1000000000000L, kept.lastModified());
        // With nothing left to download, back finishes the screen without asking.
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
    }

    @Test
    public void photoRowsShowTheGallerysThumbnail() throws Exception {
        File card = TestHost.newCameraCard();
        TestHost.putPhoto(card, "IMG_20260101120000.JPG", 640, 480);
        TestHost.putPhoto(card, "IMG_20260101120100.JPG", 640, 480);
        AeeCameraLibActivity lib = AeeCameraLibActivityTest.openGallery();
        // Waits until the camera gallery holds both thumbnails in its static bitmap cache before
        // the download screen is opened.
        assertTrue(TestHost.idleUntil(() -> AeeCameraLibActivity.bitmapMemoryCache.snapshot().size() == 2, 10000));
        AeeDownloadActivity downloads = download(lib, R.id.tvphoto);
        ListView list = downloads.findViewById(R.id.download_file_list);
        assertTrue(TestHost.idleUntil(() -> list.getChildCount() == 2, 2000));
        for (int row = 0; row < 2; row++) {
            ImageView picture = list.getChildAt(row).findViewById(R.id.iv_file_image);
            int shown = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(30, 30);
            // The pixel sampled at (30, 30) must lie within 8 of red 40 and of blue 200, so each
            // row shows the photo's own picture.
            assertTrue(Math.abs(Color.red(shown) - 40) < 8 && Math.abs(Color.blue(shown) - 200) < 8);
        }
    }

    @Test
    public void backDuringDownloadsAsksAndConfirmingCancels() throws Exception {
        File card = TestHost.newCameraCard();
        File big = TestHost.putVideo(card, "VID_20260101120000.MP4", 8000000);
        File next = TestHost.putVideo(card, "VID_20260101120001.MP4", 300000);
        AeeDownloadActivity downloads = download();
        File part = new File(gallery, big.getName());
        // Waits until the 8000000-byte file has started to arrive, so that back is pressed in the
        // middle of a download.
        assertTrue(TestHost.idleUntil(() -> part.length() > 0, 5000));
        downloads.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel in the dialog keeps the screen open.
        ask.findViewById(R.id.cancel_tv).performClick();
        assertFalse(downloads.isFinishing());
        // The header's back icon asks the same question, and sure confirms it.
        downloads.findViewById(R.id.iv_download_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertTrue(downloads.isFinishing());
        // The condition never holds, so this simply waits out the 1500 ms before the disk is
        // checked.
        TestHost.idleUntil(() -> false, 1500);
        // Confirming removes the partial copy, and the queued 300000-byte file is never written.
        assertFalse(part.exists());
        assertFalse(new File(gallery, next.getName()).exists());
    }

    @Test
    public void aWholeFileIsCountedOnceWhenTheWorkerAndTheTimerBothReportIt() throws Exception {
        File card = TestHost.newCameraCard();
        // Large enough to be still downloading when the rows are first drawn.
        TestHost.putVideo(card, "VID_20260101120000.MP4", 2000000);
        File whole = TestHost.putVideo(card, "VID_20260101120001.MP4", 300000);
        File last = TestHost.putVideo(card, "VID_20260101120002.MP4", 300000);
        Files.copy(whole.toPath(), new File(gallery, whole.getName()).toPath());
        AeeDownloadActivity downloads = download();
        ListView list = downloads.findViewById(R.id.download_file_list);
        // Row 0 is 2000000 bytes, so the wait below starts once the first real download has
        // finished.
        assertTrue(TestHost.idleUntil(() -> state(list, 0).equals(downloads.getString(R.string.load_finish)), 20000));
        // The main thread is busy for a while, so the worker's skip and the timer's poll of the
        // whole file both wait for it.
        Thread.sleep(1500);
        // The last file must still arrive in full after the skipped whole file has been reported
        // by both paths.
        assertTrue(TestHost.idleUntil(() -> downloaded(last), 20000));
    }

    @Test
    public void aFailedDownloadIsPassedOver() throws Exception {
        File card = TestHost.newCameraCard();
        File gone = TestHost.putVideo(card, "VID_20260101120000.MP4", 300000);
        File next = TestHost.putVideo(card, "VID_20260101120001.MP4", 300000);
        AeeCameraLibActivity lib = AeeCameraLibActivityTest.openGallery();
        // Deleting the card file after the gallery has listed it makes its download fail.
        assertTrue(gone.delete());
        AeeDownloadActivity downloads = download(lib, R.id.tvvideo);
        assertTrue(TestHost.idleUntil(() -> downloaded(next), 20000));
        // The failed file leaves nothing in the gallery, and the next file is downloaded anyway.
        assertFalse(new File(gallery, gone.getName()).exists());
    }

    @Test
    public void theQueueGoesOnAfterAPauseAndAfterBackIsCancelled() throws Exception {
        File card = TestHost.newCameraCard();
        File first = TestHost.putVideo(card, "VID_20260101120000.MP4", 4000000);
        File second = TestHost.putVideo(card, "VID_20260101120001.MP4", 4000000);
        ActivityController<AeeDownloadActivity> screen = screen(AeeCameraLibActivityTest.openGallery(), R.id.tvvideo);
        ListView list = screen.get().findViewById(R.id.download_file_list);
        String done = screen.get().getString(R.string.load_finish);
        assertTrue(TestHost.idleUntil(() -> new File(gallery, first.getName()).length() > 0, 5000));
        // Takes the screen through a full pause-to-resume cycle while the first 4000000-byte file
        // is downloading.
        screen.pause().stop().restart().start().resume();
        assertTrue(TestHost.idleUntil(() -> state(list, 0).equals(done)
                && new File(gallery, second.getName()).length() > 0, 20000));
        screen.get().onBackPressed();
        // Cancel in the back dialog must leave the queue running until the second file is
        // finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        assertTrue(TestHost.idleUntil(() -> state(list, 1).equals(done), 20000));
        assertTrue(downloaded(second));
    }

    @Test
    public void cancellingTheRowBeingDownloadedMovesOnToTheNext() throws Exception {
        File card = TestHost.newCameraCard();
        File big = TestHost.putVideo(card, "VID_20260101120000.MP4", 8000000);
        File next = TestHost.putVideo(card, "VID_20260101120001.MP4", 300000);
        AeeDownloadActivity downloads = download();
        ListView list = downloads.findViewById(R.id.download_file_list);
        assertTrue(TestHost.idleUntil(() -> new File(gallery, big.getName()).length() > 0, 5000));
        // Only ACTION_DOWN is dispatched, so the test relies on the cancel view acting on touch
        // down.
        list.getChildAt(0).findViewById(R.id.download_cancel)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(TestHost.idleUntil(() -> downloaded(next)
                && state(list, 0).equals(downloads.getString(R.string.load_finish)), 20000));
        // The cancelled row is removed, leaving a single row, which is now the finished second
        // file.
        assertEquals(1, list.getChildCount());
        // Cancelling the row in progress also deletes its partial copy.
        assertFalse(new File(gallery, big.getName()).exists());
    }

    @Test
    public void aRowsCancelRemovesIt() throws Exception {
        File card = TestHost.newCameraCard();
        TestHost.putVideo(card, "VID_20260101120000.MP4", 8000000);
        File dropped = TestHost.putVideo(card, "VID_20260101120001.MP4", 300000);
        AeeDownloadActivity downloads = download();
        ListView list = downloads.findViewById(R.id.download_file_list);
        // The result is not asserted. This only gives the list up to 2000 ms to draw both rows.
        TestHost.idleUntil(() -> list.getChildCount() == 2, 2000);
        // Cancels row 1, the queued 300000-byte file, while row 0 is still downloading.
        list.getChildAt(1).findViewById(R.id.download_cancel)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(TestHost.idleUntil(() -> list.getChildCount() == 1, 2000));
        String done = downloads.getString(R.string.load_finish);
        assertTrue(TestHost.idleUntil(() -> state(list, 0).equals(done), 20000));
        // Waits a further 1500 ms so that a late start of the dropped file would show up on disk.
        TestHost.idleUntil(() -> false, 1500);
        // The dropped row never reaches the gallery.
        assertFalse(new File(gallery, dropped.getName()).exists());
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
    }
}
