/*
 * Exercises the phone gallery screen, which lists the gallery folder as a grid, builds photo
 * thumbnails into a memory cache and a disk cache, and lets the user select and delete tiles.
 * Tests put files in the folder with chosen sizes and modification times, open the screen from the
 * home screen's button, and act through taps, long presses and buttons. Selection mode and the
 * adapter's init flag are statics, so setup clears them before each test. Most steps call frame()
 * after a click, so the paused main looper lays out the changed grid before any assertion reads
 * child views.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenor.R;
import com.garvenor.TestHost;
import com.garvenor.adapter.LocalLibraryAdapter;
import com.garvenor.utils.Md5Utils;
import com.garvenor.utils.SortFiles;
import com.garvenor.widget.DeleteProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The phone gallery: what was downloaded into the S91 gallery folder, listed, selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AeeLocalLibraryActivityTest {
    /**
     * Filled by putThree and read by the tests that call it.
     */
    private File gallery;
    private File newPhoto;
    private File oldPhoto;
    private File video;

    @Before
    public void emptyGallery() {
        // The app's statics outlive an activity that a test does not destroy.
        AeeLocalLibraryActivity.isSelectState = false;
        LocalLibraryAdapter.isInit = false;
        // emptyGallery returns the folder that the screen lists.
        gallery = TestHost.emptyGallery();
    }

    /**
     * The times set here order the files. newPhoto is 120000 ms later than oldPhoto, and the video
     * is 60000 ms later than newPhoto.
     */
    private void putThree() throws Exception {
        oldPhoto = TestHost.putPhoto(gallery, "IMG_20240105103000.JPG", 640, 480);
        oldPhoto.setLastModified(1704450600000L);
        newPhoto = TestHost.putPhoto(gallery, "IMG_20240105103200.JPG", 400, 300);
        newPhoto.setLastModified(1704450720000L);
        // The newest file, yet listed after the photos.
        video = TestHost.putVideo(gallery, "VID_20240105103300.MP4", 1572864);
        video.setLastModified(1704450780000L);
    }

    /** Opens the phone gallery from the home screen's button. */
    static AeeLocalLibraryActivity openFromHome() {
        // Permissions are granted before the home screen is built and set up.
        TestHost.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_phone_gallery).performClick();
        // The phone gallery is built from the intent that the home screen's button started, as a
        // user would open it.
        return Robolectric.buildActivity(AeeLocalLibraryActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE. INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsPhotosThenVideosWithNameSizeAndThumbnails() throws Exception {
        putThree();
        AeeLocalLibraryActivity lib = openFromHome();
        GridView grid = lib.findViewById(R.id.library_gv);
        // Three files give three tiles, all laid out at once.
        assertEquals(3, grid.getChildCount());
        View[] tiles = {grid.getChildAt(0), grid.getChildAt(1), grid.getChildAt(2)};
        // Photos come first, newest first, and the video comes last although it is the newest
        // file. Names are shown without their extension.
        assertEquals("IMG_20240105103200", text(tiles[0], R.id.tvfilename));
        assertEquals("IMG_20240105103000", text(tiles[1], R.id.tvfilename));
        assertEquals("VID_20240105103300", text(tiles[2], R.id.tvfilename));
        // A size under a megabyte shows in KB with a decimal part.
        assertTrue(text(tiles[0], R.id.tvfilesize).matches("\\d+\\.\\d+KB"));
        assertEquals("1.5MB", text(tiles[2], R.id.tvfilesize));
        // Only the video tile shows the play icon.
        assertFalse(shown(tiles[0], R.id.iv_play));
        assertFalse(shown(tiles[1], R.id.iv_play));
        assertTrue(shown(tiles[2], R.id.iv_play));

        // Waits up to 10000 ms for both photo thumbnails, which arrive after the grid is first
        // drawn.
        assertTrue(TestHost.idleUntil(() -> ((ImageView) tiles[0].findViewById(R.id.item_content_iv)).getDrawable() != null
                && ((ImageView) tiles[1].findViewById(R.id.item_content_iv)).getDrawable() != null, 10000));
        BitmapDrawable thumb = (BitmapDrawable) ((ImageView) tiles[1].findViewById(R.id.item_content_iv)).getDrawable();
        // The 640 by 480 photo is shown as a 200 by 200 thumbnail.
        assertEquals(200, thumb.getBitmap().getWidth());
        assertEquals(200, thumb.getBitmap().getHeight());
        LocalLibraryAdapter adapter = (LocalLibraryAdapter) grid.getAdapter();
        // The disk cache folder under this name is where each photo thumbnail is also stored.
        File cache = SortFiles.getDiskCacheDir(lib, "videoThumbnailCache");
        for (File photo : new File[]{newPhoto, oldPhoto}) {
            // Each photo's thumbnail is kept in the adapter's memory cache under its path, and on
            // disk under the MD5 of its path with a .0 suffix.
            assertNotNull(adapter.getBitmapFromLruCache(photo.getPath()));
            assertTrue(new File(cache, Md5Utils.md5(photo.getPath()) + ".0").exists());
        }
        // No video frame under Robolectric: the video tile stays without a picture.
        TestHost.idleUntil(() -> false, 300);
        assertNull(((ImageView) tiles[2].findViewById(R.id.item_content_iv)).getDrawable());
        assertNull(adapter.getBitmapFromLruCache(video.getPath()));
        assertFalse(new File(cache, Md5Utils.md5(video.getPath()) + ".0").exists());
    }

    /** A finger held on the tile until the long press fires, then lifted. */
    private static void longPress(GridView grid, View tile) throws Exception {
        // Down and up share one down time, so the grid reads them as a single gesture.
        long down = SystemClock.uptimeMillis();
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds for up to 3000 ms, until the long press has switched selection mode on, and only
        // then lifts, so the lift is not taken as a tap.
        TestHost.idleUntil(() -> AeeLocalLibraryActivity.isSelectState, 3000);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tap(GridView grid, int position) {
        // performItemClick calls the item click listener directly with the tile's position,
        // bypassing touch handling.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        frame();
    }

    /** Lets the screen lay out what changed. */
    private static void frame() {
        // Advances the paused main looper by 50 ms, running layout and any messages that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void selectsByButtonOrLongPressAndDeletesTheSelection() throws Exception {
        putThree();
        AeeLocalLibraryActivity lib = openFromHome();
        GridView grid = lib.findViewById(R.id.library_gv);
        TextView select = lib.findViewById(R.id.select_tv);
        TextView allOrNone = lib.findViewById(R.id.tv_done);
        View badge = lib.findViewById(R.id.dotSelectedNumView);

        // A long press on tile 1 enters selection mode.
        longPress(grid, grid.getChildAt(1));
        // In selection mode the select button reads Cancel.
        assertEquals("Cancel", select.getText().toString());
        assertTrue(shown(allOrNone.getRootView(), R.id.tv_done));
        assertTrue(shown(grid.getChildAt(0), R.id.item_selectedpre_iv));
        // The long-pressed tile is not selected itself. Tiles show only the unselected marker.
        assertFalse(shown(grid.getChildAt(1), R.id.item_selected_iv));
        // Back leaves selection first, then the screen.
        lib.onBackPressed();
        frame();
        assertFalse(lib.isFinishing());
        // Back left selection mode, so every marker is hidden again.
        assertEquals("Select", select.getText().toString());
        assertFalse(shown(grid.getChildAt(0), R.id.item_selectedpre_iv));

        select.performClick();
        frame();
        // Taps 0 and 2 select two tiles, and the badge counts them.
        tap(grid, 0);
        tap(grid, 2);
        assertTrue(shown(grid.getChildAt(2), R.id.item_selected_iv));
        assertEquals("2", text(badge, R.id.num_selected_tv));
        // A second tap on a selected tile clears it, and the badge drops to 1.
        tap(grid, 2);
        assertFalse(shown(grid.getChildAt(2), R.id.item_selected_iv));
        assertEquals("1", text(badge, R.id.num_selected_tv));
        tap(grid, 2);
        tap(grid, 1);
        // Once all three are selected, the done button offers Deselect all.
        assertEquals("Deselect all", allOrNone.getText().toString());
        // Deselect all hides the badge.
        allOrNone.performClick();
        frame();
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(shown(grid.getChildAt(0), R.id.item_selected_iv));
        // The same button then selects all three.
        allOrNone.performClick();
        frame();
        assertEquals("3", text(badge, R.id.num_selected_tv));
        assertTrue(shown(grid.getChildAt(1), R.id.item_selected_iv));
        // Deselects all once more, then selects only the two photos.
        allOrNone.performClick();
        tap(grid, 0);
        tap(grid, 1);

        lib.findViewById(R.id.library_delete_iv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirmdelete_tv).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Confirming swaps the question for a DeleteProgressDialog, which stays showing while the
        // delete runs.
        assertTrue(progress instanceof DeleteProgressDialog && progress.isShowing());
        assertTrue(TestHost.idleUntil(() -> !progress.isShowing(), 10000));
        assertFalse(newPhoto.exists());
        assertFalse(oldPhoto.exists());
        assertTrue(video.exists());
        // Only the video remains, and the badge is hidden.
        assertEquals(1, grid.getChildCount());
        assertEquals("VID_20240105103300", text(grid.getChildAt(0), R.id.tvfilename));
        assertEquals(View.GONE, badge.getVisibility());
        // Selection mode is still on after the delete, so the first back leaves it and the second
        // finishes the screen.
        lib.onBackPressed();
        assertFalse(lib.isFinishing());
        lib.onBackPressed();
        assertTrue(lib.isFinishing());
    }

    /** Deletes the selection as the user confirms it, and waits until the progress is gone. */
    private static void deleteSelection(AeeLocalLibraryActivity lib) throws Exception {
        lib.findViewById(R.id.library_delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmdelete_tv).performClick();
        // After the confirm click, the latest dialog is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.idleUntil(() -> !progress.isShowing(), 10000));
    }

    @Test
    public void aSelectionLeftOrRedoneDeletesOnlyWhatIsSelectedNow() throws Exception {
        putThree();
        AeeLocalLibraryActivity lib = openFromHome();
        GridView grid = lib.findViewById(R.id.library_gv);
        TextView select = lib.findViewById(R.id.select_tv);
        // One tile, then all, then that tile and the video off again.
        select.performClick();
        tap(grid, 0);
        // Done selects all three, and the taps on 0 and 2 then clear newPhoto and the video,
        // leaving only oldPhoto selected.
        lib.findViewById(R.id.tv_done).performClick();
        frame();
        tap(grid, 0);
        tap(grid, 2);
        deleteSelection(lib);
        assertFalse(oldPhoto.exists());
        assertTrue(newPhoto.exists());
        assertTrue(video.exists());
        // Leaves selection mode. The grid now holds newPhoto and the video.
        lib.onBackPressed();
        frame();

        // A selection cancelled by the select button is forgotten.
        select.performClick();
        // newPhoto is selected, then select is clicked twice to cancel and re-enter selection
        // mode, and only the video, tile 1, is tapped.
        tap(grid, 0);
        select.performClick();
        select.performClick();
        tap(grid, 1);
        deleteSelection(lib);
        assertTrue(newPhoto.exists());
        assertFalse(video.exists());
        lib.onBackPressed();
        frame();

        // So is one left by back.
        select.performClick();
        tap(grid, 0);
        lib.onBackPressed();
        frame();
        select.performClick();
        frame();
        // The earlier pick is not restored, and a fresh tap still shows the badge.
        assertFalse(shown(grid.getChildAt(0), R.id.item_selected_iv));
        tap(grid, 0);
        assertEquals(View.VISIBLE, lib.findViewById(R.id.dotSelectedNumView).getVisibility());
    }

    @Test
    public void thumbnailsAndDeletesWhenTheThumbnailCacheCannotOpen() throws Exception {
        // A file stands where the cache folder goes.
        File cache = SortFiles.getDiskCacheDir(RuntimeEnvironment.getApplication(), "videoThumbnailCache");
        // The parent folders are made first, so createNewFile can place an ordinary file at the
        // cache folder's path.
        cache.getParentFile().mkdirs();
        assertTrue(cache.createNewFile());
        File photo = TestHost.putPhoto(gallery, "IMG_20240105103200.JPG", 400, 300);
        AeeLocalLibraryActivity lib = openFromHome();
        GridView grid = lib.findViewById(R.id.library_gv);
        // The thumbnail still appears without a usable disk cache.
        assertTrue(TestHost.idleUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.item_content_iv)).getDrawable() != null, 10000));
        lib.findViewById(R.id.select_tv).performClick();
        tap(grid, 0);
        deleteSelection(lib);
        assertFalse(photo.exists());
        // Deleting still works, and the grid ends up empty.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void sizeTextAtTheUnitLimitsAndWhatIsListed() throws Exception {
        // The video times fall from 4000 to 2000, so the videos list in that order. The photo's
        // time of 1000 is the oldest, yet it still comes first.
        TestHost.putVideo(gallery, "VID_20240105103300.MP4", 1024).setLastModified(4000);
        TestHost.putVideo(gallery, "VID_20240105103400.mov", 2048).setLastModified(3000);
        TestHost.putVideo(gallery, "VID_20240105103500.MP4", 1048576).setLastModified(2000);
        // A .txt file is not listed, which leaves four tiles.
        TestHost.putVideo(gallery, "notes.txt", 10);
        // A lowercase .jpg extension still counts as a photo.
        TestHost.putPhoto(gallery, "IMG_20240105103200.jpg", 40, 30).setLastModified(1000);
        AeeLocalLibraryActivity lib = openFromHome();
        GridView grid = lib.findViewById(R.id.library_gv);
        assertEquals(4, grid.getChildCount());
        assertEquals("IMG_20240105103200", text(grid.getChildAt(0), R.id.tvfilename));
        assertFalse(shown(grid.getChildAt(0), R.id.iv_play));
        // Exactly 1024 bytes shows as plain 1024 with no unit, while 2048 bytes shows as 2.0KB.
        assertEquals("1024", text(grid.getChildAt(1), R.id.tvfilesize));
        assertEquals("2.0KB", text(grid.getChildAt(2), R.id.tvfilesize));
        // A lowercase .mov file is treated as a video and shows the play icon.
        assertTrue(shown(grid.getChildAt(2), R.id.iv_play));
        // 1048576 bytes still shows in KB, as 1024.0KB.
        assertEquals("1024.0KB", text(grid.getChildAt(3), R.id.tvfilesize));
    }

    @Test
    public void emptyGalleryAndFilesGoneBeforeTheDelete() throws Exception {
        AeeLocalLibraryActivity empty = openFromHome();
        assertEquals(0, ((GridView) empty.findViewById(R.id.library_gv)).getChildCount());
        // With no files, select does not enter selection mode.
        empty.findViewById(R.id.select_tv).performClick();
        assertEquals("Select", ((TextView) empty.findViewById(R.id.select_tv)).getText().toString());
        empty.findViewById(R.id.library_delete_iv).performClick();
        // Delete with nothing selected only shows a toast, which may arrive after some delay.
        assertTrue(TestHost.idleUntil(() -> "Please select files to delete".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A selected file that is gone when the delete runs stays in the grid.
        putThree();
        AeeLocalLibraryActivity lib = openFromHome();
        GridView grid = lib.findViewById(R.id.library_gv);
        lib.findViewById(R.id.select_tv).performClick();
        // Selects newPhoto and oldPhoto, then removes oldPhoto from disk before the delete runs.
        tap(grid, 0);
        tap(grid, 1);
        assertTrue(oldPhoto.delete());
        lib.findViewById(R.id.library_delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmdelete_tv).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.idleUntil(() -> !progress.isShowing(), 10000));
        assertFalse(newPhoto.exists());
        // Two tiles remain: oldPhoto, still listed although gone from disk, and the video.
        assertEquals(2, grid.getChildCount());
        assertEquals("IMG_20240105103000", text(grid.getChildAt(0), R.id.tvfilename));
    }
}
