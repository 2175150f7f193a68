/*
 * Runs the app settings screen, which shows the app version and disk cache size, clears caches,
 * switches language, checks for app updates and handles a firmware update flow. onCreate finds the
 * views, fills them and routes their clicks to onClick. Firmware data flows from the getNewVersion
 * task, which fetches and parses an XML version list into versionList, to getUrl, which picks the
 * first entry into resultVersion and urldownLoad. It then goes to downLoadDialog and getProviders,
 * to downLoadFile, which queues a DownloadManager job, and finally to checkDownLoadStatus, which
 * the broadcast receiver calls to unzip the archive. Those steps share resultVersion, urldownLoad,
 * taskId and downloadManager, so each must run after the step that sets them.
 */
package com.garvenor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.constants.AeeConstants;
import com.garvenor.firm.Version;
import com.garvenor.firm.VersionSaxHandler;
import com.garvenor.service.UpdateManager;
import com.garvenor.utils.AppUtil;
import com.garvenor.utils.SharedPreferencesUtil;
import com.garvenor.utils.SortFiles;
import com.garvenor.utils.ToastUtil;
import com.garvenor.utils.ZipUtil;
import com.garvenor.widget.MyCustomTransparentDialog;
import com.garvenor.widget.MyProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Extends BaseActivity, which supplies the onClick and handleMessage hooks used here along with
 * mHandler, mContext and switchLanguage, none of which are declared in this class.
 */
public class AeeAppSettingActivity extends BaseActivity {
    private ImageView mIv_back;

    private RelativeLayout mItem_version;
    private RelativeLayout mRl_wifiChange;
    private RelativeLayout mItem_clearAppCache;
    private TextView mTv_version;
    private TextView mTv_cacheSize;

    private String comeFrom;

    /**
     * checkDownLoadStatus reads the archive from zipPath plus the version name, while downLoadFile
     * saves it under zipDownPath in the public external directory; the two must resolve to the
     * same folder for the unzip to find the file.
     */
    static final String zipPath = AppUtil.getFilePath() + "/AEE/zip/";
    static final String zipDownPath = "/AEE/zip/";
    private RelativeLayout rlSetLanguage;
    private String strUpdate = "";
    private Dialog mDialog;

    getNewVersion mgetNewVersion;
    TextView tvversion;
    private RelativeLayout mRL_FirmwareUpdate;
    Version resultVersion;
    long taskId;
    DownloadManager downloadManager;
    MyProgressDialog mMyProgressDialog;
    private RelativeLayout mRL_mapdownload;
    ArrayList<Version> versionList;
    int[] updateinfo = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public ProgressDialog mProgress;
    public boolean bUpdateStop = false;
    String urldownLoad = "";
    private String urlCheck = "http://image.vendor.example/Downloads/test/mk10.xml";
    /**
     * When true, handleMessage reports no update even if the received version is older than the
     * stored one.
     */
    private boolean isQVersion = false;
    int iFlag = 0;

