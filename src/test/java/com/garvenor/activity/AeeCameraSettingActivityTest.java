/*
 * Robolectric tests of the camera settings screens, opened over a connection made as from the home
 * screen and reading values back from the connected camera's CameraProperties. Rows in the video
 * and photo groups open a shared right-hand list of sizes, and choosing an entry sets the camera's
 * current size. Rows in the other group cover formatting the card, changing the camera's Wi-Fi
 * name and password, and the firmware version. The mode extra chooses which group is enabled and
 * comes back as the result code when the screen closes. The live view turns that result into its
 * resolution label. The last tests also check how the list and the Wi-Fi panel replace each other,
 * the row layout, and which Wi-Fi fields are sent.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.TestHost;
import com.garvenor.widget.SettingsItemViewWithArrow;
import com.lannotix.mobilecam.SdkApi.CameraProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AeeCameraSettingActivityTest {

    /**
     * Set by open, so a test can add files to the card or remove it after the screen is up.
     */
    private File card;

    /** Connects as the app does and opens the screen the way the live view's settings button does. */
    private <T extends Activity> T open(Class<T> screen, int mode) throws Exception {
        card = TestHost.newCameraCard();
        TestHost.connectFromHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mode", mode);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static CameraProperties camera() {
        return AeeApplication.getInstance().getCurCamera().getCameraProperties();
    }

    private static SettingsItemViewWithArrow row(Activity screen, int group, int index) {
        return (SettingsItemViewWithArrow) ((ViewGroup) screen.findViewById(group)).getChildAt(index);
    }

    private static String listText(ListView list, int position) {
        // Builds the row through the adapter instead of reading list children, so the text can be
        // read whatever the list has laid out.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.drone_item_leftlist)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void videoResolutionListsSupportedSizesWithFpsAndSetsTheChosenOne() throws Exception {
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 2);
        SettingsItemViewWithArrow videoRow = row(screen, R.id.ll_left_videosetting, 0);
        // The row shows the current size with fps appended to the frame rate.
        assertEquals("1920x1080 30fps", videoRow.getRightText());

        videoRow.performClick();

        ListView list = screen.findViewById(R.id.s91camera_rightlist);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.right_listcontent).getVisibility());
        assertEquals(camera().getSupportedVideoSizes().size(), list.getAdapter().getCount());
        assertEquals("3840x2160 30fps", listText(list, 0));
        shadowOf(list).performItemClick(0);
        // The camera stores the chosen size as width x height, a space, then the rate, without the
        // fps suffix; the row shows it with the suffix.
        assertEquals("3840x2160 30", camera().getCurrentVideoSize());
        assertEquals("3840x2160 30fps", videoRow.getRightText());
    }

    @Test
    public void photoResolutionSetsTheChosenSizeByPosition() throws Exception {
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 1);
        SettingsItemViewWithArrow photoRow = row(screen, R.id.ll_left_photosetting, 0);
        assertEquals("4320x3240", photoRow.getRightText());

        photoRow.performClick();

        ListView list = screen.findViewById(R.id.s91camera_rightlist);
        assertEquals(camera().getSupportedImageSizes().size(), list.getAdapter().getCount());
        assertEquals("3840x2160", listText(list, 2));
        // Photo sizes are chosen by list position: entry 2 is 3840x2160, and that exact text
        // becomes the camera's image size.
        shadowOf(list).performItemClick(2);
        assertEquals("3840x2160", camera().getCurrentImageSize());
        assertEquals("3840x2160", photoRow.getRightText());
    }

    @Test
    public void formatEmptiesTheCardWithProgressAndToast() throws Exception {
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 2);
        // The files go on the card after the screen is open, so formatting has to remove content
        // added while it runs.
        TestHost.putPhoto(card, "IMG_0001.JPG", 64, 48);
        TestHost.putVideo(card, "VID_0001.MP4", 1000);

        row(screen, R.id.ll_left_othersetting, 0).performClick();
        PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(string(R.string.sure_format), ((TextView) warning.getContentView().findViewById(R.id.warn_tv)).getText().toString());
        warning.getContentView().findViewById(R.id.sure_tv).performClick();

        // Confirming the warning popup shows a progress dialog at once; the card is emptied later,
        // after which the success toast is shown and the dialog dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.setting_format), ((ShadowProgressDialog) Shadow.extract(progress)).getMessage().toString());
        assertTrue(progress.isShowing());
        assertTrue(TestHost.idleUntil(() -> string(R.string.text_operation_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, card.list().length);
        assertFalse(progress.isShowing());
    }

    @Test
    public void formatWithoutCardAlertsAndCancelKeepsTheCard() throws Exception {
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 2);
        File photo = TestHost.putPhoto(card, "IMG_0001.JPG", 64, 48);

        row(screen, R.id.ll_left_othersetting, 0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel_tv).performClick();
        // The condition never holds, so this just runs the loopers for the whole limit, giving any
        // format started by mistake time to act.
        TestHost.idleUntil(() -> false, 200);
        assertTrue(photo.exists());
        assertNull(ShadowDialog.getLatestDialog());

        // The photo is deleted first because File.delete only removes an empty directory; with the
        // card gone, confirming shows an alert instead of formatting.
        photo.delete();
        card.delete();
        row(screen, R.id.ll_left_othersetting, 0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure_tv).performClick();
        assertEquals(string(R.string.dialog_no_sd), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cameraWifiChecksEachRuleThenChangesNameAndPassword() throws Exception {
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 2);
        row(screen, R.id.ll_left_othersetting, 1).performClick();
        View panel = screen.findViewById(R.id.s91wifisetting_ll);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Each row holds name, password, confirmation and the toast expected. The 21-character
        // name is rejected while the 20-character one below is accepted; passwords of 7 and 11
        // characters are rejected and 8 is accepted; differing confirmation text is its own error.
        String[][] mistakes = {
                {"Reef_Camera_Number_21", "abcd1234", "abcd1234", string(R.string.camera_name_limit)},
                {"Reef", "abcd123", "abcd123", string(R.string.password_limit)},
                {"Reef", "abcd123456x", "abcd123456x", string(R.string.password_limit)},
                {"Reef", "abcd1234", "abcd1235", string(R.string.passwordnotsame)},
        };
        for (String[] mistake : mistakes) {
            enterWifi(screen, mistake[0], mistake[1], mistake[2]);
            // The name is passed as the assertion message to show which case failed.
            assertEquals(mistake[0], mistake[3], ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, panel.getVisibility());
        }
        // No rejected entry reaches the camera: its name and password are still the starting ones.
        assertEquals("GarveNor_7B822A", camera().getCameraSsid());
        assertEquals("1234567890", camera().getCameraPassword());

        enterWifi(screen, "Reef_Camera_Number20", "abcd1234", "abcd1234");
        // A valid entry closes the panel and sends both values.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Reef_Camera_Number20", camera().getCameraSsid());
        assertEquals("abcd1234", camera().getCameraPassword());
    }

    private static void enterWifi(Activity screen, String name, String password, String again) {
        ((EditText) screen.findViewById(R.id.s91new_ssid)).setText(name);
        ((EditText) screen.findViewById(R.id.s91new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.s91confirm_password)).setText(again);
        // Confirm reads all three fields as they are at the click.
        screen.findViewById(R.id.s91wifisetting_confirm).performClick();
    }

    @Test
    public void backOrTapOutsideClosesWithTheModeAndTheLiveViewShowsTheNewSize() throws Exception {
        card = TestHost.newCameraCard();
        // connectFromHome returns the intent the home screen would start, so the live view opens
        // as in the app.
        CameraActivity live = Robolectric.buildActivity(CameraActivity.class, TestHost.connectFromHome()).setup().get();
        TextView shown = live.findViewById(R.id.tv_cam_resolution);
        // The live view shows the video size shortened, 1080/30fps for 1920x1080 at 30.
        assertTrue(TestHost.idleUntil(() -> "1080/30fps".equals(shown.getText().toString()), 10000));
        live.findViewById(R.id.settingBtnToggle1).performClick();
        Intent settings = shadowOf(live).getNextStartedActivityForResult().intent;
        // The live view's settings button starts the settings screen for a result with mode 2.
        assertEquals(2, settings.getIntExtra("mode", 0));

        AeeCameraSettingActivity screen = Robolectric.buildActivity(AeeCameraSettingActivity.class, settings).setup().visible().get();
        row(screen, R.id.ll_left_videosetting, 0).performClick();
        shadowOf((ListView) screen.findViewById(R.id.s91camera_rightlist)).performItemClick(0);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // Closing with back returns the mode, 2, as the result code.
        assertEquals(2, shadowOf(screen).getResultCode());
        // The result is passed to the live view by hand, and its label then shows the size chosen
        // above as 4K/30fps.
        shadowOf(live).receiveResult(settings, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("4K/30fps", shown.getText().toString());

        screen = Robolectric.buildActivity(AeeCameraSettingActivity.class, settings).setup().visible().get();
        // The same point touched twice: a touch ending 20 pixels away leaves the screen open,
        // while one ending 5 pixels away closes it with the same result code as back.
        touch(screen, 0.75f, 0.5f, 20);
        assertFalse(screen.isFinishing());
        touch(screen, 0.75f, 0.5f, 5);
        assertTrue(screen.isFinishing());
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    /** A touch on the screen that ends moved by the given pixels. */
    private static void touch(Activity screen, float xPart, float yPart, int moved) {
        // The point is a share of the decor view's size, so it lands in the same place whatever
        // the screen size.
        View root = screen.getWindow().getDecorView();
        float x = root.getWidth() * xPart;
        float y = root.getHeight() * yPart;
        long time = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The movement is added to both x and y, 50 ms after the down event.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + moved, y + moved, 0));
    }

    // Faults in the rules and branches the jobs rest on.

    @Test
    public void twinScreenSetsTheVideoSizeWithoutTheFpsSuffix() throws Exception {
        // CameraSettingActivity gets the same rows and list ids, and position 4 is 1280x720 at 60.
        CameraSettingActivity screen = open(CameraSettingActivity.class, 2);
        SettingsItemViewWithArrow videoRow = row(screen, R.id.ll_left_videosetting, 0);
        videoRow.performClick();
        shadowOf((ListView) screen.findViewById(R.id.s91camera_rightlist)).performItemClick(4);
        assertEquals("1280x720 60", camera().getCurrentVideoSize());
        assertEquals("1280x720 60fps", videoRow.getRightText());
    }

    @Test
    public void theSharedListFollowsTheLastRowAndOtherRowsCloseIt() throws Exception {
        // Mode 3 enables both groups, so both rows respond to clicks.
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 3);
        ListView list = screen.findViewById(R.id.s91camera_rightlist);
        row(screen, R.id.ll_left_videosetting, 0).performClick();
        // The photo row takes over the list the video row opened, so choosing entry 1 sets the
        // image size while the video size keeps its starting value.
        row(screen, R.id.ll_left_photosetting, 0).performClick();
        assertEquals("3240x2430", listText(list, 1));
        shadowOf(list).performItemClick(1);
        assertEquals("3240x2430", camera().getCurrentImageSize());
        assertEquals("1920x1080 30", camera().getCurrentVideoSize());

        SettingsItemViewWithArrow version = row(screen, R.id.ll_left_othersetting, 2);
        assertEquals("1.0.0", version.getRightText());
        // The version row shows a value only; clicking it hides both the size list and the Wi-Fi
        // panel.
        version.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.right_listcontent).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.s91wifisetting_ll).getVisibility());
    }

    @Test
    public void modeDisablesTheOtherGroup() throws Exception {
        AeeCameraSettingActivity photoMode = open(AeeCameraSettingActivity.class, 1);
        assertFalse(row(photoMode, R.id.ll_left_videosetting, 0).isEnabled());
        assertTrue(row(photoMode, R.id.ll_left_photosetting, 0).isEnabled());
        // The second screen reuses a copy of the first screen's intent with the mode replaced, so
        // no second connection is made.
        AeeCameraSettingActivity videoMode = Robolectric.buildActivity(AeeCameraSettingActivity.class,
                new Intent(photoMode.getIntent()).putExtra("mode", 2)).setup().get();
        assertTrue(row(videoMode, R.id.ll_left_videosetting, 0).isEnabled());
        assertFalse(row(videoMode, R.id.ll_left_photosetting, 0).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsKeepLabelAndValueApartWithBothPanelsOpen() throws Exception {
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 3);
        // Opening the list in mode 3 narrows the left panel, and every row in all three groups
        // must still show a non-empty label that doesn't overlap its value.
        row(screen, R.id.ll_left_videosetting, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int group : new int[] {R.id.ll_left_videosetting, R.id.ll_left_photosetting, R.id.ll_left_othersetting}) {
            for (int i = 0; i < ((ViewGroup) screen.findViewById(group)).getChildCount(); i++) {
                Rect label = new Rect();
                Rect value = new Rect();
                row(screen, group, i).findViewById(R.id.item_left).getGlobalVisibleRect(label);
                row(screen, group, i).findViewById(R.id.item_right).getGlobalVisibleRect(value);
                assertFalse(label.isEmpty() || Rect.intersects(label, value));
            }
        }
    }

    @Test
    public void wifiPanelSendsOnlyWhatChangedAndItsCancelSendsNothing() throws Exception {
        AeeCameraSettingActivity screen = open(AeeCameraSettingActivity.class, 2);
        SettingsItemViewWithArrow wifiRow = row(screen, R.id.ll_left_othersetting, 1);
        wifiRow.performClick();
        // With an empty name only the password is sent: the camera's name stays the same while its
        // password changes.
        enterWifi(screen, "", "abcdefgh", "abcdefgh");
        assertEquals("GarveNor_7B822A", camera().getCameraSsid());
        assertEquals("abcdefgh", camera().getCameraPassword());

        wifiRow.performClick();
        // Reopening the panel clears the password field.
        assertEquals("", ((EditText) screen.findViewById(R.id.s91new_password)).getText().toString());
        ((EditText) screen.findViewById(R.id.s91new_ssid)).setText("Reef");
        // Cancel hides the panel and sends nothing, even with a new name typed.
        screen.findViewById(R.id.s91wifisetting_cancel).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.s91wifisetting_ll).getVisibility());
        assertEquals("GarveNor_7B822A", camera().getCameraSsid());
    }
}
