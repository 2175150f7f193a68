/*
 * Exercises the home screen through real clicks and broadcasts: connecting to the camera and
 * opening the live view, the camera and phone galleries, the sliding side menu, the shop,
 * disclaimer and specs entries, Wi-Fi state changes and back handling. setUp gives each test a
 * fresh camera card and granted permissions, and start builds the screen into the fields that
 * click, label, drawFrames and nextStarted read. Connecting runs off the main thread, so tests
 * poll with TestHost.idleUntil for a started activity or a showing dialog, up to ten seconds,
 * instead of only idling the looper.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.TestHost;
import com.icatchtek.control.customer.ICatchCameraSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

/** The home screen's jobs, driven by clicks as a user taps them, with the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can drive the lifecycle later, as backIsRefusedWhileConnecting does when it
     * comes back from the live view.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        TestHost.newCameraCard();
        TestHost.grantPermissions();
    }

    /**
     * Must run before click, label, drawFrames or nextStarted, which all read home; visible()
     * attaches the window so views are laid out and have real sizes.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        home = controller.get();
        return home;
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted there, so its effect is visible to
        // the next assertion; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label() {
        return ((TextView) home.findViewById(R.id.tv_main_connect)).getText().toString();
    }

    /** The connect dialog is showing; its OK closes it. */
    private void okConnectDialog() {
        // Only the newest dialog is examined, so a test expecting a fresh dialog relies on the
        // connect dialog being the latest one created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnok).performClick();
        // Checking that it is gone proves OK dismisses the dialog rather than only receiving the
        // click.
        assertFalse(dialog.isShowing());
    }

    /** The host draws the screen frame by frame for 0.6 s, longer than the menu takes to slide. */
    private void drawFrames() {
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // width would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty-six frames of 17 ms advance the clock by 612 ms, and drawing each frame lets any
        // scroll that advances while drawing take its next step.
        for (int frame = 0; frame < 36; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            root.draw(canvas);
        }
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts and null once none remain.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Connecting runs off the UI thread: waits until it has opened the live view. */
    private void waitForLiveView() throws InterruptedException {
        // peek leaves the intent in place so the test can still take it with nextStarted
        // afterwards.
        TestHost.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
    }

    private void waitForDialog() throws InterruptedException {
        TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
    }

    @Test
    public void connectOnCameraWifiSetsDateKeepsBurstAndDelayAndOpensLiveView() throws Exception {
        // The camera gets an old date and nonzero burst and delay before the screen starts, so the
        // checks below can tell that connecting rewrote the date, copied burst 3 and delay 5 into
        // the application, zeroed the camera's delay and left its burst at 3.
        TestHost.joinCameraWifi();
        ICatchCameraSession camera = ICatchCameraSession.connect(ICatchCameraSession.CAMERA_ADDRESS);
        camera.setStringPropertyValue(ICatchCameraSession.PROPERTY_DATE, "20200101T000000");
        camera.setPropertyValue(ICatchCameraSession.PROPERTY_BURST_NUMBER, 3);
        camera.setPropertyValue(ICatchCameraSession.PROPERTY_CAPTURE_DELAY, 5);
        start();

        click(R.id.rl_main_connect);
        // The label changes as soon as the click is handled, before the background connection
        // finishes.
        assertEquals(home.getString(R.string.connecting), label());
        waitForLiveView();

        // The camera keeps its date as yyyyMMdd'T'HHmmss text; a one-minute margin absorbs the
        // time spent connecting.
        long cameraTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US)
                .parse(camera.getCurrentStringPropertyValue(ICatchCameraSession.PROPERTY_DATE)).getTime();
        assertTrue(Math.abs(cameraTime - System.currentTimeMillis()) < 60000);
        assertEquals(3, AeeApplication.getInstance().burstNum);
        assertEquals(5, AeeApplication.getInstance().photodelay);
        assertEquals(0, camera.getCurrentPropertyValue(ICatchCameraSession.PROPERTY_CAPTURE_DELAY));
        assertEquals(3, camera.getCurrentPropertyValue(ICatchCameraSession.PROPERTY_BURST_NUMBER));
        assertTrue(AeeApplication.getInstance().getCurCamera().isConnected());
        // getCreatedFromResId reports which drawable resource the button's background was loaded
        // from.
        assertEquals(R.drawable.connected,
                shadowOf(home.findViewById(R.id.rl_main_connect).getBackground()).getCreatedFromResId());
        assertEquals(CameraActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void connectOffCameraWifiOrWithoutCameraShowsConnectDialog() throws Exception {
        start();
        click(R.id.rl_main_connect);
        okConnectDialog();
        // Off the camera's network, dismissing the dialog starts nothing.
        assertNull(nextStarted());

        // On the camera's network, but no camera answers at the app's camera address: the label
        // shows the attempt until its failure comes back.
        TestHost.joinCameraWifi();
        ReflectionHelpers.setField(home, "CAM_IP", "192.168.1.2");
        // Clicked without idling the looper, so the label is read before the failure can be posted
        // back.
        home.findViewById(R.id.rl_main_connect).performClick();
        assertEquals(home.getString(R.string.connecting), label());
        waitForDialog();
        assertEquals(home.getString(R.string.camera_connect), label());
        okConnectDialog();
        // Three seconds of main-looper time show that no delayed step starts an activity after the
        // failed attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());

        // A dialog closed by the back key does not keep the next failure's dialog away.
        click(R.id.rl_main_connect);
        waitForDialog();
        // Cancels the dialog the way the back key does, instead of pressing OK.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        click(R.id.rl_main_connect);
        waitForDialog();
        okConnectDialog();
    }

    @Test
    public void cameraGalleryOpensOnlyOnCameraWifi() throws Exception {
        start();
        click(R.id.rl_camera_gallery);
        okConnectDialog();
        assertNull(nextStarted());

        TestHost.joinCameraWifi();
        click(R.id.rl_camera_gallery);
        Intent gallery = nextStarted();
        assertEquals(AeeCameraLibActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("AeeS91CameraActivity", gallery.getStringExtra("whichActivity"));
    }

    @Test
    public void cameraGalleryClosesOpenCameraSessionFirst() throws Exception {
        TestHost.joinCameraWifi();
        start();
        click(R.id.rl_main_connect);
        waitForLiveView();
        // Consumes the live-view intent so the next nextStarted returns the gallery's.
        nextStarted();
        click(R.id.rl_camera_gallery);
        // The session opened by the connect button must be closed by the time the gallery starts.
        assertFalse(AeeApplication.getInstance().getCurCamera().isConnected());
        assertEquals(AeeCameraLibActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void phoneGalleryOpens() {
        start();
        click(R.id.rl_phone_gallery);
        assertEquals(AeeLocalLibraryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void menuOpensAndClosesSideMenu() {
        start();
        View menu = home.findViewById(R.id.sliding_menu);
        View side = home.findViewById(R.id.left_frame);
        click(R.id.menu);
        drawFrames();
        // The whole side menu comes on screen from the right edge.
        assertEquals(side.getWidth(), menu.getScrollX());
        click(R.id.menu);
        drawFrames();
        // Scroll 0 means the side menu is fully off screen again.
        assertEquals(0, menu.getScrollX());
    }

    @Test
    public void shopOpensShopLink() {
        start();
        click(R.id.tv_shop);
        Intent shop = nextStarted();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // The expected address comes from the same string resource the screen uses.
        assertEquals(Uri.parse(home.getString(R.string.shop_link)), shop.getData());
    }

    @Test
    public void legalOpensCameraDisclaimer() {
        start();
        click(R.id.tv_legal);
        Intent legal = nextStarted();
        assertEquals(LegalActivity.class.getName(), legal.getComponent().getClassName());
        // The same extra LegalActivityTest checks; 0 would mean the extra is absent.
        assertEquals(3, legal.getIntExtra("productMode", 0));
    }

    @Test
    public void versionItemShowsVersion() {
        start();
        assertEquals("Version:1.4.6", ((TextView) home.findViewById(R.id.tv_setting)).getText().toString());
    }

    @Test
    public void productSpecsOpensCameraParams() {
        start();
        click(R.id.product_specs);
        Intent params = nextStarted();
        assertEquals(ProductParamsActivity.class.getName(), params.getComponent().getClassName());
        assertEquals("main_camera", params.getStringExtra("main_go"));
    }

    @Test
    public void wifiOffResetsLabelAndShowsConnectDialog() throws Exception {
        TestHost.joinCameraWifi();
        start();
        click(R.id.rl_main_connect);
        // Only checks that the label left its idle text; the connection is not waited for.
        assertNotEquals(home.getString(R.string.camera_connect), label());

        // Wi-Fi turning off in the middle of a connection must reset the label and the
        // application's connection flag, then show the connect dialog.
        home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.camera_connect), label());
        assertFalse(AeeApplication.getInstance().isConnect);
        okConnectDialog();
        // After OK the test waits up to ten seconds for the live view to start.
        waitForLiveView();
    }

    @Test
    public void wifiStateAtStartAndInTransitionFollowsTheRules() {
        // Wi-Fi already off: the sticky state reaches the screen as it starts.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        start();
        okConnectDialog();

        // A state in transition changes nothing.
        ShadowAlertDialog.reset();
        home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backIsRefusedWhileConnecting() throws Exception {
        TestHost.joinCameraWifi();
        start();
        click(R.id.rl_main_connect);
        // While connecting, the label is expected to contain an ellipsis.
        assertTrue(label().contains("..."));

        pressBackKey();
        // Both the back key and the on-screen arrow are expected to show the same toast while
        // connecting.
        assertEquals(home.getString(R.string.connecting_notexit), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.iv_arrow_back);
        assertEquals(home.getString(R.string.connecting_notexit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Back from the live view, the label is reset and back leaves again.
        waitForLiveView();
        // A full pause-to-resume cycle stands for returning from the live view; that return is
        // what resets the label.
        controller.pause().stop().restart().start().resume();
        assertEquals(home.getString(R.string.camera_connect), label());
        click(R.id.iv_arrow_back);
        assertTrue(home.isFinishing());
    }

    private void pressBackKey() {
        // A complete press, down then up, so a handler on either event sees it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backClosesOpenMenuFirstThenLeaves() {
        start();
        click(R.id.menu);
        drawFrames();
        // The first back only closes the open menu, and the screen stays.
        pressBackKey();
        assertFalse(home.isFinishing());
        drawFrames();
        assertEquals(0, home.findViewById(R.id.sliding_menu).getScrollX());
        pressBackKey();
        assertTrue(home.isFinishing());
    }

    @Test
    public void cameraIpConvertsWifiAddress() {
        start();
        // Bytes are read from least significant first: 0x6401A8C0 gives C0=192, A8=168, 01=1,
        // 64=100, so 192.168.1.100.
        assertEquals("0.0.0.0", home.getCameraIp(0));
        assertEquals("192.168.1.100", home.getCameraIp(0x6401A8C0));
        // The high octet set makes the int negative; it is still an address.
        assertEquals("192.168.1.200", home.getCameraIp(0xC801A8C0));
    }

    @Test
    public void versionNameFallsBackWhenPackageUnknown() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1.4.6", MainActivity.getVersionName(app));
        // A wrapper reporting a package that is not installed makes the lookup fail, and
        // getVersionName returns 1.0 instead of throwing.
        assertEquals("1.0", MainActivity.getVersionName(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.garvenor.none";
            }
        }));
    }
}
