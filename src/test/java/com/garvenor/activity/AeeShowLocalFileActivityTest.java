/*
 * Runs the phone-gallery viewer end to end with Robolectric. Each test seeds an empty gallery
 * folder, opens the library grid, clicks a tile and builds the viewer from the intent that click
 * started. The tests then check the info line, the downscaled photo, swiping, deletion through the
 * confirm dialog, video play, pause and seek, the seek bar's timer thread, and the result handed
 * back to the grid. The setup method resets two static flags and installs a media info provider
 * that gives every source a 90 s duration, so the seek bar maximum and the time text are
 * predictable.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvenor.R;
import com.garvenor.TestHost;
import com.garvenor.adapter.LocalLibraryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

/** The full-screen viewer of the phone gallery, opened by tapping a tile. */
@RunWith(RobolectricTestRunner.class)
public class AeeShowLocalFileActivityTest {
    /**
     * Made empty by TestHost before each test; files put here are what the grid lists as tiles.
     */
    private File gallery;
    /**
     * Kept so the grid can be read again once the viewer's result is fed back to it.
     */
    private AeeLocalLibraryActivity lib;
    /**
     * The intent the tile click started, reused by receiveResult so the library matches the result
     * to its request.
     */
    private Intent opened;
    /**
     * The controller stays reachable so a test can drive the viewer's lifecycle, as the timer test
     * does when it destroys it.
     */
    private ActivityController<AeeShowLocalFileActivity> viewer;

