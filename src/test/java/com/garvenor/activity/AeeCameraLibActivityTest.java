/*
 * Robolectric tests of the camera gallery as opened from the home screen over the camera's Wi-Fi,
 * with the camera's card modelled by a folder that each test fills with photos and videos. They
 * cover the photo and video tabs and their thumbnails, selection mode with its badge and
 * select-all toggle, and deletion and download of the selected files. Helpers drive the UI like a
 * user: each click or item tap is followed by idling the main looper, so posted work has run
 * before the next assertion. Waits on background loading go through TestHost.idleUntil with a time
 * limit.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AeeCameraLibActivityTest {

    /**
     * pbMode is static, so it is set before every test; otherwise a value left by an earlier test
     * could change how the gallery opens.
     */
    @Before
    public void freshProcess() {
        AeeApplication.pbMode = AeeApplication.MODE_PLAYBACK;
    }

    /** Opens the camera gallery from the home screen's gallery button, on the camera's Wi-Fi, and waits for its list. */
    static AeeCameraLibActivity openGallery() throws Exception {
        TestHost.joinCameraWifi();
        TestHost.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_camera_gallery).performClick();
        // The gallery is built from the intent the home screen started, so it gets the same extras
        // as in the app.
        Intent intent = shadowOf(home).getNextStartedActivity();
        AeeCameraLibActivity gallery = Robolectric.buildActivity(AeeCameraLibActivity.class, intent).setup().get();
        View noFile = gallery.findViewById(R.id.no_file_group);
        GridView grid = gallery.findViewById(R.id.library_gv);
        // Loading is asynchronous, so the helper waits until the grid has items or the empty-card
        // view shows; either one means the list has arrived.
        assertTrue(TestHost.idleUntil(() -> grid.getChildCount() > 0 || noFile.getVisibility() == View.VISIBLE, 10000));
        return gallery;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvfilename)).getText().toString();
    }

    /** A user's tap on a view: the screen settles (lays out, handles its messages) before the next one. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(GridView grid, int position) {
        // The position is passed as both the item position and its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsPhotosAndVideosWithThumbnails() throws Exception {
        File card = TestHost.newCameraCard();
        TestHost.putPhoto(card, "IMG_20260101120000.JPG", 640, 480);
        TestHost.putPhoto(card, "IMG_20260101120100.JPG", 640, 480);
        TestHost.putVideo(card, "VID_20260101120200.MP4", 300000);
        AeeCameraLibActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.library_gv);
        // Only the two photos are listed on the first tab, and the wait ends once one bitmap per
        // photo is in the memory cache.
        assertTrue(TestHost.idleUntil(() -> AeeCameraLibActivity.bitmapMemoryCache.snapshot().size() == 2, 10000));
        assertEquals(2, grid.getChildCount());
        // Items are named without the file extension.
        assertEquals("IMG_20260101120000", name(grid, 0));
        assertEquals("IMG_20260101120100", name(grid, 1));
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.item_content_iv);
        // Each thumbnail view's tag is its key in bitmapMemoryCache, and the bitmap it displays
        // must be the cached one.
        assertEquals(AeeCameraLibActivity.bitmapMemoryCache.get((Integer) thumbnail.getTag()).mBitmap,
                ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

        click(gallery, R.id.tvvideo);
        TestHost.idleUntil(() -> grid.getChildCount() == 1, 2000);
        assertEquals("VID_20260101120200", name(grid, 0));
        // 300000 bytes / 1024 = 292.96875, shown as 292.97KB.
        assertEquals("292.97KB", ((TextView) grid.getChildAt(0).findViewById(R.id.tvfilesize)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_play).getVisibility());

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        // Leaving the gallery sets RESULT_OK and disconnects the camera.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertFalse(AeeApplication.getInstance().getCurCamera().isConnected());
    }

    @Test
    public void emptyCardAndEmptyTabShowTheNoFileView() throws Exception {
        File card = TestHost.newCameraCard();
        AeeCameraLibActivity gallery = openGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_file_group).getVisibility());
        // The back arrow finishes the screen even when the card is empty.
        click(gallery, R.id.iv_lib_back);
        assertTrue(gallery.isFinishing());

        TestHost.putPhoto(card, "IMG_20260101120000.JPG", 640, 480);
        gallery = openGallery();
        assertEquals(View.GONE, gallery.findViewById(R.id.no_file_group).getVisibility());
        // Selection mode is entered before switching to the empty video tab, so the empty view
        // must replace the grid while selection is active.
        click(gallery, R.id.select_tv);
        click(gallery, R.id.tvvideo);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_file_group).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.library_gv).getVisibility());
        // Select all on the empty tab selects nothing.
        click(gallery, R.id.tv_done);
        // With nothing selected, download only shows a toast.
        click(gallery, R.id.library_right_iv);
        assertEquals(gallery.getString(R.string.library_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectMarksFilesAndCountsThem() throws Exception {
        File card = TestHost.newCameraCard();
        for (int i = 0; i < 3; i++) {
            // The loop makes IMG_20260101120000.JPG, IMG_20260101120001.JPG and
            // IMG_20260101120002.JPG, so grid positions 0 to 2 follow that order.
            TestHost.putPhoto(card, "IMG_2026010112000" + i + ".JPG", 64, 48);
        }
        AeeCameraLibActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.library_gv);
        View badge = gallery.findViewById(R.id.dotSelectedNumView);
        click(gallery, R.id.select_tv);
        // In selection mode the select button becomes a cancel button and the select-all button
        // appears.
        assertEquals(gallery.getString(R.string.cancel), text(gallery, R.id.select_tv));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_done).getVisibility());

        tap(grid, 0);
        tap(grid, 2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge's first child holds the count: items 0 and 2 are selected, so it reads 2.
        assertEquals("2", ((TextView) ((android.view.ViewGroup) badge).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_selected_iv).getVisibility());
        // A second tap on a selected item deselects it; once the count reaches 0, the badge hides.
        tap(grid, 2);
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.item_selected_iv).getVisibility());
        tap(grid, 0);
        assertEquals(View.GONE, badge.getVisibility());

        // The same button toggles between select all and select none, and its label names the next
        // action.
        click(gallery, R.id.tv_done);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(gallery.getString(R.string.library_selectNone), text(gallery, R.id.tv_done));
        click(gallery, R.id.tv_done);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(gallery.getString(R.string.library_selectAll), text(gallery, R.id.tv_done));

        // Back leaves selection first, then a long press enters it again.
        gallery.onBackPressed();
        // In selection mode, back only leaves the mode instead of closing the screen.
        assertFalse(gallery.isFinishing());
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_done).getVisibility());
        // The long press is called directly through the grid's listener. The tap after it selects
        // item 1, and the visible badge shows that the long press entered selection mode without
        // selecting that item itself.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        tap(grid, 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void aSelectionStaysOnItsTab() throws Exception {
        File card = TestHost.newCameraCard();
        TestHost.putPhoto(card, "IMG_20260101120000.JPG", 64, 48);
        TestHost.putPhoto(card, "IMG_20260101120001.JPG", 64, 48);
        TestHost.putVideo(card, "VID_20260101120002.MP4", 300000);
        AeeCameraLibActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.library_gv);
        click(gallery, R.id.select_tv);
        // Photo 0 is selected on the photos tab before switching to videos.
        tap(grid, 0);
        click(gallery, R.id.tvvideo);
        assertTrue(TestHost.idleUntil(() -> grid.getChildCount() == 1, 2000));
        tap(grid, 0);
        View badge = gallery.findViewById(R.id.dotSelectedNumView);
        // The count is 1 after the video tap, so the photo selected on the other tab is not
        // counted here.
        assertEquals("1", ((TextView) ((android.view.ViewGroup) badge).getChildAt(0)).getText().toString());
        click(gallery, R.id.library_delete_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmdelete_tv).performClick();
        // Only the video is deleted; the two photos stay on the card.
        assertTrue(TestHost.idleUntil(() -> card.list().length == 2, 5000));
        assertFalse(new File(card, "VID_20260101120002.MP4").exists());
    }

    @Test
    public void deleteRemovesTheSelectedFilesFromTheCard() throws Exception {
        File card = TestHost.newCameraCard();
        for (int i = 0; i < 3; i++) {
            TestHost.putPhoto(card, "IMG_2026010112000" + i + ".JPG", 64, 48);
        }
        AeeCameraLibActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.library_gv);
        click(gallery, R.id.select_tv);
        // Items are selected out of order (2, then 0) to check that deletion doesn't depend on
        // selection order.
        tap(grid, 2);
        tap(grid, 0);
        click(gallery, R.id.library_delete_iv);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmdelete_tv).performClick();
        assertTrue(TestHost.idleUntil(() -> card.list().length == 1 && grid.getChildCount() == 1, 5000));
        // The middle photo is the only file left, and the grid reloads to show it alone.
        assertEquals(Arrays.asList("IMG_20260101120001.JPG"), Arrays.asList(card.list()));
        assertEquals("IMG_20260101120001", name(grid, 0));
        assertEquals(View.GONE, gallery.findViewById(R.id.dotSelectedNumView).getVisibility());
    }

    @Test
    public void downloadHandsTheSelectedFilesToTheDownloadScreen() throws Exception {
        File card = TestHost.newCameraCard();
        TestHost.putPhoto(card, "IMG_20260101120000.JPG", 64, 48);
        TestHost.putPhoto(card, "IMG_20260101120001.JPG", 64, 48);
        AeeCameraLibActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.library_gv);
        click(gallery, R.id.library_right_iv);
        // Outside selection mode the download button starts no screen.
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
        click(gallery, R.id.select_tv);
        tap(grid, 1);
        click(gallery, R.id.library_right_iv);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AeeDownloadActivity.class.getName(), next.getComponent().getClassName());
        // The selected file is handed over through the application's download list, not the
        // intent, and that list keeps the name with its extension.
        assertEquals(1, AeeApplication.getInstance().getDownloadFileList().size());
        assertEquals("IMG_20260101120001.JPG", AeeApplication.getInstance().getDownloadFileList().get(0).getFileName());
    }

    @Test
    public void deletingAllEmptiesTheCardAndLeavesSelection() throws Exception {
        File card = TestHost.newCameraCard();
        TestHost.putPhoto(card, "IMG_20260101120000.JPG", 64, 48);
        TestHost.putPhoto(card, "IMG_20260101120001.JPG", 64, 48);
        AeeCameraLibActivity gallery = openGallery();
        click(gallery, R.id.select_tv);
        // tv_done here selects every item on the tab.
        click(gallery, R.id.tv_done);
        click(gallery, R.id.library_delete_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmdelete_tv).performClick();
        View noFile = gallery.findViewById(R.id.no_file_group);
        assertTrue(TestHost.idleUntil(() -> noFile.getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, card.list().length);
        // After everything is deleted, the screen leaves selection mode by itself: the select
        // label is back and select-all is hidden.
        assertEquals(gallery.getString(R.string.lib_select), text(gallery, R.id.select_tv));
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_done).getVisibility());
    }
}
