/*
 * Runs the live preview and capture screen for the application's current Wi-Fi camera. onCreate
 * loads the camera's SDK helpers, registers camera events, and hooks a SurfaceView whose callbacks
 * prepare rendering, start the stream and tear it down. The user switches between preview mode 1
 * (photo) and mode 2 (video), takes photos and starts or stops recordings. Camera events reach
 * PreviewHandler through SDKEvent, while timer tasks, worker threads, click code and the Wi-Fi
 * receiver post UI work to flashUIHandler. Two shared flags tie these paths together:
 * currentCamera.isStreamReady makes starting and stopping the stream idempotent, and bConnected
 * gates camera calls once the link is seen as lost.
 */
package com.garvenor.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lannotix.mobilecam.DataConvert.StreamInfoConvert;
import com.lannotix.mobilecam.Function.SDKEvent;
import com.lannotix.mobilecam.Function.streaming.CameraStreaming;
import com.lannotix.mobilecam.Function.streaming.VideoStreaming;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.MyCamera.CameraType;
import com.lannotix.mobilecam.SdkApi.CameraAction;
import com.lannotix.mobilecam.SdkApi.CameraProperties;
import com.lannotix.mobilecam.SdkApi.CameraState;
import com.lannotix.mobilecam.SdkApi.FileOperation;
import com.lannotix.mobilecam.SdkApi.PanoramaPreviewPlayback;
import com.lannotix.mobilecam.SdkApi.PanoramaVideoPlayback;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.data.entity.StreamInfo;
import com.lannotix.mobilecam.data.type.Tristate;
import com.lannotix.mobilecam.utils.ConvertTools;
import com.lannotix.mobilecam.utils.PanoramaTools;
import com.lannotix.mobilecam.utils.StorageUtil;
import com.lannotix.mobilecam.utils.fileutils.FileOper;
import com.lannotix.mobilecam.utils.fileutils.FileTools;
import com.icatchtek.pancam.customer.ICatchPancamConfig;
import com.icatchtek.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchH264StreamParam;
import com.icatchtek.reliant.customer.type.ICatchJPEGStreamParam;
import com.icatchtek.reliant.customer.type.ICatchStreamParam;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.utils.DensityUtil;
import com.garvenor.utils.Logdb;
import com.garvenor.utils.ToastUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CameraActivity extends FragmentActivity implements View.OnClickListener {
	
	private final String TAG = CameraActivity.class.getSimpleName();

	private CameraStreaming cameraStreaming;
	private AlertDialog dialog;
	private Future<Object> future;
	private ExecutorService executor;
	/**
	 * Short labels shown in tv_resolution, rebuilt from the camera's current sizes in initData and
	 * onActivityResult. Being static, they are shared by every instance of this activity.
	 */
	private static String showDefaultVideoResolution;
	private static String showDefaultPhotoResolution;
	private AeeCamera currentCamera;
	private CameraProperties cameraProperties;
	private CameraAction cameraAction;
	private AeeApplication globalInfo;
	private CameraState cameraState;
	private FileOperation fileOperation;
	private AlertDialog previewDialog;

	private TextView recordingTime;
	private ImageView recordingPoint;
	private ImageView captureBtn;
	private ImageView videoToggle;
	private ImageView stillToggle;
	private ImageView iv_zoomIn;
	private ImageView iv_zoomOut;
	private ImageView batteryStatus;
	private ImageView iv_back_home;
	private ImageView iv_back;
	private ImageView setupBtn;
	private ImageView pbBtn;
	private ImageView iv_wifi;
	private static TextView tv_resolution;
	private TextView tv_recordDelay;
	private TextView tv_timeLapseWarn;
	private TextView tv_zoomRate;
	private Timer recordingTimer;
	private Timer batteryChangeTimer;
	private List<ICatchFile> fileList;
	private String[] params;
	private int cacheTime;
	private SurfaceView mSurfaceView;

	private VideoStreaming videoStreaming;
	private PanoramaVideoPlayback panoramaVideoPlayback;
	private PanoramaPreviewPlayback panoramaPreviewPlayback;
	private String currentBurstMode;
	private int curMode = 3;
	private Boolean captureDelayMode = false;
	/**
	 * Seconds elapsed in the current recording. The recordingTimer task advances it, and it is
	 * reset to 0 whenever bRecording is false, on a successful stop, or on PreviewHandler code 7.
	 */
	private int lapseTime = 0;
	private Boolean supportStreaming = true;

	/**
	 * flashUIHandler code: arg1 1 locks the capture and mode buttons, and any other arg1 unlocks
	 * them and marks the capture as finished through bSet.
	 */
	private static final int TAKEPHOTO_START = 35;
	private MediaPlayer videoCaptureStartBeep;
	private MediaPlayer stillCaptureStartBeep;
	private MediaPlayer modeSwitchBeep;

	private boolean isRecordingPointShow = false;

	/**
	 * Message codes for flashUIHandler only. PreviewHandler switches on the raw codes delivered by
	 * SDKEvent, so the two numberings are separate and may overlap.
	 */
	private static final int CAMERA_STATION_CHANGED = 34;
	private static final int WIFI_MESSAGE_DISCONNECTED = 33;
	private static final int MSG_MODE_CHANGE = 32;
	private static final int MESSAGE_CHANGEBATTERY = 9;
	private static final int MESSAGE_RECORDDELAYCOUNT = 19;
	private static final int MESSAGE_STARTRECORDDELAY = 18;
	public static final int MESSAGE_PHOTORESOLUTION = 16;
	public static final int MESSAGE_VIDEORESOLUTION = 17;
	private static final int MESSAGE_UPDATE_RECORDING_TIME = 4;
	private static final int MESSAGE_VIDEO_CAPTURE_ON = 2;
	public static final int APP_STATE_STILL_PREVIEW = 1;
	private static final int APP_STATE_STILL_CAPTURE = 2;
	public static final int APP_STATE_VIDEO_PREVIEW = 3;
	private static final int APP_STATE_VIDEO_CAPTURE = 4;
	private static final int APP_STATE_TIMELAPSE_VIDEO_CAPTURE = 5;
	private static final int APP_STATE_TIMELAPSE_STILL_CAPTURE = 6;
	private static final int APP_STATE_TIMELAPSE_PREVIEW_VIDEO = 7;
	private static final int APP_STATE_TIMELAPSE_PREVIEW_STILL = 8;

	private PopupWindow photoPop;
	/**
	 * SetUiCameraMode compares a preview mode number against these, so 1 selects the photo layout
	 * and 2 the video layout. CURRENTMODE also takes its values from the photo popup entries.
	 */
	private static final int SINGLESHOT = 1;
	private static final int SNAPSHOTS = 2;
	private static final int BURST = 3;
	private static final int VIDEO = 4;
	/**
	 * Re-entry guard for changeToNormalVideoMode. onResume sets it back to true.
	 */
	private boolean allowClickButtons = true;
	/**
	 * Handed to SDKEvent in initStatus, so registered camera events are delivered to
	 * PreviewHandler.
	 */
	private PreviewHandler mainHandler;
	private boolean sdCardFullWarning;

	private boolean isFirstEnter = true;

	private boolean isFirstGetPictureParams = true;

	private WifiSSReceiver wifiSSReceiver;

	private int iCurrentMode = 0;

	/**
	 * False while a photo capture is outstanding. Capture-done code 1 or a failed TAKEPHOTO_START
	 * sets it true, so the button re-enable in PreviewHandler runs once per capture.
	 */
	private boolean bSet = false;

	/**
	 * Photo sub-mode picked in the popup. The video branch of SetUiCameraMode sets it back to 0.
	 */
	private int CURRENTMODE = 0;

	private boolean isBurstting = true;

	protected AlertDialog reconnectDialog;

	private boolean intentLock = false;
	private int startToRecordDelay = 0;
	private long lastTime;
	private boolean isSelectVideoMode = false;
	/**
	 * Time of the last accepted photo-mode switch, used for the 2 s guard.
	 */
	private long lastModeClickTime = 0;

	private static int currentModeWhenFlashUI;

	/**
	 * Window in milliseconds within which a second click on the same view counts as a double
	 * click.
	 */
	private static int MIN_CLICK_DELAY_TIME = 500;
	private long lastClickTime = 0;

	private boolean isPressBackButton = false;

	private int mLastClickViewId;

	/**
	 * Returns true only when the same view id is clicked again within MIN_CLICK_DELAY_TIME. A
	 * rejected click does not record its time. Example: clicks on one id at t=1000, 1300 and 1600
	 * give false, true, false, because the third is measured from 1000 (600 ms), not from 1300.
	 */
	public boolean isFastDoubleClick(int id) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < MIN_CLICK_DELAY_TIME && (id == mLastClickViewId)) {
			return true;
		}
		lastClickTime = time;
		mLastClickViewId = id;
		return false;
	}

	private static String cameraName;
	List<ICatchFile> OrderFileList = new LinkedList<ICatchFile>();
	/**
	 * Set at the end of initSurface and cleared by destroyPreview. startPreview returns early
	 * while it is false.
	 */
	private boolean hasInitSurface = false;
	/**
	 * Stream values used by getStreamParam for USB cameras, which report no stream info string.
	 */
	private int curVideoWidth = 1920;
	private int curVideoHeight = 960;
	private int curVideoFps = 30;
	private String curCodecType = "H264";
	/**
	 * Preview mode last requested through changeCameraMode: 1 photo, 2 video. It is set before the
	 * camera answers. The capture button branches on it, and it is passed to the settings screen
	 * as the "mode" extra.
	 */
	private int curIcatchMode = 0;
	private ICatchSurfaceContext iCatchSurfaceContext;
	/**
	 * Link state written by the station timer thread, the Wi-Fi receiver and PreviewHandler code
	 * 8. When false, the battery refresh, onStop, onDestroy and finishThisActivity skip camera
	 * calls.
	 */
	private boolean bConnected = true;
	/**
	 * Makes delEvent unregister only once. addEvent clears it.
	 */
	private boolean isDelEvent = false;
	private Timer stationTimer = null;

	/**
	 * Prevents repeated disconnect messages from stacking dialogs.
	 */
	private boolean isShowed = false;

	private SDKEvent sdkEvent;

	private boolean createSession;

	private int currentCodec;
	/**
	 * Time of the last start-recording attempt. Video-mode capture clicks within 2000 ms of it are
	 * dropped.
	 */
	private long lastRecodeTime = 0;
	/**
	 * True between a successful startMovieRecord and a successful stopVideoCapture. While it is
	 * false, the recording counter stays at 0.
	 */
	private boolean bRecording = false;
	/**
	 * Lets the first mode switch at start-up run without the mode beep.
	 */
	private boolean bFirstEnter = true;
	/**
	 * Chooses the rendering path: true uses panoramaPreviewPlayback with a surface context, false
	 * uses cameraStreaming drawing into the holder. onCreate turns it off on API level 21.
	 */
	boolean bRender = AppInfo.enableRender;

	/**
	 * Starts a timer that checks every second whether the Wi-Fi connection to
	 * the camera is lost and, if so, shows the disconnect dialog.
	 */
	private void StartStationTimer() {
		// Cancelling any old timer first lets both onCreate and onStart call this without two
		// timers polling.
		if (stationTimer != null) {
			stationTimer.cancel();
			stationTimer = null;
		}
		if (stationTimer == null) {
			stationTimer = new Timer(true);
			TimerTask mytimer = new TimerTask() {
				// bCameraConnect is this task's last seen value of bConnected. The disconnect
				// message is posted only when it changes to false, not on every failed tick.
				boolean bCameraConnect = true;
				int imode = 0;
				int failCount = 0;

				@Override
				public void run() {

					// 查看WIFI是否有连接
					WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					Message message = new Message();
					// An IP address of 0 is taken as no Wi-Fi link. This task only ever clears
					// bConnected; the Wi-Fi receiver is what sets it true again.
					int IPAddress = wifiManager.getConnectionInfo().getIpAddress();
					if (IPAddress == 0) {
						failCount++;
						bConnected = false;
						Logdb.v("test", "20201128---------mytimer=0");
					} else {
						failCount = 0;
					}
					if (bCameraConnect != bConnected) {
						bCameraConnect = bConnected;
						if (!bConnected) {
							message.what = WIFI_MESSAGE_DISCONNECTED;
							// flashUIHandler was created on the main thread, so the dialog is
							// built there and not on the timer thread.
							flashUIHandler.sendMessage(message);
						}
					}

				}
			};
			// Daemon timer: first check after 1 s, then every second.
			stationTimer.schedule(mytimer, 1000, 1000);
		}
	}

	/**
	 * Shows a non-cancelable dialog whose only button finishes the activity. Once previewDialog
	 * exists, later calls show nothing.
	 */
	public void showPreviewErrDlg(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.warning).setTitle("Warning").setMessage(R.string.message_camera_sleep);
		builder.setPositiveButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		if (previewDialog == null) {
			previewDialog = builder.create();
			previewDialog.setCancelable(false);
			previewDialog.show();
		}
	}

	/**
	 * The dialog field also stays non-null after the first show, so even after isShowed is
	 * cleared, no second dialog is created.
	 */
	public void showConnectFailedDlg(Context context) {
		if (isShowed)
			return;
        isShowed = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.warning).setTitle("Warning").setMessage(R.string.dialog_timeout);
		builder.setPositiveButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishing the activity ends this screen; isShowed is cleared afterwards.
				finish();
				isShowed = false;
			}
		});

		if (dialog == null) {
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Called with the mode from MSG_MODE_CHANGE after the camera accepted it. Values other than 1
	 * and 2 change nothing.
	 */
	private void SetUiCameraMode(int imode) {
		if (imode == CameraActivity.SINGLESHOT) {
			// 拍照模式
			videoToggle.setImageResource(R.drawable.btn_record_n);
			tv_resolution.setText(showDefaultPhotoResolution);
			stillToggle.setImageResource(R.drawable.btn_photo_h);
			captureBtn.setImageResource(R.drawable.btn_operate);
		} else if (imode == CameraActivity.SNAPSHOTS) {
			// 录像模式
			captureBtn.setImageResource(R.drawable.btn_video_mode);
			stillToggle.setImageResource(R.drawable.btn_photo_n);
			videoToggle.setImageResource(R.drawable.btn_record_h);
			tv_resolution.setText(showDefaultVideoResolution);
			tv_timeLapseWarn.setVisibility(View.GONE);
			CURRENTMODE = 0;
		}
	}

	/**
	 * Registers camera event ids so that they reach mainHandler. delEvent removes the same set, so
	 * any id added here must also be removed there.
	 */
	public void addEvent() {
		sdkEvent.addEventListener(17);
		sdkEvent.addEventListener(36);
		sdkEvent.addEventListener(34);
		sdkEvent.addEventListener(33);
		sdkEvent.addEventListener(82);
		sdkEvent.addEventListener(35);
		sdkEvent.addEventListener(1);
		sdkEvent.addEventListener(74);
		sdkEvent.addEventListener(81);
		sdkEvent.addCustomizeEvent(20481);
		sdkEvent.addEventListener(103);
		isDelEvent = false;
	}


	/**
	 * Posts MESSAGE_VIDEORESOLUTION to flashUIHandler with no payload.
	 */
	public void SendVideoMsg() {
		Message message = flashUIHandler.obtainMessage(CameraActivity.MESSAGE_VIDEORESOLUTION, null);
		flashUIHandler.sendMessage(message);
	}

	// 设置显示的分辨率
	public String SetShowVideoResolution(String sargs) {
		// Turns a string of the form width x height, a space, then fps into a label. Example:
		// "3840x2160 30" splits to "2160 30", then to "2160" and "30", giving "4K/30fps". A height
		// containing 1520 becomes 2.7K, and other heights stay as they are, so "1920x1080 60"
		// gives "1080/60fps". Null input, input under 5 characters or input with no fps part gives
		// "".
		if (sargs == null)
			return "";
		if (sargs.length() < 5)
			return "";
		String sStr = sargs.split("x")[1];
		String[] sFPS = sStr.split(" ");
		if (sFPS.length < 2)
			return "";
		if (sFPS[0].contains("2160"))
			sFPS[0] = "4K";
		else if (sFPS[0].contains("1520"))
			sFPS[0] = "2.7K";
		return sFPS[0] + "/" + sFPS[1] + "fps";
	}

	/**
	 * Maps the part after the first x to a size label, tested in the order 3240, 2430, 2160, 1944.
	 * Example: "4320x3240" gives "14M", and any other height, such as in "1920x1080", gives "2M".
	 * Null input, input under 5 characters or input with no x gives "".
	 */
	public String SetShowPhotoResolution(String sargs) {
		if (sargs == null)
			return "";
		if (sargs.length() < 5)
			return "";
		String[] sSize = sargs.split("x");
		if (sSize.length < 2)
			return "";
		if (sSize[1].contains("3240"))
			return "14M";
		else if (sSize[1].contains("2430"))
			return "10M";
		else if (sSize[1].contains("2160"))
			return "8M";
		else if (sSize[1].contains("1944"))
			return "5M";
		else
			return "2M";
	}

	/**
	 * Order matters: mainHandler must exist before initData registers events, and the camera
	 * fields filled by initData must exist before initMode and the surface callbacks use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this preview is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_aeecamera);
		mainHandler = new PreviewHandler();
		initView();
		initData();
		// The station timer starts here and again in onStart; StartStationTimer cancels the old
		// one first.
		StartStationTimer();
		// Decided before the surface callback is added, so on API level 21 both initSurface and
		// startPreview take the cameraStreaming path.
		if (bRender == true && Build.VERSION.SDK_INT == 21) {
			bRender = false;
		}
		// The stream can only start once a surface exists. surfaceCreated prepares rendering and
		// starts the stream, surfaceChanged sizes the viewport, and surfaceDestroyed fully tears
		// the stream down.
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				initSurface(holder);
				startPreview();
			}

			@Override
			public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
				setDrawingArea(width, height);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				destroyPreview();
			}
		});
		initListener();
		// initMode's mode-switch thread and surfaceCreated both call startPreview. Whichever runs
		// after initSurface starts the stream, and isStreamReady stops the other from starting it
		// again.
		initMode();
	}

	private void initView() {
		mSurfaceView = (SurfaceView) findViewById(R.id.m_surfaceView);
		captureBtn = (ImageView) findViewById(R.id.doCapture1);
		videoToggle = (ImageView) findViewById(R.id.videoToggle1);
		stillToggle = (ImageView) findViewById(R.id.stillToggle1);
		iv_back = (ImageView) findViewById(R.id.iv_cam_back1);
		iv_back_home = (ImageView) findViewById(R.id.iv_cam_home);
		setupBtn = (ImageView) findViewById(R.id.settingBtnToggle1);
		pbBtn = (ImageView) findViewById(R.id.pb1);
		recordingPoint = (ImageView) findViewById(R.id.record_point);
		batteryStatus = (ImageView) findViewById(R.id.iv_battery_status);
		iv_wifi = (ImageView) findViewById(R.id.iv_wifi_signal);
        
		iv_zoomOut = (ImageView) findViewById(R.id.iv_zoomout);
		iv_zoomIn = (ImageView) findViewById(R.id.iv_zoomin);
		// Zoom controls and the playback button are hidden but still get click listeners in
		// initListener. onClick has no case for their ids, so clicks on them fall to default.
		iv_zoomOut.setVisibility(View.INVISIBLE);
		iv_zoomIn.setVisibility(View.INVISIBLE);
		recordingTime = (TextView) findViewById(R.id.tv_video_time);
		tv_zoomRate = (TextView) findViewById(R.id.tv_zoomrate);
		tv_resolution = (TextView) findViewById(R.id.tv_cam_resolution);
		tv_recordDelay = (TextView) findViewById(R.id.tv_recorddelay);
		tv_timeLapseWarn = (TextView) findViewById(R.id.tv_warn1);
		pbBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * initClint must fill the camera helper fields before the property calls below, and initStatus
	 * registers events with mainHandler.
	 */
	private void initData() {
		videoCaptureStartBeep = MediaPlayer.create(this, R.raw.camera_timer);
		stillCaptureStartBeep = MediaPlayer.create(this, R.raw.captureshutter);
		modeSwitchBeep = MediaPlayer.create(this, R.raw.focusbeep);
		initClint();
		initStatus();
		cameraAction.getCurrentCameraMode();
		showDefaultPhotoResolution = SetShowPhotoResolution(cameraProperties.getCurrentImageSize());
		showDefaultVideoResolution = SetShowVideoResolution(cameraProperties.getCurrentVideoSize());
		// Only cameras that report function 55280 get capture delay mode 1.
		if (cameraProperties.hasFuction(55280)) {
			cameraProperties.setCaptureDelayMode(1);
		}
	}

	private void initListener() {
		captureBtn.setOnClickListener(this);
		stillToggle.setOnClickListener(this);
		videoToggle.setOnClickListener(this);
		iv_back_home.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		setupBtn.setOnClickListener(this);
		pbBtn.setOnClickListener(this);
		iv_zoomOut.setOnClickListener(this);
		iv_zoomIn.setOnClickListener(this);
	}

	/**
	 * Marks this activity as the application's current one again and clears the click guards, so a
	 * return from settings starts with buttons usable and no 2 s mode-switch wait.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		globalInfo.setCurrentApp(this);
		intentLock = false;
		allowClickButtons = true;
		lastModeClickTime = 0;
	}

	private void getCurrentShowResolution() {
		String resolutionStr = tv_resolution.getText().toString().trim();
		if (resolutionStr.contains("4K") || resolutionStr.contains("2.7K")) {
			tv_timeLapseWarn.setVisibility(View.GONE);
		} else {
			tv_timeLapseWarn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logdb.v("test", "20201214----------------onpause");
	}

	/**
	 * Camera calls are skipped when the link is already down.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Logdb.v("test", "20201214----------------onstop");
		// The receiver and the battery timer are created anew in onStart, so they are released
		// here to keep each start and stop paired.
		if (wifiSSReceiver != null) {
			unregisterReceiver(wifiSSReceiver);
		}
		if (batteryChangeTimer != null) {
			batteryChangeTimer.cancel();
			batteryChangeTimer = null;
		}
		// Camera calls are skipped when the link is already down. The session and its events stay
		// for the return; onDestroy releases them.
		if (bConnected) {
			destroyPreview();
		}
		// onStart restarts the station timer. The recording counter restarts only through a
		// capture click or CAMERA_STATION_CHANGED with mode 17.
		if (stationTimer != null) {
			stationTimer.cancel();
			stationTimer = null;
		}
		if (recordingTimer != null) {
			recordingTimer.cancel();
			recordingTimer = null;
		}

	}

	/**
	 * Registers the Wi-Fi receiver and starts the battery poll and the station timer each time the
	 * activity becomes visible; onStop undoes them.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		registerWifiReceiver();
		batteryChangeListener();
		StartStationTimer();
	}

	/**
	 * When bConnected is false, listeners stay registered and the camera is not disconnected here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bConnected) {
			delEvent();
			currentCamera.disconnect();
		}
	}

	/**
	 * Listens for signal-strength, network-state and Wi-Fi on/off broadcasts. The receiver's
	 * constructor sets the signal icon at once.
	 */
	private void registerWifiReceiver() {
		wifiSSReceiver = new WifiSSReceiver();
		IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiSSReceiver, filter);
	}

	/**
	 * Posts MESSAGE_CHANGEBATTERY first after 6 s and then every 5 s, so the camera query runs in
	 * setBatteryLevelIcon on the main thread.
	 */
	private void batteryChangeListener() {
		batteryChangeTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				flashUIHandler.sendEmptyMessage(MESSAGE_CHANGEBATTERY);
			}
		};
		batteryChangeTimer.schedule(task, 6000, 5000);
	}

	/**
	 * Restarts the once-a-second recording counter. Cameras lacking function 55293 and negative
	 * start values get no timer at all.
	 */
	private void startMovieRecordingTimer(int lapseTimeInit) {
		if (!cameraProperties.hasFuction(55293)) {
			return;
		}
		if (lapseTimeInit < 0) {
			return;
		}
		if (recordingTimer != null) {
			recordingTimer.cancel();
			recordingTimer = null;
		}
		// The start value is used only while bRecording is true. Otherwise counting starts at 0
		// and stays there until bRecording is set.
		if (bRecording == false) {
			lapseTime = 0;
		} else
			lapseTime = lapseTimeInit;
		recordingTimer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (!bRecording) {
					lapseTime = 0;
				} else
					lapseTime++;
				Logdb.v("test", "20210113-----------lapseTime=" + lapseTime);
				// Updates are posted only while the camera reports recording and the link is up.
				// Example: after 3 ticks of recording, arg1 is 3 and arg2 is 0, so only the label
				// text changes.
				if (cameraState.isMovieRecording() && bConnected) {
					flashUIHandler.obtainMessage(MESSAGE_UPDATE_RECORDING_TIME, lapseTime, 0).sendToTarget();
				}
			}
		};
		recordingTimer.schedule(task, 1000, 1000);
	}

	/**
	 * Stops the stream without releasing playback or clearing hasInitSurface, unlike
	 * destroyPreview, so a later startPreview can reuse the prepared surface. isStreamReady makes
	 * repeated calls do nothing.
	 */
	public void stopPreview() {
		if (AppInfo.enableDumpVideo) {
			ICatchPancamConfig.getInstance().disableDumpTransportStream(true);
		}
		if (bRender) {
			if (panoramaPreviewPlayback != null) {
				if (currentCamera.isStreamReady) {
					currentCamera.isStreamReady = false;
					panoramaPreviewPlayback.stop();
				}
			}
		} else {
			if (currentCamera.isStreamReady) {
				currentCamera.isStreamReady = false;
				cameraStreaming.stop();
			}
		}

	}

	/**
	 * Switches the camera's preview mode on a new thread and restarts the preview there. It then
	 * posts MSG_MODE_CHANGE with arg1 as the requested mode and arg2 as 1 if the camera accepted
	 * the change or 0 if not; only arg2 1 updates the UI.
	 */
	public void changeCameraMode(int oldmode, final int ichVideoPreviewMode) {
		// Set before the camera answers, so the capture button follows the requested mode even if
		// the switch is refused.
		curIcatchMode = ichVideoPreviewMode;
		Thread changeMode = new Thread(new Runnable() {
			@Override
			public void run() {

				boolean modeChanged = cameraAction.changePreviewMode(ichVideoPreviewMode);
				int iChanged;
				if (modeChanged) {
					iChanged = 1;
				} else
					iChanged = 0;
				// The first switch (from initMode) is silent; later accepted switches beep.
				if (bFirstEnter == false) {
					if (modeChanged) {
						modeSwitchBeep.start();
					}
				} else
					bFirstEnter = false;
				// Callers stop the preview before calling here, because startPreview does nothing
				// while isStreamReady is still true.
				startPreview();
				Message message = new Message();
				message.what = MSG_MODE_CHANGE;
				message.arg1 = ichVideoPreviewMode;
				message.arg2 = iChanged;
				flashUIHandler.sendMessage(message);
			}
		});
		changeMode.start();
	}

	/**
	 * Every later camera call uses these fields, so this must run before anything else touches the
	 * camera. cameraStreaming wraps the camera's preview playback and is used when bRender is
	 * false.
	 */
	private void initClint() {
		currentCamera = AeeApplication.getInstance().getCurCamera();
		cameraProperties = currentCamera.getCameraProperties();
		cameraAction = currentCamera.getCameraAction();
		cameraState = currentCamera.getCameraState();
		fileOperation = currentCamera.getFileOperation();
		panoramaVideoPlayback = currentCamera.getPanoramaVideoPlayback();
		videoStreaming = new VideoStreaming(panoramaVideoPlayback);
		panoramaPreviewPlayback = currentCamera.getPanoramaPreviewPlayback();
		cameraStreaming = new CameraStreaming(panoramaPreviewPlayback);
	}

	/**
	 * SDKEvent is built around mainHandler, so camera events registered in addEvent arrive in
	 * PreviewHandler.handleMessage.
	 */
	private void initStatus() {

		sdCardFullWarning = false;
		executor = Executors.newSingleThreadExecutor();
		globalInfo = AeeApplication.getInstance();
		globalInfo.setCurrentApp(this);
		sdkEvent = new SDKEvent(mainHandler);
		addEvent();
	}
	
	/**
	 * While bConnected is false, the level is taken as 0, so the lowest icon shows without asking
	 * the camera.
	 */
	public void setBatteryLevelIcon() {
		int batteryLevel = 0;
		if (bConnected)
		{
			batteryLevel = cameraProperties.getBatteryElectric();
			Log.v("test", "20210107---------getBatteryElectric="+ batteryLevel);
		} 
		else
			batteryLevel = 0;
		// Bands: 0-9, 10-25, 26-50, 51-75 and 76-100, and above 100 shows the charging icon.
		// Example: 60 falls in 51-75, the third level. A negative level leaves the icon unchanged.
		if (batteryLevel < 10 && batteryLevel >= 0)
			batteryStatus.setImageResource(R.drawable.s91_battery_0);
		else if (batteryLevel < 26 && batteryLevel >= 10)
			batteryStatus.setImageResource(R.drawable.s91_battery_1);
		else if (batteryLevel < 51 && batteryLevel > 25)
			batteryStatus.setImageResource(R.drawable.s91_battery_2);
		else if (batteryLevel < 76 && batteryLevel > 50)
			batteryStatus.setImageResource(R.drawable.s91_battery_3);
		else if (batteryLevel > 75 && batteryLevel <= 100)
			batteryStatus.setImageResource(R.drawable.s91_battery_4);
		else if (batteryLevel > 100)
			batteryStatus.setImageResource(R.drawable.battery_charge);
	}

	/**
	 * Shows msg in a cancelable dialog whose OK button only dismisses it.
	 */
	public void sdCardIsNotReadyAlert(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(CameraActivity.this);
		dialog.setMessage(msg);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	/**
	 * Parses a string of the form MJPG?W=w&H=h&BR=b by removing the prefix and turning the
	 * separators into spaces. Example: "MJPG?W=1280&H=720&BR=4000000" becomes "1280 720 4000000",
	 * whose fields 0, 1 and 2 are read by these three methods.
	 */
	private int getResolutionWidth(String resolution) {
		String res = resolution.replace("MJPG?W=", "");
		return Integer.parseInt(res.replace("&H=", " ").replace("&BR=", " ").replace("&", " ").split(" ")[0]);
	}

	/**
	 * Field 1 of the same split: the height.
	 */
	private int getResolutionHeight(String resolution) {
		String res = resolution.replace("MJPG?W=", "");
		return Integer.parseInt(res.replace("&H=", " ").replace("&BR=", " ").replace("&", " ").split(" ")[1]);
	}

	/**
	 * Field 2 of the same split: the bitrate.
	 */
	private int getResolutionBitrate(String resolution) {
		String res = resolution.replace("MJPG?W=", "");
		return Integer.parseInt(res.replace("&H=", " ").replace("&BR=", " ").replace("&", " ").split(" ")[2]);
	}

	/**
	 * Shows the photo sub-mode popup offset -240 dp and -45 dp from stillToggle. Its three entries
	 * call back into onClick, which records CURRENTMODE and dismisses the popup.
	 */
	private void popPhotoWindow() {
		View pView = getLayoutInflater().inflate(R.layout.photo_mode_window, null);
		TextView tv_signal_shot = (TextView) pView.findViewById(R.id.tv_signal_shot);
		TextView tv_brust_mode = (TextView) pView.findViewById(R.id.tv_brust_mode);
		TextView tv_interval_mode = (TextView) pView.findViewById(R.id.tv_interval_mode);
		tv_signal_shot.setOnClickListener(this);
		tv_brust_mode.setOnClickListener(this);
		tv_interval_mode.setOnClickListener(this);
		photoPop = new PopupWindow(pView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		photoPop.setFocusable(true);
		photoPop.setOutsideTouchable(true);
		photoPop.setBackgroundDrawable(new BitmapDrawable());
		photoPop.setAnimationStyle(R.style.right2left_popstyle);
		photoPop.showAsDropDown(stillToggle, DensityUtil.dp2px(this, -240.0F), DensityUtil.dp2px(this, -45.0F));
	}

	// 开始录像
	private void startToRecord() {
		// Puts the UI into recording state. Only the capture button, now showing the stop icon,
		// stays enabled, so mode, settings, playback and back buttons cannot be used
		// mid-recording.
		videoCaptureStartBeep.start();
		startMovieRecordingTimer(0);
		captureBtn.setImageResource(R.drawable.btn_stop);
		captureBtn.setEnabled(true);
		videoToggle.setEnabled(false);
		stillToggle.setEnabled(false);
		pbBtn.setEnabled(false);
		setupBtn.setEnabled(false);
		iv_back.setEnabled(false);
		iv_back_home.setEnabled(false);
	}

	/**
	 * isPressBackButton is never cleared, so back and home act only once; the activity then
	 * finishes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cam_back1:
		case R.id.iv_cam_home:
			if (isPressBackButton) {
				return;
			}
			isPressBackButton = true;
			finishThisActivity();
			break;
		case R.id.settingBtnToggle1:
			// Mode 17 is the camera mode that CAMERA_STATION_CHANGED treats as recording, so
			// settings are refused while it is reported.
			if (cameraAction.getCurrentCameraMode() == 17) {
				return;
			}
			// The preview is stopped before leaving. onActivityResult with request code 0 restarts
			// it and rebuilds the resolution labels.
			stopPreview();
			Intent intent;
			int version = Build.VERSION.SDK_INT;
			// API levels 26 and 27 open CameraSettingActivity; all others open
			// AeeCameraSettingActivity.
			if (version >= 26 && version < 28) {
				intent = new Intent(this, CameraSettingActivity.class);
			} else {
				intent = new Intent(this, AeeCameraSettingActivity.class);
			}
			intent.putExtra("mode", curIcatchMode);
			startActivityForResult(intent, 0);
			break;
		case R.id.doCapture1:
			// The card and remaining-time checks run before any preview stop, so a refused capture
			// leaves the preview running.
			if (!cameraProperties.isSDCardExist()) {
				ToastUtil.show(CameraActivity.this, R.string.no_sdCard);
				return;
			}
			if (cameraProperties.getRecordingRemainTime() <= 0) {
				ToastUtil.show(CameraActivity.this, R.string.card_full);
				return;
			}
			// The preview keeps running during capture only when the camera reports function
			// 55044. Otherwise it is stopped first and started again when the capture or the
			// recording ends, or fails to start.
			if(cameraProperties.hasFuction(55044));
			else
				stopPreview();
			// In photo mode, buttons stay disabled until capture-done code 1 or a failed
			// TAKEPHOTO_START message enables them again.
			if(curIcatchMode == 1)		//拍照模式
			{
				Log.v("test", "20201126-------------curIcatchMode=1");
				stillCaptureStartBeep.start();
				captureBtn.setImageResource(R.drawable.operate_pressed);
				captureBtn.setEnabled(false);
				videoToggle.setEnabled(false);
				stillToggle.setEnabled(false);
				CaptureThread captureThread = new CaptureThread();
				bSet = false;
				// run() is called directly, not through a Thread, so triggerCapturePhoto executes
				// on the main thread.
				captureThread.run();
			}
			else if(curIcatchMode == 2)	//摄像模式
			{
				Log.v("test", "20201126-------------curIcatchMode=2");
				// Dropped clicks return before the beep. A stop does not update lastRecodeTime, so
				// only start attempts set this 2 s window.
				if (System.currentTimeMillis() - lastRecodeTime < 2000) {
					return;
				}
				videoCaptureStartBeep.start();
				if (cameraState.isMovieRecording()) {
					// The counter reset and the preview restart happen only when the camera
					// reports a successful stop; the icon and the hidden time label are set either
					// way.
					if (cameraAction.stopVideoCapture()) {
						if (recordingTimer != null) {
							recordingTimer.cancel();
							recordingTimer = null;
							lapseTime = 0;
							flashUIHandler.obtainMessage(MESSAGE_UPDATE_RECORDING_TIME, 0, 0).sendToTarget();
						}
						bRecording = false;
						startPreview();
					}

					recordingTime.setVisibility(View.INVISIBLE);
					captureBtn.setImageResource(R.drawable.btn_start_record);
				} else {
					lastRecodeTime = System.currentTimeMillis();
					// On success the counter starts from 0. On failure only the preview is
					// restarted, matching the stop made above when function 55044 is absent.
					if (cameraAction.startMovieRecord()) {
						bRecording = true;
						startMovieRecordingTimer(0);
						captureBtn.setImageResource(R.drawable.btn_stop);
						recordingTime.setVisibility(View.VISIBLE);
					} else {
						startPreview();
					}
				}
			}

			break;
		case R.id.stillToggle1:
			// modeSwitchBeep plays here as soon as the guard passes, and changeCameraMode beeps
			// again if the camera accepts a non-first switch.
			if (changePhotoMode()) {
				modeSwitchBeep.start();
				videoToggle.setImageResource(R.drawable.btn_record_n);
				tv_resolution.setText(showDefaultPhotoResolution);
				stillToggle.setImageResource(R.drawable.btn_photo_h);
				captureBtn.setImageResource(R.drawable.btn_operate);
			}
			break;
		case R.id.videoToggle1:
				// Same mode 17 refusal as for settings: no mode change while that mode is
				// reported.
				if (cameraAction.getCurrentCameraMode() == 17) {
					return;
				}
				changeToNormalVideoMode();	

			break;
		// Popup entries only record the sub-mode in CURRENTMODE; they do not contact the camera.
		case R.id.tv_signal_shot:
			CURRENTMODE = SINGLESHOT;
			photoPop.dismiss();
			break;
		case R.id.tv_brust_mode:
			CURRENTMODE = SNAPSHOTS;
			photoPop.dismiss();
			break;
		case R.id.tv_interval_mode:
			CURRENTMODE = BURST;
			photoPop.dismiss();
			break;
		case R.id.tv_normal_video:
			isSelectVideoMode = true;
			changeToNormalVideoMode();
			videoToggle.setImageResource(R.drawable.btn_record_h);
			photoPop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The 2 s guard shares lastModeClickTime, which onResume resets. The UI changes at once, and
	 * MSG_MODE_CHANGE applies it again after the camera confirms.
	 */
	private boolean changePhotoMode() {
		// Clicks within 2000 ms of the last accepted switch return false, so the caller leaves
		// icons and beep alone.
		long timeInterval = System.currentTimeMillis() - lastModeClickTime;
		if (timeInterval < 2000) {
			AppLog.d(TAG, "repeat click: timeInterval < 2000");
			return false;
		}
		lastModeClickTime = System.currentTimeMillis();
		// Must run before changeCameraMode, whose thread calls startPreview, which returns at once
		// while isStreamReady is true.
		stopPreview();
		changeCameraMode(1, 1);
		tv_resolution.setText(showDefaultPhotoResolution);
		return true;
	}

	/**
	 * Requests preview mode 2 and shows the video label before the camera answers. The guard flag
	 * is set and cleared within this one main-thread call.
	 */
	private void changeToNormalVideoMode() {
		if (!allowClickButtons) {
			return;
		}
		allowClickButtons = false;
		stopPreview();
		changeCameraMode(1, 2);
		tv_resolution.setText(showDefaultVideoResolution);
		allowClickButtons = true;
		return;
	}

	/**
	 * Every key returns true, so none gets default handling. Back takes the same once-only exit
	 * path as the back and home buttons.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPressBackButton) {
				return true;
			}
			isPressBackButton = true;
			finishThisActivity();
		}
		return true;
	}

	/**
	 * With the link up, a recording in video mode is stopped, then the stream is stopped before
	 * finish. With the link down, the camera is not called; onDestroy handles disconnecting.
	 */
	private void finishThisActivity() 
	{
		if (bConnected) 
		{
			if (curIcatchMode == 2) {
				if (cameraState.isMovieRecording()) {
					cameraAction.stopVideoCapture();
				}
			}
			stopPreview();
		}
		finish();
	}

	/**
	 * Synchronized and guarded by isDelEvent, so the listeners are removed at most once. Nothing
	 * is removed when the camera is null or reports it is no longer connected.
	 */
	public synchronized void delEvent() {
		if (currentCamera != null && currentCamera.isConnected()) {
			if (isDelEvent == false) {
				sdkEvent.delEventListener(17);
				sdkEvent.delEventListener(36);
				sdkEvent.delEventListener(35);
				sdkEvent.delEventListener(82);
				sdkEvent.delEventListener(34);
				sdkEvent.delEventListener(1);
				sdkEvent.delEventListener(33);
				sdkEvent.delEventListener(74);
				sdkEvent.delEventListener(81);
				sdkEvent.delCustomizeEventListener(20481);
				sdkEvent.delEventListener(103);
				isDelEvent = true;
			}
		}

	}

	// Handles the SDK event messages delivered by SDKEvent.
	private class PreviewHandler extends Handler {
		/**
		 * Code 8 clears bConnected after stopping the stream, which turns later camera calls
		 * elsewhere into no-ops.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// These event codes are received and ignored.
			case 4:
			case 5:
			case 6:
			case 9:
			case 12:
				break;
			// Code 1 ends a photo capture: buttons come back once per capture through bSet, and
			// the preview restarts if it was stopped for the capture.
			case 1:
				if (bSet == false) {
					bSet = true;
					captureBtn.setEnabled(true);
					videoToggle.setEnabled(true);
					stillToggle.setEnabled(true);
					captureBtn.setImageResource(R.drawable.btn_operate);
				}
				startPreview();
			    break;
			case 0:
				ToastUtil.showInfoCenter("battary changed=" + msg.arg1, true);
				break;
			case 3:
				ToastUtil.showInfoCenter("EVENT_CAPTURE_START", true);
				break;
			// Only the counter is reset; the timer task keeps running.
			case 7:
				lapseTime = 0;
				break;
			// Auto-download of the file in msg.obj into the photo folder, skipped when the user
			// has it off or the folder is over the limit.
			case 11:
				if (!AeeApplication.autoDownloadAllow) {
					return;
				}
				String filePath = StorageUtil.getRootPath(CameraActivity.this) + "/DCIM/MobileCam/photo/";
				long total = FileTools.getFileSize(new File(filePath));
				total = total / 1024;
				// total is the folder size from getFileSize divided by 1024, compared against the
				// limit times 1,048,576. Example: a limit of 2 gives a threshold of 2,097,152.
				if (total >= (AeeApplication.autoDownloadSizeLimit * 1024.0f * 1024.0F)) {
					return;
				}
				final ICatchFile file = (ICatchFile) msg.obj;
				FileOper.createDirectory(filePath);
				// The download runs on its own thread, and no result is posted back to the UI.
				new Thread() {
					@Override
					public void run() {

						fileOperation.downloadFile(file, filePath + file.getFileName());
					}
				}.start();
				break;
			case 17:
				AppLog.i(TAG, "receive EVENT_SDCARD_INSERT");
				break;
			// msg.obj carries a Boolean that becomes the application-wide auto-download switch.
			case 513:
				AppLog.d(TAG, "receive SETTING_OPTION_AUTO_DOWNLOAD");
				if ((Boolean) msg.obj) {
					AeeApplication.autoDownloadAllow = true;
				} else {
					AeeApplication.autoDownloadAllow = false;
				}
				break;
			case 8:
				// Marks the link down so onStop, onDestroy, finishThisActivity and the battery
				// refresh skip camera calls.
				stopPreview();
				bConnected = false;
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Request 0 is the settings screen: the preview stopped in onClick restarts and both labels
	 * are rebuilt. resultCode 1 shows the photo label, and any other shows the video label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			startPreview();
			showDefaultPhotoResolution = SetShowPhotoResolution(cameraProperties.getCurrentImageSize());
			showDefaultVideoResolution = SetShowVideoResolution(cameraProperties.getCurrentVideoSize());
			if (resultCode == 1) {
				tv_resolution.setText(showDefaultPhotoResolution);
			} else {
				tv_resolution.setText(showDefaultVideoResolution);
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps bConnected and the Wi-Fi signal icon in step with system Wi-Fi broadcasts.
	 */
	class WifiSSReceiver extends BroadcastReceiver {
		private WifiManager wifi;
		private Message msg = new Message();

		/**
		 * The icon is set as soon as the receiver is built, before any broadcast arrives.
		 */
		public WifiSSReceiver() {
			wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			changeWifiStatusIcon();
		}

		@Override
		public void onReceive(Context c, Intent intent) {

			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
			// Wi-Fi turned off marks the link down and posts the disconnect message every time,
			// without comparing the previous value.
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) && wifiState == WifiManager.WIFI_STATE_DISABLED) {
				bConnected = false;
				msg = new Message();
				msg.what = WIFI_MESSAGE_DISCONNECTED;
				flashUIHandler.sendMessage(msg);
			}
			// A network change with IP address 0 posts the message only on the true-to-false
			// change. A non-zero address sets bConnected true again, which is the only place that
			// happens.
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				// A null connection info clears bConnected without a message and returns before
				// the icon update.
				if (wifiInfo == null) {
					if (bConnected) {
						bConnected = false;
					}
					return;
				}
				if (wifiInfo.getIpAddress() == 0) {
					if (bConnected) {
						bConnected = false;
						msg = new Message();
						msg.what = WIFI_MESSAGE_DISCONNECTED;
						flashUIHandler.sendMessage(msg);
					}
				} else if (bConnected == false) {
					bConnected = true;
				}
			}
			changeWifiStatusIcon();
		}

		/**
		 * Nothing changes when there is no BSSID.
		 */
		private void changeWifiStatusIcon() {
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			if (wifiInfo.getBSSID() != null) {
				// Six levels give 0-5, paired into three icons: 0-1, 2-3 and 4-5.
				int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 6);
				switch (strength) {
				case 0:
				case 1:
					iv_wifi.setImageResource(R.drawable.wifi_1);
					break;
				case 2:
				case 3:
					iv_wifi.setImageResource(R.drawable.wifi_2);
					break;
				case 4:
				case 5:
					iv_wifi.setImageResource(R.drawable.wifi_3);
					break;

				}
			}

		}

	}

	/**
	 * Sorts by the filedate string with String.compareTo, character by character, so dates order
	 * correctly only when written fixed-width with the most significant part first.
	 */
	class User implements Comparable<User> {
		private String filedate;
		private int id;

		public User(String filedate, int id) {
			super();
			this.filedate = filedate;
			this.id = id;
		}

		public String getDate() {
			return filedate;
		}

		public void setDate(String filedate) {
			this.filedate = filedate;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "User [name=" + filedate + ", age=" + id + "]";
		}

		@Override
		public int compareTo(User another) {
			return this.filedate.compareTo(another.getDate());
		}

	}

	private void getCameraParams() {
	}

	private void startPreview_old() {
	}

	/**
	 * On failure this shows a toast, posts TAKEPHOTO_START with arg1 0 to unlock the buttons, and
	 * restarts the preview. On success nothing more happens here; code 1 in PreviewHandler
	 * completes the cycle.
	 */
	class CaptureThread implements Runnable {

		@Override
		public void run() {
			if (!cameraAction.triggerCapturePhoto()) {
				ToastUtil.show(CameraActivity.this, R.string.text_operation_failed);
				flashUIHandler.obtainMessage(TAKEPHOTO_START, 0, 0).sendToTarget();
				startPreview();
			}

		}
	}

	/**
	 * hasInitSurface is cleared first and set only at the end, so returning on a null playback
	 * object leaves startPreview blocked.
	 */
	public void initSurface(SurfaceHolder sh) {
		hasInitSurface = false;
		if (panoramaPreviewPlayback == null) {
			return;
		}
		if (bRender) {
			Log.v("test", "20201202-------------AppInfo.enableRender=true");
			iCatchSurfaceContext = new ICatchSurfaceContext(sh.getSurface());
			ICatchStreamParam currentStreamInfo = getStreamParam();
			if (currentStreamInfo != null && PanoramaTools.isPanorama(currentStreamInfo.getWidth(), currentStreamInfo.getHeight())) {
				panoramaPreviewPlayback.enableGLRender();
				panoramaPreviewPlayback.init(1);
				panoramaPreviewPlayback.setSurface(1, iCatchSurfaceContext);
			} else {
				panoramaPreviewPlayback.enableCommonRender(iCatchSurfaceContext);
			}
		} else {
			Log.v("test", "20201202-------------AppInfo.enableRender=false");
			cameraStreaming.disnableRender();
			int width = getSurfaceViewWidth();
			int height = getSurfaceViewHeight();
			// A parent not yet laid out reports 0, so the view size falls back to 1080 x 1920.
			if (width <= 0 || height <= 0) {
				width = 1080;
				height = 1920;
			}
			cameraStreaming.setSurface(sh);
			cameraStreaming.setViewParam(width, height);
		}
		hasInitSurface = true;
	}

	/**
	 * Uses the parent view's size, which is 0 before layout.
	 */
	public int getSurfaceViewWidth() {
		View parent = (View) mSurfaceView.getParent();
		return parent.getWidth();
	}

	public int getSurfaceViewHeight() {
		View parent = (View) mSurfaceView.getParent();
		return parent.getHeight();
	}

	/**
	 * Full teardown when the surface goes away or onStop runs. In render mode, detach, stop and
	 * release happen only when isStreamReady was true.
	 */
	public void destroyPreview() {
		if (AppInfo.enableDumpVideo) {
			ICatchPancamConfig.getInstance().disableDumpTransportStream(true);
		}
		// Cleared unconditionally, so startPreview stays blocked until surfaceCreated runs
		// initSurface again.
		hasInitSurface = false;
		if (bRender) {
			if (panoramaPreviewPlayback != null) {
				if (currentCamera.isStreamReady) {
					if (iCatchSurfaceContext != null) {
						panoramaPreviewPlayback.removeSurface(1, iCatchSurfaceContext);
					}
					panoramaPreviewPlayback.stop();
					panoramaPreviewPlayback.release();
					currentCamera.isStreamReady = false;
				}
			}
		} else {
			if (currentCamera.isStreamReady) {
				currentCamera.isStreamReady = false;
				cameraStreaming.stop();
			}
		}
	}

	/**
	 * Checks, in order, camera preview support, a prepared surface, a playback object, and a
	 * stream not already running; any failed check returns without a change.
	 */
	public void startPreview() {
		// do not support preview
		if (!cameraProperties.isSupportPreview()) {
			return;
		}
		if (!hasInitSurface) {
			return;
		}
		if (panoramaPreviewPlayback == null) {
			return;
		}
		// Returning here is what lets several paths call startPreview without starting the stream
		// twice.
		if (currentCamera.isStreamReady) {
			Logdb.v("test", "20201210-------isStreamReady=false");
			return;
		}
		
		if (AppInfo.enableDumpVideo) {
			String dir = Environment.getExternalStorageDirectory().toString() + "/MobileCam/Resoure/Raw/";
			FileOper.createDirectory(dir);
			try {
				ICatchPancamConfig.getInstance().enableDumpTransportStream(true,dir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		cameraProperties.getPreviewCacheTime();
		ICatchPancamConfig.getInstance().setPreviewCacheParam(0, 200);
		Tristate start;
		ICatchStreamParam currentStreamInfo = getStreamParam();
		if (bRender) {
			if (PanoramaTools.isPanorama(currentStreamInfo.getWidth(), currentStreamInfo.getHeight())) {
				start = panoramaPreviewPlayback.start(currentStreamInfo, !AppInfo.disableAudio);
			} else {
				start = panoramaPreviewPlayback.start(currentStreamInfo, !AppInfo.disableAudio);
			}
		} else {
			// The second argument enables audio unless AppInfo.disableAudio is set.
			start = cameraStreaming.start(currentStreamInfo, !AppInfo.disableAudio);
		}
		// isStreamReady is set only on Tristate.NORMAL, so a failed start can be retried by a
		// later call.
		if (start == Tristate.NORMAL) {
			currentCamera.isStreamReady = true;
		} else {
			currentCamera.isStreamReady = false;
		}

	}

	/**
	 * Acts only on the render path, where initSurface creates iCatchSurfaceContext; the viewport
	 * covers the whole surface.
	 */
	public void setDrawingArea(int width, int height) {
		if (panoramaPreviewPlayback == null || iCatchSurfaceContext == null) {
			return;
		}
		try {
			iCatchSurfaceContext.setViewPort(0, 0, width, height);
		} catch (IchGLSurfaceNotSetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * USB cameras use the fixed fields (H264, 1920 x 960, 30 fps, bitrate 5000000). Other cameras
	 * use the string from getCurrentStreamInfo, parsed by StreamInfoConvert.
	 */
	private ICatchStreamParam getStreamParam() {
		StreamInfo streamInfo;
		if (currentCamera.getCameraType() == CameraType.USB_CAMERA) {
			streamInfo = new StreamInfo(curCodecType, curVideoWidth, curVideoHeight, 5000000, curVideoFps);
		} else {
			String curStreamInfo = cameraProperties.getCurrentStreamInfo();
			if (curStreamInfo != null) {
				streamInfo = StreamInfoConvert.convertToStreamInfoBean(curStreamInfo);
			} else {
				streamInfo = null;
			}
		}
		// A missing string, or a codec other than MJPG or H264, falls back to H264 at 1280 x 720
		// and 30 fps.
		if (streamInfo == null) {
			return new ICatchH264StreamParam(1280, 720, 30);
		}
		if (streamInfo.mediaCodecType.equals("MJPG")) {
			return new ICatchJPEGStreamParam(streamInfo.width, streamInfo.height, streamInfo.fps, streamInfo.bitrate);
		} else if (streamInfo.mediaCodecType.equals("H264")) {
			return new ICatchH264StreamParam(streamInfo.width, streamInfo.height, streamInfo.fps, streamInfo.bitrate);
		} else {
			return new ICatchH264StreamParam(1280, 720, 30);
		}
	}

	/**
	 * Start-up always ends in video mode 2. If the camera is already recording, the recording is
	 * stopped without a mode switch, so no MSG_MODE_CHANGE follows. Otherwise mode 2 is requested
	 * and the time label is hidden through arg2 1.
	 */
	private void initMode() {
		if (cameraState.isMovieRecording() == true) {
			curIcatchMode = 2;
			cameraAction.stopVideoCapture();
		} else {
			curIcatchMode = 2;
			changeCameraMode(1, 2);
			flashUIHandler.obtainMessage(MESSAGE_UPDATE_RECORDING_TIME, 0, 1).sendToTarget();
		}
		tv_resolution.setText(showDefaultVideoResolution);
	}

	/**
	 * Created with the activity on the main thread. Timer tasks, the Wi-Fi receiver, worker
	 * threads and click code post UI work here using the codes declared above.
	 */
	public Handler flashUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_UPDATE_RECORDING_TIME:
				// arg1 is seconds, formatted by ConvertTools.secondsToHours. arg2 1 hides the
				// label, 2 shows it, and any other value leaves visibility alone.
				recordingTime.setText(ConvertTools.secondsToHours(msg.arg1));
				if (msg.arg2 == 1) {
					recordingTime.setVisibility(View.INVISIBLE);
				} else if (msg.arg2 == 2) {
					recordingTime.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_CHANGEBATTERY:
				setBatteryLevelIcon();
				break;
			case MESSAGE_PHOTORESOLUTION:
				String photoStr = (String) msg.obj;
				if (currentModeWhenFlashUI == CameraActivity.SINGLESHOT) {
					String showResolutionPhoto = null;
					// Strings of 14 characters keep their first 3 characters; all others keep
					// their first 2.
					if (photoStr.length() == 14) {
						showResolutionPhoto = photoStr.substring(0, 3);
					} else {
						showResolutionPhoto = photoStr.substring(0, 2);
					}
					tv_resolution.setText(showResolutionPhoto);
					showDefaultPhotoResolution = showResolutionPhoto;
				}
				break;
			case MESSAGE_VIDEORESOLUTION:
				break;
			case MSG_MODE_CHANGE:
			{
				int iMode = msg.arg1;
				if (msg.arg2 == 1) {
					SetUiCameraMode(iMode);
				}
				break;
			}
			case WIFI_MESSAGE_DISCONNECTED: {
				showConnectFailedDlg(CameraActivity.this);
				break;
			}
			// arg1 is the camera's new mode. Mode 17 starts the counter and shows the stop icon.
			// Any other mode, while in video mode, stops the counter and resets the button and
			// label.
			case CAMERA_STATION_CHANGED: {
				int imode = msg.arg1;
				Logdb.v("test", "20210118--------imode=" + imode);
				if (imode == 17) {
					startMovieRecordingTimer(0);
					captureBtn.setImageResource(R.drawable.btn_stop);
				}
				else 
				{
					if (curIcatchMode == 2) {
						if (recordingTimer != null) {
							recordingTimer.cancel();
							recordingTimer = null;
						}
					    lapseTime = 0;
						captureBtn.setImageResource(R.drawable.btn_start_record);
						recordingTime.setVisibility(View.INVISIBLE);
					}
				}
				Log.v("test", "20201212------------imode change =" + imode);
			}
				break;
			case MESSAGE_STARTRECORDDELAY:
				break;
			case MESSAGE_RECORDDELAYCOUNT:
				break;
			// arg1 1 locks the buttons for a capture in progress, and any other value releases
			// them and sets bSet.
			case TAKEPHOTO_START:
				if (msg.arg1 == 1) {
					captureBtn.setImageResource(R.drawable.operate_pressed);
					captureBtn.setEnabled(false);
					videoToggle.setEnabled(false);
					stillToggle.setEnabled(false);
				} else {
					bSet = true;
					captureBtn.setEnabled(true);
					videoToggle.setEnabled(true);
					stillToggle.setEnabled(true);
					captureBtn.setImageResource(R.drawable.btn_operate);
				}
				break;
			default:
				break;
			}
		};
	};

	public Runnable GetFileThread = new Runnable() {
		@Override
		public void run() {

		}
	};
	

}