    /**
     * downLoadFile registers this receiver for download-complete broadcasts. Each broadcast
     * re-queries the single job saved in taskId, so a completion from another download only
     * repeats that query.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownLoadStatus();
        }
    };

    public void showMyProgress() {
        progressDialog(getString(R.string.appsetting_firmwareupdate));
    }

    private void updateProgress() {
        showMyProgress();
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }


    /**
     * Shows a two-button transparent dialog; both buttons only dismiss it. handleMessage calls it
     * when the received version is older than the stored one.
     */
    private void MessageDlg(String str) {
        final MyCustomTransparentDialog dialog = new MyCustomTransparentDialog(this, false);
        dialog.show();
        dialog.setCancelBtnText(R.string.cancel);
        dialog.setConfirmBtnText(R.string.sure);
        dialog.setMessage(str);
        dialog.setOnTransparentDialogClickListener(new MyCustomTransparentDialog.OnTransparentDialogClickListener() {
            @Override
            public void onConfirmBtnClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting);
        // initView must run first because initData and initListener dereference the views it looks
        // up; in any other order they would throw NullPointerException.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mItem_version = (RelativeLayout) findViewById(R.id.rl_version);
        mItem_clearAppCache = (RelativeLayout) findViewById(R.id.clear_appcache);
        mTv_version = (TextView) findViewById(R.id.tv_version);

        mTv_cacheSize = (TextView) findViewById(R.id.tv_appcachesize);
        mIv_back = (ImageView) findViewById(R.id.iv_settingback);
        rlSetLanguage = (RelativeLayout) findViewById(R.id.rl_set_language);

    }

    private void initData() {
        try {
            // Measures the cache folder recursively on the main thread. If anything throws, the
            // label keeps whatever the layout gave it.
            String size = getCacheSize(SortFiles.getDiskCacheDir(this));
            mTv_cacheSize.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the launching intent has no "main_go" extra.
        comeFrom = getIntent().getStringExtra("main_go");
        // Prefixes the version name with "V", so "1.2.3" is shown as "V1.2.3".
        mTv_version.setText("V" + AppUtil.getVersionName(this));
        // This listener is set here rather than in initListener, but both routes lead to the same
        // onClick switch.
        rlSetLanguage.setOnClickListener(this);
    }

    private void initListener() {
        mItem_version.setOnClickListener(this);
        mItem_clearAppCache.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
    }

    /**
     * Returns the total size in bytes of all files inside the given folder, including subfolders.
     *
     * @param file the folder
     * @return size in bytes
     * @throws Exception
     */
    public long getFolderSize(File file) throws Exception {
        // If the argument is not a readable directory, listFiles returns null and reading its
        // length throws. The catch then logs the error and returns the size gathered so far, which
        // is 0 on that first step.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Subfolders are summed by recursion, so the total covers every nested file,
                    // while plain files add their own length.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Formats a size in bytes as KB, MB, GB or TB.
     *
     * @param size size in bytes
     */
    public String getFormatSize(double size) {
        // Below 1024 bytes the raw, unrounded quotient is returned: 512 bytes gives "0.5KB", 100
        // bytes gives "0.09765625KB" and 0 bytes gives "0.0KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return kiloByte + "KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString feeds the decimal text into BigDecimal, so HALF_UP rounding acts on
            // the printed digits. For example, 5000 bytes is 4.8828125 KB and becomes "4.88KB".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        // Each step divides by 1024 and returns at the first unit whose next step would fall below
        // 1, so 3,221,225,472 bytes ends at 3.0 GB and is shown as "3.00GB".
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // Every size of 1024 GB or more falls through to here and is expressed in TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

    }

    /**
     * Returns the formatted size of the given folder.
     *
     * @param file the folder
     * @return formatted size
     * @throws Exception
     */

    public String getCacheSize(File file) throws Exception {
        // The byte count from getFolderSize is widened to double before it is formatted.
        return getFormatSize(getFolderSize(file));
    }

    /**
     * Returns false only when the application's bNeedRefresh flag is set and the first entry of
     * aryDroneAction is not 1. In every other case, including when bNeedRefresh is false, it
     * returns true.
     */
    private boolean CheckArmed() {
        boolean bCanOperate = true;
        if (AeeApplication.getInstance().bNeedRefresh == true)
        {
            if (AeeApplication.getInstance().aryDroneAction[0] != 1) {
                bCanOperate = false;
            }
        }

        return bCanOperate;
    }


    @Override
    public void onClick(View v) {
        // The language entries in the dialog also use this activity as their listener, so their
        // ids are handled here too.
        int id = v.getId();
        switch (id) {
            case R.id.iv_settingback:
                finish();
                break;
            case R.id.rl_version:

                Toast.makeText(this, R.string.soft_updating_check, Toast.LENGTH_SHORT).show();
                // The update check runs on a new thread that gets its own Looper, so UpdateManager
                // can create handlers on it. Looper.loop blocks, which keeps that thread alive
                // until its looper quits.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        UpdateManager manager = new UpdateManager(AeeAppSettingActivity.this);
                        manager.checkUpdate(false);
                        Looper.loop();
                    }
                }).start();
                break;
            case R.id.clear_appcache:
                // An application-wide flag ignores taps while a clear is running. The thread sets
                // the flag itself and resets it in finally, so even a failed clear releases it.
                if (AeeApplication.getInstance().clearAppcacheRu)
                    return;

                new Thread() {
                    public void run() {
                        AeeApplication.getInstance().clearAppcacheRu = true;
                        try {
                            // Clears the image loader's disk cache first, then deletes only the
                            // top-level entries of videoThumbnailCache. The result of File.delete
                            // is ignored, so a non-empty subfolder is left in place silently.
                            ImageLoader.getInstance().clearDiskCache();
                            File file = SortFiles.getDiskCacheDir(AeeApplication.getInstance(),
                                    "videoThumbnailCache");
                            File[] files = file.listFiles();
                            if (files != null && files.length != 0) {
                                for (int i = 0; i < files.length; i++) {
                                    files[i].delete();
                                }
                            }
                            // The label is changed through mHandler because views may only be
                            // touched on the main thread. The text "0.0KB" matches what
                            // getFormatSize returns for zero bytes.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mTv_cacheSize.setText("0.0KB");
                                }
                            });


                            ToastUtil.showInfo(R.string.clearcache_finish, true);
                        } catch (Exception e) {
                            Log.e("AEE", "e=" + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            AeeApplication.getInstance().clearAppcacheRu = false;
                        }

                    }
                }.start();
                break;

