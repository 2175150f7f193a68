/*
 * Downloads a queue of camera files one at a time into the gallery folder, and shows each file's
 * state in a list. initData builds one row per queued file, marking local copies that are already
 * complete as finished, then starts a single-thread worker and a one-second timer. The worker
 * downloads the row at downloadIndex through the camera's file operation. The timer measures the
 * growing local file and posts a percentage to the UI thread, where handleMessage advances
 * downloadIndex once a row reaches 100 or is reported as skipped or failed. The worker, the timer
 * and the UI thread share bean_list, downloadIndex, downloadIcatchFile and isBack without locking,
 * and leaving while rows are unfinished asks for confirmation first.
 */
package com.garvenor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotix.mobilecam.SdkApi.FileOperation;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.bean.S91DownloadBean;
import com.garvenor.constants.AeeConstants;
import com.garvenor.utils.Logdb;
import com.garvenor.widget.MyCustomTransparentDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AeeDownloadActivity extends BaseActivity {

    /**
     * Message codes for mHandler. Codes with no case in handleMessage fall to default and only
     * reach super.handleMessage.
     */
    private static final int UPDATE_LOADING_PROGRESS = 1;
    public static final int CANCEL_DOWNLOAD_SINGLE = 2;
    public static final int CANCEL_DOWNLOAD_ALL = 3;
    public static final int UPDATE_TOTAL_PROGRESS = 4;
    public static final int ALL_TASK_COMPLETED = 5;
    public static final int UPDATE_DOWNLOADUI = 6;//刷新界面

    private ImageView mIv_lib_back;
    private ListView mDownload_file_list;

    /**
     * Queue taken from the application in initData, and bean_list is built from it in the same
     * order. Cancelling a row removes it from bean_list only, so after a cancel the two lists no
     * longer match index for index.
     */
    private LinkedList<ICatchFile> downloadList;

    // downloadState: 1 = waiting, 2 = loading, 3 = finished
    private ArrayList<S91DownloadBean> bean_list = new ArrayList<S91DownloadBean>();
    /**
     * A single-thread executor, so at most one DownloadThread body runs at a time.
     */
    private ExecutorService executor;
    private Future downloadFuture;
    private DownloadAdapter adapter;
    /**
     * The last percentage computed by the timer thread. The UI thread resets it to 0 whenever a
     * row is finished.
     */
    private long downloadProgress;
    private FileOperation fileOperation;
    /**
     * The file the worker took last, or null before the first row is taken. The wait loop uses it
     * to avoid starting a file twice, the row cancel button uses it to decide whether to cancel
     * the live transfer, and the confirm dialog uses it to find a partial file.
     */
    private ICatchFile downloadIcatchFile;
    /**
     * Position in bean_list of the current row. Only handleMessage raises it. When it equals
     * bean_list.size(), the queue is done: the worker loop ends and the timer stops reporting.
     */
    private int downloadIndex = 0;
    private Timer downloadProgressTimer;
    /**
     * Result of judgeDownloadTask, read right after it is called.
     */
    private boolean isHaveDownloading;
    /**
     * Set on confirmed exit or on connection failure. It stops the worker at its next loop check
     * and keeps onResume from starting the timer again.
     */
    private boolean isBack = false;
    /**
     * Compared with getFileType. A file of any other type is not downloaded and is handled as a
     * failed download.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while transfers run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_download);
        // Set before initData submits the worker that calls it.
        fileOperation =  AeeApplication.getInstance().getCurCamera().getFileOperation();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mIv_lib_back = (ImageView) findViewById(R.id.iv_download_back);
        mDownload_file_list = (ListView) findViewById(R.id.download_file_list);
    }

    private void initData() {
        // Registers this activity with the application.
        AeeApplication.getInstance().addActivity(this);
        downloadList = AeeApplication.getInstance().getDownloadFileList();
        Logdb.v("test", "20201224--------------downlaodlist size=" + downloadList.size());
        // An empty queue returns before the adapter, executor and timer exist. The adapter then
        // stays null, so onResume never starts polling.
        if (downloadList.size() == 0)
            return;

        for (int i = 0; i < downloadList.size(); i++) {
            S91DownloadBean bean = new S91DownloadBean(downloadList.get(i), downloadList.get(i).getFileSize(), 0L, 0);
            String time = downloadList.get(i).getFileDate().split("T")[1];

            File checkFile = new File(AeeConstants.AEES91_GALLERY_PATH + "/" + downloadList.get(i).getFileName());
            // A local copy whose length equals the camera's size is finished (state 3). A copy of
            // any other length, or no copy, waits (state 1). For example, 5,000,000 bytes on the
            // camera and 2,000,000 locally gives waiting, and the worker later deletes and
            // restarts that file.
            if (checkFile.exists()) {
                if (checkFile.length() == downloadList.get(i).getFileSize()) {
                    bean.downloadState = 3;
                } else {
                    bean.downloadState = 1;
                }
            } else {
                bean.downloadState = 1;
            }

            bean_list.add(bean);

        }
        adapter = new DownloadAdapter();
        mDownload_file_list.setAdapter(adapter);

        executor = Executors.newSingleThreadExecutor();

        // DownloadThread is submitted as a plain Runnable. Its run method executes on the executor
        // thread, and the Thread object itself is never started.
        downloadFuture = executor.submit(new DownloadThread(), null);
        if (downloadProgressTimer != null) {
            downloadProgressTimer.cancel();
            downloadProgressTimer = null;
        }
        downloadProgressTimer = new Timer();
        DownloadProgressTask downloadProgressTask = new DownloadProgressTask();
        // First poll after one second, then one poll every second.
        downloadProgressTimer.schedule(downloadProgressTask, 1000, 1000);
    }

    private void initListener() {
        mIv_lib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onBackPressed, this path leaves the timer running while the dialog is
                // open, and onCancelBtnClick only creates a timer when none exists.
                judgeDownloadTask();
                if (isHaveDownloading) {
                    showBackOutDialog();

                } else {
                    finish();
                }
            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the UI thread, so the changes to downloadIndex and the row views made here never
        // overlap each other.
        switch (msg.what) {
            case UPDATE_LOADING_PROGRESS:
                S91DownloadBean bean = (S91DownloadBean) msg.obj;
                // Progress 100 is the only signal that moves the queue forward. Only a message for
                // the row at downloadIndex counts, so a file reported by both the worker and the
                // timer, or a row removed meanwhile, advances downloadIndex once at most.
                boolean current = downloadIndex < bean_list.size() && bean_list.get(downloadIndex) == bean;
                // For example, when row 0 reaches 100, downloadIndex becomes 1, and the worker's
                // wait loop then sees an index above last and takes row 1.
                if (bean.progress == 100 && current) {
                    downloadIndex++;
                    Logdb.v("test", "20201226--------------UPDATE_LOADING_PROGRESS=" + downloadIndex);
                    // The view fields stay null until getView has bound the row. The worker has
                    // already set state 3 on success.
                    if (bean.tv_downloadState != null) {
                        bean.tv_downloadState.setText(R.string.load_finish);
                        bean.progressBar.setVisibility(View.GONE);
                        bean.tv_progress.setVisibility(View.GONE);
                        bean.downloadState = 3;
                    }
                    // The next row starts its progress from 0.
                    downloadProgress = 0;
                } else if (bean.progressBar != null && current) {
                    // Partial progress marks the current row as loading (2). getView then shows
                    // its bar and percentage, and judgeDownloadTask counts it as unfinished.
                    bean_list.get(downloadIndex).downloadState = 2;
                }
                adapter.notifyDataSetChanged();// 刷新界面
                break;
            case UPDATE_DOWNLOADUI:
                S91DownloadBean finishedBean = (S91DownloadBean) msg.obj;
                // Sent by the worker for files it skips (already complete, or resolving outside
                // the gallery) and for failed downloads. The index advances the same way as for a
                // finished download, once, and only while the row is the current one.
                if (downloadIndex < bean_list.size() && bean_list.get(downloadIndex) == finishedBean) {
                    downloadIndex++;
                    Logdb.v("test", "20201226--------------UPDATE_DOWNLOADUI=" + downloadIndex);
                    if (finishedBean.tv_downloadState != null) {
                        finishedBean.tv_downloadState.setText(R.string.load_finish);
                        finishedBean.progressBar.setVisibility(View.GONE);
                        finishedBean.tv_progress.setVisibility(View.GONE);
                        finishedBean.downloadState = 3;
                    }
                    downloadProgress = 0;
                }
                adapter.notifyDataSetChanged();// 刷新界面
                break;
            case CANCEL_DOWNLOAD_ALL:

                break;
            case AeeApplication.EVENT_CONNECTION_FAILURE:
                // The file at the current index is removed if it lies inside the gallery. isBack
                // then ends the worker loop at its next check.
                String fileName = downloadList.get(downloadIndex).getFileName();
                String time = downloadList.get(downloadIndex).getFileDate().split("T")[1];
                File file = new File(AeeConstants.AEES91_GALLERY_PATH + "/" + fileName);
                if (isInsideGallery(file) && file.exists()) {
                    file.delete();
                }
                isBack = true;

                break;

            default:
                break;
        }

        // Every message also reaches the base class handler.
        return super.handleMessage(msg);
    }

    /**
     * Canonical paths resolve ".." segments and links, so a name like "../x" resolves outside the
     * gallery and is rejected. The separator is appended so that a sibling folder sharing the
     * prefix, for example "/a/Gx/f" against gallery "/a/G", does not pass, and the gallery folder
     * itself gives false. A path that cannot be resolved also gives false.
     */
    private static boolean isInsideGallery(File file) {
        try {
            String base = new File(AeeConstants.AEES91_GALLERY_PATH).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the single executor thread, one file at a time. The loop never advances
     * downloadIndex itself. It waits until the UI thread raises it after a progress-100 message,
     * or until the current row is cancelled, so each file is started only once.
     */
    private class DownloadThread extends Thread {

        @Override
        public void run() {
            // If storage is not mounted, run returns at once and nothing downloads, but the timer
            // keeps polling.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String galleryPath = AeeConstants.AEES91_GALLERY_PATH;
                File file = new File(galleryPath);
                String folderPath;
                // Creates the gallery folder on first use. folderPath is the same in both
                // branches.
                if (!file.exists()) {
                    file.mkdirs();
                    folderPath = galleryPath + "/";

                } else {
                    folderPath = galleryPath + "/";

                }

                // Index of the row taken last. It starts at -1, so row 0 is taken on the first
                // pass.
                int last = -1;

                // The loop ends on isBack, or once handleMessage has moved downloadIndex past the
                // last remaining row.
                while (bean_list.size() > 0 && isBack == false && downloadIndex < bean_list.size()) {
                    /*** downloadIndex could be changed  ****/
                    // Cancelling the current row puts the next file at the same index, so a file at
                    // downloadIndex other than the one taken last is taken too.
                    if (downloadIndex <= last && bean_list.get(downloadIndex).file == downloadIcatchFile) {
                        try {
                            // Polls every 100 ms until the UI thread advances the index.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Logdb.v("test", "20201225-----continue=" + last);
                        continue;
                    } else {
                        last = downloadIndex;
                    }

                    // The row is held by reference: cancelling it while it downloads moves the next
                    // row to index last.
                    S91DownloadBean bean = bean_list.get(last);
                    downloadIcatchFile = bean.file;
                    String time = downloadIcatchFile.getFileDate().split("T")[1];
                    Logdb.v("test", "20201226-----downloadIcatchFile=" + downloadIcatchFile.getFileName());
                    Logdb.v("test", "20201226-----downloadIcatchFile index =" + last);
                    File checkFile = new File(folderPath + downloadIcatchFile.getFileName());
                    // A name that resolves outside the gallery is marked finished and reported
                    // without contacting the camera. After continue, the wait check holds the loop
                    // until the handler advances the index.
                    if (!isInsideGallery(checkFile)) {
                        bean_list.get(last).downloadState = 3;
                        bean_list.get(last).progress = 100;
                        mHandler.obtainMessage(UPDATE_DOWNLOADUI, 0, 0, bean_list.get(last)).sendToTarget();
                        Log.v("test", "20201225-----skip file =" + downloadIcatchFile.getFileName());
                        continue;
                    }
                    if (checkFile.exists()) {
                        // A complete copy is skipped. A partial copy is deleted so the download
                        // starts from nothing, and the timer reports 0 until the new file appears
                        // and grows.
                        if (checkFile.length() == downloadIcatchFile.getFileSize()) {
                            bean_list.get(last).downloadState = 3;
                            bean_list.get(last).progress = 100;
                            mHandler.obtainMessage(UPDATE_DOWNLOADUI, 0, 0, bean_list.get(last)).sendToTarget();

                            Logdb.v("test", "20201225-----getFileSize===" + downloadIcatchFile.getFileName());
                            continue;
                        } else {
                            checkFile.delete();
                            Logdb.v("test", "20201225-----delete file =" + downloadIcatchFile.getFileName());
                        }
                    }

                    Boolean success = false;
                    String downloadFile = null;

                    if (downloadIcatchFile.getFileType() == MEDIA_TYPE_VIDEO) {
                        downloadFile = downloadIcatchFile.getFileName();
                        // A blocking call. Meanwhile the timer reads the growing file to report
                        // progress.
                        success = fileOperation.downloadFile(downloadIcatchFile, folderPath + downloadFile);
                    } else if (downloadIcatchFile.getFileType() == MEDIA_TYPE_IMAGE) {
                        downloadFile = downloadIcatchFile.getFileName();
                        success = fileOperation.downloadFile(downloadIcatchFile, folderPath + downloadFile);
                    }
                    Log.v("test", "20201225-----downloadFile=" + downloadFile);

                    // On success nothing is sent from here. The timer's next tick, up to a second
                    // later, sees the full length and sends the progress-100 message that advances
                    // the queue.
                    if (success) {
                        bean.downloadState = 3;
                        // Asks the media scanner to index the new file so it shows in media apps.
                        MediaScannerConnection.scanFile(AeeDownloadActivity.this, new String[]{(folderPath + downloadFile)}, null, null);
                    } else {
                        Log.v("test", "20201224-----temp=false");
                        bean.downloadState = 3;
                        // No full local copy comes for the timer to report, so the worker moves
                        // the queue on, as for a skipped file.
                        mHandler.obtainMessage(UPDATE_DOWNLOADUI, 0, 0, bean).sendToTarget();
                    }

                }
            }
        }

    }

    private void showBackOutDialog() {
        final MyCustomTransparentDialog myCustomTransparentDialog = new MyCustomTransparentDialog(AeeDownloadActivity.this, false);
        myCustomTransparentDialog.show();
        myCustomTransparentDialog.setCancelBtnText(R.string.cancel);
        myCustomTransparentDialog.setConfirmBtnText(R.string.sure);
        myCustomTransparentDialog.setMessage(R.string.download_cancel_warning);
        myCustomTransparentDialog.setOnTransparentDialogClickListener(new MyCustomTransparentDialog.OnTransparentDialogClickListener() {
            @Override
            public void onConfirmBtnClick() {
                myCustomTransparentDialog.dismiss();
                // Cancels the live transfer and stops polling. isBack ends the worker loop once
                // the blocking download call returns.
                fileOperation.cancelDownload();
                if (downloadProgressTimer != null) {
                    downloadProgressTimer.cancel();
                    downloadProgressTimer = null;
                }
                isBack = true;
                String time = downloadIcatchFile.getFileDate().split("T")[1];
                File checkFile = new File(AeeConstants.AEES91_GALLERY_PATH + "/" + downloadIcatchFile.getFileName());
                if (isInsideGallery(checkFile) && checkFile.exists()) {
                    // A complete local copy is kept, and only a partial one is deleted.
                    if (checkFile.length() != downloadIcatchFile.getFileSize()) {
                        checkFile.delete();
                    }
                }
                finish();
            }

            @Override
            public void onCancelBtnClick() {
                myCustomTransparentDialog.dismiss();
                // The downloads go on, so progress polling starts again.
                if (downloadProgressTimer == null) {
                    downloadProgressTimer = new Timer();
                    downloadProgressTimer.schedule(new DownloadProgressTask(), 1000, 1000);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        judgeDownloadTask();
        // The timer is stopped before deciding whether to ask, so no progress messages arrive
        // while the dialog is open. Cancelling the dialog starts it again.
        if (downloadProgressTimer != null) {
            downloadProgressTimer.cancel();
            downloadProgressTimer = null;
        }
        if (isHaveDownloading) {
            showBackOutDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Progress polling stops whenever the activity is no longer in the foreground, and
        // onResume starts it again.
        if (downloadProgressTimer != null) {
            downloadProgressTimer.cancel();
            downloadProgressTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the timer of initData is running. With no adapter there are no rows
        // to poll.
        if (downloadProgressTimer == null && adapter != null && !isBack) {
            downloadProgressTimer = new Timer();
            downloadProgressTimer.schedule(new DownloadProgressTask(), 1000, 1000);
        }
    }

    /**
     * Views of one recycled list row, kept as the row view's tag.
     */
    private class ViewHolder {

        ImageView mIv_file_image;

        TextView mTv_file_name;

        TextView mTv_file_state;

        TextView mTv_file_progress;

        ProgressBar mSavetolocation_progressbar;

        ImageView mDownload_cancel;
    }

    /**
     * Sets isHaveDownloading to true if any row is waiting (1) or loading (2). For example, states
     * 3,3,1 give true, while states 3,3 or an empty list give false.
     */
    private void judgeDownloadTask() {
        isHaveDownloading = false;
        for (int i = 0; i < bean_list.size(); i++) {
            if (bean_list.get(i).downloadState == 2
                    || bean_list.get(i).downloadState == 1) {
                isHaveDownloading = true;
                break;
            } else {
                isHaveDownloading = false;
            }
        }
    }

    /**
     * Builds the rows straight from bean_list by position. getCount returns 0 both for a null list
     * and for an empty one.
     */
    private class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (bean_list == null || bean_list.size() == 0) {
                return 0;
            }
            return bean_list.size();
        }

        @Override
        public Object getItem(int i) {
            Log.v("test", "20201224-----getItem=" + i);
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(AeeDownloadActivity.this, R.layout.item_list_download, null);
                holder.mIv_file_image = (ImageView) convertView.findViewById(R.id.iv_file_image);
                holder.mTv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.mTv_file_state = (TextView) convertView.findViewById(R.id.tv_file_state);
                holder.mTv_file_progress = (TextView) convertView.findViewById(R.id.tv_file_progress);
                holder.mSavetolocation_progressbar = (ProgressBar) convertView.findViewById(R.id.savetolocation_progressbar);
                holder.mDownload_cancel = (ImageView) convertView.findViewById(R.id.download_cancel);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binds the row's bean to the views it is shown in, so handleMessage can update them
            // directly. A recycled view is bound again to whichever row it shows next.
            bean_list.get(position).progressBar = holder.mSavetolocation_progressbar;
            bean_list.get(position).tv_progress = holder.mTv_file_progress;
            bean_list.get(position).tv_downloadState = holder.mTv_file_state;

            // The thumbnail is looked up by file handle in the external cache folder. If nothing
            // decodes, the image view keeps the bitmap it already held.
            int imageID = bean_list.get(position).file.getFileHandle();
            String thumbFolder = getExternalCacheDir() + "/s91thumbnails";
            String imagePath = thumbFolder + "/" + imageID + ".jpg";

            holder.mTv_file_name.setText(bean_list.get(position).file.getFileName());
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            if (bm != null) {
                holder.mIv_file_image.setImageBitmap(bm);
            }

            // Waiting rows show a cancel button only, finished rows show text only, and loading
            // rows show the bar, the percentage and the cancel button.
            if (bean_list.get(position).downloadState == 1) {
                holder.mTv_file_state.setText(R.string.load_waitting);
                holder.mSavetolocation_progressbar.setVisibility(View.GONE);
                holder.mTv_file_progress.setVisibility(View.GONE);
                holder.mDownload_cancel.setVisibility(View.VISIBLE);
            } else if (bean_list.get(position).downloadState == 3) {
                holder.mTv_file_state.setText(R.string.load_finish);
                holder.mSavetolocation_progressbar.setVisibility(View.GONE);
                holder.mTv_file_progress.setVisibility(View.GONE);
                holder.mDownload_cancel.setVisibility(View.GONE);
            } else if (bean_list.get(position).downloadState == 2) {
                holder.mTv_file_state.setText(R.string.load_loading);
                holder.mSavetolocation_progressbar.setVisibility(View.VISIBLE);
                holder.mTv_file_progress.setVisibility(View.VISIBLE);
                holder.mDownload_cancel.setVisibility(View.VISIBLE);

                holder.mTv_file_progress.setText(bean_list.get(position).progress + "%");
                holder.mSavetolocation_progressbar.setProgress((int) bean_list.get(position).progress);
            }
            holder.mDownload_cancel.setFocusable(true);
            holder.mSavetolocation_progressbar.setFocusable(false);

            // The listener is set on every bind, and pressing down acts at once.
            holder.mDownload_cancel.setOnTouchListener(new View.OnTouchListener() {
                                                           @Override
                                                           public boolean onTouch(View view, MotionEvent event) {
                                                               switch (event.getAction()) {
                                                                   case MotionEvent.ACTION_DOWN:

                                                                       ICatchFile downloadingFile = bean_list.get(position).file;
                                                                       // Only the row currently being downloaded cancels
                                                                       // the transfer, and its partial file is deleted only
                                                                       // when the cancel reports success. A waiting row is
                                                                       // just removed.
                                                                       if (downloadIcatchFile == downloadingFile) {
                                                                           if (fileOperation.cancelDownload()) {
                                                                               String fileName = bean_list.get(position).file.getFileName();
                                                                               String time = bean_list.get(position).file.getFileDate().split("T")[1];
                                                                               File file = new File(AeeConstants.AEES91_GALLERY_PATH, fileName);
                                                                               if (isInsideGallery(file) && file.exists()) {
                                                                                   file.delete();
                                                                               }
                                                                           }
                                                                       }

                                                                       // Later rows shift down one place. If the removed
                                                                       // row was the current one, the next file takes
                                                                       // downloadIndex, and the worker takes it because it
                                                                       // differs from downloadIcatchFile.
                                                                       bean_list.remove(position);

                                                                       adapter.notifyDataSetChanged();// 刷新界面

                                                                       break;

                                                                   default:
                                                                       break;
                                                               }

                                                               // Returning true consumes the touch, so no click
                                                               // follows.
                                                               return true;
                                                           }

                                                       }
            );

            return convertView;
        }

    }

    /**
     * Runs on the timer thread once a second and turns the current row's local file length into a
     * percentage.
     */
    private class DownloadProgressTask extends TimerTask {
        @Override
        public void run() {
            Logdb.v("test", "20201226--------------TimerTask=" + downloadIndex);
            // Nothing is reported once the queue is done.
            if (downloadIndex < bean_list.size()) {
                int index = downloadIndex;
                // The row is read once, so a row cancelled meanwhile cannot pair one row's file
                // with another row's progress.
                S91DownloadBean progressBean = bean_list.get(index);
                ICatchFile progressFile = progressBean.file;
                String folderPath = AeeConstants.AEES91_GALLERY_PATH + "/";
                String time = progressFile.getFileDate().split("T")[1];
                File checkFile = new File(folderPath + progressFile.getFileName());
                long fileSize = 1;

                if (checkFile.exists()) {
                    // Progress is 100 only when the lengths are equal. For example, 8,000,000
                    // bytes on the camera and 2,000,000 locally give 2,000,000 * 100 / 8,000,000 =
                    // 25, with integer division.
                    if (checkFile.length() == progressFile.getFileSize()) {
                        downloadProgress = 100;
                    } else {
                        fileSize = checkFile.length();
                        downloadProgress = (fileSize * 100 / progressFile.getFileSize());
                    }
                } else {
                    Logdb.v("test", "20201226--------------localFile.exists= false");
                    downloadProgress = 0;
                }

                progressBean.progress = downloadProgress;
                // The UI thread decides whether this report moves the queue forward, and only a
                // report for the current row can do that.
                mHandler.obtainMessage(UPDATE_LOADING_PROGRESS, 0, 0, progressBean).sendToTarget();

            }
        }
    }


}
