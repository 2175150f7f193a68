/*
 * Tests the camera file viewer opened from the camera gallery, covering photos in a swipeable
 * pager with date and size info, videos on a surface with a seek bar, single-file downloads to the
 * gallery folder and deletes on the card. A SystemClock shadow makes sleep block on worker
 * threads, so the download's progress loop paces itself as it would on a device, while the main
 * looper keeps Robolectric's paused clock. view() opens the gallery, switches to videos if asked,
 * taps a tile and builds the viewer from the captured intent. Tests then drive the viewer through
 * clicks, dialogs and fake surface callbacks, and check the files on the card and in the gallery.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.TestHost;
import com.garvenor.constants.AeeConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AeeShowCameraFileActivityTest.ShadowWaitingClock.class)
public class AeeShowCameraFileActivityTest {

    /**
     * The host as Android is: SystemClock.sleep on a worker thread waits (Robolectric only moves its
     * clock on, so the download's progress loop would flood the main looper with messages).
     */
    @Implements(SystemClock.class)
    public static class ShadowWaitingClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // On the main thread the paused clock's sleep is kept, which moves fake time forward
            // without blocking the looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again, so a worker being stopped can still see it once
                // sleep returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The folder that viewer downloads are written to.
     */
    private final File gallery = new File(AeeConstants.AEES91_GALLERY_PATH);

    @Before
    public void freshPhone() {
        // Resets the static playback mode, the storage state and the gallery folder, as each test
        // expects them fresh.
        AeeApplication.pbMode = AeeApplication.MODE_PLAYBACK;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestHost.emptyGallery();
    }

    /** Opens the viewer by tapping the file at the position in the camera gallery's photos or videos tab. */
    private static AeeShowCameraFileActivity view(boolean videos, int position) throws Exception {
        AeeCameraLibActivity lib = AeeCameraLibActivityTest.openGallery();
        // Without a click the grid is taken as the photos tab. The videos tab needs a click and an
        // idle so the grid relists.
        if (videos) {
            lib.findViewById(R.id.tvvideo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        GridView grid = lib.findViewById(R.id.library_gv);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The viewer may be started only after other work finishes, so the test polls up to 6000
        // ms for the intent.
        assertTrue(TestHost.idleUntil(() -> shadowOf(lib).peekNextStartedActivity() != null, 6000));
        Intent intent = shadowOf(lib).getNextStartedActivity();
        return Robolectric.buildActivity(AeeShowCameraFileActivity.class, intent).setup().get();
    }

    private static void confirm() {
        // Clicks sure in the latest dialog and idles the looper so the delete and the UI that
        // follows it have run.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int imageOf(ImageView view) {
        // Gives the resource id the drawable was made from, so the play and pause icons can be
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void photoShowsItsQuickviewAndInfoSwipesDeletesAndDownloads() throws Exception {
        File card = TestHost.newCameraCard();
        File first = TestHost.putPhoto(card, "IMG_20260101120000.JPG", 640, 480);
        File second = TestHost.putPhoto(card, "IMG_20260102130405.JPG", 800, 600);
        AeeShowCameraFileActivity viewer = view(false, 0);
        ViewPager pager = viewer.findViewById(R.id.pic_viewpager);
        TextView info = viewer.findViewById(R.id.tv_fileinfo);
        assertTrue(TestHost.idleUntil(() -> ((PhotoView) viewer.findViewById(R.id.photo_view)).getDrawable() != null, 5000));
        // The info line shows the date and time taken from the file name, then the size in KB.
        assertEquals("2026-01-01 12:00:00 size:" + sizeText(first.length()), info.getText().toString());

        // Swiping to page 1 reloads both the picture and the info line for the second photo.
        pager.setCurrentItem(1);
        assertTrue(TestHost.idleUntil(() -> info.getText().toString().startsWith("2026-01-02 13:04:05")
                && ((PhotoView) viewer.findViewById(R.id.photo_view)).getDrawable() != null, 5000));
        assertEquals("2026-01-02 13:04:05 size:" + sizeText(second.length()), info.getText().toString());

        // Downloading shows a ProgressDialog and posts exactly one notification.
        viewer.findViewById(R.id.iv_showPic_download).performClick();
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 3000));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        File saved = new File(gallery, second.getName());
        assertTrue(TestHost.idleUntil(() -> saved.length() == second.length()
                && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        // A second download of a file already saved is refused with a toast.
        viewer.findViewById(R.id.iv_showPic_download).performClick();
        assertEquals(viewer.getString(R.string.singleisdownloadedwarning), ShadowToast.getTextOfLatestToast());

        // The delete removes the file from the card and one page from the pager.
        viewer.findViewById(R.id.iv_s91photolib_del).performClick();
        confirm();
        assertFalse(second.exists());
        assertEquals(1, card.list().length);
        assertEquals(1, pager.getAdapter().getCount());
    }

    /**
     * Kilobytes rounded to two decimals and written as float text. For example, 1536 bytes gives
     * 1536 / 1024 = 1.5, 1.5 × 100 = 150, and 150 / 100f = 1.5, so the result is "1.5KB".
     */
    private static String sizeText(long bytes) {
        return (Math.round((bytes / 1024f) * 100) / 100f) + "KB";
    }

    @Test
    public void videoPlaysPausesResumesSeeksAndStopsAtItsEnd() throws Exception {
        File card = TestHost.newCameraCard();
        // 6 s at the camera's 1920x1080 30 fps bit rate.
        File video = TestHost.putVideo(card, "VID_20260101120000.MP4", 3888000);
        AeeShowCameraFileActivity viewer = view(true, 0);
        SurfaceView surface = viewer.findViewById(R.id.s91_surfaceview);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder creates no surface by itself, so each registered callback is told that
        // the surface exists and what size it has, which lets playback begin.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 180);
        }
        SeekBar seekBar = viewer.findViewById(R.id.seekbar_video);
        ImageView playOrPause = viewer.findViewById(R.id.iv_s91video_playorpause);
        assertTrue(TestHost.idleUntil(() -> seekBar.getProgress() > 0, 3000));
        // The seek bar is expected to span 600 steps for this 6 s clip.
        assertEquals(600, seekBar.getMax());
        assertEquals(R.drawable.video_pause, imageOf(playOrPause));

        // Deleting while the video plays is refused with a toast.
        viewer.findViewById(R.id.iv_s91video_delete).performClick();
        assertEquals(viewer.getString(R.string.cannotdelete), ShadowToast.getTextOfLatestToast());

        // Pausing switches the icon to play, and progress then stays put over the next 500 ms.
        playOrPause.performClick();
        assertEquals(R.drawable.video_play, imageOf(playOrPause));
        TestHost.idleUntil(() -> false, 300);
        int paused = seekBar.getProgress();
        TestHost.idleUntil(() -> false, 500);
        assertEquals(paused, seekBar.getProgress());
        playOrPause.performClick();
        assertTrue(TestHost.idleUntil(() -> seekBar.getProgress() > paused, 3000));

        // setProgress alone does not seek. The viewer reacts to the stop-tracking callback, which
        // is invoked here by hand.
        seekBar.setProgress(550);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(TestHost.idleUntil(() -> seekBar.getProgress() >= 550, 3000));
        // Playing past the end brings progress back to 0 and shows the play icon.
        assertTrue(TestHost.idleUntil(() -> seekBar.getProgress() == 0, 3000));
        assertEquals(R.drawable.video_play, imageOf(playOrPause));
        assertTrue(card.list().length == 1);

        // In the download dialog, the negative button is the one that starts this download.
        viewer.findViewById(R.id.iv_video_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        File saved = new File(gallery, video.getName());
        assertTrue(TestHost.idleUntil(() -> saved.length() == video.length()
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        // Once the download has finished, delete asks for confirmation and removes the card file.
        viewer.findViewById(R.id.iv_s91video_delete).performClick();
        confirm();
        assertFalse(video.exists());
    }

    @Test
    public void aVideoThatCannotStartLeavesThePageIdle() throws Exception {
        File card = TestHost.newCameraCard();
        File video = TestHost.putVideo(card, "VID_20260101120000.MP4", 3888000);
        AeeShowCameraFileActivity viewer = view(true, 0);
        // The card file is deleted before the surface is created, so playback has nothing to open.
        assertTrue(video.delete());
        SurfaceView surface = viewer.findViewById(R.id.s91_surfaceview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        TestHost.idleUntil(() -> false, 500);
        // The page stays idle, with the play icon shown and the loading spinner gone.
        assertEquals(R.drawable.video_play, imageOf(viewer.findViewById(R.id.iv_s91video_playorpause)));
        assertEquals(View.GONE, viewer.findViewById(R.id.s91video_loadingpb).getVisibility());
    }

    @Test
    public void aFailedDownloadLetsTheNextStart() throws Exception {
        File card = TestHost.newCameraCard();
        File photo = TestHost.putPhoto(card, "IMG_20260101120000.JPG", 640, 480);
        AeeShowCameraFileActivity viewer = view(false, 0);
        assertTrue(TestHost.idleUntil(() -> ((PhotoView) viewer.findViewById(R.id.photo_view)).getDrawable() != null, 5000));
        // The file is deleted, so the first download fails, and its progress dialog must close.
        assertTrue(photo.delete());
        viewer.findViewById(R.id.iv_showPic_download).performClick();
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // Once the file is back, a second download must run to full length, which shows the
        // failure left nothing blocking it.
        TestHost.putPhoto(card, photo.getName(), 640, 480);
        viewer.findViewById(R.id.iv_showPic_download).performClick();
        File saved = new File(gallery, photo.getName());
        assertTrue(TestHost.idleUntil(() -> saved.length() == photo.length()
                && !ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    @Test
    public void deletingInTheViewerIsFollowedByTheGalleryAndTheLastDeleteCloses() throws Exception {
        File card = TestHost.newCameraCard();
        TestHost.putPhoto(card, "IMG_20260101120000.JPG", 64, 48);
        TestHost.putPhoto(card, "IMG_20260101120001.JPG", 64, 48);
        AeeCameraLibActivity lib = AeeCameraLibActivityTest.openGallery();
        GridView grid = lib.findViewById(R.id.library_gv);
        // Opens the viewer at tile 1 of the photos tab.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(lib).getNextStartedActivity();
        AeeShowCameraFileActivity viewer = Robolectric.buildActivity(AeeShowCameraFileActivity.class, intent).setup().get();
        viewer.findViewById(R.id.iv_s91photolib_del).performClick();
        confirm();
        // One photo is left after the first delete, so the viewer stays open.
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.iv_s91photolib_del).performClick();
        confirm();
        assertEquals(0, card.list().length);
        // Deleting the last file closes the viewer.
        assertTrue(viewer.isFinishing());
        // Hands the viewer's result to the gallery by hand. The gallery then reloads and lists
        // nothing.
        shadowOf(lib).receiveResult(intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void deleteIsRefusedWhileADownloadRuns() throws Exception {
        File card = TestHost.newCameraCard();
        // Large enough to be still downloading once the first progress dialog of the run is drawn.
        File video = TestHost.putVideo(card, "VID_20260101120000.MP4", 24000000);
        AeeShowCameraFileActivity viewer = view(true, 0);
        viewer.findViewById(R.id.iv_video_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        File saved = new File(gallery, video.getName());
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() > 0, 10000));
        // A later progress than the first shows the download loop has gone round once.
        int first = ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress();
        assertTrue(TestHost.idleUntil(() -> ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() > first, 5000));
        // While the download loop is still running, delete is refused with its own toast and the
        // card file is kept.
        viewer.findViewById(R.id.iv_s91video_delete).performClick();
        assertEquals(viewer.getString(R.string.cannotdeletetwo), ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());
        // The download then finishes at full length and its dialog closes.
        assertTrue(TestHost.idleUntil(() -> saved.length() == video.length() && !ShadowDialog.getLatestDialog().isShowing(), 20000));
    }
}