            case R.id.rl_set_language:
                // The language dialog is built once on first use and reused after that. Its
                // entries get this activity as their listener, which sends their clicks to the
                // cases below.
                if (mDialog == null) {
                    View languageView = getLayoutInflater().inflate(R.layout.dialog_select_lanuage, null);
                    TextView auto = (TextView) languageView.findViewById(R.id.tv_language_auto);

                    mDialog = new Dialog(AeeAppSettingActivity.this, R.style.MyDialog);
                    mDialog.setCanceledOnTouchOutside(false);
                    auto.setOnClickListener(this);
                    languageView.findViewById(R.id.tv_language_english).setOnClickListener(this);
                    languageView.findViewById(R.id.tv_language_chinese).setOnClickListener(this);
                    languageView.findViewById(R.id.tv_language_japanese).setOnClickListener(this);
                    languageView.findViewById(R.id.tv_language_cs).setOnClickListener(this);
                    mDialog.setContentView(languageView);
                }
                mDialog.show();
                break;

            // Each language case follows the same order: dismiss the dialog, store the choice
            // through switchLanguage ("default" here, then "en", "zh", "ja" or "cs"), finish,
            // return to the product activity, then kill the process. System.exit only matters if
            // the kill has not already ended the process.
            case R.id.tv_language_auto:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                switchLanguage("default");
                finish();
                AeeApplication.getInstance().returnToProductActivity();
                Process.killProcess(Process.myPid());
                System.exit(0);
                break;

            case R.id.tv_language_english:
                if (mDialog != null)
                    mDialog.dismiss();

                switchLanguage("en");
                finish();
                AeeApplication.getInstance().returnToProductActivity();
                Process.killProcess(Process.myPid());
                System.exit(0);
                break;
            case R.id.tv_language_chinese:
                if (mDialog != null)
                    mDialog.dismiss();

                switchLanguage("zh");
                finish();
                AeeApplication.getInstance().returnToProductActivity();
                Process.killProcess(Process.myPid());

                System.exit(0);
                break;

            case R.id.tv_language_japanese:
                if (mDialog != null)
                    mDialog.dismiss();

                switchLanguage("ja");
                finish();
                AeeApplication.getInstance().returnToProductActivity();
                Process.killProcess(Process.myPid());

