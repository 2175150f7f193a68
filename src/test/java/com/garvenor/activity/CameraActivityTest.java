/*
 * Exercises CameraActivity against the camera session that TestHost sets up. Connecting from the
 * home screen yields the intent; the activity is built from it, and the test gives it a preview
 * surface by calling the SurfaceView callbacks itself. Tests press toggles, capture and settings
 * buttons and send back keys, then read the result from the session's mode and preview, the files
 * in the card folder, icon resource ids and toasts. Free card space and battery level come from
 * system properties that tearDown clears, and Wi-Fi from Robolectric's WifiManager shadow. Mode
 * changes run on other threads and some guards read the wall clock, so most checks poll for up to
 * 10 s.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.TestHost;
import com.icatchtek.control.customer.ICatchCameraSession;
import com.lannotix.mobilecam.MyCamera.AeeCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** The live view of the connected stand-in camera: preview, photo and video modes, capture, recording. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * The folder the camera writes its JPG and MP4 files to, created fresh for each test.
     */
    private File card;
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every player prepared in these tests reports a 200 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        card = TestHost.newCameraCard();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so a value left here would carry into later tests.
        System.clearProperty(ICatchCameraSession.SDCARD_SIZE_PROPERTY);
        System.clearProperty(ICatchCameraSession.BATTERY_PROPERTY);
        // Only a screen that was opened and not already destroyed is torn down; the back-key test
        // destroys its screen itself.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Connects from the home screen, opens the live view and gives it its surface, as the host does. */
    private void open() throws Exception {
        open(TestHost.connectFromHome());
        // The first mode change, to video, runs on its own thread; the toggles follow its result.
        waitFor(() -> icon(R.id.doCapture1) == R.drawable.btn_video_mode);
    }

    private void open(Intent intent) throws Exception {
        // setup() runs create through resume; the surface is handed over only afterwards, as on a
        // device.
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        surface(true);
    }

    /** The host gives the live view its surface when it shows and takes it back when it hides. */
    private void surface(boolean created) {
        // Every registered callback gets the same holder, so each listener on the view sees the
        // change.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.m_surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test if the condition does not hold within 10000 ms of looper idling.
        assertTrue(TestHost.idleUntil(condition, 10000));
    }

    /** Waits until the given real time has passed since start (the screen's guards read the wall clock). */
    private static void waitSince(long start, long millis) throws InterruptedException {
        waitFor(() -> System.currentTimeMillis() - start >= millis);
    }

    private static AeeCamera camera() {
        return AeeApplication.getInstance().getCurCamera();
    }

    private static ICatchCameraSession session() {
        // The session is reached through the camera's SDK wrapper each time, so a test always
        // reads the current one.
        return camera().getSDKsession().getSDKSession();
    }

    private void click(int id) {
        // performClick returns true only when a click listener is attached, so a view with no
        // listener fails here instead of silently doing nothing.
        assertTrue(activity.findViewById(id).performClick());
    }

    private int icon(int id) {
        // Identifies the shown icon by the resource id its drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    private String[] files(String suffix) {
        // The match on the suffix is case-sensitive, and the camera writes upper-case extensions.
        return card.list((dir, name) -> name.endsWith(suffix));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The phone's link to the camera: its signal, or no address when the link is lost. */
    private static void setWifi(float signal, boolean linked) throws Exception {
        // Edits the shadow's connection info and stores it back, so the screen's next read sees
        // the new state.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        // Signal is given as a fraction, 0.2 for 20%.
        ShadowWifiManager.setSignalLevelInPercent(signal);
        if (!linked) {
            shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[4]));
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void openingShowsVideoModePreviewBatteryAndSignal() throws Exception {
        // The intent comes first so Wi-Fi and battery can be set before the screen is built and
        // reads them.
        Intent intent = TestHost.connectFromHome();
        setWifi(0.2f, true);
        System.setProperty(ICatchCameraSession.BATTERY_PROPERTY, "40");
        open(intent);
        waitFor(() -> icon(R.id.doCapture1) == R.drawable.btn_video_mode);

        assertEquals("1080/30fps", text(R.id.tv_cam_resolution));
        assertEquals(R.drawable.btn_record_h, icon(R.id.videoToggle1));
        assertEquals(R.drawable.btn_photo_n, icon(R.id.stillToggle1));
        // Mode 2 is the one the video toggle leads to, and 1 the photo mode, as the toggle tests
        // show.
        assertEquals(2, session().getCurrentCameraMode());
        assertTrue(camera().isStreamReady);
        assertTrue(session().getPreview().isRunning());
        // The preview runs at 1080 lines, matching the 1080/30fps label.
        assertEquals(1080, session().getPreview().getHeight());
        // A 20% signal maps to the lowest Wi-Fi icon.
        assertEquals(R.drawable.wifi_1, icon(R.id.iv_wifi_signal));
        // The battery timer first refreshes the icon after 6 s.
        waitFor(() -> icon(R.id.iv_battery_status) == R.drawable.s91_battery_2);
    }

    @Test
    public void togglesChangeThePreviewModeAndTheScreenFollows() throws Exception {
        open();
        // The label changes at once on click, while the mode switch finishes later, hence the
        // wait.
        click(R.id.stillToggle1);
        assertEquals("14M", text(R.id.tv_cam_resolution));
        waitFor(() -> session().getCurrentCameraMode() == 1 && camera().isStreamReady);
        assertEquals(R.drawable.btn_photo_h, icon(R.id.stillToggle1));
        assertEquals(R.drawable.btn_record_n, icon(R.id.videoToggle1));
        assertEquals(R.drawable.btn_operate, icon(R.id.doCapture1));

        click(R.id.videoToggle1);
        assertEquals("1080/30fps", text(R.id.tv_cam_resolution));
        waitFor(() -> icon(R.id.doCapture1) == R.drawable.btn_video_mode);
        assertEquals(2, session().getCurrentCameraMode());
        assertEquals(R.drawable.btn_record_h, icon(R.id.videoToggle1));
        assertEquals(R.drawable.btn_photo_n, icon(R.id.stillToggle1));
        assertTrue(camera().isStreamReady);
    }

    @Test
    public void photoCaptureWritesAPhotoAndTheCompleteEventFreesTheButtons() throws Exception {
        open();
        click(R.id.stillToggle1);
        waitFor(() -> session().getCurrentCameraMode() == 1 && icon(R.id.doCapture1) == R.drawable.btn_operate);

        // The photo is written during the click itself, and all three buttons stay disabled until
        // the camera's capture-complete event.
        click(R.id.doCapture1);
        assertEquals(1, files(".JPG").length);
        assertFalse(enabled(R.id.doCapture1));
        assertFalse(enabled(R.id.videoToggle1));
        assertFalse(enabled(R.id.stillToggle1));
        waitFor(() -> enabled(R.id.doCapture1));
        assertTrue(enabled(R.id.videoToggle1));
        assertTrue(enabled(R.id.stillToggle1));
        assertEquals(R.drawable.btn_operate, icon(R.id.doCapture1));
    }

    @Test
    public void failedPhotoCaptureFreesTheButtons() throws Exception {
        open();
        click(R.id.stillToggle1);
        waitFor(() -> session().getCurrentCameraMode() == 1 && icon(R.id.doCapture1) == R.drawable.btn_operate);
        // The camera's own button starts a recording, so it takes no photo.
        assertTrue(session().startVideoCapture());
        click(R.id.doCapture1);
        waitFor(() -> string(R.string.text_operation_failed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> enabled(R.id.doCapture1));
        assertTrue(enabled(R.id.videoToggle1));
        assertTrue(enabled(R.id.stillToggle1));
        assertEquals(R.drawable.btn_operate, icon(R.id.doCapture1));
    }

    @Test
    public void photoCaptureWithoutCardOrSpaceShowsItsToast() throws Exception {
        open();
        click(R.id.stillToggle1);
        waitFor(() -> session().getCurrentCameraMode() == 1);

        // 1000 bytes free is too little for a photo: a card-full toast and no file.
        System.setProperty(ICatchCameraSession.SDCARD_SIZE_PROPERTY, "1000");
        click(R.id.doCapture1);
        waitFor(() -> string(R.string.card_full).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, files(".JPG").length);

        // The folder is empty, so delete succeeds; with no card the toast changes and the capture
        // button stays usable.
        assertTrue(card.delete());
        click(R.id.doCapture1);
        waitFor(() -> string(R.string.no_sdCard).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(enabled(R.id.doCapture1));
    }

    @Test
    public void videoCaptureRecordsAndStopsAfterTwoSeconds() throws Exception {
        open();
        // In video mode the capture button starts a recording at once.
        click(R.id.doCapture1);
        long started = System.currentTimeMillis();
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());
        assertEquals(R.drawable.btn_stop, icon(R.id.doCapture1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video_time).getVisibility());
        // The recording time shows as hh:mm:ss and ticks up from zero.
        waitFor(() -> text(R.id.tv_video_time).matches("00:00:0[1-9]"));

        // Capture clicks within 2 s of the recording's start are ignored, so the stop waits that
        // long in real time.
        waitSince(started, 2000);
        click(R.id.doCapture1);
        assertEquals(2, session().getCurrentCameraMode());
        // Stopping writes the recording to the card as one MP4.
        assertEquals(1, files(".MP4").length);
        assertEquals(R.drawable.btn_start_record, icon(R.id.doCapture1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_video_time).getVisibility());
        // The time text goes back to zero, possibly after the view has been hidden.
        waitFor(() -> text(R.id.tv_video_time).equals("00:00:00"));
    }

    @Test
    public void settingsStopThePreviewAndComingBackRestartsIt() throws Exception {
        open();
        // Opening settings stops the stream and preview before the settings screen starts, and
        // passes the current mode as an extra.
        click(R.id.settingBtnToggle1);
        assertFalse(camera().isStreamReady);
        assertFalse(session().getPreview().isRunning());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AeeCameraSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("mode", 0));

        // While the screen is covered, the video size is changed to 3840x2160 at 30 fps.
        coverAndReturn(started, 2, () -> camera().getCameraProperties()
                .setStringPropertyValue(ICatchCameraSession.PROPERTY_VIDEO_SIZE, "3840x2160 30"));
        assertTrue(camera().isStreamReady);
        assertTrue(session().getPreview().isRunning());
        // On return the preview restarts at 2160 lines, and the label follows the new size.
        assertEquals(2160, session().getPreview().getHeight());
        assertEquals("4K/30fps", text(R.id.tv_cam_resolution));
    }

    /**
     * The host covers the live view with the started screen (stopping it too when that screen is
     * opaque), lets the screen do its work, and comes back with its result.
     */
    private void coverAndReturn(Intent started, int resultCode, Runnable work) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reads windowIsTranslucent from the started screen's theme; a translucent screen leaves
        // the live view paused but not stopped.
        int theme = app.getPackageManager().getActivityInfo(started.getComponent(), 0).getThemeResource();
        TypedArray attrs = app.obtainStyledAttributes(theme, new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = attrs.getBoolean(0, false);
        attrs.recycle();
        controller.pause();
        if (!translucent) {
            controller.stop();
        }
        work.run();
        if (!translucent) {
            controller.restart();
        }
        // The result is delivered after restart and before resume, the order the host uses.
        shadowOf(activity).receiveResult(started, resultCode, new Intent());
        controller.resume();
    }

    @Test
    public void goingToTheBackgroundKeepsTheSessionAndComingBackRestartsThePreview() throws Exception {
        open();
        // Going to the background pauses and stops the screen, then takes its surface; coming back
        // gives the surface again only after resume.
        controller.pause().stop();
        surface(false);
        controller.restart().resume();
        surface(true);
        // The session stays connected across the round trip, and the preview restarts.
        assertTrue(camera().isConnected());
        assertTrue(camera().isStreamReady);
        assertTrue(session().getPreview().isRunning());
    }

    @Test
    public void lostLinkShowsTheDisconnectDialogWhoseExitClosesTheScreen() throws Exception {
        open();
        // Full signal, but no link.
        setWifi(1f, false);
        // The screen notices the lost link by itself, so the test polls for the dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.dialog_timeout), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the finish posted by the exit button run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStopsTheRecordingAndPreviewAndLeavingDisconnects() throws Exception {
        open();
        click(R.id.doCapture1);
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());

        // Back while recording stops the recording, which leaves one MP4 and mode 2, stops the
        // preview and finishes the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, session().getCurrentCameraMode());
        assertEquals(1, files(".MP4").length);
        assertFalse(session().getPreview().isRunning());
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        // The camera disconnects only once the screen is destroyed.
        assertFalse(camera().isConnected());
    }

    // ---- the rules these jobs rest on

    @Test
    public void resolutionLabelsFollowTheCameraSizes() {
        // Built without setup(), so these label methods need no views or lifecycle.
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).get();
        // The video label comes from a "WxH fps" string: the height (or a short name for 4K and
        // 2.7K) plus the frame rate.
        assertEquals("4K/30fps", screen.SetShowVideoResolution("3840x2160 30"));
        assertEquals("2.7K/30fps", screen.SetShowVideoResolution("2704x1520 30"));
        assertEquals("1080/60fps", screen.SetShowVideoResolution("1920x1080 60"));
        assertEquals("720/60fps", screen.SetShowVideoResolution("1280x720 60"));
        // A size with no frame-rate part, or null, gives an empty label.
        assertEquals("", screen.SetShowVideoResolution("1920x1080"));
        assertEquals("", screen.SetShowVideoResolution(null));
        // Photo labels are fixed per known size.
        assertEquals("14M", screen.SetShowPhotoResolution("4320x3240"));
        assertEquals("10M", screen.SetShowPhotoResolution("3240x2430"));
        assertEquals("8M", screen.SetShowPhotoResolution("3840x2160"));
        assertEquals("5M", screen.SetShowPhotoResolution("2592x1944"));
        assertEquals("2M", screen.SetShowPhotoResolution("1920x1080"));
        // Strings without an x, or with a size not in the list, give an empty label.
        assertEquals("", screen.SetShowPhotoResolution("19201080"));
        assertEquals("", screen.SetShowPhotoResolution("1x2"));
    }

    @Test
    public void noRecordingTimeLeftBlocksVideoTooAndOneSecondIsEnough() throws Exception {
        open();
        // One second of 1920x1080 at 30 fps is 1920 * 1080 / 12 * 30 bits, 648,000 bytes.
        System.setProperty(ICatchCameraSession.SDCARD_SIZE_PROPERTY, "647999");
        click(R.id.doCapture1);
        waitFor(() -> string(R.string.card_full).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, session().getCurrentCameraMode());

        // Exactly one second's worth of space is enough to start recording.
        System.setProperty(ICatchCameraSession.SDCARD_SIZE_PROPERTY, "648000");
        click(R.id.doCapture1);
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());
    }

    @Test
    public void photoToggleIgnoresClicksWithinTwoSecondsUntilTheScreenResumes() throws Exception {
        open();
        long first = System.currentTimeMillis();
        click(R.id.stillToggle1);
        click(R.id.videoToggle1);
        click(R.id.stillToggle1);
        // After the clicks within the first 2 s, the screen is still in video mode, so the last
        // photo click had no effect.
        assertEquals("1080/30fps", text(R.id.tv_cam_resolution));
        waitFor(() -> icon(R.id.doCapture1) == R.drawable.btn_video_mode);

        // Once 2 s have passed since the first click, the photo toggle works again.
        waitSince(first, 2000);
        click(R.id.stillToggle1);
        assertEquals("14M", text(R.id.tv_cam_resolution));
        waitFor(() -> session().getCurrentCameraMode() == 1 && camera().isStreamReady);
        click(R.id.videoToggle1);
        waitFor(() -> icon(R.id.doCapture1) == R.drawable.btn_video_mode);
        // Pausing and resuming clears the guard, so the photo toggle works right after the video
        // toggle.
        controller.pause().resume();
        click(R.id.stillToggle1);
        assertEquals("14M", text(R.id.tv_cam_resolution));
    }

    @Test
    public void recordingIgnoresCaptureClicksWithinTwoSecondsOfItsStart() throws Exception {
        open();
        click(R.id.doCapture1);
        long started = System.currentTimeMillis();
        // The second click comes within 2 s of the start and is ignored: still recording, still
        // the stop icon.
        click(R.id.doCapture1);
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());
        assertEquals(R.drawable.btn_stop, icon(R.id.doCapture1));
        // While recording, the settings button does nothing.
        click(R.id.settingBtnToggle1);
        // No settings screen is started, and the stream keeps running.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(camera().isStreamReady);

        waitSince(started, 2000);
        click(R.id.doCapture1);
        assertEquals(2, session().getCurrentCameraMode());
        // The guard counts from the start, so a new recording may start at once.
        click(R.id.doCapture1);
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());
    }

    @Test
    public void batteryIconFollowsTheLevelAndShowsEmptyWithoutLink() throws Exception {
        open();
        // Pairs of level and icon: 0–9, 10–25, 26–50, 51–75 and 76–100 each have their own icon,
        // and levels outside 0–100, such as 101 and -1, show the charging icon.
        int[][] levelIcons = {{0, R.drawable.s91_battery_0}, {9, R.drawable.s91_battery_0}, {10, R.drawable.s91_battery_1},
                {25, R.drawable.s91_battery_1}, {26, R.drawable.s91_battery_2}, {50, R.drawable.s91_battery_2},
                {51, R.drawable.s91_battery_3}, {75, R.drawable.s91_battery_3}, {76, R.drawable.s91_battery_4},
                {100, R.drawable.s91_battery_4}, {101, R.drawable.battery_charge}, {-1, R.drawable.battery_charge}};
        for (int[] levelIcon : levelIcons) {
            System.setProperty(ICatchCameraSession.BATTERY_PROPERTY, String.valueOf(levelIcon[0]));
            // Called directly instead of waiting for the 6 s battery timer.
            activity.setBatteryLevelIcon();
            assertEquals("level " + levelIcon[0], levelIcon[1], icon(R.id.iv_battery_status));
        }
        System.setProperty(ICatchCameraSession.BATTERY_PROPERTY, "100");
        // After a Wi-Fi-disabled broadcast, even a full battery shows the empty icon.
        wifiDisabled();
        activity.setBatteryLevelIcon();
        assertEquals(R.drawable.s91_battery_0, icon(R.id.iv_battery_status));
    }

    private void wifiDisabled() {
        // The broadcast is queued on the main looper, and idling delivers it to the screen's
        // receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiBroadcastsSetTheSignalIconAndOnlyALostLinkShowsOneDialog() throws Exception {
        open();
        // Signal levels 0 and 0.8 map to wifi_1 and wifi_3, and both 0.4 and 0.6 map to wifi_2.
        float[] signals = {0f, 0.4f, 0.6f, 0.8f};
        int[] icons = {R.drawable.wifi_1, R.drawable.wifi_2, R.drawable.wifi_2, R.drawable.wifi_3};
        for (int i = 0; i < signals.length; i++) {
            setWifi(signals[i], true);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(icons[i], icon(R.id.iv_wifi_signal));
        }
        // Signal changes alone never open the lost-link dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A recording is started so there is camera work in progress when the link goes down.
        click(R.id.doCapture1);
        wifiDisabled();
        wifiDisabled();
        // Two disabled broadcasts still show only one lost-link dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog
                && string(R.string.dialog_timeout).equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))).count());
        // With the link down, back closes the screen without camera calls: the recording runs on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());
    }

    @Test
    public void openingWhileTheCameraRecordsStopsThatRecording() throws Exception {
        Intent intent = TestHost.connectFromHome();
        // The camera is already recording before the screen opens.
        assertTrue(camera().getCameraAction().startMovieRecord());
        open(intent);
        // Opening stops that recording, which leaves one MP4, and returns to video preview with
        // its label and stream.
        assertEquals(2, session().getCurrentCameraMode());
        assertEquals(1, files(".MP4").length);
        assertEquals("1080/30fps", text(R.id.tv_cam_resolution));
        assertTrue(camera().isStreamReady);
    }
}
