package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** The live view of the connected stand-in camera: preview, photo and video modes, capture, recording. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private File card;
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        card = TestHost.newCameraCard();
    }

    @After
    public void tearDown() {
        System.clearProperty(ICatchCameraSession.SDCARD_SIZE_PROPERTY);
        System.clearProperty(ICatchCameraSession.BATTERY_PROPERTY);
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Connects from the home screen, opens the live view and gives it its surface, as the host does. */
    private void open() throws Exception {
        open(TestHost.connectFromHome());
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        SurfaceView view = activity.findViewById(R.id.m_surfaceView);
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The first mode change, to video, runs on its own thread; the toggles follow its result.
        waitFor(() -> icon(R.id.doCapture1) == R.drawable.btn_video_mode);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
        return camera().getSDKsession().getSDKSession();
    }

    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    private String[] files(String suffix) {
        return card.list((dir, name) -> name.endsWith(suffix));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The phone's link to the camera: its signal, or no address when the link is lost. */
    private static void setWifi(float signal, boolean linked) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        ShadowWifiManager.setSignalLevelInPercent(signal);
        if (!linked) {
            shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[4]));
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void openingShowsVideoModePreviewBatteryAndSignal() throws Exception {
        Intent intent = TestHost.connectFromHome();
        setWifi(0.2f, true);
        System.setProperty(ICatchCameraSession.BATTERY_PROPERTY, "40");
        open(intent);

        assertEquals("1080/30fps", text(R.id.tv_cam_resolution));
        assertEquals(R.drawable.btn_record_h, icon(R.id.videoToggle1));
        assertEquals(R.drawable.btn_photo_n, icon(R.id.stillToggle1));
        assertEquals(2, session().getCurrentCameraMode());
        assertTrue(camera().isStreamReady);
        assertTrue(session().getPreview().isRunning());
        assertEquals(1080, session().getPreview().getHeight());
        assertEquals(R.drawable.wifi_1, icon(R.id.iv_wifi_signal));
        // The battery timer first refreshes the icon after 6 s.
        waitFor(() -> icon(R.id.iv_battery_status) == R.drawable.s91_battery_2);
    }

    @Test
    public void togglesChangeThePreviewModeAndTheScreenFollows() throws Exception {
        open();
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
    public void photoCaptureWithoutCardOrSpaceShowsItsToast() throws Exception {
        open();
        click(R.id.stillToggle1);
        waitFor(() -> session().getCurrentCameraMode() == 1);

        System.setProperty(ICatchCameraSession.SDCARD_SIZE_PROPERTY, "1000");
        click(R.id.doCapture1);
        waitFor(() -> string(R.string.card_full).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, files(".JPG").length);

        assertTrue(card.delete());
        click(R.id.doCapture1);
        waitFor(() -> string(R.string.no_sdCard).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(enabled(R.id.doCapture1));
    }

    @Test
    public void videoCaptureRecordsAndStopsAfterTwoSeconds() throws Exception {
        open();
        click(R.id.doCapture1);
        long started = System.currentTimeMillis();
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());
        assertEquals(R.drawable.btn_stop, icon(R.id.doCapture1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video_time).getVisibility());
        waitFor(() -> text(R.id.tv_video_time).equals("00:00:01"));

        waitSince(started, 2000);
        click(R.id.doCapture1);
        assertEquals(2, session().getCurrentCameraMode());
        assertEquals(1, files(".MP4").length);
        assertEquals(R.drawable.btn_start_record, icon(R.id.doCapture1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_video_time).getVisibility());
        waitFor(() -> text(R.id.tv_video_time).equals("00:00:00"));
    }

    @Test
    public void settingsStopThePreviewAndComingBackRestartsIt() throws Exception {
        open();
        click(R.id.settingBtnToggle1);
        assertFalse(camera().isStreamReady);
        assertFalse(session().getPreview().isRunning());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AeeCameraSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("mode", 0));

        coverAndReturn(started, 2, () -> camera().getCameraProperties()
                .setStringPropertyValue(ICatchCameraSession.PROPERTY_VIDEO_SIZE, "3840x2160 30"));
        assertTrue(camera().isStreamReady);
        assertTrue(session().getPreview().isRunning());
        assertEquals(2160, session().getPreview().getHeight());
        assertEquals("4K/30fps", text(R.id.tv_cam_resolution));
    }

    /**
     * The host covers the live view with the started screen (stopping it too when that screen is
     * opaque), lets the screen do its work, and comes back with its result.
     */
    private void coverAndReturn(Intent started, int resultCode, Runnable work) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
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
        shadowOf(activity).receiveResult(started, resultCode, new Intent());
        controller.resume();
        TestHost.idleUntil(() -> false, 100);
    }

    @Test
    public void lostLinkShowsTheDisconnectDialogWhoseExitClosesTheScreen() throws Exception {
        open();
        setWifi(1f, false);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.dialog_timeout), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStopsTheRecordingAndPreviewAndLeavingDisconnects() throws Exception {
        open();
        click(R.id.doCapture1);
        assertEquals(ICatchCameraSession.MODE_RECORDING, session().getCurrentCameraMode());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, session().getCurrentCameraMode());
        assertEquals(1, files(".MP4").length);
        assertFalse(session().getPreview().isRunning());
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertFalse(camera().isConnected());
    }
}