                System.exit(0);
                break;
            case R.id.tv_language_cs:
                if (mDialog != null)
                    mDialog.dismiss();

                switchLanguage("cs");
                finish();
                AeeApplication.getInstance().returnToProductActivity();
                Process.killProcess(Process.myPid());
                System.exit(0);

                break;

            default:
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The message's obj carries a version string, which is shown as "V" plus the string
            // and then compared with the stored "strMk10Ver". A comparison result of zero or more
            // means no update; otherwise the prompt appears unless isQVersion is set.
            case 36869:
                tvversion.setText("V" + msg.obj.toString());

                mMyProgressDialog.cancel();

                if (AppUtil.compareVersion(msg.obj.toString(), SharedPreferencesUtil.getString("strMk10Ver")) >= 0) {
                    Toast.makeText(this, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
                } else {
                    if (isQVersion) {
                        Toast.makeText(this, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("AEE", "\u93b6\u5a43\u6e70\u9366\u677f\u6d50\u6d60\u6735\u7b02\u6d7c\u72b2\u57cc\u93c3\u72b1\u6c49\u93c8\ufffd");
                        MessageDlg(getString(R.string.appsetting_firmwareupdate) + "?");
                    }

                }


                break;

            // The obj text is shown as a toast, and the progress dialog is dismissed when it
            // exists.
            case 0:
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                if (mMyProgressDialog != null) {
                    mMyProgressDialog.dismiss();
                }

                break;
            // Code 1009 hands control to startThread.
            case 1009:
                Log.i("AEE", "1009");
                startThread();
                break;

            default:
                break;
        }

        // Each message, whether handled above or not, is also passed to the base class, and its
        // return value is returned.
        return super.handleMessage(msg);
    }


