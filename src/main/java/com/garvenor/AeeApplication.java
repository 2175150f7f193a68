/*
 * Keeps process-wide state for the app in a single Application object: onCreate stores the
 * instance that getInstance and getAppContext return, creates the storage directories, and
 * initializes xUtils and the image loader. Most other members are public flags, counters, lists
 * and constants that screens read and write directly. There are also helpers that classify scanned
 * Wi-Fi SSIDs, check for marker files, copy firmware assets and build default camera settings from
 * string-array resources. Connection liveness comes from ConnectTime, which other code must keep
 * refreshing, and wmc must be assigned before isLogined or CheckDevice runs.
 */
package com.garvenor;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;

import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garvenor.constants.AeeConstants;
import com.garvenor.service.WifiManageClass;
import com.garvenor.utils.BitmapUtils;
import com.garvenor.utils.Logdb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class AeeApplication extends Application {
	/**
	 * Assigned in onCreate and stays null until then.
	 */
	private static AeeApplication instance;
	private Activity activity;
	/**
	 * Separate from activityList: this list is only filled through setActivitys, and
	 * returnToMainActivity walks it, so it must be set before that call.
	 */
	public List<Activity> activitys;
	public Map<String, String[]> listMap;

	private String ssid;

	public boolean isStopVF;
	public static final boolean isFirstCdFileDirectory = true;// 使用新的文件路径
	public static final String AUTO_DOWNLOAD_PATH = "/DCIM/WCMapp3/";// 视频自动下载的位置
	public static final String CAMERA_FILTER = "WDV8000";// 摄像机的滤镜
	public static final String WIFILIST_SORT_WITH_STARTSTRING = "SBC";// sort 的 滤镜
	public static final String CAMERA_PASSWORD = "1234567890";
	public static final String CAMERA_CONNECTINFO_DATEBASE_NAME = "camerainfo_db42.db";
	public static final int CAMERA_SLOTSQLITE_VERSION = 1;
	/**
	 * Static, so it resets to true only when the process starts again, not when an activity is
	 * recreated.
	 */
	public static boolean isFirstInMainActivity = true;// 没有被初始化过
	public static final int MODE_PLAYBACK = 1;
	public static final int MODE_OPERATION = 2; 
	public static final int WIFI_DISCONNECT_CODE = -200;
	public static final String PROPERTY_CFG = "/SportCamResoure/netconfig.properties"; 
	public static final String UPDATEFW_FILENAME="/sdcard/SportCamResoure/sphost.BRN";
	/**
	 * Static default read by getOperationStatus, so playback mode applies until some code assigns
	 * another mode.
	 */
	public static int pbMode = MODE_PLAYBACK;
	public static int currentMode;

	public static boolean isSdCardExist = true;

	private ProgressDialog progressDialog;// 加洞度对话框

	
	public static boolean isSupportBroadcast;// 是否支持直播
	public static boolean isSupportAutoReconnection;// 是否自动重连
	public static boolean isSupportAudio = true;// 默认打开声音
	public static boolean isSupportSetting;
	public static double videoPbCurrentTime = -1;
	public static boolean autoDownloadAllow;// 自动下载标记
	public static float autoDownloadSizeLimit = 1;// 设置自动下载得文件大小的上限
	// / 事件枚举

	public static final int EVENT_BATTERY_ELETRIC_CHANGED = 0x1001;
	public static final int EVENT_SD_CARD_FULL = 0x1002;
	public static final int EVENT_VIDEO_OFF = 0x1003;
	public static final int EVENT_CAPTURE_COMPLETED = 0x1004;
	public static final int EVENT_CAPTURE_START = 0x1005;
	public static final int EVENT_FILE_ADDED = 0x1006;
	public static final int EVENT_VIDEO_ON = 0x1007;
	public static final int EVENT_CONNECTION_FAILURE = 0x1008;
	public static final int EVENT_TIME_LAPSE_STOP = 0x1009;
	public static final int EVENT_SERVER_STREAM_ERROR = 0x100a;
	public static final int EVENT_VIDEO_RECORDING_TIME = 0x100b;
	/**
	 * From here the codes continue in the 0x110_ range rather than at 0x100c, so handlers must
	 * match these exact constants.
	 */
	public static final int EVENT_FILE_DOWNLOAD = 0x110c;
	public static final int EVENT_FW_UPDATE_COMPLETED = 0x110d;
	public static final int EVENT_FW_UPDATE_POWEROFF = 0x110e;
	public static final int EVENT_NO_SD_CARD = 0x110f;// 没有SD卡

	public static final int MESSAGE_LOAD_BITMAP_SUCCESS = 10;
	public static final int MESSAGE_LOAD_BITMAP_FAILED = 11;
	public static final int MESSAGE_ALL_TASKS_DONE = 12;
	public static final int MESSAGE_AWAKE_ONE_CAMERA = 0x2001;
	public static final int MESSAGE_REMOVE_CAMERA = 0x2002;
	public static final int MESSAGE_REMOVE_ALL_CAMERA = 0x2003;
	public static final int MESSAGE_AWAKE_ALL_CAMERA = 0x2004;
	public static final int MESSAGE_UPDATE_UI_BURST_ICON = 0x2005;
	public static final int MESSAGE_UPDATE_UI_WHITE_BALANCE_ICON = 0x2006;
	public static final int MESSAGE_UPDATE_UI_IMAGE_SIZE = 0x2007;
	public static final int MESSAGE_UPDATE_UI_VIDEO_SIZE = 0x2008;
	public static final int MESSAGE_UPDATE_UI_CAPTURE_DELAY = 0x2009;
	public static final int MESSAGE_FORMAT_SUCCESS = 0x200a;
	public static final int MESSAGE_FORMAT_FAILED = 0x200b;
	public static final int MESSAGE_FORMAT_SD_START = 0x200c;
	public static final int MESSAGE_SETTING_TIMELAPSE_STILL_MODE = 0x200f;
	public static final int MESSAGE_SETTING_TIMELAPSE_VIDEO_MODE = 0x2010;

	public static final int MESSAGE_ZOOM_COMPLETED = 0x2011;
	public static final int MESSAGE_GET_NEW_CAMERA = 0x2012;
	public static final int MESSAGE_UPDATE_UI_SLOW_MOTION = 0x2013;
	public static final int MESSAGE_UPDATE_UI_UPSIDE_DOWN = 0x2014;
	public static final int MESSAGE_AUTO_DOWNLOAD_COMPLETED = 0x2015;
	public static final int MESSAGE_UPDATE_FW_SUCCESS = 0x2016;
	public static final int MESSAGE_UPDATE_FW_FAILED = 0x2017;
	public static final int MESSAGE_UPDATE_FW_POWEROFF = 0x2018;
	public static final int MESSAGE_RETURN_LOCAL_PHOTO_VIEW = 0x2019;
	public static final int MESSAGE_DELETE_CAMERA = 0x201a;
	public static final int MESSAGE_UPDATE_VIDEOPB_BAR = 0x2019;
	public static final int MESSAGE_CAMERA_SEARCH_SELECTED = 0x2025;
	public static final int MESSAGE_CAMERA_SCAN_TIME_OUT = 0x2027;

	public static boolean forbidAudioOutput;
	public static boolean enableSoftwareDecoder;
	public static boolean saveAPPLog;
	public static boolean saveSDKLog;

	public static final int mBatteryCapacity = 7000; // 电池容量
	
	public Map<String, String> cameraSettingMap;
	public String strLastPath = "/tmp/fuse_d/DCIM/100MEDIA/";
	public String strDownload = "http://192.168.42.1/DCIM/100MEDIA/";

	public boolean videoStart;// 飞机视频开始录制命令
	public boolean videoStop;// 飞机视频状态录制停止命令
	public boolean buttonPressed;
	public boolean photoToken;
	public boolean setMode;
	public boolean isHeart = true;

	public int photodelay;
	public int burstNum;

	public int remoteKey;

	public boolean clearAppcacheRu;
	public int iTotalNum = 0;
	public int iCurrentNum;
	public boolean bCardFull;
	public boolean bNoCard;
	public boolean setGensor;// 传感器标定
	public int appStatus;// 拍照录像，
	public int videoRecordTime;// 录像时间
	public boolean bOpenControlThread;
	public boolean bCloseControlThread;
	
	public AeeConstants.DataAction datamode = AeeConstants.DataAction.receive_send;

	public int iFileIndex;

	// 一些标志
	public long iStation;

	public boolean bShowAlert;// 是否显示了告警信息

	// 消息循环时间
	public long LastMsgTime;
	
	//刷新lst状态
	public boolean bNeedRefresh; 	
	public boolean bEnableAlertSound = true;
	
	public boolean bFlightParaRev; //实时飞行参数更新
	public boolean bGoogleMap;
	
	public String strSSID = "";
	/**
	 * Written by GetConnectDevice: 2 for either recognized SSID kind and -1 otherwise, so it
	 * reflects the most recent SSID checked.
	 */
	public byte bCOMP = -1;
	
	////语音控制中将用到这些变量
	
	public long lVoiceBegin;
	public int iVoiceCmd; //识别出来的指令
	public String value;//录音最终的文本对应的数值
	
	public int iDeviceId;
	public boolean bVideoStart; //录像开始/结束
	public boolean bVideoStop;
	public long iMainThreadId;	
	public AeeConstants.DroneState dronestate = AeeConstants.DroneState.NORMAL;
	
	/**
	 * Fourteen slots; GetLockState reads slot 0 and treats the value 1 as locked.
	 */
	public int[] aryDroneAction = { 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0,0,0,0}; ///保存几个动作数据

	
	/***连接***/
	public long ConnectTime = 0;  	 ////连接时间，0未连接，否则为连接时间
	
	
	/*** 电源报警***/
	public int[] PowerAlterValue = {30, 10};
	 
	
	public boolean bReceiveFlightData;// 是否接收飞行数据
	public boolean bEnableFollowMe;// 是否允许Follow Me
	public boolean bGetPara;
	
	public boolean bTaskReturn;
	public boolean bHasCamera;
	public int iTaskCount = 0;
	public boolean bStartSaveRecord;
	
	public long lRecentRev;  ////最近一次收到数据包的时间
	public int iCameraVideoSize;//Camera分辨率，
	public int iCameraMode;//当前Camera是拍照还是录像
	public int iPhotoCaptureMode;////拍照时单拍，连拍等
	
	public int iCardState;///卡的状态
	public boolean bUpdate;//固件更新
	public boolean bSetWayPoint; //设置航点是ture,航点设置完成为false;
	public boolean bSetWayPointFaile;//航点设置失败，为true
	
	public byte[] ReadFlag = new byte[21];
	public boolean bFlightParaUpdate;

	public int iControlType;
	public boolean bAutoGetCameraInfo; ///是否自动获取Camera参数信息
	public boolean bfwupdate = false;
	
	
	//版本信息
	public String strDroneVer = "3.0.0";
	public  String strMk10Ver = "V1.0";
	public  String strDronePwd = "";
	
	private Context context;
	private SQLiteDatabase db;
	private int reconnectTime;
	public boolean bCameraStateRefreshed;
	public String settingBurstShow;
	public int iErrorCount = 0;
	public int token = -1000;
	public boolean isConnectCamera = false;
	
	
	/**
	 * Before onCreate has run this returns null. The exception is thrown and caught only to print
	 * a stack trace, so callers still receive null and must handle it.
	 */
	public static AeeApplication getInstance() {
		if (null == instance) {
			try {
				throw new Exception("Application is null!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	/**
	 * Kept most recent first by addActivity and managed only by addActivity and removeActivity.
	 */
	private LinkedList<Activity> activityList = new LinkedList<Activity>();
	public ArrayList<String> localLibFileList = new ArrayList<String>();// 本地列表文件列表

	/**
	 * Activity does not override equals, so contains compares by identity and the same instance is
	 * never listed twice.
	 */
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.addFirst(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Reads ConnectTime through the singleton. For example, with ConnectTime 10000 and current
	 * time 13500 the gap is 3500 ms, which gives true; at 14000 the gap reaches 4000 and the
	 * result is false. A ConnectTime of 0 or less always gives false.
	 */
	public boolean GetConnect() {
		long curtime = System.currentTimeMillis();
		if ((getInstance().ConnectTime <= 0)
				|| ((curtime - getInstance().ConnectTime) >= 4000)) {
			return false;
		}
		return true;
	}

	private void SetSoundEnable() {
		bEnableAlertSound = true;
	}

	private void SetSoundDisable() {
		bEnableAlertSound = false;

	}
	
	/**
	 * The SSID must be longer than 10 characters. The first marker gives 2 and the second gives 3,
	 * and both set bCOMP to 2; anything else gives 0 and sets bCOMP to -1. A null name throws on
	 * length().
	 */
	public int GetConnectDevice(String connectName) {
		int iRet = 0;
		int iLen = connectName.length();
		if (iLen > 10) {
			// Checked first, so an SSID that contains both markers is classified as 2.
			if (connectName.contains("AEE_CONDOR")) {
				bCOMP = 2;
				iRet = 2;
			} else if (connectName.contains("AEE_RC_CON")) {
				bCOMP = 2;
				iRet = 3;
			} else {
				iRet = 0;
			}
		} else {
			iRet = 0;
		}

		if (iRet == 0) {
			bCOMP = -1;
		}
		return iRet;
	}

	/**
	 * Returns true as soon as one scanned SSID is recognized and a file named exactly after that
	 * SSID exists in the gallery temp directory. An empty scan list gives false. Each SSID it
	 * checks also rewrites bCOMP through GetConnectDevice.
	 */
	public boolean isLogined() {
		boolean isLogined = false;
		String tempFile = AeeConstants.AEE_GALLERY_TEMP + File.separator;
		wmc.startScan();
		List<ScanResult> connectedList = wmc.getWifiList();

		for (int i = 0; i < connectedList.size(); i++) {
			String temp = connectedList.get(i).SSID;
			if ((GetConnectDevice(temp) > 0) && CheckFile(temp)) {
				isLogined = true;
				break;
			}
		}

		return isLogined;
	}

	/**
	 * Only SSIDs classified as 2 are compared. Their text after the first 11 characters must occur
	 * inside name, and the first match ends the loop.
	 */
	public boolean CheckDevice(String name) {
		boolean bCheck = false;
		wmc.startScan();
		List<ScanResult> connectedList = wmc.getWifiList();
		for (int i = 0; i < connectedList.size(); i++) {
			String temp = connectedList.get(i).SSID;
			int id = GetConnectDevice(temp);
			if (id == 2 )
				if (name.contains(temp.substring(11))) {
					bCheck = true;
					break;
				}
		}
		return bCheck;
	}

	/**
	 * Tests only that the path exists, so a directory with that name also counts.
	 */
	public boolean CheckFile(String filename) {
		boolean bCheck = false;
		String tempFile = AeeConstants.AEE_GALLERY_TEMP + File.separator
				+ filename;
		File f=new File(tempFile);
		if(f.exists()){
			bCheck = true;
		}
		return bCheck;
	}

	public static Context getAppContext() {
		return instance;
	}
	
	/**
	 * Returns the Activity last passed to setCurrentApp, or null if none was set. It does not
	 * return the application, unlike getAeeAppContext.
	 */
	public Context getContext(){
		return activity;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned first so that any code run by the later initializers can
		// already reach getInstance.
		instance = this;
		// Each directory is created only if missing, so the repeated call after library
		// initialization makes just those directories that are still absent.
		createSDFile();//初始化sd卡文件目录
		x.Ext.init(this);
		initImageLoader();
		createSDFile();//初始化sd卡文件目录
	}

	/**
	 * Expands the low 32 bits of slptr into a 32-byte array with one byte per bit. For example,
	 * slptr 5 (binary 101) gives bytes 0 and 2 set to 1 and the rest 0. Bits above 31 are ignored.
	 */
	public byte[] GetStation(long slptr) {
		byte[] MapPoint = new byte[32];
		long i = 0;
		long tmp;
		byte temp;
		for (i = 0; i < 32; i++) {
			tmp = (slptr >>> i) & 0x01;
			temp = (byte) tmp;
			if (temp == 0x01)
				MapPoint[(int) i] = 0x01;
		}
		return MapPoint;
	}
	

	public boolean GetLockState() {
		boolean bLock = false;
		if (getInstance().aryDroneAction[0] == 1) {
			bLock = true;
		}
		return bLock;

	}


	/**
	 * True only when both voice files exist under AEE_BAIDU_VOICE.
	 */
	public boolean isSoundFileExist111() {
		boolean bExist = true;
		String filepath1 = AeeConstants.AEE_BAIDU_VOICE + File.separator + "s_1";
		String filepath2 = AeeConstants.AEE_BAIDU_VOICE + File.separator
				+ "s_2_InputMethod";
		File f1 = new File(filepath1);
		File f2 = new File(filepath2);
		if (f1.exists() && f2.exists()) {
			bExist = true;
		} else {
			bExist = false;
		}
		return bExist;
	}

	/**
	 * Builds a new map on each call and uses the first entry of each string array as the default.
	 * An empty array would throw ArrayIndexOutOfBoundsException. The quality key keeps its _name
	 * suffix, unlike the other keys.
	 */
	public void InitCameraSetting() {
		cameraSettingMap = new HashMap<String, String>();
		String [] videoResolution = getResources().getStringArray(R.array.video_resolution_name);
		cameraSettingMap.put("video_resolution", videoResolution[0]);
		Logdb.v("test", "initcamerasetting,videoResolution" + videoResolution[0]);
		String[] videoFov = getResources().getStringArray(R.array.video_fov_name);
		cameraSettingMap.put("video_fov", videoFov[0]);
		String[] videoQuality = getResources().getStringArray(R.array.video_quality_name);
		cameraSettingMap.put("video_quality_name", videoQuality[0]);
		String[] photoSize = getResources().getStringArray(R.array.photo_size_name);
		cameraSettingMap.put("photo_size", photoSize[0]);
		String[] videoStamp = getResources().getStringArray(R.array.video_stamp_name);
		cameraSettingMap.put("video_stamp", videoStamp[0]);
		String[] photoShotMode = getResources().getStringArray(R.array.photo_shot_mode_name);
		cameraSettingMap.put("photo_shot_mode", photoShotMode[0]);
		String[] photoStamp = getResources().getStringArray(R.array.photo_stamp_name);
		cameraSettingMap.put("photo_stamp", photoStamp[0]);
		String[] photoTLM = getResources().getStringArray(R.array.photo_tlm_name);
		cameraSettingMap.put("photo_tlm", photoTLM[0]);
		String[] photoSelfTimer = getResources().getStringArray(R.array.photo_selftimer_name);
		cameraSettingMap.put("photo_selftimer", photoSelfTimer[0]);
		String[] video_standard = getResources().getStringArray(R.array.video_standard_name);
		cameraSettingMap.put("video_standard", video_standard[0]);
	}	
	

	/**
	 * Copies the asset of the same name into FW_UPDATE_PATH in 5120-byte chunks until read returns
	 * 0 or less. FileOutputStream truncates any existing file first. An IOException is printed and
	 * swallowed, so the caller cannot tell that the copy failed.
	 */
	private void CopyResFile(String filename) {
		AssetManager am;
		InputStream is;
		am = getResources().getAssets();
		try {
			is = am.open(filename);
			String newfilename = AeeConstants.FW_UPDATE_PATH + File.separator
					+ filename;
			OutputStream os = new FileOutputStream(newfilename);
			is.available();
			byte[] buffer = new byte[5120];
			int length = 0;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}

			os.close();
			os.flush();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True if any one of the four names exists in FW_UPDATE_PATH.
	 */
	public boolean isUpdateFileExist() {
		boolean isExist = true;
		int i;
		String[] strFileName = { "addtion", "app", "encode", "Remoter" };

		for (i = 0; i < 4; i++) {
			String strFile = AeeConstants.FW_UPDATE_PATH + File.separator
					+ strFileName[i];
			File f = new File(strFile);
			if (f.exists()) {
				isExist = true;
				break;
			}
		}
		// The loop leaves i below 4 only through its break, meaning a file was found.
		if (i < 4)
			isExist = true;
		else {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * Copies the four assets in order. Because CopyResFile swallows its errors, a failure on one
	 * file does not stop the others.
	 */
	public void CopyFirmWareFile() {
		int i;
		String[] strFileName = { "aee_addtion.bin", "aee_app.bin",
				"aee_encode.bin", "aee_Remoter.bin" };
		for (i = 0; i < 4; i++) {
			CopyResFile(strFileName[i]);
		}
	}


	public boolean isConnect = false;

	public Map<String, String> FlightSettings; /// 来自飞机的参数

	/**
	 * A missing key gives 0. A present value is parsed as a float and truncated toward zero, so
	 * "12.7" becomes 12 and "-3.9" becomes -3. A value that does not parse, or a null
	 * FlightSettings, gives -1, which cannot be told apart from a stored -1.
	 */
	public int GetFlightValue(String name) {
		int value = -1;
		try {
			String tmpStr = getInstance().FlightSettings.get(name);
			if (tmpStr == null) {
				value = 0;
			} else {
				value = (int) Float.valueOf(tmpStr).floatValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	public int gimbalLockStateFlag = 0;
	
	// initialize universal image loader
	private void initImageLoader() {
		// Uses the library's default configuration; ImageLoader must be initialized before any
		// screen asks it to load an image.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		
		ImageLoader.getInstance().init(config);
	}

	public boolean session;

	/**
	 * Uses mkdirs so missing parent directories are created too; the boolean result is ignored, so
	 * a failed creation goes unnoticed.
	 */
	private void createSDFile() {
		File path = new File(AeeConstants.AEE_GALLERY_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		File pathTemp = new File(AeeConstants.AEE_GALLERY_TEMP);
		if (!pathTemp.exists()) {
			pathTemp.mkdirs();
		}
		File pathDownload = new File(AeeConstants.DOWNLOAD_PATH);
		if (!pathDownload.exists()) {
			pathDownload.mkdirs();
		}
		File pathFw = new File(AeeConstants.FW_UPDATE_PATH);
		if (!pathFw.exists()) {
			pathFw.mkdirs();
		}
		File pathS91 = new File(AeeConstants.AEES91_GALLERY_PATH);
		if (!pathS91.exists()) {
			pathS91.mkdirs();
		}
		File pathFlyData = new File(AeeConstants.AEE_FLY_DATA);
		if (!pathFlyData.exists()) {
			pathFlyData.mkdirs();
		}

	}

	/**
	 * Checks the configured locale's language code with endsWith, so "zh" returns true and "en"
	 * returns false; isja and isen follow the same pattern.
	 */
	public boolean isChinese() {
		String lang = getResources().getConfiguration().locale.getLanguage();
		if (lang.endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isja() {
		String lang = getResources().getConfiguration().locale.getLanguage();
		if (lang.endsWith("ja")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isen() {
		String lang = getResources().getConfiguration().locale.getLanguage();
		if (lang.endsWith("en")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Converts the Drawable from createDrawable back into a Bitmap through BitmapUtils.
	 */
	public static Bitmap createBitmap(String command, Bitmap src) {
		return BitmapUtils.drawableToBitmap(createDrawable(command, src));
	}

	/**
	 * Draws src onto a new ARGB_8888 bitmap of the same size, with dithering and filtering, and
	 * wraps it using the application's resources, so the singleton must already exist. A null src
	 * throws on getWidth.
	 */
	public static Drawable createDrawable(String command, Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(newBitmap);
		canvas.save();
		Paint p = new Paint();
		p.setDither(true);// 防抖动
		p.setFilterBitmap(true);
		canvas.drawBitmap(src, new Rect(0, 0, w, h), new Rect(0, 0, w, h), p);

		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		paintText.setTextSize(22);// 设置字体大小
		paintText.setTypeface(Typeface.DEFAULT_BOLD);// 设置粗体

		paintText.setColor(Color.BLACK);
		canvas.restore();
		return new BitmapDrawable(getInstance().getApplicationContext()
				.getResources(), newBitmap);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public List<Activity> getActivitys() {
		return activitys;
	}

	public void setCurrentApp(Activity ac) {
		activity = ac;
	}

	public Activity getCurrentApp()
	{
		return activity;
	}
	
	public void setActivitys(List<Activity> activitys) {
		this.activitys = activitys;
	}

	/**
	 * Finishes every non-null activity in activitys whose class name does not end in MainActivity,
	 * ProductActivity or SplashActivity. For example, from [MainActivity, SettingActivity] only
	 * SettingActivity is finished. A null activitys throws.
	 */
	public void returnToMainActivity() {
		Iterator it = activitys.iterator();
		while (it.hasNext()) {
			Activity activity = (Activity) it.next();
			if (activity != null) {
				String activityName = activity.getClass().getName();
				if (activityName.endsWith("MainActivity")
						|| activityName.endsWith("ProductActivity")
						|| activityName.endsWith("SplashActivity")) {
					// do nothing
				} else {
					activity.finish();
				}
			}
		}
	}
	
	public void returnToProductActivity()
	{
		Iterator it = activityList.iterator();
		while (it.hasNext()) {
			Activity activity = (Activity) it.next();
		}
	}

	public  static double PI = 3.14159265358979324;  
	public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;  
	

	/**
	 * For example, 1572864 bytes becomes 1.50MB. String.format uses the default locale, so some
	 * locales print a comma as the decimal separator.
	 */
	public static String getformatMB(long bytes) {
		return String.format("%.2f", bytes / 1024.0 / 1024.0) + "MB";
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	public int isEnterProduct = -1;

	/**
	 * addAeeCamera appends without checking for duplicates, and the getter hands out this same
	 * list.
	 */
	private List<AeeCamera> aeeCameraList = new LinkedList<AeeCamera>();
	
	public List<AeeCamera> getAeeCameraList() {
		return aeeCameraList;
	}


	public void addAeeCamera(AeeCamera camera) {
		this.aeeCameraList.add(camera);
	}

	public WifiManageClass wmc;
	public boolean isRestVF;
	public boolean takePhotoSuccess = false;
	public boolean setBitRate = false;
	public boolean setVideoStamp = false;
	public boolean setPhotoStamp = false;
	public boolean setLookBack = false;
	public boolean setSystemTime = false;

	private AeeCamera curCamera = null;


	public void setCurCamera(AeeCamera curCamera) {
		this.curCamera = curCamera;
	}

	public AeeCamera getCurCamera() {
		return curCamera;
	}

	private List<ICatchFile> fileList = null;
	private List<ICatchFile> newfilelist = null;
	
	public LinkedList<ICatchFile> SelectedTaskList;
	public LinkedList<ICatchFile> s91IsSelectedTaskList;
	

	/**
	 * Stores the reference as given and always returns true; getFileList returns null until this
	 * has been called.
	 */
	public boolean setFileList(List<ICatchFile> fileList) {
		this.fileList = fileList;
		return true;
	}

	public List<ICatchFile> getFileList() {
		if (null == fileList) {
			return null;
		} else {
			return fileList;
		}
	}
	
	public boolean setNewFileList(List<ICatchFile> fileList) {
		this.newfilelist = fileList;
		return true;
	}

	public List<ICatchFile> getNewFileList() {
		if (null == newfilelist) {
			return null;
		} else {
			return newfilelist;
		}
	}
	
	/**
	 * Writes the public SelectedTaskList field, so this setter and direct access to the field
	 * share one list.
	 */
	public boolean setDownLoadFileList(LinkedList<ICatchFile> fileList) {
		this.SelectedTaskList = fileList;
		return true;
	}

	public LinkedList<ICatchFile> getDownloadFileList() {
		if (null == SelectedTaskList) {
			return null;
		} else {
			return SelectedTaskList;
		}
	}

	private boolean isDownloading;

	public void setDownloadStatus(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	/**
	 * Returns the static pbMode, which is MODE_PLAYBACK unless something has changed it.
	 */
	public static int getOperationStatus() {
		return pbMode;
	}

	// 是否点block进去的
	public boolean isPreviewEnter = false;

	public static String CurrentLocalPreviewPhotoPath = "";

	public String hotSpotName;
	public boolean isChangeWifi;
	public boolean isLoopBackMode = false;

	public boolean isFastShotMode = false;

	public boolean bConnectDrone = false;
	public boolean bReceiveData = false;
	public boolean mainActivityisShow;
	
	public boolean sendFile=false;
	public boolean isPutFile=false;
	public boolean needCRC=true;
	public boolean isFormat=false;
	public String gimbalVersion="";
	public boolean isA7Mode = false;
	public boolean isFlyMode = false;
	public boolean isA10FirstCome=false;
	
	public boolean gimbalError=false;

	private void InitBattery() {
		
	}

	private void InitPlaneData() {
		
	}

	public void SetPlaneData(float curValue, float curAmpagr,float residualElectric, float residualMaterial, float runHour) {
		
	}

	/**
	 * Returns the application itself, which stays valid for the whole process, unlike the Activity
	 * from getContext.
	 */
	public Context getAeeAppContext() {
		return this;

	}
	

	// 摇杆锁定
	public boolean isRockerPressed;

	public interface OnEventListener {
		void eventListener(int msg);
	}
	
	public int iBatteryPercent = 100;

	public boolean isOL60S;
	
}
