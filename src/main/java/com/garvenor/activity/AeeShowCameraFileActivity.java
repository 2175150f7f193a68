/*
 * Shows a camera's files one per page in a swipeable pager. Photo pages get a quick-view image
 * fetched from the camera and decoded on a single background executor, then handed back through
 * handleMessage. Video pages stream onto a SurfaceView through a playback object whose events
 * arrive on VideoPbHandler. Video control is a small state machine in mode (idle, playing, paused)
 * that the play button, the surface's delayed auto-click, playback events and lifecycle callbacks
 * all move. Downloads run as a copy thread plus a polling DownloadThread that feeds a notification
 * and a progress dialog, and deletes go through a confirm dialog that also drops cached
 * thumbnails.
 */
package com.garvenor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.lannotix.mobilecam.Function.SDKEvent;
import com.lannotix.mobilecam.Function.streaming.CameraStreaming;
import com.lannotix.mobilecam.Function.streaming.VideoStreaming;
import com.lannotix.mobilecam.Listener.VideoFramePtsChangedListener;
import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.SdkApi.CameraAction;
import com.lannotix.mobilecam.SdkApi.FileOperation;
import com.lannotix.mobilecam.SdkApi.PanoramaPreviewPlayback;
import com.lannotix.mobilecam.SdkApi.PanoramaVideoPlayback;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.utils.ConvertTools;
import com.lannotix.mobilecam.utils.VideoPbMjpg;
import com.icatchtek.control.customer.ICatchCameraListener;
import com.icatchtek.control.customer.type.ICatchCamEvent;
import com.icatchtek.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.Tool.BitmapDecode;
import com.garvenor.constants.AeeConstants;
import com.garvenor.photoview.LazyViewPager;
import uk.co.senab.photoview.PhotoView;
import com.garvenor.utils.Logdb;
import com.garvenor.widget.MyCustomTransparentDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AeeShowCameraFileActivity extends BaseActivity {
	private CameraAction cameraAction;

	/**
	 * Message codes that handleMessage acts on when they arrive on the activity's handler. The
	 * play-completed code is also the one VideoIsEndListener posts.
	 */
	public static final int EVENT_CACHE_STATE_CHANGED = 263;
	public static final int EVENT_CACHE_PROGRESS_NOTIFY = 264;
	public static final int EVENT_VIDEO_PLAY_COMPLETED = 273;
	private static final float FIXED_OUTSIDE_DISTANCE = 2.0f;
	/**
	 * Passed to locate right after each video surface is initialised, so every new surface starts
	 * from this same position.
	 */
	private static final float FIXED_INSIDE_DISTANCE = 0.45454544f;
	private static final float MIN_ZOOM = 0.5f;
	private static final float MAX_ZOOM = 2.2f;
	private LazyViewPager viewPager;
	/**
	 * Photo views keyed by page position. Only photo pages are stored, so a LOADPHOTOFINISH
	 * message can find the view for the position in its arg1.
	 */
	private SparseArray<PhotoView> viewArray = new SparseArray<PhotoView>();
	private PhotoAdapter adapter;
	private List<ICatchFile> fileList;
	/**
	 * The selected page. Updated by onPageSelected and read by download, delete and play, so those
	 * act on the page the user sees.
	 */
	private int pageIndex;
	/**
	 * Message codes for mHandler. START_TO_DOWNLOAD creates the progress dialog, DOWNLOAD_PROGRESS
	 * moves it and DOWNLOAD_FINISH closes it. They must not collide with the other codes in
	 * handleMessage's switch.
	 */
	private final static int DOWNLOAD_PROGRESS = 3;
	private final static int DOWNLOAD_FINISH = 4;
	private final static int LOADPHOTOFINISH = 1;
	private static final int START_TO_DOWNLOAD = 2;
	/**
	 * Written by DownloadThread on its own thread and read by onClick to refuse deletes while a
	 * file is being copied.
	 */
	private boolean isDownloading = false;
	private Dialog mDelete_Dialog;
	private ImageView iv_picDelete;
	private ImageView iv_videoDelete;
	private LinearLayout video_bottom;
	private LinearLayout pic_bottom;
	private ImageView playOrPause;
	private ImageView iv_picDownload;
	private ImageView iv_videoDownload;
	/**
	 * Seek bar position to restore when a seek fails. It is recorded on touch start and again
	 * after a successful seek.
	 */
	private int lastSeekBarPosition = 0;
	private boolean waitForCaching = false;
	private SDKEvent sdkEvent;
	private AeeCamera currentCamera;
	private CameraStreaming cameraStreaming;
	PanoramaPreviewPlayback panoramaPreviewPlayback;

	private TextView tv_videoTime;
	private RelativeLayout file_title;
	private TextView tv_picDone;
	private TextView tv_videoDone;
	/**
	 * True only from a successful play start until completion or close. While it is false, cache
	 * events are ignored by both handlers.
	 */
	private boolean cacheFlag = false;
	private boolean isSingleDownload = true; 
	// Set by the download thread when the download fails, for the progress thread to end on.
	private volatile boolean downloadFailed = false;
	/**
	 * Gates the MESSAGE_UPDATE_VIDEOPB_BAR updates. It is cleared on pause, page change and seek
	 * release, and set again on resume or caching.
	 */
	private boolean needUpdateSeekBar = true;
	private ProgressBar video_loadingPb;
	private Bitmap decodeBitmap;
	private BitmapDecode bitmapDecode;
	/**
	 * The same id is reused for every notify call, so each progress update replaces one
	 * notification instead of adding new ones.
	 */
	private int notificationId = 1;
	private SeekBar seekBar;
	private ICatchFile curFile;
	private FileOperation fileOperation;
	private Toast toastFailed;
	private ExecutorService executor;
	private RelativeLayout pic_title;
	private LinearLayout video_title;
	private SurfaceView mSurface;
	private VideoPbMjpg videoPbMjpg;
	/**
	 * File of the page the adapter built most recently. With neighbouring pages built ahead, this
	 * can differ from fileList.get(pageIndex). onPause, onBackPressed, onClick and
	 * finishTheVideoPage test its type.
	 */
	private ICatchFile iCatchFile;
	private final int MODE_VIDEO_PLAY = 1;
	private final int MODE_VIDEO_IDLE = 2;
	private final int MODE_VIDEO_PAUSE = 3;
	/**
	 * Starts at 0 and is set to MODE_VIDEO_IDLE in initData. play() moves idle to playing, and the
	 * play button toggles between playing and paused.
	 */
	private int mode = 0;
	
	private VideoIsEndListener videoIsEndListener;
	VideoPbHandler videohandler;
	private PanoramaVideoPlayback videoPlayback;
	/**
	 * Last frame time in seconds. The seek bar holds it in hundredths, so 12.34 s becomes progress
	 * 1234.
	 */
	private double currentTime ;
	private boolean blnload = false;
	/**
	 * Seek bar progress saved when the activity pauses on a video page, and reset to 0 when
	 * playback completes.
	 */
	private int pressHomeBtn_seekBarProgress = 0;
	private DelayRunnable mDelayRunnable;
	private VideoStreaming videoStreaming;
	private TextView tv_showfileinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keep the screen on while this page is shown
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_photopreview);
		AeeApplication.getInstance().setCurrentApp(this);
		// initView must run first, because initData attaches the adapter and the adapter's pages
		// write into views found here, such as the file info text and the title and bottom bars.
		initView();
		initData();
		initListener();
		// Both objects are first used only from callbacks that run after onCreate returns: the
		// surface callback posts the runnable, and addEventListener hands the handler to the event
		// source. Creating them last is therefore early enough.
		mDelayRunnable = new DelayRunnable(500);
		videohandler = new VideoPbHandler();
	}

	private void initView() {
		viewPager = (LazyViewPager) findViewById(R.id.pic_viewpager);
		iv_picDelete = (ImageView) findViewById(R.id.iv_s91photolib_del);
		iv_videoDelete = (ImageView) findViewById(R.id.iv_s91video_delete);
		pic_title = (RelativeLayout) findViewById(R.id.show_s91pic_title_rl);
		video_title = (LinearLayout) findViewById(R.id.show_s91video_title_ll);
		pic_bottom = (LinearLayout) findViewById(R.id.s91pic_bottom);
		video_bottom = (LinearLayout) findViewById(R.id.video_play_bottom);
		playOrPause = (ImageView) findViewById(R.id.iv_s91video_playorpause);
		iv_picDownload = (ImageView) findViewById(R.id.iv_showPic_download);
		iv_videoDownload = (ImageView) findViewById(R.id.iv_video_download);
		tv_videoTime = (TextView) findViewById(R.id.tv_video_time);
		tv_picDone = (TextView) findViewById(R.id.tv_pic_done);
		tv_videoDone = (TextView) findViewById(R.id.tv_video_done);
		file_title = (RelativeLayout)findViewById(R.id.show_fileinfo);
		tv_showfileinfo = (TextView)file_title.findViewById(R.id.tv_fileinfo);
		// When the application's isEnterProduct value is 2, both download buttons are hidden.
		// INVISIBLE keeps their space, so the bottom bars keep their layout.
		if (AeeApplication.getInstance().isEnterProduct == 2) {
			iv_picDownload.setVisibility(View.INVISIBLE);
			iv_videoDownload.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts as the intent's "pagefile" extra. onPageSelected replaces it with the cache path of
	 * the selected file's "_1" thumbnail.
	 */
	private String strFile = "";
	private void initData() {
		bitmapDecode = new BitmapDecode();
		fileList = AeeApplication.getInstance().getNewFileList();
		pageIndex = getIntent().getIntExtra("pageIndex", 0);
		strFile= getIntent().getStringExtra("pagefile");
		// A single thread, so quick-view fetches and decodes for photo pages run one at a time, in
		// the order the pages are built.
		executor = Executors.newSingleThreadExecutor();
		adapter = new PhotoAdapter();
		viewPager.setAdapter(adapter);
		// Called after setAdapter so the pager opens on the page index the caller passed. The
		// default is the first page.
		viewPager.setCurrentItem(pageIndex);
		fileOperation = AeeApplication.getInstance().getCurCamera().getFileOperation();
		cameraAction = AeeApplication.getInstance().getCurCamera().getCameraAction();

		videoPlayback = AeeApplication.getInstance().getCurCamera().getPanoramaVideoPlayback();
		// Every stream operation in this activity goes through this one wrapper: play, stop,
		// surface setup and release.
		videoStreaming = new VideoStreaming(videoPlayback);

		mode = MODE_VIDEO_IDLE;

		AeeApplication.getInstance().addActivity(this);
	}

	public void addEventListener() {
		if (videoPlayback == null) {
			return;
		}
		if (sdkEvent == null) {
			// Created once and reused, so each add and remove pair acts on the same event source.
			// Its events are delivered to videohandler.
			sdkEvent = new SDKEvent(videohandler);
		}
		// panorama video playback events
		sdkEvent.addPanoramaEventListener(67);
		sdkEvent.addPanoramaEventListener(69);
		sdkEvent.addPanoramaEventListener(72);
		sdkEvent.addPanoramaEventListener(71);
		sdkEvent.addPanoramaEventListener(78);
	}

	public void removeEventListener() {
		// This does nothing before the first addEventListener call. The ids removed must match the
		// ids added above.
		if (videoPlayback == null || sdkEvent == null) {
			return;
		}
		sdkEvent.removePanoramaEventListener(67);
		sdkEvent.removePanoramaEventListener(69);
		sdkEvent.removePanoramaEventListener(72);
		sdkEvent.removePanoramaEventListener(71);
		sdkEvent.removePanoramaEventListener(78);
	}

	private void initListener() {
		iv_picDelete.setOnClickListener(this);
		tv_picDone.setOnClickListener(this);
		tv_videoDone.setOnClickListener(this);
		playOrPause.setOnClickListener(this);
		iv_videoDownload.setOnClickListener(this);
		iv_picDownload.setOnClickListener(this);
		iv_videoDelete.setOnClickListener(this);
		initViewPagerListener();
	}

	private void initSeekBarListener() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logdb.v("test","20200625----onStopTrackingTouch");
				// Shows the time left, in whole seconds. For example, videoDuration 60000 and
				// progress 12345 give 600 - 123 = 477 s.
				tv_videoTime.setText(ConvertTools.secondsToHours((videoDuration / 100)- seekBar.getProgress() / 100));
				lastSeekBarPosition = seekBar.getProgress();
				// Progress is kept in hundredths of a second, so progress 12345 seeks to 123.45 s.
				// If the seek succeeds, the position is recorded again after a 200 ms wait. If it
				// fails, the bar jumps back to where the touch began.
				if (videoPlayback.videoSeek(seekBar.getProgress() / 100.0)) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					lastSeekBarPosition = seekBar.getProgress();
				} else {
					AeeShowCameraFileActivity.this.seekBar.setProgress(lastSeekBarPosition);
					if (toastFailed == null) {
						toastFailed = Toast.makeText(AeeShowCameraFileActivity.this, R.string.dialog_failed, Toast.LENGTH_SHORT);
					} else {
						toastFailed.setText(R.string.dialog_failed);
						toastFailed.setDuration(Toast.LENGTH_SHORT);
					}
					toastFailed.show();
				}
				// Blocks MESSAGE_UPDATE_VIDEOPB_BAR from moving the bar after a release. A resume
				// or a caching event turns those updates back on.
				needUpdateSeekBar = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Logdb.v("test","20200625----onStartTrackingTouch");
				lastSeekBarPosition = seekBar.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Logdb.v("test","20200625----onProgressChanged="+progress);
				// Integer division drops the hundredths, so progress 12399 is shown as 123 s.
				String formattedTime = ConvertTools
						.secondsToMinuteOrHours(progress / 100);
				tv_videoTime.setText(formattedTime);
			}
		});
	}

	private void initViewPagerListener() {
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Changing pages resets the bar and time text and stops position updates, so a
				// video page always opens at zero.
				pageIndex = position;
				int fileHandle = fileList.get(position).getFileHandle();
				strFile = getExternalCacheDir() + "/s91thumbnails/" + fileHandle +"_1.jpg";
				Logdb.v("test","20200625-----strFile="+strFile+"---fileHandle="+fileHandle);
				needUpdateSeekBar = false;
				if(seekBar != null){
					seekBar.setProgress(0);
					tv_videoTime.setText("00:00:00");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the handler's thread for messages from sendOkMsg and the completion listener.
		// Every case falls through to the base class. The one exception is a cache-state message
		// that arrives while cacheFlag is false, which returns false at once.
		switch (msg.what) {
		case LOADPHOTOFINISH: {
			PhotoView photoView = viewArray.get(msg.arg1);
			photoView.setImageBitmap((Bitmap) msg.obj);
		}
			break;
		// Nulling the dialog lets the next START_TO_DOWNLOAD build a fresh one. A START that
		// arrives while a dialog is still open is ignored.
		case DOWNLOAD_FINISH:
			downloadDialog.setProgress(0);
			downloadDialog.dismiss();
			downloadDialog = null;
			break;

		case DOWNLOAD_PROGRESS:
			downloadDialog.setProgress(msg.arg1);
			break;
		case START_TO_DOWNLOAD:
			if (downloadDialog == null) {
				downloadDialog = new ProgressDialog(this);
				// arg1 is the dialog's maximum. displayCustomNotify sends 100, matching the
				// percent values DownloadThread reports.
				downloadDialog.setMax(msg.arg1);
				downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadDialog.setCancelable(true);
				downloadDialog.show();
			}
			break;
		// Completion returns the page to idle. It stops playback and removes listeners through
		// finishTheVideoPage, but only if iCatchFile is a video.
		case EVENT_VIDEO_PLAY_COMPLETED: {
			cacheFlag = false;
			showLoadingCircle(false);
			playOrPause.setImageResource(R.drawable.video_play);
			seekBar.setProgress(0);
			finishTheVideoPage();
			mode = MODE_VIDEO_IDLE;
			pressHomeBtn_seekBarProgress = 0;
		}
			break;
		case EVENT_CACHE_STATE_CHANGED: {
			if (!cacheFlag) {
				return false;
			}
			if (msg.arg1 == 1) { // caching!
				if (!needUpdateSeekBar) {
					needUpdateSeekBar = true;
				}
				showLoadingCircle(true);
				waitForCaching = true;
			} else if (msg.arg1 == 2) {
				showLoadingCircle(false);// caching over!
				waitForCaching = false;
			}
		}
			break;
		// arg1 is already in seek bar units (hundredths of a second). It is applied only while
		// needUpdateSeekBar allows it.
		case AeeApplication.MESSAGE_UPDATE_VIDEOPB_BAR: { // playback position update
			if (needUpdateSeekBar) {
				seekBar.setProgress(msg.arg1);
			}
			break;
		}
		}
		return super.handleMessage(msg);
	}

	public void stopVideoStream() {
		// Listeners are removed before the stream stops, so no events for the stopped stream reach
		// VideoPbHandler afterwards.
		removeEventListener();
		tv_videoTime.setText("00:00");
		videoStreaming.stop();
		seekBar.setProgress(0);
		mode = MODE_VIDEO_IDLE;
	}

	/**
	 * The mode changes only when the playback call succeeds. A failed resume or pause leaves mode
	 * as it was.
	 */
	private void resumeVideoPb() {
		if (!videoPlayback.resumePlayback()) {
			return;
		}
		mode = MODE_VIDEO_PLAY;
	}

	private void pauseVideoPb() {
		if (!videoPlayback.pausePlayback()) {
			return;
		}
		mode = MODE_VIDEO_PAUSE;
		showLoadingCircle(false);
	}

	/**
	 * Posts through mHandler, so worker threads like DownloadThread and LoadBitMapThread hand
	 * their results to handleMessage on the handler's thread instead of touching views themselves.
	 */
	private void sendOkMsg(int type, int arg1, int arg2, Object obj) {
		mHandler.obtainMessage(type, arg1, arg2, obj).sendToTarget();
	}

	/**
	 * Ignored unless playing, so frame times that arrive after a pause or stop do not move the
	 * bar. For example, 12.345 s becomes progress 1234.
	 */
	private void updatePbSeekbar(double currentTime) {
		if (mode != MODE_VIDEO_PLAY) {
			return;
		}
		this.currentTime = currentTime;
		seekBar.setProgress((int) (this.currentTime * 100));
	}

	/**
	 * Acts as a toggle on mode: idle starts a stream, paused resumes, and playing pauses. If the
	 * start fails or the format is not supported, mode stays idle, and onClick checks for that.
	 * The frame-time listener is attached only when AppInfo.enableRender is false.
	 */
	public void play(ICatchFile iCatchFile) {
		if (mode == MODE_VIDEO_IDLE) {
			if (!AppInfo.enableRender) {
				videoStreaming.setFramePtsChangedListener(new VideoFramePtsChangedListener() {
					@Override
					public void onFramePtsChanged(double pts) {
						updatePbSeekbar(pts);
						Log.v("test", "20201208----pts=" + pts);
					}
				});
			}

			try {
				if (!videoStreaming.play(iCatchFile,false,true)) {
					return;
				}
			} catch (IchGLFormatNotSupportedException e) {
				e.printStackTrace();
				return;
			}
			mode = MODE_VIDEO_PLAY;
			// The stream length sets both the seek bar maximum and videoDuration, so the
			// remaining-time arithmetic and the bar use the same units. cacheFlag then lets cache
			// events through.
			int length = videoPlayback.getLength();
			seekBar.setMax(length);
			videoDuration = length;
			cacheFlag = true;
		} else if (mode == MODE_VIDEO_PAUSE) {
			resumeVideoPb();
		} else if (mode == MODE_VIDEO_PLAY) {
			pauseVideoPb();
		}
	}

	/**
	 * Keyed on iCatchFile, the most recently built page, not on the selected page.
	 */
	private void finishTheVideoPage() {
		// file type 2 is a video
		if (iCatchFile.getFileType() == 2) {
			videoPlayback.stop();
			removeEventListener();
		}
	}

	/**
	 * Stops playback and surfaces, then shuts the executor down and nulls it, so instantiateItem
	 * knows to create a new one if a photo page is built later.
	 */
	private void stopThread() {
		videoPlayback.stop();
		destroySurface();
		if (videoPbMjpg != null) {
			videoPbMjpg.stop();
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	private void destroySurface() {
		
		if (videoPbMjpg != null) {
			videoPbMjpg.destroySurface();
		}
	}

	/**
	 * video_loadingPb belongs to the most recently built page, so this spinner is shown on that
	 * page.
	 */
	public void showLoadingCircle(boolean blnSwitch) {
		if (blnSwitch) {
			video_loadingPb.setVisibility(View.VISIBLE);
		} else {
			video_loadingPb.setVisibility(View.GONE);
		}
	}

	private void downloadPicOrVideo() {
		// A file that already exists under the gallery path counts as downloaded. The copy thread
		// deletes partial files on failure so that this check stays meaningful.
		String localFile = AeeConstants.AEES91_GALLERY_PATH + File.separator + fileList.get(pageIndex).getFileName();
		if (new File(localFile).exists()) {
			Toast.makeText(AeeShowCameraFileActivity.this, R.string.singleisdownloadedwarning,
					Toast.LENGTH_SHORT).show();
		} else
			displayCustomNotify();
	}

	private void displayCustomNotify() {
		// A download cannot start while a video is playing. showDownloadEnsureDialog stops
		// playback before it calls here.
		if (mode == MODE_VIDEO_PLAY) {
			Toast.makeText(AeeShowCameraFileActivity.this, R.string.stop_video_first, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Only one download runs at a time. This flag is cleared here and set again only by
		// DownloadThread when it reaches 100% or the download fails.
		if (isSingleDownload) {
			isSingleDownload = false;
			downloadFailed = false;
			//Notification Builder
			NotificationCompat.Builder builder = new NotificationCompat.Builder(AeeShowCameraFileActivity.this);
			//Remote View
			RemoteViews remoteView = new RemoteViews(getPackageName(),
					R.layout.remote);
			int fileHandle = fileList.get(pageIndex).getFileHandle();
			// The cached thumbnail at fileHandle.jpg is used for both photos and videos.
			// BitmapFactory.decodeFile returns null if that file is missing, and the notification
			// then has no picture.
			Bitmap bitmap = BitmapFactory.decodeFile(getExternalCacheDir()+ "/s91thumbnails/" + fileHandle + ".jpg");
			// Only the flag icon differs between the cases. Only all-lowercase and all-uppercase
			// extensions count as images, so a name ending ".Jpg" takes the video branch and shows
			// the play flag.
			if (fileList.get(pageIndex).getFileName().endsWith(".jpg")
					|| fileList.get(pageIndex).getFileName().endsWith(".png")
					|| fileList.get(pageIndex).getFileName().endsWith(".PNG")
					|| fileList.get(pageIndex).getFileName().endsWith(".JPG")) {
				remoteView.setImageViewBitmap(R.id.iv_notification, bitmap);
				remoteView.setImageViewResource(R.id.vedioflag, 0);
			} else {
				remoteView.setImageViewBitmap(R.id.iv_notification, bitmap);
				remoteView.setImageViewResource(R.id.vedioflag, R.drawable.play_lib);
			}
			remoteView.setTextViewText(R.id.tv_notification_title, fileList.get(pageIndex).getFileName());
			builder.setSmallIcon(R.drawable.btn_download_h);
			builder.setContent(remoteView);
			NotificationManager mNotifyManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			final ICatchFile downloadIcatchFile = fileList.get(pageIndex);
			final String fileName = downloadIcatchFile.getFileName();
			Logdb.v("test","20200714------------filesize="+downloadIcatchFile.getFileSize());
			// The notification is shown before any progress exists, so it appears as soon as the
			// tap is handled.
			mNotifyManager.notify(notificationId, builder.build());
			// The polling thread is started before the copy thread. It waits in its outer loop
			// until the copy has created the target file.
			changeDownloadProgress(downloadIcatchFile, remoteView, mNotifyManager, builder);
			File file = new File(AeeConstants.AEES91_GALLERY_PATH);
			// mkdir creates only the last directory, so the parent of the gallery path must
			// already exist.
			if (!file.exists()) {
				file.mkdir();
			}
			new Thread() {
				@Override
				public void run() {
					// Opens the progress dialog with a maximum of 100, for the percent values that
					// DownloadThread sends.
					sendOkMsg(START_TO_DOWNLOAD, 100, 0, null);
					if (!fileOperation.downloadFile(downloadIcatchFile, AeeConstants.AEES91_GALLERY_PATH + "/" + fileName)) {
						// A partial copy would count as downloaded at the next tap.
						new File(AeeConstants.AEES91_GALLERY_PATH + "/" + fileName).delete();
						downloadFailed = true;
					}
				}
			}.start();
		} else {
			Toast.makeText(AeeShowCameraFileActivity.this, R.string.singledownloadwarning,Toast.LENGTH_SHORT).show();
		}

	}

	private void changeDownloadProgress(final ICatchFile icatchFile, final RemoteViews remoteView,
			final NotificationManager mNotifyManager, final NotificationCompat.Builder builder) {
		new DownloadThread(icatchFile, remoteView, mNotifyManager, builder).start();

	}

	/**
	 * Tracks a download by comparing the local file's growing length against the size the camera
	 * reports. It pushes each percent value to both the notification and the dialog.
	 */
	private class DownloadThread extends Thread {
		private ICatchFile downloadIcatchFile;
		private RemoteViews remoteView;
		private NotificationManager mNotifyManager;
		private NotificationCompat.Builder builder;

		private DownloadThread(ICatchFile downloadIcatchFile, RemoteViews remoteView,
				NotificationManager mNotifyManager, NotificationCompat.Builder builder) {
			super();
			this.downloadIcatchFile = downloadIcatchFile;
			this.remoteView = remoteView;
			this.mNotifyManager = mNotifyManager;
			this.builder = builder;
		}

		@Override
		public void run() {
			boolean exist = false;
			boolean downComplete = false;
			long nowFileSize;
			long progress;
			File file = new File(AeeConstants.AEES91_GALLERY_PATH + "/" + downloadIcatchFile.getFileName());
			// nowFileSize is taken once, before polling, and the loop compares this value rather
			// than the current length. A missing file gives 0, so a camera size of 0 takes the 100
			// branch and avoids a division by zero.
			nowFileSize = file.length();
			// This polls without sleeping until the download thread has created the target file.
			// After that it updates every 100 ms. A failed download ends both loops.
			while (!exist && !downloadFailed) {
				if (file.exists()) {
					exist = true;
					while (!downComplete && !downloadFailed) {
						if (nowFileSize == downloadIcatchFile.getFileSize()) {
							progress = 100;
						} else {
							// Integer arithmetic: 500,000 of 2,000,000 bytes gives 25, and 100 is
							// reached only when the lengths match exactly.
							progress = file.length() * 100 / downloadIcatchFile.getFileSize();
						}
						sendOkMsg(DOWNLOAD_PROGRESS, (int)progress, 0, null);
						remoteView.setProgressBar(R.id.pb_notification, 100, (int)progress, false);
						remoteView.setTextViewText(R.id.tv_notification_progress, progress + "%");
						mNotifyManager.notify(notificationId, builder.build());
						// While this is true, delete is refused in onClick. It goes back to false,
						// and isSingleDownload back to true, only when progress reaches 100 or the
						// download fails.
						isDownloading = true;
						SystemClock.sleep(100);
						// The check runs after the 100 ms sleep. At 100, the flags are reset, the
						// dialog is closed and the file is scanned.
						if (progress == 100) {
							isDownloading = false;
							isSingleDownload = true;
							sendOkMsg(DOWNLOAD_FINISH, 0, 0, null);
							downComplete = true;
							// Asks the system media scanner to index the new file so gallery apps
							// can see it.
							MediaScannerConnection.scanFile(AeeShowCameraFileActivity.this,
									new String[]{AeeConstants.AEES91_GALLERY_PATH + "/" + downloadIcatchFile.getFileName()},
									null, null);
						}
					}
				}
			}
			// After a failure the dialog closes and the next download may start.
			if (!downComplete) {
				isDownloading = false;
				isSingleDownload = true;
				sendOkMsg(DOWNLOAD_FINISH, 0, 0, null);
			}
		}
	}

	/**
	 * createVideoThumbnail returns null if it cannot read the file, and extractThumbnail then
	 * returns null too. The result is a 70 by 70 center crop of the frame.
	 */
	public Bitmap downloadVideoBitmap(String fileName) {
		Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(fileName, MediaStore.Images.Thumbnails.MINI_KIND);
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(videoBitmap, 70, 70, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		if (videoBitmap != null) {
			videoBitmap.recycle();
		}
		return thumbnail;
	}

	/**
	 * The confirm handler deletes in a fixed order: camera file, thumbnails, then the list entry.
	 * deleteThumbnails reads fileList.get(pageIndex), so it must run before the remove. An empty
	 * list closes the page.
	 */
	private void showDeleteDialog() {
		final MyCustomTransparentDialog dialog = new MyCustomTransparentDialog(this, false);
		dialog.show();
		dialog.setMessage(R.string.sure_delete);
		dialog.setCancelBtnText(R.string.cancel);
		dialog.setConfirmBtnText(R.string.sure);
		dialog.setOnTransparentDialogClickListener(new MyCustomTransparentDialog.OnTransparentDialogClickListener() {

			@Override
			public void onConfirmBtnClick() {
				dialog.dismiss();
				fileOperation.deleteFile(fileList.get(pageIndex));
				deleteThumbnails(pageIndex);
				fileList.remove(pageIndex);
				if (fileList.size() == 0) {
					finishTheVideoPage();
					finish();
				}
				// Because getItemPosition returns POSITION_NONE, every page is rebuilt. The same
				// pageIndex then shows the file that followed the deleted one.
				adapter.notifyDataSetChanged();
				viewPager.setCurrentItem(pageIndex);
			}

			@Override
			public void onCancelBtnClick() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Each file has two cached thumbnails, fileHandle.jpg and fileHandle_1.jpg. Each is deleted
	 * only if it exists.
	 */
	private void deleteThumbnails(int pageIndex) {
		int fileHandle = fileList.get(pageIndex).getFileHandle();
		//delete the thumbnail
		String picThumbnailsPath= getExternalCacheDir() + "/s91thumbnails/" + fileHandle + ".jpg";
		File file = new File(picThumbnailsPath);
		if(file.exists()){file.delete();}
		//delete the "_1" thumbnail
		String smallPicThumbnailsPath= getExternalCacheDir() + "/s91thumbnails/" + fileHandle +"_1.jpg";
		File smallFile = new File(smallPicThumbnailsPath);
		if(smallFile.exists()){smallFile.delete();}
	}

	public void showDownloadEnsureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_downloading_single);
		// Estimates the time as one second per whole megabyte. For example, 150 MB gives 2 minutes
		// and 30 seconds, which fill $2$ and $3$, and $1$ is the file count, 1.
		long minutes = (iCatchFile.getFileSize()/1024/1024)/60;
		long seconds = (iCatchFile.getFileSize()/1024/1024)%60;

		String str = this.getString(R.string.gallery_download_with_vid_msg)
				.replace("$1$", "" + 1).replace("$3$", seconds + "").replace("$2$", minutes + "");			

		builder.setMessage(str);
		// The negative button starts the download. It stops playback first, because
		// displayCustomNotify refuses to start while mode is playing.
		builder.setNegativeButton(R.string.gallery_download, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if(mode == MODE_VIDEO_PLAY) {
					stopVideoStream();
					mode = MODE_VIDEO_IDLE;
					playOrPause.setImageResource(R.drawable.video_play);
				}
				downloadPicOrVideo();
		   }
		});
		
		
		builder.setPositiveButton(R.string.gallery_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {	
				dialogInterface.dismiss();
			}				
		} );
		builder.create().show();	  
	}

	@Override
	protected void onPause() {		
		// Leaving the activity on a video page stops playback, keeps the bar position and returns
		// to idle, so the next tap starts a new stream.
		if (iCatchFile.getFileType() == 2) {
			playOrPause.setImageResource(R.drawable.video_play);
			finishTheVideoPage();
			pressHomeBtn_seekBarProgress = seekBar.getProgress();
			mode = MODE_VIDEO_IDLE;
		}
		super.onPause();	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_s91photolib_del:
		case R.id.iv_s91video_delete:
			// Both delete buttons share one path. Deleting is refused while a video plays or while
			// a download is running.
			if (iCatchFile.getFileType() == 2 && mode == MODE_VIDEO_PLAY) {
				Toast.makeText(this, getResources().getString(R.string.cannotdelete), Toast.LENGTH_SHORT).show();
				break;
			}
			if (isDownloading) {
				Toast.makeText(this, getResources().getString(R.string.cannotdeletetwo), Toast.LENGTH_SHORT).show();
				break;
			}
			showDeleteDialog();
			break;
		// The play button moves mode: paused to playing, playing to paused, and idle to playing
		// through play(). The icon and needUpdateSeekBar follow each successful change. A failed
		// resume or pause only shows a toast and leaves mode as it was.
		case R.id.iv_s91video_playorpause:
			if (mode == MODE_VIDEO_PAUSE) {
				if (!videoPlayback.resumePlayback()) {
					if (toastFailed == null) {
						toastFailed = Toast.makeText(this, R.string.dialog_failed, Toast.LENGTH_SHORT);
					} else {
						toastFailed.setText(R.string.dialog_failed);
						toastFailed.setDuration(Toast.LENGTH_SHORT);
					}
					toastFailed.show();
					break;
				}
				playOrPause.setImageResource(R.drawable.video_pause);
				needUpdateSeekBar = true;
				mode = MODE_VIDEO_PLAY;
			} else if (mode == MODE_VIDEO_PLAY) {
				playOrPause.setImageResource(R.drawable.video_play);
				if (!videoPlayback.pausePlayback()) {
					if (toastFailed == null) {
						toastFailed = Toast.makeText(this, R.string.dialog_failed, Toast.LENGTH_SHORT);
					} else {
						toastFailed.setText(R.string.dialog_failed);
						toastFailed.setDuration(Toast.LENGTH_SHORT);
					}
					toastFailed.show();
					break;
				}
				needUpdateSeekBar = false;
				playOrPause.setImageResource(R.drawable.video_play);
				mode = MODE_VIDEO_PAUSE;
			} else if (mode == MODE_VIDEO_IDLE) {
				playOrPause.setImageResource(R.drawable.video_pause);
				ICatchFile file = fileList.get(pageIndex);
				// Listeners are added before play() so events from the moment the stream starts
				// reach VideoPbHandler.
				addEventListener();
				showLoadingCircle(true);
				play(file);
				// play sets the playing mode once the stream has started. A stream that did not
				// start leaves the page idle, as before the tap.
				if (mode != MODE_VIDEO_PLAY) {
					removeEventListener();
					showLoadingCircle(false);
					playOrPause.setImageResource(R.drawable.video_play);
				}
			}
			break;
		case R.id.iv_showPic_download:
			downloadPicOrVideo();
			break;
		// Photos download at once, but videos first show a confirmation with an estimated time.
		case R.id.iv_video_download:
			showDownloadEnsureDialog();
			break;
		case R.id.tv_pic_done:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.tv_video_done:
			finishTheVideoPage();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one page per file in fileList. File type 2 makes a video page, and type 1 makes a
	 * photo page that loads its image on the executor.
	 */
	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			finishTheVideoPage();
			container.removeView((View) object);
		}

		/**
		 * Returns the text after the last "/", so "a/b.jpg" gives "b.jpg". A name without "/"
		 * gives an empty string.
		 */
		public String GetFileName(String strFileName) {
			String strRtn = "";
			try {
				if (strFileName.contains("/")) {
					int iPosition = strFileName.lastIndexOf("/") + 1;
					Logdb.v("test","20200708----iPostion="+iPosition);
					if (iPosition >= 0) {
						strRtn = strFileName.substring(iPosition, strFileName.length());
						Logdb.v("test","20200708----strRtn="+iPosition);
					}
				}
			} catch (Exception err) {
				err.printStackTrace();
				Logdb.v("test","20200708----err="+err.getMessage());
			}

			return strRtn;
		}

		/**
		 * Uses 1024-based units rounded to two decimals, with strict bounds. For example,
		 * 1,572,864 bytes gives "1.5MB" and 2048 gives "2.0KB", while exactly 1024 gives "1024"
		 * with no unit.
		 */
		public String GetFileSize(long filesize) {
			String strSize = "";

			if (filesize > 1024l * 1024l) {
				strSize = (Math.round((filesize / 1024f / 1024f) * 100) / 100f) + "MB";
			} else if (filesize > 1024) {
				strSize = (Math.round((filesize / 1024f) * 100) / 100f) + "KB";
			} else {
				strSize = "" + filesize;
			}

			return strSize;
		}

		/**
		 * Called when the page's surface is destroyed. It removes listeners, then detaches surface
		 * 1, stops the stream and releases it.
		 */
		public void destroyVideo() {
			removeEventListener();
			videoStreaming.removeSurface(1);
			videoStreaming.stop();
			videoStreaming.release();
		}
		public void locate(float pos) {
			videoPlayback.locate(pos);
		}

		public void initSurface( SurfaceHolder holder,ICatchFile iCatchFile) {
			// The surface is set up with the file's own width and height, then placed at
			// FIXED_INSIDE_DISTANCE.
			videoStreaming.initSurface(true, holder,iCatchFile.getFileWidth(),iCatchFile.getFileHeight());
			locate(FIXED_INSIDE_DISTANCE);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// These shared fields are overwritten for each page built, so they always refer to the
			// most recent page.
			iCatchFile = fileList.get(position);
			View view = View.inflate(AeeShowCameraFileActivity.this, R.layout.itemshow, null);
			PhotoView photo = (PhotoView) view.findViewById(R.id.photo_view);
			video_loadingPb = (ProgressBar) view.findViewById(R.id.s91video_loadingpb);
			mSurface = (SurfaceView) view.findViewById(R.id.s91_surfaceview);
			mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					initSurface(holder,iCatchFile);
					// About 100 ms after the surface exists, the runnable clicks the play button.
					// In idle mode this starts the video without a user tap.
					mHandler.postDelayed(mDelayRunnable, 100);
				}
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					videoStreaming.setDrawingArea(width, height);
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					destroyVideo();
				}
			});
			long lFileSize = iCatchFile.getFileSize(); 
			String strFileName =iCatchFile.getFileName();
			Logdb.v("test","20200714----strFileName="+strFileName);
			tv_showfileinfo.setText("2020-07-14 16:00:33"+"size:"+lFileSize);
			String strTaskTime = "";
			// The date comes from the text between the last "_" and the last ".". A 14-digit field
			// is split 4-2-2 into the date and 2-2-rest into the time. Otherwise the text from
			// index 4 up to the last "_" is split the same way. Any exception is caught, and the
			// label keeps whatever parts were set.
			int ix = strFileName.lastIndexOf("_")+1;
			int ix2 = strFileName.lastIndexOf(".");
			String strDate="";
			if(ix>0 && ix2 > ix){
				strDate = strFileName.substring(ix,ix2);
				String strDate2 = "";
				try{
					Logdb.v("test","20200714----aaaa--strDate="+strDate);
					if(strDate.length()==14){
						Logdb.v("test","20200714----strDate="+strDate);
						strDate2 = strDate.substring(0,4) + "-" + strDate.substring(4,6) + "-" + strDate.substring(6,8);
						strTaskTime = strDate.substring(8,10) + ":" + strDate.substring(10,12) + ":" + strDate.substring(12);						
					}else{
						ix2 = strFileName.lastIndexOf("_")+1;
						Logdb.v("test","20200714----bbb--iEnd"+ix2+"istart="+4);
						if(ix2 > 4){
							Logdb.v("test","20200714----iEnd>iStart");
							strDate = strFileName.substring(4,ix2);
							strDate2 = strDate.substring(0,4) + "-" + strDate.substring(4,6) + "-" + strDate.substring(6,8);
							strTaskTime = strDate.substring(8,10) + ":" + strDate.substring(10,12) + ":" + strDate.substring(12);
						}else{
							strDate2 = "2020-01-01";
							strTaskTime = "01:01:01";							
						}
					}
				}catch(Exception err){
					err.printStackTrace();
				}
				// This replaces the earlier label only when the name has an "_" before a ".".
				tv_showfileinfo.setText(strDate2+" " + strTaskTime + " size:"+GetFileSize(lFileSize));
			}


			if (iCatchFile.getFileType() == 2) {
				// The seek bar is looked up in the activity layout, not the page, so all video
				// pages share one bar.
				seekBar = (SeekBar) findViewById(R.id.seekbar_video);
				photo.setVisibility(View.GONE);
				pic_title.setVisibility(View.GONE);
				video_title.setVisibility(View.VISIBLE);
				pic_bottom.setVisibility(View.GONE);
				video_bottom.setVisibility(View.VISIBLE);
				mSurface.setVisibility(View.VISIBLE);
				
				destroySurface();
				playOrPause.setImageResource(R.drawable.video_play);
				
				initSeekBarListener();
				mode = MODE_VIDEO_IDLE;
			} else if (iCatchFile.getFileType() == 1) {
				photo.setVisibility(View.VISIBLE);
				pic_title.setVisibility(View.VISIBLE);
				video_title.setVisibility(View.GONE);
				pic_bottom.setVisibility(View.VISIBLE);
				video_bottom.setVisibility(View.GONE);
				viewArray.put(position, photo);
				mSurface.setVisibility(View.GONE);
				photo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				// The executor is recreated if stopThread shut it down or nulled it.
				if (executor == null || executor.isShutdown()) {
					executor = Executors.newSingleThreadExecutor();
				}
				executor.submit(new LoadBitMapThread(position), null);
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// always rebuild the pages when the data set changes
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so pages never show a deleted file.
			return POSITION_NONE;
		}
	}

	/**
	 * Fetches the quick-view frame from the camera and decodes it sampled to the screen size. It
	 * posts the bitmap with its page position, and posts nothing if decoding yields null.
	 */
	private class LoadBitMapThread implements Runnable {
		private int position;

		public LoadBitMapThread(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			curFile = fileList.get(position);
			Logdb.v("test","20210112-----run=LoadBitMapThread");
			if (fileOperation == null) {
				return;
			}
			ICatchFrameBuffer buffer = fileOperation.getQuickview(curFile);
			decodeBitmap = bitmapDecode.decodeSampledBitmapFromByteArray(buffer.getBuffer(), 0, buffer.getFrameSize(),
					getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			if (decodeBitmap != null) {
				sendOkMsg(LOADPHOTOFINISH, position, 0, decodeBitmap);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A video page stops playback, surfaces and the executor before the result is set and the
		// activity closes.
		if (iCatchFile.getFileType() == 2) {
			stopThread();
		}
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
	}

	public class VideoIsEndListener implements ICatchCameraListener {
		@Override
		public void eventNotify(ICatchCamEvent event) {
			// Completion is posted as a message, so handleMessage does the UI reset on the
			// handler's thread.
			mHandler.obtainMessage(EVENT_VIDEO_PLAY_COMPLETED, 0, 0).sendToTarget();
		}

	}
	/**
	 * Receives playback events registered by addEventListener. It is created with the no-argument
	 * constructor in onCreate, so its messages run on the main thread.
	 */
	private class VideoPbHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 24: {
					Logdb.v("test", "20201208-----------EVENT_VIDEO_PLAY_CLOSED=");
					removeEventListener();
					// Only a playing or paused stream is stopped. The bar, spinner and icon then
					// go back to their idle state.
					if(mode ==MODE_VIDEO_PLAY||mode ==MODE_VIDEO_PAUSE ) {
						cacheFlag = false;
						stopVideoStream();
						mode =MODE_VIDEO_IDLE ;
						seekBar.setProgress(0);
						cacheFlag = false;
						showLoadingCircle(false);
						playOrPause.setImageResource(R.drawable.video_play);
					}
				}
				break;
				case 1542: {
					Logdb.v("test", "20201208---MESSAGE_VIDEO_STREAM_NO_EIS_INFORMATION");
				}
				break;
				case 23: {
					Logdb.v("test", "20201208------------EVENT_VIDEO_PLAY_PTS");
					// obj carries the frame time in seconds as a Double. updatePbSeekbar ignores
					// it unless mode is playing.
					double curTime = (Double) msg.obj;
					updatePbSeekbar(curTime);
				}
				break;
				case 1538: {
					Logdb.v("test", "20201208------------EVENT_CACHE_PROGRESS_NOTIFY ar1="+msg.arg1);
					if (!cacheFlag) {
						return;
					}
					if (mode == MODE_VIDEO_IDLE || mode == MODE_VIDEO_PAUSE) {
						break;
					}
				}
				break;
				case 1537: {
					Log.v("test", "20201208------------EVENT_CACHE_STATE_CHANGED arg=" + msg.arg1);
					if (!cacheFlag) {
						return;
					}
					// arg1 1 means caching started and 2 means it ended. Unlike the activity's
					// handler, the end of caching here also turns seek bar updates back on.
					if (msg.arg1 == 1) { // caching!
						showLoadingCircle(true);
						waitForCaching = true;
					} else if (msg.arg1 == 2) {
						showLoadingCircle(false);// caching over!
						waitForCaching = false;
						needUpdateSeekBar = true;
					}
				}
				break;
			}
		}
	}
	/**
	 * Exists only from START_TO_DOWNLOAD until DOWNLOAD_FINISH sets it back to null.
	 */
	ProgressDialog  downloadDialog = null;
	/**
	 * Set from the stream length in play(). It is in the same hundredths-of-a-second units as the
	 * seek bar.
	 */
	private int videoDuration = 0;


	private class DelayRunnable implements Runnable {

		private int delay;

		DelayRunnable(int delay) {
			this.delay = delay;
		}

		@Override
		public void run() {
			// performClick runs onClick as if the user had tapped. The result depends on mode at
			// that moment: idle starts, playing pauses and paused resumes.
			playOrPause.performClick();
			Logdb.v("test", "20200625--------");
		}
	}
}