    // Asks the user whether to download the new firmware
    private void downLoadDialog() {
        // getUrl sets resultVersion in the same step that produces a non-null URL, so passing this
        // check means resultVersion is non-null. A null URL from an empty list also stops here,
        // because isEmpty treats null as empty.
        if (TextUtils.isEmpty(urldownLoad))
            return;
        String strVersion = SharedPreferencesUtil.getString("strMk10Ver");
        // Only an exact match counts as up to date, so a stored version newer than the server's
        // still offers the download.
        if (AppUtil.compareVersion(strVersion, resultVersion.getVersion()) == 0) {
            Toast.makeText(this, R.string.fir_update_no, Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(AeeAppSettingActivity.this);
        normalDialog.setTitle(R.string.version_update);
        normalDialog.setMessage(R.string.pic_video_download);
        normalDialog.setIcon(R.drawable.ic_launcher);
        // The left-text button continues to getProviders; the right-text button only closes the
        // dialog.
        normalDialog.setPositiveButton(R.string.dialog_left_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getProviders();

                    }
                });

        normalDialog.setNegativeButton(R.string.dialog_right_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    // Starts the download, or opens the settings if the system download provider is disabled
    private void getProviders() {

        // This is the system download provider's package. If it is disabled in any of the three
        // listed ways, the user is sent to its app details page instead of downloading, falling
        // back to the full app list when that page cannot be opened.
        String name = "com.android.providers.downloads";
        int state = getPackageManager().getApplicationEnabledSetting(name);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            Log.i("AEE", "state=" + state);
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + name));
                this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                this.startActivity(intent);
            }
        } else {
            // The zip folder is created before the progress dialog is shown and the download is
            // queued.
            AppUtil.createFile(new File(zipPath));
            mMyProgressDialog.show();
            downLoadFile(urldownLoad, resultVersion.getName());
        }

    }


    /**
     * Queues a download that is blocked while roaming, stays visible in the notification and in
     * the Downloads app, and saves to zipDownPath under the given name. The returned id in taskId
     * is how checkDownLoadStatus finds the job later.
     */
    private void downLoadFile(String url, String name) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setAllowedOverRoaming(false);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(zipDownPath, name);

            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            taskId = downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The completion receiver is registered after the queue attempt, outside the try block.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    // Unpacks the firmware once the download has finished
    private void checkDownLoadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(taskId);
        // Looks up only the job saved in taskId. If the cursor is empty, for example because the
        // job was removed, nothing is done.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            switch (c.getInt(columnIndex)) {

                // Paused, pending and running states need no action here, since the receiver only
                // calls this method on a completion broadcast.
                case DownloadManager.STATUS_PAUSED:

                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    try {
                        // On success the archive is unzipped into the firmware update path, and
                        // only then is the server version stored as "strMk10Ver", so later checks
                        // in downLoadDialog see it as current. An IOException skips both the
                        // dismissal and the save, so the next check offers the download again.
                        ZipUtil.unzip(zipPath + resultVersion.getName(), AeeConstants.FW_UPDATE_PATH);
                        mMyProgressDialog.dismiss();
                        Toast.makeText(this, R.string.drone_connect_upload_fir, Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtil.putString("strMk10Ver", resultVersion.getVersion());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case DownloadManager.STATUS_FAILED:
                    mMyProgressDialog.dismiss();
                    Toast.makeText(this, R.string.load_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Fetches the version list from the server
    private class getNewVersion extends AsyncTask<String, Integer, String> {

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(String result) {
            urldownLoad = getUrl();
            mMyProgressDialog.hide();
            Log.i("AEE", "urldownLoad=" + urldownLoad);
            downLoadDialog();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            String response = "";
            try {
                URL mUrl = new URL(params[0]);
                Log.i("AEE", "mUrl=" + mUrl);
                connection = (HttpURLConnection) mUrl.openConnection();
                // Allows 8 seconds to connect and 10 seconds for each read before an exception
                // ends the request.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(10000);
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined with no separator, and text
                    // split across lines in the XML arrives run together.
                    response = response + line;
                }
                // Parsing happens before the response is returned. Parse errors are caught inside
                // doMyMission, so the raw text is returned and logged either way.
                doMyMission(response);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            Log.i("AEE", "response=" + response);
            return response;
        }
    }


    // Parses the version XML into versionList
    private void doMyMission(String result) {
        // The list is created only once and is then handed to VersionSaxHandler, which fills it
        // during the parse.
        if (versionList == null)
            versionList = new ArrayList<Version>();
        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities from the downloaded document
            try {
                // Each feature is set in its own try block, so a parser that rejects one setting
                // still gets the other and the parse goes ahead.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VersionSaxHandler mContentHandler = new VersionSaxHandler(versionList);
            xr.setContentHandler(mContentHandler);
            xr.parse(new InputSource(new StringReader(result)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Takes the first parsed version and returns its download URL
    private String getUrl() {
        // As a side effect it stores the first parsed entry in resultVersion. It returns null when
        // nothing was parsed, which downLoadDialog treats as nothing to download.
        String url = null;
        if (versionList != null && !versionList.isEmpty()) {
            resultVersion = versionList.get(0);
            url = resultVersion.getUrl();
        }

        return url;
    }

    private boolean isConnectWifi() {
        WifiManager wman = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // WifiManager gives the IPv4 address as an int with the first octet in the lowest byte.
        int ip = wman.getConnectionInfo().getIpAddress();
        String str = getCameraIp(ip);
        boolean bCmp = false;
        if (!TextUtils.isEmpty(str)) {
            bCmp = str.contains("192.168.3");
        }
        return bCmp;
    }

    public String getCameraIp(int i) {
        return i <= 0 ? "0.0.0.0" : (i & 255) + "." + (i >> 8 & 255) + "." + (i >> 16 & 255) + "." + (i >> 24 & 255);
    }




    private void progressDialog(String strMsg) {
    }


    /**
     * Called from handleMessage for message code 1009.
     */
    private void startThread() {
    }
}
