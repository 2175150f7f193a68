/*
 * Runs the home screen for a Wi-Fi camera: a pager of product images, a sliding side menu, and
 * buttons to connect, open the camera's gallery or open the phone's gallery. A connect tap first
 * checks that Wi-Fi is up and that the phone's address lies in the camera subnet, then runs
 * connectCam on a worker thread. connectCam reports back through mHandler, and handleMessage opens
 * CameraActivity on success or shows the connect dialog on failure. isMenuOpen is shared by every
 * handler that opens or closes the menu, and the text of tv_connect doubles as the "connecting"
 * flag that blocks leaving the screen. onCreate requests permissions and registers the Wi-Fi
 * receiver, and onDestroy unregisters it.
 */
package com.garvenor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.MyCamera.CameraType;
import com.lannotix.mobilecam.utils.GpsUtil;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.bean.CommonSetting;
import com.garvenor.utils.DensityUtil;
import com.garvenor.utils.WifiManagerUtil;
import com.garvenor.widget.MyProgressDialog;
import com.garvenor.widget.SlidingMenuView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity {

    protected static final String TAG = "MainActivity";

    /**
     * Permissions requested below API 29. INTERNET is a normal permission granted at install, so
     * it never blocks hasPermissions.
     */
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,

    };
    /**
     * 当sdk>=29时
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,

    };
    /**
     * Request code that onRequestPermissionsResult matches to tell its own request from others
     * passed on to the superclass.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    /**
     * Written only by mWifiConnectReceiver: true once Wi-Fi reports enabled, false once it reports
     * disabled.
     */
    protected boolean wifiOpen;
    private boolean isFirstWIFIWarning = false;
    private SlidingMenuView mSlidingMenuView;
    private List<CommonSetting> settingList = new ArrayList<>();
    private RelativeLayout mRl_selectProduct;
    private TextView tv_connect;     // 连接状态
    private TextView productName;
    private TextView type;  // 机型
    private TextView tv_pro_select, tv_pro_series;
    private LinearLayout left;   //侧边栏
    private RelativeLayout rl_phone, rl_camera, rl_connect;          // 连接按钮和相册按钮
    private ImageView mIv_arrowBack;  // 返回箭头
    private ImageView menu;     // 菜单按钮
    private TextView mTv_list_Shop, mTv_list_setting, mTv_list_support, mTv_list_legal;  // 左侧列表项
    private TextView tv_productParam;   // 产品参数
    private ViewPager viewPager;
    private LinearLayout ll_points;
    private ImageView library;
    private TextView tv_libary;

    private ProductAdapter mAdapter;
    /**
     * Set to 3 in initView. onClick reads it to choose the extras for the parameters screen and
     * passes it on to the legal screen.
     */
    private int productMode = 0;      // 0==该界面是无人机  3是相机
    /**
     * Never reassigned in this class, so the checks for 4 in onPageSelected, onClick and
     * onBackPressed always take their first branch.
     */
    private int productType = 4;
    private boolean isMenuOpen = false;

    private int[] drawableResId = null;
    /**
     * Index of the page or product last chosen. It is sent as "product_index" to the parameters
     * screen.
     */
    private int productIndex = 0;

    public String strLastIp = "0.0.0.0";
    private MyProgressDialog myProgressDialog;

    /**
     * Message codes for mHandler. Only CONNECT_SUCCESS and CONNECT_FAIL get a case in
     * handleMessage; other codes go straight to the superclass.
     */
    public static final int CONNECT_SUCCESS = 0;
    public final static int CONNECT_FAIL = 1;
    public final static int CONNECT_RETRY = 2;
    public final static int CONNECT_NEW_WIFI_SUCCESS = 3;
    public final static int CONNECT_NEXT_WIFI = 4;
    public final static int NO_WIFI_CONNECTTED = 5;
    public final static int CONNECTING = 6;
    public final static int LIBENTER = 7;// 进入媒体库页面
    private static final int GET_GIMBALS_DV_FS_FINISH = 500;

    private int cameraProductModel = 0;
    private boolean firstEnter = true;
    List<ICatchFile> OrderFileList = new LinkedList<>();
    private List<ICatchFile> fileList;

    private String s91WifiSsid;
    /**
     * Host address that connectCam passes to every AeeCamera it creates.
     */
    private String CAM_IP = "192.168.1.1";// s91相机IP
    /**
     * Set by connectCam before the connection is tried, so it is non-null even after a failed
     * attempt. The camera-gallery branch of onClick uses it to decide whether to disconnect first.
     */
    private AeeCamera currentCamera;

    private int burstNum = 0;
    private boolean cdDirectory;
    private boolean createSession;
    private int photodelay = 0;

    private List<Integer> valueListInt;

    public Runnable GetFileThread = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Reads the versionName from the package manager for this app's own package. It falls back to
     * "1.0" only when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String versionName = "1.0";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // 返回版本名称
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void checkGimbalsModel() {
    }

    /**
     * At most one connect dialog exists at a time. ShowConnectDialog replaces it, and its OK
     * button and the failure path of connectCam check it.
     */
    AlertDialog ConnectDialog = null;

    /**
     * Builds and shows the "not connected" dialog with a custom layout sized to three quarters of
     * the screen width. A dialog already showing is dismissed first, so repeated failures never
     * stack dialogs.
     */
    private void ShowConnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.connectdialog_layout, null);
        Button OKbutton = (Button) view.findViewById(R.id.btnok);

        if (ConnectDialog != null) {
            ConnectDialog.dismiss();
            ConnectDialog = null;
        }
        ConnectDialog = builder.create();
        ConnectDialog.show();
        // The custom view is set on the window after show(), once the dialog's window content
        // exists, so the inflated layout takes the place of the builder's default content.
        ConnectDialog.getWindow().setContentView(view);
        int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度

        android.view.WindowManager.LayoutParams p = ConnectDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The multiplication comes before the division so integer math keeps precision; a 1080 px
        // wide screen gives 1080 * 3 / 4 = 810 px.
        p.width = mScreenWidth * 3 / 4; // 宽度设置为屏幕的0.75
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ConnectDialog.getWindow().setAttributes(p); // 设置生效

        OKbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field as well as dismissing lets the failure path of connectCam see
                // that no dialog is up and show a new one.
                ConnectDialog.dismiss();
                ConnectDialog = null;
            }
        });
    }

    /**
     * Reacts to Wi-Fi being switched on or off. Disabling also clears the app-wide connect flag
     * and sends CONNECT_FAIL, whose case in handleMessage resets the label and shows the connect
     * dialog.
     */
    private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering in onCreate delivers
            // the current state at once. If Wi-Fi is already off, the connect dialog appears as
            // the screen opens.
            if (intentAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // The default of -1 matches no case, so an intent without the extra changes
                // nothing.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifiState) {

                    case WifiManager.WIFI_STATE_DISABLED:  // 已经关闭
                        wifiOpen = false;
                        AeeApplication.getInstance().isConnect = false;
                        mHandler.obtainMessage(CONNECT_FAIL).sendToTarget();
                        break;
                    case WifiManager.WIFI_STATE_ENABLED: // 已经打开
                        wifiOpen = true;
                        break;
                    default:
                        break;
                }
            }
        }

    };

    private void Showopengps() {
        //需要GPS权限的功能用
        if (android.os.Build.VERSION.SDK_INT >= 29
                && !GpsUtil.checkGPSIsOpen(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.warning).setTitle("Information")
                    .setMessage(R.string.turn_on_location_information_tips);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GpsUtil.openGpsSettings(MainActivity.this);
                }
            });
            if (gpsDialog == null) {
                gpsDialog = builder.create();
                gpsDialog.setCancelable(false);
                gpsDialog.show();
            }
        }
    }

    AlertDialog gpsDialog = null;

    /**
     * Picks the permission set by API level and asks for it only when at least one permission in
     * that set is not yet granted. The answer arrives in onRequestPermissionsResult under
     * REQUEST_CODE_ASK_PERMISSIONS.
     */
    private void checkPermission() {
        if(Build.VERSION.SDK_INT>=29){
            if (!hasPermissions(mContext, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS,
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }else{
            if (!hasPermissions(mContext, RUNTIME_PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, RUNTIME_PERMISSIONS,
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    /**
     * 检查设备是否授权权限
     *
     * @param context  上下文
     * @param permissions 权限列表
     * @return 如果以获取所有权限返回true，否则false
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the method returns true. A null or
        // empty list also returns true, since the loop never finds a missing grant.
        if (Build.VERSION.SDK_INT >= 23 && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows one long toast for each denied permission and does not ask again. If the dialog was
     * dismissed, both arrays are empty and the loop shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                for (int index = 0; index < permissions.length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // The rationale check returns false after the user has chosen not to be
                        // asked again. In that case only the settings screen can grant the
                        // permission, so the toast says so.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[index])) {
                            // User selected the Never Ask Again Option
                            Toast.makeText(
                                    mContext,
                                    "Required permission " + permissions[index]
                                            + " not granted. "
                                            + "Please go to settings and turn on for app", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext,
                                    "Required permission " + permissions[index]
                                            + " not granted", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                // Codes from other requests go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: initData and initListener use the views that initView looks up, so
        // initView must run first.
        initView();
        initData();
        initListener();
        checkPermission();

        // Paired with the unregisterReceiver call in onDestroy.
        registerWIFI();     // 注册广播

    }

    /**
     * Stays -1 in this class, so onPageSelected always takes its "not connected" branch for any
     * real position.
     */
    private int currentPosition = -1;

    private void registerWIFI() {
        IntentFilter mWifiConnIntentFilter = new IntentFilter();
        mWifiConnIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        registerReceiver(mWifiConnectReceiver, mWifiConnIntentFilter);
    }

    /**
     * Looks up all views and fixes the screen to camera mode (productMode 3, app-wide
     * isEnterProduct 4). It also writes the app version into the side menu's setting item.
     */
    private void initView() {
        myProgressDialog = new MyProgressDialog(mContext);
        type = (TextView) findViewById(R.id.tv_type);
        tv_pro_series = (TextView) findViewById(R.id.tv_product_series);
        tv_pro_select = (TextView) findViewById(R.id.product_choose);
        mIv_arrowBack = (ImageView) findViewById(R.id.iv_arrow_back);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        ll_points = (LinearLayout) findViewById(R.id.ll_point);
        productName = (TextView) findViewById(R.id.product_name);
        tv_connect = (TextView) findViewById(R.id.tv_main_connect);
        tv_productParam = (TextView) findViewById(R.id.product_specs);
        menu = (ImageView) findViewById(R.id.menu);     // 主界面菜单
        rl_connect = (RelativeLayout) findViewById(R.id.rl_main_connect);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone_gallery);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera_gallery);
        mRl_selectProduct = (RelativeLayout) findViewById(R.id.rl_selectproduct);

        left = (LinearLayout) findViewById(R.id.left_frame);    // 侧边栏
        mTv_list_Shop = (TextView) findViewById(R.id.tv_shop);      // 第一项shop
        mTv_list_setting = (TextView) findViewById(R.id.tv_setting);    // 第二项 显示版本号
        String swBuild = this.getString(R.string.version) + ":" + getVersionName(AeeApplication.getAppContext());
        mTv_list_setting.setText(swBuild);
        mTv_list_support = (TextView) findViewById(R.id.tv_support);    // 第三项 support
        mTv_list_legal = (TextView) findViewById(R.id.tv_legal);        // 第四项 legal
        mSlidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu);

        productMode = 3;
        AeeApplication.getInstance().isEnterProduct = 4;
        type.setText("");
        tv_connect.setText(R.string.camera_connect);
        mTv_list_legal.setText(R.string.disclaimer);
    }

    /**
     * Builds the pager from a one-image list. The page dots and the product selector are set up
     * only when there is more than one image, so with one image ll_points stays empty and the
     * selector keeps its layout visibility.
     */
    private void initData() {
        drawableResId = new int[]{
                R.drawable.camera
        };

        // Reuses the adapter if one already exists and only refreshes it, so a second call does
        // not replace the pager's adapter.
        if (mAdapter == null) {
            mAdapter = new ProductAdapter(drawableResId);
            viewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (drawableResId.length != 1) {
            initPoints();
            tv_pro_select.setVisibility(View.VISIBLE);
        }

    }

    /**
     * WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte, so the
     * bytes are read from low to high. For example, 0x04030201 yields the octets 1, 2, 3 and 4 in
     * that order. Zero, which the Wi-Fi service reports when there is no address, becomes the
     * all-zero string, which never matches the camera subnet prefix.
     */
    public String getCameraIp(int ipAddr) {
        if(ipAddr==0)
            return "0.0.0.0";
        String ip = (ipAddr & 0xff) + "." + ((ipAddr >> 8) & 0xff) + "."
                + ((ipAddr >> 16) & 0xff) + "." + (ipAddr >> 24 & 0xff);
        return ip;
    }

    /**
     * Adds one dot per image. All dots start disabled and only the first is enabled, so the state
     * selector of pt_selector marks the current page. It needs at least one image, or
     * getChildAt(0) returns null.
     */
    private void initPoints() {
        ll_points.removeAllViews();
        for (int i = 0; i < drawableResId.length; i++) {
            ImageView pt = new ImageView(this);
            pt.setBackgroundResource(R.drawable.pt_selector);
            pt.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dp2px(mContext, 10);
            // The first dot keeps default params with no left margin, so the 10 dp gap is put only
            // between dots.
            if (i != 0) {
                pt.setLayoutParams(params);
            }
            ll_points.addView(pt);
        }
        ll_points.getChildAt(0).setEnabled(true);
    }

    /**
     * Runs UI work for the connection codes. Every message is passed on to the superclass
     * afterwards, including the two handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CONNECT_SUCCESS: {
                rl_connect.setBackgroundResource(R.drawable.connected);
                // The success message is sent by connectCam 2.5 s after the camera setup ends.
                // This shows the connected background and then leaves for CameraActivity.
                redirectToMain();
                break;
            }
            case CONNECT_FAIL: {
                tv_connect.setText(R.string.camera_connect);
                ShowConnectDialog();
                break;
            }
        }

        return super.handleMessage(msg);
    }

    /**
     * All buttons and menu items share this activity's onClick, which tells them apart by view id.
     * The menu frame and the pager get their own listeners so that touching either closes an open
     * menu.
     */
    private void initListener() {
        menu.setOnClickListener(this);
        mIv_arrowBack.setOnClickListener(this);
        mTv_list_Shop.setOnClickListener(this);
        rl_connect.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        mTv_list_setting.setOnClickListener(this);
        tv_productParam.setOnClickListener(this);
        mTv_list_support.setOnClickListener(this);
        mTv_list_legal.setOnClickListener(this);
        mRl_selectProduct.setOnClickListener(this);

        left.setOnClickListener(new View.OnClickListener() {
            // 侧边栏
            @Override
            public void onClick(View v) {   // 关闭侧边栏
                if (isMenuOpen) {
                    mSlidingMenuView.close();
                    // The flag is toggled only after close(), so it stays in step with the menu's
                    // real state. Every other close site does the same.
                    isMenuOpen = !isMenuOpen;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moves the enabled dot to the new page. It relies on ll_points having one child
                // for each image, as initPoints builds.
                for (int i = 0; i < drawableResId.length; i++) {
                    ll_points.getChildAt(i).setEnabled(i == position);
                }

                if (productType == 4) {
                    tv_pro_series.setText("Lyfe Onyx");
                    tv_connect.setText(R.string.camera_connect);
                }

                // The button shows connected only when the page equals currentPosition. Otherwise
                // it goes back to the gray "connect" look.
                if (currentPosition != position) {
                    tv_connect.setTextColor(Color.GRAY);
                    rl_connect.setBackgroundResource(R.drawable.connect);
                    tv_connect.setText(R.string.camera_connect);
                } else {
                    tv_connect.setTextColor(Color.RED);
                    tv_connect.setText(R.string.isconnected);
                    rl_connect.setBackgroundResource(R.drawable.connected);
                }

                productIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any swipe, even a partial one, closes an open side menu.
                if (isMenuOpen) {
                    mSlidingMenuView.close();
                    isMenuOpen = !isMenuOpen;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (isMenuOpen) {
                    mSlidingMenuView.close();
                    isMenuOpen = !isMenuOpen;
                }
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Refreshes the connect button when the user returns from another screen. It rereads the
     * phone's Wi-Fi address and the app-wide isConnectCamera flag, which this class does not set
     * itself.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = getCameraIp(wifiMgr.getConnectionInfo().getIpAddress());
        // getCameraIp never returns an empty string, so the app-wide isConnectCamera flag alone
        // decides between the two backgrounds.
        if (TextUtils.isEmpty(ip) ||
                !AeeApplication.getInstance().isConnectCamera) {
            tv_connect.setText(R.string.camera_connect);
            rl_connect.setBackgroundResource(R.drawable.connect);
        } else
            rl_connect.setBackgroundResource(R.drawable.connected);
    }

    /**
     * 获取当前连接wifi的ssid
     *
     * @param activity
     * @return
     */
    public String getWIFISSID(Activity activity) {
        // Returned when no branch finds a name, which includes every API level above P.
        String ssid = "unknown id";

        // On O and below, and on P, the SSID comes from WifiInfo. From API 19 the system wraps the
        // SSID in double quotes, so they are stripped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            WifiManager mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < 19) {
                return info.getSSID();
            } else {
                return info.getSSID().replace("\"", "");
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mWiFiNetworkInfo != null) {
                if (mWiFiNetworkInfo.isConnected()) {
                    if (mWiFiNetworkInfo.getExtraInfo() != null) {
                        return mWiFiNetworkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }
        }
        return ssid;
    }

    /**
     * 连接wifi相机
     *
     * @param curSsid
     */
    private void connectCam(String curSsid) {
        // Runs on the worker thread started by onClick. It creates the camera, connects, and on
        // success publishes it to the application and copies its burst and capture-delay settings
        // there. The SSID is recorded app-wide even when the connection then fails.
        AeeApplication.getInstance().setSsid(curSsid);
        currentCamera = new AeeCamera(CameraType.WIFI_CAMERA, curSsid, CAM_IP, 0, 0);
        // The && short-circuits, so checkWifiConnection is asked only after connect(true)
        // succeeded, when the SDK session it needs is in place.
        if (currentCamera.connect(true)
                && currentCamera.getSDKsession().checkWifiConnection()) {
            AeeApplication.getInstance().addAeeCamera(currentCamera);
            AeeApplication.getInstance().setCurCamera(currentCamera);
            currentCamera.initCamera();
            // The success message is obtained here but sent only after the property calls below,
            // so CameraActivity opens once the date, burst count and delay are read.
            Message connectCameraMsg = mHandler.obtainMessage();
            connectCameraMsg.what = CONNECT_SUCCESS;
            currentCamera.getCameraProperties().setCameraDate();
            burstNum = currentCamera.getCameraProperties().getCurrentBurstNum();
            // Burst count and the supported burst list are stored only when burst mode is active.
            // A value of 0 leaves the previous app-wide value in place.
            if (burstNum > 0) {
                valueListInt = currentCamera.getCameraProperties().getsupportedBurstNums();
                AeeApplication.getInstance().burstNum = burstNum;   // 连拍相机模式的设置
            }
            photodelay = currentCamera.getCameraProperties().getCurrentCaptureDelay();
            // A non-zero capture delay is saved app-wide and then set to 0 on the camera itself.
            // The saved value is kept so it is not lost after the reset.
            if (photodelay > 0) {
                AeeApplication.getInstance().photodelay = photodelay;
                currentCamera.getCameraProperties().setCaptureDelay(0);
            }
            // The 2500 ms delay postpones the CONNECT_SUCCESS handling in handleMessage after
            // setup ends.
            mHandler.sendMessageDelayed(connectCameraMsg, 2500);
        } else {
            // This runs on the connect thread; the label and the dialog are the UI thread's.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_connect.setText(R.string.camera_connect);
                    // CONNECT_FAIL is sent only when no connect dialog is visible, so a failure
                    // while one is already up changes only the label.
                    if (ConnectDialog == null || !ConnectDialog.isShowing())
                        mHandler.obtainMessage(CONNECT_FAIL).sendToTarget();//没连接到相机时弹框
                }
            });
        }
    }

    private void connectCamera(WifiManager wifiMgr) {
    }

    private void connectDrone() {
    }

    /**
     * Marks the camera model as chosen and opens CameraActivity without finishing this activity,
     * so Back returns here and onRestart refreshes the connect button.
     */
    private void redirectToMain() {
        cameraProductModel = 1;
        Intent camera = new Intent(this, CameraActivity.class);
        startActivity(camera);
    }

    @Override
    public void onClick(View v) {
        // The Wi-Fi address and availability are read on every click, even for buttons that don't
        // use them, because two cases below need them.
        Intent intent = new Intent();
        WifiManager mWifiMgr = null;
        boolean netWorkState = true;
        mWifiMgr = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        String ip = getCameraIp(mWifiMgr.getConnectionInfo().getIpAddress());
        netWorkState = WifiManagerUtil
                .isWifiAvailable(mWifiMgr);

        switch (v.getId()) {
            case R.id.iv_arrow_back:
                if (productType == 4) {
                    // A label containing "..." is treated as a connection in progress, and leaving
                    // is refused until connectCam resets it. onBackPressed applies the same rule.
                    if (tv_connect.getText().toString().contains("...")) {
                        // 如果是连接中
                        Toast.makeText(this, this.getResources().getString(R.string.connecting_notexit), Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.menu:
                if (isMenuOpen) {
                    mSlidingMenuView.close();
                } else {
                    mSlidingMenuView.open();
                }
                isMenuOpen = !isMenuOpen;
                break;

            case R.id.product_specs: {
                Intent paramsIntent = new Intent(this, ProductParamsActivity.class);
                // In camera mode the "main_camera" extras are sent. The drone extras need mode 0
                // with index 0, and any other mode opens the screen with no extras.
                if ((productMode == 0) && (productIndex == 0)) {
                    paramsIntent.putExtra("main_go", "main_drone");
                    paramsIntent.putExtra("product_index", productIndex);
                } else if (productMode == 3) {
                    paramsIntent.putExtra("main_go", "main_camera");
                    paramsIntent.putExtra("product_index", productIndex);
                }
                startActivity(paramsIntent);
                break;
            }
            case R.id.tv_shop:
                // Opens the shop address from a string resource in whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(getResources().getString(R.string.shop_link));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.rl_main_connect:  // 连接wifi相机
                //检测是否在相机网段
                if ((netWorkState) && !TextUtils.isEmpty(ip) && ip.startsWith("192.168.1.")) {
                    s91WifiSsid = "Camera_000000";
                    // The label is set before the thread starts. It shows the connecting state at
                    // once and keeps Back blocked until connectCam finishes.
                    tv_connect.setText(R.string.connecting);
                    // The camera calls block, so they run off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            connectCam(s91WifiSsid);
                        }
                    }).start();
                } else {
                    ShowConnectDialog();
                }
                break;

            case R.id.rl_camera_gallery: // 相册

                if (netWorkState && !TextUtils.isEmpty(ip) && ip.startsWith("192.168.1.")) {
                    // A camera session opened here is closed before the gallery activity opens.
                    // Errors from disconnect are only logged, and the 200 ms sleep runs on the UI
                    // thread so the link can be released first.
                    if (currentCamera != null) {
                        // 如果原来的应用在线就要关
                        try {
                            AeeApplication.getInstance().getCurCamera().disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SystemClock.sleep(200);
                    }
                    intent.setClass(this, AeeCameraLibActivity.class);
                    intent.putExtra("whichActivity", "AeeS91CameraActivity");
                    // Request codes 0 and 1 tell the camera gallery and the phone gallery apart
                    // when results come back.
                    startActivityForResult(intent, 0);
                } else {
                    //没有连接wifi或没有连接wifi模块就弹框
                    ShowConnectDialog();
                }
                break;
            case R.id.rl_phone_gallery:// 进入媒体库
                intent.setClass(this, AeeLocalLibraryActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_legal:
                Intent legalIntent = new Intent(this, LegalActivity.class);
                // Passes the current mode on to the legal screen.
                legalIntent.putExtra("productMode", productMode);
                startActivity(legalIntent);
                break;
            default:
                break;
        }
    }

    private void showSelectProductPop() {
        View prdView = View.inflate(this, R.layout.selectproduct_layout, null);
        final TextView prdItem1 = (TextView) prdView.findViewById(R.id.tv_pruditem1);
        final TextView prdItem2 = (TextView) prdView.findViewById(R.id.tv_pruditem2);
        final TextView prdItem3 = (TextView) prdView.findViewById(R.id.tv_pruditem3);
        final TextView prdItem4 = (TextView) prdView.findViewById(R.id.tv_pruditem4);
        final TextView prdItem5 = (TextView) prdView.findViewById(R.id.tv_pruditem5);
        final TextView prdItem6 = (TextView) prdView.findViewById(R.id.tv_pruditem6);
        if (productIndex == 0) {
            prdItem1.setTypeface(Typeface.DEFAULT_BOLD);    // 设置加粗
        } else if (productIndex == 1) {
            prdItem2.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (productIndex == 2) {
            prdItem3.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (productIndex == 3) {
            prdItem4.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (productIndex == 4) {
            prdItem5.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (productIndex == 5) {
            prdItem6.setTypeface(Typeface.DEFAULT_BOLD);
        }
        final PopupWindow proPopup = new PopupWindow(prdView, mRl_selectProduct.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        proPopup.setFocusable(true);
        proPopup.setOutsideTouchable(true);
        proPopup.setBackgroundDrawable(new BitmapDrawable());
        proPopup.showAsDropDown(mRl_selectProduct, 0, 6);    // 控制弹出的突出区域高度

        prdItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pro_series.setText("Lyfe Titan");
                viewPager.setCurrentItem(0, false);
                productIndex = 0;
                proPopup.dismiss();
            }
        });

        prdItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pro_series.setText("Lyfe Onyx");
                viewPager.setCurrentItem(1, false);
                productIndex = 1;
                proPopup.dismiss();
            }
        });
        prdItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pro_series.setText("Lyfe Silver");
                viewPager.setCurrentItem(2, false);
                productIndex = 2;
                proPopup.dismiss();
            }
        });
        prdItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pro_series.setText("M1");
                viewPager.setCurrentItem(3, false);
                productIndex = 3;
                proPopup.dismiss();
            }
        });
        prdItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pro_series.setText("LYFE SHADOW");
                viewPager.setCurrentItem(4, false);
                productIndex = 4;
                proPopup.dismiss();
            }
        });
        prdItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_pro_series.setText("LYFE Magic");
                viewPager.setCurrentItem(5, false);
                productIndex = 5;
                proPopup.dismiss();
            }
        });

    }

    /**
     * Shows one padded ImageView per drawable id. instantiateItem returns the view itself, which
     * is why isViewFromObject compares by identity and destroyItem casts the key back to a View.
     */
    private class ProductAdapter extends PagerAdapter {
        private int[] resId;

        public ProductAdapter(int[] resId) {
            this.resId = resId;
        }

        @Override
        public int getCount() {
            return resId.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(MainActivity.this);
            // Padding is converted from dp so the product image keeps the same inset on screens of
            // any density: 70 dp left and right, 20 dp top and bottom.
            iv.setPadding(DensityUtil.dp2px(MainActivity.this, 70), DensityUtil.dp2px(MainActivity.this, 20), DensityUtil.dp2px(MainActivity.this, 70), DensityUtil.dp2px(MainActivity.this, 20));    // 主界面产品图片的padding
            iv.setImageResource(resId[position]);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Back first closes an open side menu. It leaves the screen only when no connection is in
     * progress, judged by "..." in the connect label as in the back-arrow case of onClick.
     */
    @Override
    public void onBackPressed() {       // 重写返回键
        if (isMenuOpen) {
            mSlidingMenuView.close();
            isMenuOpen = !isMenuOpen;
        } else {
            if (productType == 4) {
                if (tv_connect.getText().toString().contains("...")) {
                    Toast.makeText(this, this.getResources().getString(R.string.connecting_notexit), Toast.LENGTH_SHORT).show();
                } else {
                    super.onBackPressed();
                }
            } else
                super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mAdapter = null;
        // Unregisters the receiver registered in onCreate; without this the activity would stay
        // referenced by the system after it is destroyed.
        unregisterReceiver(mWifiConnectReceiver);   // 解注册广播接收器
        super.onDestroy();
    }

    /**
     * 实现排序
     */
    class User implements Comparable<User> {
        private String filedate;
        private int id;

        public User(String filedate, int id) {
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

        public String toString() {
            return "User [name=" + filedate + ", age=" + id + "]";
        }

        /**
         * Compares the date text with String.compareTo, so the order is by character and not by
         * date value. For example, "9" sorts after "10", so dates order correctly only when they
         * share one fixed-width format.
         */
        public int compareTo(User user) {
            // 按照文件日期升序排列
            return (this.filedate).compareTo(user.getDate());
        }

    }


}