    @Before
    public void emptyGallery() {
        // Both flags are static and so outlive any one activity; resetting them keeps a value left
        // by an earlier test out of this test's grid.
        AeeLocalLibraryActivity.isSelectState = false;
        LocalLibraryAdapter.isInit = false;
        gallery = TestHost.emptyGallery();
        // What the phone's media stack tells about the video: 90 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    /**
     * Returns the same file so the call can wrap a TestHost helper in one expression; the result
     * of setLastModified is not checked.
     */
    private File put(File file, long modified) {
        file.setLastModified(modified);
        return file;
    }

    /** Opens the phone gallery and taps the tile at the position. */
    private AeeShowLocalFileActivity openTile(int position) {
        // setup() runs create through resume, so the grid has laid out its child views and
        // getChildAt(position) can find one.
        lib = Robolectric.buildActivity(AeeLocalLibraryActivity.class).setup().get();
        GridView grid = lib.findViewById(R.id.library_gv);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Under Robolectric the click only records the intent and starts nothing, so the viewer is
        // built by hand from that intent.
        opened = shadowOf(lib).getNextStartedActivity();
        viewer = Robolectric.buildActivity(AeeShowLocalFileActivity.class, opened).setup();
        return viewer.get();
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger drawn from right to left across the screen. */
    private static void swipeLeft(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The gesture runs along the vertical middle of the window.
        float y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The finger lands at 90% of the width; each of the ten moves below steps 8% further left,
        // so the tenth reaches 0.9 - 0.08 * 10 = 0.1, where the finger lifts.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, root.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Advancing the main looper 10 ms per move keeps the looper clock in step with the
            // event times down + 10 * i.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    root.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        // The lift comes 110 ms after touch-down, after 80% of the width has been crossed, which
        // gives the pager a fast leftward fling.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, root.getWidth() * 0.1f, y, 0));
        // The display draws the window frame by frame while the page slides in.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames at 16 ms each cover just under a second of animation; the bitmap is only a
        // drawing target and is never read back.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(screen));
        }
    }

    @Test
    public void showsPhotosWithDateAndSizeSwipesDeletesAndCloses() throws Exception {
        // The modification times are spaced two and a half minutes apart.
        File newPhoto = put(TestHost.putPhoto(gallery, "IMG_20240105103200.JPG", 400, 300), 1704450720000L);
        File oldPhoto = put(TestHost.putPhoto(gallery, "IMG_20240105103000.JPG", 640, 480), 1704450600000L);
        // 1572864 bytes is 1.5 × 1048576, which is why the info line later reads 1.5MB.
        File video = put(TestHost.putVideo(gallery, "VID_20240105103300.MP4", 1572864), 1704450780000L);
        // In this set, tile 0 is the photo whose name carries the 10:32 stamp; the info line takes
        // its date from the 14-digit stamp in the name.
        AeeShowLocalFileActivity show = openTile(0);

        // The size is matched by pattern because the encoded photo's byte count depends on the
        // encoder.
        assertTrue(text(show, R.id.tv_fileinfo).matches("2024-01-05 10:32:00 size:\\d+\\.\\d+KB"));
        BitmapDrawable picture = (BitmapDrawable) ((PhotoView) show.findViewById(R.id.photo_view)).getDrawable();
        // The 400 px photo arrives as a 200 px bitmap, and the 640 px photo later as a 320 px one,
        // so the viewer shows each photo decoded at half its width.
        assertEquals(200, picture.getBitmap().getWidth());
        assertTrue(show.findViewById(R.id.show_s91pic_title_rl).isShown());

        swipeLeft(show);
        // Polls for up to 5000 ms while the looper runs, because the page change finishes after
        // the gesture.
        assertTrue(TestHost.idleUntil(() -> text(show, R.id.tv_fileinfo).startsWith("2024-01-05 10:30:00 size:"), 5000));
        picture = (BitmapDrawable) ((PhotoView) show.findViewById(R.id.photo_view)).getDrawable();
        assertEquals(320, picture.getBitmap().getWidth());

        show.findViewById(R.id.iv_s91photolib_del).performClick();
        // The confirm dialog is the latest dialog shown; nothing is deleted until its confirm view
        // is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete this file?", ((TextView) ask.findViewById(R.id.warn_tv)).getText().toString());
        ask.findViewById(R.id.sure_tv).performClick();
        assertFalse(oldPhoto.exists());
        assertTrue(newPhoto.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The file after the deleted one takes its place: the video.
        TestHost.idleUntil(() -> false, 200);
        assertEquals("2024-01-05 10:33:00 size:1.5MB", text(show, R.id.tv_fileinfo));
        assertTrue(show.findViewById(R.id.show_s91video_title_ll).isShown());
        assertTrue(video.exists());
        // Its play button works: the pages were torn down before it was built.
        show.findViewById(R.id.iv_s91video_playorpause).performClick();
        show.findViewById(R.id.iv_s91video_playorpause).performClick();
        assertFalse(((VideoView) show.findViewById(R.id.video_view)).isPlaying());

        // The done button finishes the viewer.
        show.findViewById(R.id.tv_video_done).performClick();
        assertTrue(show.isFinishing());
        // Back in the gallery, the grid follows.
        shadowOf(lib).receiveResult(opened, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        TestHost.idleUntil(() -> false, 100);
        GridView grid = lib.findViewById(R.id.library_gv);
        // Two files are left, the newer photo and the video, and the second tile shows the video's
        // name without its extension.
        assertEquals(2, grid.getChildCount());
        assertEquals("VID_20240105103300", ((TextView) grid.getChildAt(1).findViewById(R.id.tvfilename)).getText().toString());
    }

    /** A finger put down on the seek bar at the given fraction of its track, then lifted. */
    private static void seek(SeekBar bar, float fraction) {
        // The x position lies inside the padded track: for fraction 1/3 it is one third of the way
        // between the left and right padding.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point with no move in between: a tap on the track, not a
        // drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void playsPausesAndSeeksTheVideoDeletesOnlyWhenStoppedAndClosesWhenEmpty() throws Exception {
        File photo = put(TestHost.putPhoto(gallery, "IMG_20240105103200.JPG", 400, 300), 1704450720000L);
        File video = put(TestHost.putVideo(gallery, "VID_20240105103300.MP4", 1572864), 1704450780000L);
        // Here tile 1 is the video, since the only photo takes tile 0.
        AeeShowLocalFileActivity show = openTile(1);
        assertTrue(show.findViewById(R.id.video_play_bottom).isShown());
        assertEquals("2024-01-05 10:33:00 size:1.5MB", text(show, R.id.tv_fileinfo));
        VideoView videoView = show.findViewById(R.id.video_view);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        // The video starts as soon as the viewer opens, before the media stack reports it ready.
        assertTrue(videoView.isPlaying());

        // The media stack has opened the file.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        SeekBar bar = show.findViewById(R.id.seekbar_video);
        // The bar's maximum is the duration in milliseconds.
        assertEquals(90000, bar.getMax());
        // The time text counts down the time left as minutes and seconds: 90000 ms shows as 1:30.
        assertTrue(TestHost.idleUntil(() -> text(show, R.id.tv_video_time).equals("1:30"), 5000));

        // While the video plays, delete only shows a toast, and the file stays.
        show.findViewById(R.id.iv_s91video_delete).performClick();
        assertEquals("Cannot delete while the video is playing", ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());

        seek(bar, 1 / 3f);
        int to = bar.getProgress();
        // A third of a 90000 ms track is about 30000 ms; the wide range allows for padding and
        // rounding of the touch point.
        assertTrue(to > 20000 && to < 40000);
        // The seek moves the video to exactly the bar's progress.
        assertEquals(to, videoView.getCurrentPosition());
        // Whole seconds left: for example, to = 30000 gives (90000 - 30000) / 1000 = 60, shown as
        // 1:00.
        int left = (90000 - to) / 1000;
        assertTrue(TestHost.idleUntil(() -> text(show, R.id.tv_video_time).equals(left / 60 + ":" + String.format("%02d", left % 60)), 5000));

        View playOrPause = show.findViewById(R.id.iv_s91video_playorpause);
        // The button toggles: pause, play, then pause again, so delete is allowed next.
        playOrPause.performClick();
        assertFalse(videoView.isPlaying());
        playOrPause.performClick();
        assertTrue(videoView.isPlaying());
        playOrPause.performClick();

        show.findViewById(R.id.iv_s91video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertFalse(video.exists());
        // Gives the pager 200 ms to move to the remaining photo page after the video is deleted.
        TestHost.idleUntil(() -> false, 200);
        assertTrue(show.findViewById(R.id.s91pic_bottom).isShown());
        show.findViewById(R.id.iv_s91photolib_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertFalse(photo.exists());
        // Deleting the last file closes the viewer with RESULT_OK.
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
    }

    /** Live timer threads, such as the seek bar's. */
    private static long timers() {
        // java.util.Timer names its threads Timer-N; the count covers the whole JVM, so the tests
        // compare it with a baseline rather than an absolute number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aReplayAndLeavingStopTheSeekBarTimer() throws Exception {
        File video = TestHost.putVideo(gallery, "VID_20240105103300.MP4", 1572864);
        AeeShowLocalFileActivity show = openTile(0);
        VideoView videoView = show.findViewById(R.id.video_view);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // The baseline is taken after prepare but before onPrepared, so the difference counts only
        // the timer started by onPrepared.
        long before = timers();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        // Preparing the video starts exactly one timer.
        assertEquals(before + 1, timers());

        // The video plays to its end, then the user plays it again.
        videoView.pause();
        // Completion is delivered by hand, as the shadow does not play to the end.
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        show.findViewById(R.id.iv_s91video_playorpause).performClick();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        // After the replay is prepared again, the count must settle at one above the baseline, so
        // the first timer does not keep running beside a new one.
        assertTrue(TestHost.idleUntil(() -> timers() == before + 1, 2000));

        viewer.pause().stop().destroy();
        // A cancelled Timer thread ends on its own schedule, so the count is polled until it is
        // back at the baseline.
        assertTrue(TestHost.idleUntil(() -> timers() == before, 2000));
    }

    @Test
    public void timeTextAndNamesWithoutATimestamp() throws Exception {
        // Milliseconds are cut down to whole seconds and shown as minutes and seconds: 90000 gives
        // 1:30.
        assertEquals("1:30", AeeShowLocalFileActivity.millisToString(90000));
        // 999 ms is cut down to 0 seconds, not rounded up.
        assertEquals("0:00", AeeShowLocalFileActivity.millisToString(999));
        // 3723000 ms is 1 h 2 min 3 s; an hour field appears only when there is one.
        assertEquals("1:02:03", AeeShowLocalFileActivity.millisToString(3723000));
        // A negative value keeps its sign in front: -5000 gives -0:05.
        assertEquals("-0:05", AeeShowLocalFileActivity.millisToString(-5000));

        // A name without the 14-digit time gets the fixed date.
        TestHost.putVideo(gallery, "VID_0001.MP4", 2048);
        AeeShowLocalFileActivity show = openTile(0);
        assertEquals("2020-01-01 01:01:01 size:2.0KB", text(show, R.id.tv_fileinfo));
    }
}
