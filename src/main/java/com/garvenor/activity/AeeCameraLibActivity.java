/*
 * Lists the photos and videos stored on a connected camera in a three-column grid, lets the user
 * mark files for download or deletion, and opens a viewer when a file is tapped. onCreate builds a
 * memory cache and a disk cache, then submits GetFileListThread to a single-thread executor. That
 * thread connects, fills the photo and video lists and posts MESSAGE_GET_PHOTO_LIST_HAVEDONE,
 * after which handleMessage builds the MpbPhotoAdapter on the main thread. Thumbnails arrive as
 * later messages and are cached by file handle. fileList, fileAttr_list (one selection flag per
 * fileList position) and actList (the marked files) are shared by the click handlers, the adapter
 * and DeleteThread. Leaving waits for thumbnail loading unless the camera is not connected.
 */
package com.garvenor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.mobilecam.Function.streaming.CameraStreaming;
import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.MyCamera.CameraType;
import com.lannotix.mobilecam.SdkApi.CameraProperties;
import com.lannotix.mobilecam.SdkApi.FileOperation;
import com.lannotix.mobilecam.SdkApi.PanoramaPreviewPlayback;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.icatchtek.pancam.customer.ICatchPancamConfig;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.adapter.MpbPhotoAdapter;
import com.garvenor.bean.FileAttr;
import com.garvenor.utils.AppUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.garvenor.utils.Logdb;
import com.garvenor.utils.SortFiles;
import com.garvenor.widget.DotSelectedNumView;
import com.garvenor.widget.MyProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AeeCameraLibActivity extends BaseActivity {
	private AlertDialog mDelete_Dialog;
	private AlertDialog mExit_Dialog;
	/**
	 * Heap limit in KB. For a 256 MB heap this is 262144 KB, so cacheSize is 32768 KB; sizeOf
	 * below also counts in KB so the units match.
	 */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);// 内存最大值
	private final int cacheSize = maxMemory / 8;
	private ImageButton iv_back;
	private AeeCamera currentCamera;
	private CameraStreaming cameraStreaming;
	PanoramaPreviewPlayback panoramaPreviewPlayback;
	/**
	 * Must equal the number of true flags in fileAttr_list. markView, the select-all toggle,
	 * dropSelection and the delete-done message each update or reset it.
	 */
	private int selectNum = 0;// 选中数量
	private boolean isSelectState = false;
	private boolean isSelectAll = false;
	private GridView mGridView;
	private TextView tv_libTitle, tv_select, tv_selectAllOrNone, tv_photo, tv_video;
	private ImageView iv_delete, iv_download;
	private DotSelectedNumView dot_selectNum;
	private ViewGroup mNoFileGroup;
	/**
	 * Handed to the download page as-is and read by DeleteThread; cleared whenever selection is
	 * dropped.
	 */
	private LinkedList<ICatchFile> actList = new LinkedList<ICatchFile>(); // 选中的文件列表
	/**
	 * Both tab lists are cleared and refilled together by every getFileList call; the photo and
	 * video tabs rebuild fileList from them.
	 */
	List<ICatchFile> aeephotoList = new LinkedList<ICatchFile>();
	List<ICatchFile> aeevideoList = new LinkedList<ICatchFile>();
	private List<ICatchFile> fileList;
	private MpbPhotoAdapter photoWallAdapter;
	ICatchFile curfile;
	private Future<Object> getListFuture;
	private ExecutorService executor;
	private DiskLruCache diskLruCache;
	public CameraProperties cameraProperties;
	MyProgressDialog progressDialog;
	private int fileHandle;
	private FileOperation fileOperation;
	/**
	 * Static, so it outlives this instance; keys are file handles, and entryRemoved recycles the
	 * bitmap of any entry that leaves it.
	 */
	public static LruCache<Integer, BitmapsLoad.ThreadInfo> bitmapMemoryCache;
	private String fromWhere;
	/**
	 * Local message codes; the thumbnail codes handled alongside them come from AeeApplication.
	 */
	private static final int MESSAGE_GET_PHOTO_LIST_HAVEDONE = 17;
	private static final int MESSAGE_DELETE_HAVEDONE = 18;
	private static final int MESSAGE_SHOW_PROGRESS = 19;
	private boolean bExit = false;
	/**
	 * Becomes true when all thumbnail tasks finish, when the camera has no files or when
	 * connecting fails; back navigation only leaves at once when it is true or when bConnected is
	 * false.
	 */
	private boolean bLoad = false;  //加载是否完成
	private boolean bConnected = false;  //断开后不再弹出对话框
	/**
	 * 1 selects photos, 2 videos, the same codes getFileList compares with
	 * ICatchFile.getFileType().
	 */
	private int filetype = 1;  //打开后默认为1，默认显示photo
	/**
	 * Counts exit dialogs shown; once it passes a threshold, back forces bLoad true so the user
	 * can leave while loading continues.
	 */
	private int iExitCount = 0;
	/**
	 * False while a thumbnail is still arriving, true after MESSAGE_ALL_TASKS_DONE; tapping a
	 * video or pressing back only stops the loader while it is false.
	 */
	private boolean bTaskEnd = false;
	int iPhotoCount = 0;
	int iVideoCount = 0;

	/**
	 * Set to null by the dialogs' cancel buttons, which ends the polling loop after its current
	 * tick because run reposts only a non-null field.
	 */
	private DelayRunnable mDelayRunnable = null;
	private LinkedList<String> itemSelectPosition_list = new LinkedList<String>();
	private ArrayList<FileAttr> fileAttr_list = new ArrayList<FileAttr>();

	/**
	 * 定时检查缩略图是否加载完成，完成或未连接时退出
	 */
	private class DelayRunnable implements Runnable {
		/**
		 * Stored but not read; run always reposts after 200 ms.
		 */
		private int delay;

		DelayRunnable(int delay) {
			this.delay = delay;
		}

		@Override
		public void run() {
				// Polls every 200 ms while the exit dialog is up: leaves once loading is done or
				// the camera is gone, otherwise reposts itself.
				if (bLoad) {
					if (mExit_Dialog != null) {
						mExit_Dialog.dismiss();
					}
					onBackPressed();
				} else if(bConnected == false) {
					onBackPressed();
				} else {
					if (mDelayRunnable != null) {
						mHandler.postDelayed(mDelayRunnable, 200);
					}
				}

		}
	};


	/** 停止预览 */
	public void stopPreview() {
		// With rendering enabled the panorama playback is stopped, otherwise the CameraStreaming
		// wrapper. In both cases isStreamReady is cleared first, so a second call stops nothing.
		cameraStreaming = new CameraStreaming(panoramaPreviewPlayback);
		if (AppInfo.enableDumpVideo) {
			 ICatchPancamConfig.getInstance().disableDumpTransportStream(true);
			Logdb.v("test","20201210----disableDumpTransportStream");
		}

		if (AppInfo.enableRender) {
			if (panoramaPreviewPlayback != null && currentCamera.isStreamReady) {
				Logdb.v("test","20201210----panoramaPreviewPlayback stop");
				currentCamera.isStreamReady = false;
				panoramaPreviewPlayback.stop();
			}
		} else {
			if (currentCamera.isStreamReady) {
				Logdb.v("test","20201210----currentCamera.isStreamReady");
				currentCamera.isStreamReady = false;
				cameraStreaming.stop();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 保持屏幕常亮
		setContentView(R.layout.layout_remote_library);
		// Views are found before initData, because the background thread's messages touch them;
		// progressDialog must also exist before initData, since GetFileListThread calls its
		// dismiss directly.
		initView();
		progressDialog = new MyProgressDialog(this);
		initData();
		initListener();
		bExit = false;
	}

	protected void onResume() {
		super.onResume();
		// Restarts the exit-dialog count each time the activity returns to the front.
		iExitCount = 0;

	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.library_gv);
		iv_back = (ImageButton) findViewById(R.id.iv_lib_back);
		iv_delete = (ImageView) findViewById(R.id.library_delete_iv);
		iv_download = (ImageView) findViewById(R.id.library_right_iv);
		tv_select = (TextView) findViewById(R.id.select_tv);
		tv_selectAllOrNone = (TextView) findViewById(R.id.tv_done);
		dot_selectNum = (DotSelectedNumView) findViewById(R.id.dotSelectedNumView);
		iv_download.setImageResource(R.drawable.btn_download_n);
		mGridView.setNumColumns(3);
		tv_libTitle = (TextView) findViewById(R.id.library_title);
		tv_libTitle.setText(R.string.camera_lib);
		tv_photo = (TextView) findViewById(R.id.tvphoto);
		tv_video = (TextView) findViewById(R.id.tvvideo);
		// Must follow the lookups of tv_photo and tv_video, which it restyles.
		SetTextStyle(filetype);
		mNoFileGroup = (ViewGroup) findViewById(R.id.no_file_group);
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		iv_download.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		tv_selectAllOrNone.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		initGridViewItemListener();
	}

	private void initData() {
		// Both caches are built before the list thread starts, because thumbnail messages write
		// into bitmapMemoryCache.
		createDiskLruCache();
		createLruCache();
		fromWhere = getIntent().getStringExtra("whichActivity");
		executor = Executors.newSingleThreadExecutor();
		// Only one list fetch is submitted per instance.
		if (getListFuture == null && !executor.isShutdown()) {
			getListFuture = executor.submit(new GetFileListThread(), null);
		}
	}


	private void createLruCache() {
		bitmapMemoryCache = new LruCache<Integer, BitmapsLoad.ThreadInfo>(cacheSize) {
			@Override
			protected int sizeOf(Integer key, BitmapsLoad.ThreadInfo threadInfo) {
				// Size in KB: a 200x200 ARGB_8888 bitmap is 160000 bytes, which counts as 156.
				return threadInfo.mBitmap.getByteCount() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, Integer key, BitmapsLoad.ThreadInfo oldValue, BitmapsLoad.ThreadInfo newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// Runs on eviction, removal and replacement alike; the bitmap is recycled and
				// nulled, so a ThreadInfo must not be drawn once it has left the cache.
				if (oldValue != null) {
					// 回收被移除的bitmap
					oldValue.mBitmap.recycle();
					oldValue.mBitmap = null;
				}
			}
		};
	}

	private void createDiskLruCache() {
		File cacheFile = SortFiles.getDiskCacheDir(mContext, "videoThumbnailCache");
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		int appVersion = AppUtil.getAppVersion(mContext);
		try {
			// One value per key and a 10 MB limit. DiskLruCache discards the stored entries when
			// appVersion changes; if opening throws, diskLruCache stays null.
			diskLruCache = DiskLruCache.open(cacheFile, appVersion, 1, 10 * 1024 * 1024);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private void initGridViewItemListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// pbMode 1 is browsing and 2 is selecting; selectBtnForChoose moves it to 2 and
				// cancelMarkView back to 1.
				if (AeeApplication.pbMode == 1) {
					// Taps in browse mode do nothing on cameras that do not report video playback
					// support.
					if (!cameraProperties.supportVideoPlayback()) {
						return;
						}
						if (filetype == 1) {

							// The viewer reads the application's current file list, which the list
							// thread or the photo tab has already set to the photos.
							Intent intent = new Intent(AeeCameraLibActivity.this, AeeShowCameraFileActivity.class);
							intent.putExtra("pageIndex", position);
							startActivityForResult(intent, 0);
						}
						// 播放视频
						else if (filetype == 2) {
							// A wait dialog is shown and the adapter's loader is stopped if
							// thumbnails are still loading; the viewer opens after a fixed 3000 ms
							// delay.
							AeeProgressDialog.showProgressDialog(
									AeeCameraLibActivity.this, R.string.wait);
							Log.v("test", "20210112------bLoad="+bLoad);
							Log.v("test", "20210112------bTaskEnd="+bTaskEnd);
							if((photoWallAdapter!=null) && (!bTaskEnd)){
								photoWallAdapter.KillThread();//播放前杀掉后台线程
							}
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Makes the video list the application's current list, so the
									// viewer resolves position against videos.
									AeeApplication.getInstance().setNewFileList(aeevideoList);
									Intent intent = new Intent(AeeCameraLibActivity.this, AeeShowCameraFileActivity.class);
									intent.putExtra("pageIndex", position);
									startActivityForResult(intent, 0);
									AeeProgressDialog.closeProgressDialog();
								}
							}, 3000);
						}
					} else {
						// In select mode a tap toggles the mark on that cell instead.
						markView(view, position);
					}

			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入选择状态

				if (!isSelectState) {
					isSelectState = true;

					tv_select.setText(R.string.cancel);
					tv_selectAllOrNone.setVisibility(View.VISIBLE);

					selectBtnForChoose();
					// photoWallAdapter is set before the grid has cells, so a long press always
					// finds it.
					photoWallAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	private void markView(View view, int position) {
		// fileAttr_list, fileList and the grid share indices, so position addresses the same file
		// in all three.
		Boolean selected = fileAttr_list.get(position).getSelected(); // 该位置是否被选中
		ImageView iv_select_pre = (ImageView) view.findViewById(R.id.item_selectedpre_iv);
		ImageView iv_select = (ImageView) view.findViewById(R.id.item_selected_iv);
		if (selected) // 被选中
		{
			fileAttr_list.get(position).setSelected(false);
			actList.remove(fileList.get(position));
			// remove(Object) drops the first equal string, so position 4 is stored and removed as
			// "4".
			itemSelectPosition_list.remove("" + position);
			iv_select_pre.setVisibility(View.VISIBLE);
			iv_select.setVisibility(View.GONE);
			selectNum--;
			if (selectNum == 0)
			{
				tv_selectAllOrNone.setText(R.string.library_selectAll);
				isSelectAll = false;
			}
		} else {// 未选中
			fileAttr_list.get(position).setSelected(true);
			actList.add(fileList.get(position));
			itemSelectPosition_list.add("" + position);
			iv_select.setVisibility(View.VISIBLE);
			iv_select_pre.setVisibility(View.GONE);
			selectNum++;
			// When the last unmarked file is marked, e.g. 6 of 6, the button switches to "select
			// none" and isSelectAll makes the next press clear everything.
			if (selectNum == fileAttr_list.size()) {
				tv_selectAllOrNone.setText(R.string.library_selectNone);
				isSelectAll = true;
			}
		}

		if (selectNum > 0) {
			iv_download.setImageResource(R.drawable.btn_download_h);
			iv_delete.setImageResource(R.drawable.library_delete_pressed);
			dot_selectNum.setVisibility(View.VISIBLE);
			dot_selectNum.setSelectedNum(selectNum);
		} else {
			iv_download.setImageResource(R.drawable.btn_download_n);
			iv_delete.setImageResource(R.drawable.library_delete_unpressed);
			dot_selectNum.setVisibility(View.GONE);
		}
		photoWallAdapter.notifyDataSetChanged();

	}

	/**
	 * 去除标记
	 */
	private void cancelMarkView() {
		// Clears only the flags, actList and pbMode; callers reset selectNum and the buttons
		// themselves.
		if ((fileList == null) || (fileAttr_list == null)) {
			return;
		}
		if (fileList.size() == 0) {
			return;
		}
		for (int i = 0; i < fileList.size(); i++) {
			fileAttr_list.get(i).setSelected(false);
		}
		AeeApplication.pbMode = 1; // 设为选择之前的模式（非选择模式）
		actList.clear(); // 列表清空
	}

	/**
	 * A tab switch rebuilds the flags unselected, so the selected files go too, as when the last
	 * mark is taken off.
	 */
	private void dropSelection() {
		// Leaves isSelectState and pbMode unchanged, so select mode survives a tab switch with
		// nothing marked.
		actList.clear();
		selectNum = 0;
		isSelectAll = false;
		tv_selectAllOrNone.setText(R.string.library_selectAll);
		iv_download.setImageResource(R.drawable.btn_download_n);
		iv_delete.setImageResource(R.drawable.library_delete_unpressed);
		dot_selectNum.setVisibility(View.GONE);
	}

	private void sendOkMsg(int what, int arg1, int arg2, Object obj) {
		// Takes a pooled Message and queues it on mHandler, so the worker threads can pass results
		// to the main thread.
		mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
	}

	// 图片加载完成之后在handler中更新控件（显示图片）
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_GET_PHOTO_LIST_HAVEDONE:  //初始化photolist及video_list之后，再发送sendOkMsg(MESSAGE_GET_PHOTO_LIST_HAVEDONE)
			// A new adapter is built on every delivery, including the one sent by
			// onActivityResult, so it always reads the current fileList and fileAttr_list.
			if (fileList != null && fileList.size() != 0) {
				mNoFileGroup.setVisibility(View.GONE);
				photoWallAdapter = new MpbPhotoAdapter(this, mHandler, fileList, bitmapMemoryCache, mGridView, actList, fileAttr_list);
				mGridView.setAdapter(photoWallAdapter);
			} else {
				mNoFileGroup.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
			break;

		case MESSAGE_DELETE_HAVEDONE:
			// Select mode is left only when every file had been selected; after a partial delete
			// the user stays in select mode with nothing marked.
			if (isSelectAll) {
				isSelectAll = false;  //全选标识置为false
				isSelectState = false;  //更改为非选择状态
				tv_select.setText(R.string.lib_select); // 选择/取消
				tv_selectAllOrNone.setText(R.string.library_selectAll);  // 全选/全不选
				tv_selectAllOrNone.setVisibility(View.GONE);  // 使其不可见
			}

			actList.clear();
			iv_download.setImageResource(R.drawable.btn_download_n);
			iv_delete.setImageResource(R.drawable.library_delete_unpressed);
			dot_selectNum.setVisibility(View.GONE);
			selectNum = 0;

			photoWallAdapter.notifyDataSetChanged();
			// Fetches both lists from the camera again, which also refreshes the photo and video
			// tab lists.
			fileList = getFileList(fileOperation, filetype, 500); //重新获取一遍数据集
			if (fileList == null || fileList.size()==0)
			{
				mNoFileGroup.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
			break;

		case MESSAGE_SHOW_PROGRESS:
			Logdb.v("test","20201117-----------MESSAGE_SHOW_PROGRESS");
			// ALL_TASKS_DONE nulls progressDialog, so it is rebuilt before being shown.
			if (progressDialog == null) {
				progressDialog = new MyProgressDialog(this);
			}
			progressDialog.show();
			break;
		// 缩略图加载成功
		case AeeApplication.MESSAGE_LOAD_BITMAP_SUCCESS:
			// Each successful thumbnail is first saved as a 60x60 JPEG, then cached and shown only
			// if the cell tagged with its file handle is still in the grid.
			bTaskEnd = false;
			BitmapsLoad.ThreadInfo threadInfo = (BitmapsLoad.ThreadInfo) msg.obj;
			createThumbnails(threadInfo.mFileHandle, threadInfo);
			ImageView imageView = (ImageView) mGridView.findViewWithTag(threadInfo.mFileHandle);
			// 将读取到的bitmap数据添加到内存缓存中
			if (imageView != null && threadInfo.mBitmap != null) {
				addThreadInfoToMemoryCache(threadInfo.mFileHandle, threadInfo);
				imageView.setImageBitmap(threadInfo.mBitmap);
			}
			Logdb.v("test","20200625------------------threadInfo=LOAD_BITMAP_SUCCESS");
			break;

		// 所有缩略图加载任务完成
		case AeeApplication.MESSAGE_ALL_TASKS_DONE:
			// Setting bLoad here lets a polling DelayRunnable or the next back press leave the
			// activity.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			bLoad = true;
			bTaskEnd = true;
			if (mExit_Dialog != null)
				mExit_Dialog.dismiss();
			Logdb.v("test","20200625------------------threadInfo=MESSAGE_ALL_TASKS_DONE");
			break;
		}
		return super.handleMessage(msg);
	}

	private void addThreadInfoToMemoryCache(int key, BitmapsLoad.ThreadInfo threadInfo) {
		// Existing entries are never replaced, because a replacement would make entryRemoved
		// recycle the bitmap that may still be on screen.
		if (getThreadInfoFromMemoryCache(key) == null) {
			bitmapMemoryCache.put(key, threadInfo);
		}
	}

	/**
	 * 根据fileHandle保存生成的缩略图到 getExternalCacheDir()/s91thumbnails
	 */
	private void createThumbnails(int fileHandle, BitmapsLoad.ThreadInfo threadInfo) {
		Bitmap thumbnails;
		try {
			// extractThumbnail centre-crops and scales to 60x60; the file is named by handle so
			// DeleteThread can find and delete it.
			thumbnails = ThumbnailUtils.extractThumbnail(threadInfo.mBitmap, 60, 60);
			saveMyBitmap(thumbnails, fileHandle + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存bitmap至指定目录
	 * 
	 * @param bitmap
	 * @param fileHandle
	 */
	private void saveMyBitmap(Bitmap bitmap, String fileHandle) {
		if (bitmap == null) {
			return;
		}
		// mkdir creates only the last directory level, under the external cache directory.
		File dir = new File(this.getExternalCacheDir() + "/s91thumbnails");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File f = new File(this.getExternalCacheDir() + "/s91thumbnails/" + fileHandle + ".jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// JPEG at quality 100; the same path overwrites the thumbnail of a handle that loads
		// again.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// 把Bitmap对象解析成流
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public BitmapsLoad.ThreadInfo getThreadInfoFromMemoryCache(Integer key) {
		// A hit also marks the entry as most recently used, delaying its eviction.
		return bitmapMemoryCache.get(key);
	}


	// 获取文件列表，fileType: 1为photo，2为video
	public List<ICatchFile> getFileList(FileOperation fileOperation, int fileType, int pageCount) {
		// Returns null when fileOperation is null, the count is 0 or less, or fileType is neither
		// 1 nor 2.
		if (fileOperation == null) {
			return null;
		}
		List<ICatchFile> list_photo = new LinkedList<ICatchFile>();
		List<ICatchFile> list_video = new LinkedList<ICatchFile>();
		// Both tab lists are rebuilt whichever fileType is asked for, so one call refreshes both
		// tabs.
		aeevideoList.clear();
		aeephotoList.clear();
		int total = fileOperation.getFileCount();  // Photo/Video共用文件个数
		if (total <= 0) {
			return null;
		}
		int pageStart = 1;
		// Pages of pageCount: total 1200 with pageCount 500 reads 1-500, 501-1000 and 1001-1200,
		// then pageStart 1201 ends the loop. With total 300 one page 1-300 is read.
		int pageEnd = (total < pageCount) ? total : pageCount;
		while (total >= pageStart) {
			try {
				List<ICatchFile> list = fileOperation.getFileList(15, pageStart, pageEnd);  //直接使用sdk的过滤器，一次获取所有的photo及video
				if (list == null) {
					// A null page ends paging; a page that throws is logged and the next page is
					// still read.
					break;
				}
				if (list != null && list.size() > 0) {
					for (ICatchFile file : list) {
						// Type 2 goes to the video lists and type 1 to the photo lists; other
						// types and null entries are dropped.
						if (file != null && file.getFileType() == 2) {
							list_video.add(file);
							aeevideoList.add(file);
						} else if (file != null && file.getFileType() == 1) {
							list_photo.add(file);
							aeephotoList.add(file);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			pageStart = pageEnd + 1;
			pageEnd += pageCount;
			pageEnd = (pageEnd > total) ? total : pageEnd;
		}
		if (fileType == 2) {
			return list_video;
		} else if (fileType == 1) {
			return list_photo;
		}
		return null;
	}

	/**
	 * 进入选择状态：切换为选择模式并清空已选列表
	 */
	private void selectBtnForChoose() {
		// Only a switch from browse mode clears the marks; calling again in select mode keeps
		// them.
		if (AeeApplication.pbMode == 1) {
			AeeApplication.pbMode = 2;
			if (actList != null) {
				actList.clear(); // 存放选中的列表清空
			}
		}
	}

	private void SetTextStyle(int type) {
		// Any type other than 1 bolds the video label.
		if (type == 1) {
			tv_photo.setTypeface(Typeface.DEFAULT_BOLD);
			tv_video.setTypeface(Typeface.DEFAULT);
		} else {
			tv_photo.setTypeface(Typeface.DEFAULT);
			tv_video.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_lib_back:  //返回上个界面
					//视频缩略图载入过程中返回时，先终止加载线程
					if ((filetype == 2) &&(!bTaskEnd) &&(iVideoCount > 0)){
						if(photoWallAdapter!=null) {
							photoWallAdapter.KillThread();
						}
						showLoading();
						return;
					}
					// After two exit dialogs bLoad is forced true, so the next press leaves even
					// if loading has not finished.
					if (iExitCount > 1)
						bLoad = true;
					Logdb.v("test","20201210-----------libback");
					if (bLoad) {
							cancelMarkView();
							backToLastActivity();
							finish();
					} else {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (mDelete_Dialog == null) //避免重复弹出dialog
						{
							iExitCount++;
							showExitDialog();
						}
					}
					break;
			case R.id.library_delete_iv:  //删除
					// Shows a hint instead of the confirm dialog when nothing is marked.
					if (selectNum == 0) {
						Toast.makeText(this, getResources().getString(R.string.library_delete), Toast.LENGTH_SHORT).show();
					} else {
						showDeleteDialog();
					}
					break;
			case R.id.library_right_iv:  //跳转下载页面
					// The download page takes the marked files from the application object.
					if (actList.size() != 0) {
						AeeApplication.getInstance().setDownLoadFileList(actList);
						startActivity(new Intent(this, AeeDownloadActivity.class));
					} else {
						Toast.makeText(this, getResources().getString(R.string.library_download), Toast.LENGTH_SHORT).show();
					}
					break;
			case R.id.select_tv:  //选择
				// Select mode cannot start on an empty list.
				if (fileList == null || fileList.size() == 0 ) {
					return;
				}
				if (!isSelectState) {
					isSelectState = true;
					tv_select.setText(R.string.cancel);  //取消
					tv_selectAllOrNone.setVisibility(View.VISIBLE);

					selectBtnForChoose();
				} else {
					isSelectState = false;
					tv_select.setText(R.string.lib_select);
					tv_selectAllOrNone.setText(R.string.library_selectAll);
					tv_selectAllOrNone.setVisibility(View.GONE);
					iv_download.setImageResource(R.drawable.btn_download_n);
					iv_delete.setImageResource(R.drawable.library_delete_unpressed);
					selectNum = 0;
					isSelectAll = false;
					dot_selectNum.setVisibility(View.GONE);
					cancelMarkView();
				}
				photoWallAdapter.notifyDataSetChanged();
				break;


			case R.id.tv_done:  //全选/全不选
				// actList is rebuilt from scratch: select-all adds every fileList entry, so its
				// size then equals fileList's, which sends DeleteThread down its delete-everything
				// branch.
				actList.clear();
				if (isSelectAll) {
					tv_selectAllOrNone.setText(R.string.library_selectAll);
					iv_download.setImageResource(R.drawable.btn_download_n);
					iv_delete.setImageResource(R.drawable.library_delete_unpressed);
					dot_selectNum.setVisibility(View.GONE);
					for (int i = 0; i < fileList.size(); i++) {
						fileAttr_list.get(i).setSelected(false);
					}
					selectNum = 0;
				} else {
					tv_selectAllOrNone.setText(R.string.library_selectNone);
					iv_download.setImageResource(R.drawable.btn_download_h);
					iv_delete.setImageResource(R.drawable.library_delete_pressed);
					dot_selectNum.setVisibility(View.VISIBLE);
					dot_selectNum.setSelectedNum(fileList.size());
					for (int i = 0; i < fileList.size(); i++) {
						fileAttr_list.get(i).setSelected(true);
						actList.add(fileList.get(i));
					}
					selectNum = actList.size();
				}
				photoWallAdapter.notifyDataSetChanged();
				// Flipped after the branch, so the branch above acts on the state before the
				// press.
				isSelectAll = !isSelectAll;
				break;
			case R.id.tvphoto:  //切换photo和video加载图片
				// Flags are rebuilt unmarked, one per photo, before the adapter is rebuilt through
				// the handler message.
				filetype = 1;
				SetTextStyle(1);
				fileAttr_list.clear();
				dropSelection();
				iPhotoCount = aeephotoList.size();
				if (iPhotoCount == 0)
				{
					// An empty tab hides the grid and returns before any adapter is rebuilt. Its
					// empty list stands for the files, as the flag list does.
					fileList = aeephotoList;
					mNoFileGroup.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
					return;
				}
				else
				{
					mNoFileGroup.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < iPhotoCount; i++) {
					FileAttr fa = new FileAttr(null, null, true, null, false);
					fa.setSelected(false);
					fileAttr_list.add(fa);
				}
				AeeApplication.getInstance().setNewFileList(aeephotoList);
				fileList=AeeApplication.getInstance().getNewFileList();
				sendOkMsg(MESSAGE_GET_PHOTO_LIST_HAVEDONE, 0, 0, null);
				break;
			case R.id.tvvideo:
				// Mirrors the photo tab, with the video list as fileList and as the application's
				// current list.
				filetype = 2;
				SetTextStyle(2);
				fileAttr_list.clear();
				dropSelection();
				iVideoCount = aeevideoList.size();
				if (iVideoCount == 0)
				{
					fileList = aeevideoList;
					mNoFileGroup.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
					return;
				}
				else
				{
					mNoFileGroup.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < iVideoCount; i++) {
					FileAttr fa = new FileAttr(null, null, true, null, false);
					fa.setSelected(false);
					fileAttr_list.add(fa);
				}
				AeeApplication.getInstance().setNewFileList(aeevideoList);
				fileList = aeevideoList;
				sendOkMsg(MESSAGE_GET_PHOTO_LIST_HAVEDONE, 0, 0, null);
				break;
			}
		}

	/**
	 * 退出弹框
	 */
	private void showExitDialog() {

		// Shown while thumbnails load. It starts DelayRunnable polling every 200 ms; cancel nulls
		// the runnable so polling stops after its next tick. mExit_Dialog stays set afterwards, so
		// onBackPressed does not show it again.
		View view = View.inflate(this, R.layout.layout_exit, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		mExit_Dialog = builder.create();
		Window window = mExit_Dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DeleteDialogStyle);
		mExit_Dialog.show();
		if (mDelayRunnable == null) {
			mDelayRunnable = new DelayRunnable(200);
		}
		mHandler.postDelayed(mDelayRunnable, 200);
		TextView textView = (TextView) view.findViewById(R.id.tv_info);
		textView.setText(getResources().getString(R.string.load_thumbnail));
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDelayRunnable = null;
				mExit_Dialog.dismiss();
			}
		});

	}

	/**
	 * loading
	 */
	private void showLoading() {
		// Same layout as the exit dialog but with no polling; it only waits to be dismissed.
		View view = View.inflate(this, R.layout.layout_exit, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		mExit_Dialog = builder.create();
		Window window = mExit_Dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DeleteDialogStyle);
		mExit_Dialog.show();
		TextView textView = (TextView) view.findViewById(R.id.tv_info);
		textView.setText(getResources().getString(R.string.wait_load));
		TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		tv_cancel.setText(R.string.remotecontrol);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDelayRunnable = null;
				mExit_Dialog.dismiss();
			}
		});
	}



	private void showDeleteDialog() {
		View view = View.inflate(this, R.layout.deletedialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		mDelete_Dialog = builder.create();
		Window window = mDelete_Dialog.getWindow();
		// Opens at the bottom of the screen with the same animation style as the exit dialog.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DeleteDialogStyle);
		mDelete_Dialog.show();
		TextView tv_delete = (TextView) view.findViewById(R.id.confirmdelete_tv);
		TextView tv_cancel = (TextView) view.findViewById(R.id.canceldelete_tv);
		setDeleteDialogListener(tv_delete, tv_cancel);
	}

	private void setDeleteDialogListener(TextView tv_delete, TextView tv_cancel) {
		// 确认删除
		tv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletion runs on the executor, so the dialog closes before any file is removed.
				deleteSelectedFile();
				mDelete_Dialog.dismiss();
			}
		});
		// 取消删除
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDelete_Dialog.dismiss();
			}
		});
	}

	private void deleteSelectedFile() {
		// The executor has one thread, so a delete submitted while the list fetch still runs waits
		// for it to finish.
		if(executor.isShutdown())
		{
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(new DeleteThread(), null);
	}

	/**
	 * 返回上一级
	 */
	private void backToLastActivity() {
		// Returns to browse mode, disconnects the current camera if a connection was made, and
		// reports RESULT_OK to the caller.
		AeeApplication.pbMode = 1;
		if (bConnected ) {
			AeeApplication.getInstance().getCurCamera().disconnect();
			Logdb.v("test","20201120-------------------destroySession");
		}
		Intent intent = new Intent();
		this.setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
    // Without a camera there is nothing to wait for: back leaves select mode first, otherwise
    // leaves at once.
    if(bConnected == false) //未连接相机时无需等待相册内容加载完成
    {
		Logdb.v("test","20201214-------back");
		if (isSelectState) {
				isSelectState = false;
				tv_select.setText(R.string.lib_select);
				tv_selectAllOrNone.setVisibility(View.GONE);
				iv_download.setImageResource(R.drawable.btn_download_n);
				iv_delete.setImageResource(R.drawable.library_delete_unpressed);
				selectNum = 0;
				dot_selectNum.setVisibility(View.GONE);
				cancelMarkView();

				if (photoWallAdapter != null) {
					photoWallAdapter.notifyDataSetChanged();
				}
		} else {
				backToLastActivity();
				super.onBackPressed();
		}
		return;
	  }

		  // After more than two exit dialogs, leaving is allowed even though loading is not done.
		  if (iExitCount > 2)
			  bLoad = true;

		  if (bLoad) {
			  Logdb.v("test","20201214----------------------bExit=true");
			  // When leaving is allowed, a press in select mode only ends select mode; the next
			  // press leaves.
			  if (isSelectState) {
				  isSelectState = false;
				  tv_select.setText(R.string.lib_select);
				  tv_selectAllOrNone.setVisibility(View.GONE);
				  iv_download.setImageResource(R.drawable.btn_download_n);
				  iv_delete.setImageResource(R.drawable.library_delete_unpressed);
				  selectNum = 0;
				  dot_selectNum.setVisibility(View.GONE);
				  cancelMarkView();

				  if (photoWallAdapter != null) {
					  photoWallAdapter.notifyDataSetChanged();
				  }
			  } else {
				  Logdb.v("test","20201214---------------------backToLastActivity");
				  backToLastActivity();
				  super.onBackPressed();
			  }
		  } else {
			  // The exit dialog is only shown while no exit or loading dialog has been created
			  // yet.
			  if (mExit_Dialog == null) //如果当前loading dialog已经show过了,不再弹退出dialog
			  {
				  iExitCount++;
				  showExitDialog();
			  }
		  }

  }

	private void initClint() {
	}
/**
 * Runs on the executor: connects to a fixed Wi-Fi camera, registers it as the current camera and
 * loads the file lists, reporting to the main thread through messages.
 */
class GetFileListThread implements Runnable {

	public void run() {
			currentCamera = new AeeCamera(CameraType.WIFI_CAMERA, "GarveNor_7B822A",
					"192.168.1.1", 0, 0);
			if (currentCamera.connect(true) && currentCamera.getSDKsession().checkWifiConnection()) {
					AeeApplication.getInstance().addAeeCamera(currentCamera);
					AeeApplication.getInstance().setCurCamera(currentCamera);
					Logdb.v("test", "20201117-----------connect = true");
					fileOperation = currentCamera.getFileOperation();
					Logdb.v("test","20201117-----------fileOperation");
					cameraProperties = currentCamera.getCameraProperties();
					Logdb.v("test","20201117-----------getCameraProperties");
					sendOkMsg(MESSAGE_SHOW_PROGRESS,0,0,null);
					bConnected = true;

					// With no files, bLoad is set so back leaves freely, and the done message
					// makes handleMessage show the empty view.
					if (fileOperation.getFileCount()==0)
					{
						bLoad = true;
						progressDialog.dismiss();
						sendOkMsg(MESSAGE_GET_PHOTO_LIST_HAVEDONE, 0, 0, null);
						Logdb.v("test","20201117-----------fileOperation.getFileCount()==0");
						return;
					}
					/** 取出文件列表 */
					Logdb.v("test", "20201117-----------fileList start");
					// filetype is still 1 when this first runs, so fileList starts as the photos,
					// while both tab lists are filled.
					fileList = getFileList(fileOperation, filetype, 500);
					Logdb.v("test", "20201117-----------fileList end");
					if (fileList.size() > 0) {
						Logdb.v("test", "20201117-----------fileList>0");
						AeeApplication.getInstance().setNewFileList(fileList);
						String str_fileinfo = fileList.get(0).getFileName() + "data:" + fileList.get(0).getFileDate();
						Logdb.v("test","20201117---------- file info=" + str_fileinfo);

						// One unmarked flag per file, keeping fileAttr_list index-aligned with
						// fileList.
						for (int i = 0; i < fileList.size(); i++) //为了分辨长按时哪个被选中
						{
							FileAttr fa = new FileAttr(null, null, true, null, false);
							fa.setSelected(false);
							fileAttr_list.add(fa);
						}
					}
					if (fileList.size() == 0)
					{
						bLoad = true;
					}
					sendOkMsg(MESSAGE_GET_PHOTO_LIST_HAVEDONE, 0, 0, null);

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Logdb.v("test", "20201117-----------connected");
			}
			else
			{
				// If connecting fails, back and DelayRunnable leave without waiting.
				bLoad=true;
				bConnected = false;
			}
	}
}

	/** 删除 */
	private class DeleteThread implements Runnable {

		public void run() {
			// Counts marked files seen so far, to step through actList in the partial-delete
			// branch.
			int index = 0;
			// 选择全部删除
			if (actList.size() == fileList.size()) {
				// Works from the last index down, so each posted removal takes the current tail:
				// with 3 files it removes 2, then 1, then 0, and no earlier index shifts.
				int num = fileList.size() - 1;
				for (int i = num; i >= 0; i--) {
					fileOperation.deleteFile(actList.get(i));
					final int removed = i;
					// The grid's adapter reads both lists, so they change on the main thread only,
					// together with the adapter's notice.
					mHandler.post(new Runnable() {
						public void run() {
							int fh = fileList.get(removed).getFileHandle();
							String fileName = getExternalCacheDir() + "/s91thumbnails/" + fh + ".jpg";//删除与之对应名字的缩略图
							File file = new File(fileName);
							if (file.exists()) {
								file.delete();
							}
							fileList.remove(removed);
							fileAttr_list.remove(removed);
							photoWallAdapter.notifyDataSetChanged();
						}
					});
				}
				// Queued on the same handler after the posted removals, so it is handled once they
				// have all run.
				sendOkMsg(MESSAGE_DELETE_HAVEDONE, 0, 0, null);
			} else {
				// Collects the flags of deleted rows, so they can be removed by equality after the
				// walk.
				List<FileAttr> fileAttr_listnew = new ArrayList<FileAttr>();
				int position = 0;
				// 删除选中的项目，保留未选中的
				Iterator<FileAttr> iterator = fileAttr_list.iterator();
				while (iterator.hasNext()) {
					FileAttr fileAttr = iterator.next();
					if (fileAttr.getSelected()) {
						fileOperation.deleteFile(actList.get(index));
						// The file's handle names its saved thumbnail under s91thumbnails, which
						// is removed with it.
						int fh = fileList.get(position).getFileHandle();
						String fileName = getExternalCacheDir() + "/s91thumbnails/" + fh + ".jpg";
						File file = new File(fileName);
						if (file.exists()) {
							file.delete();
						}
						fileAttr_listnew.add(fileAttr);
						index++;
					}
					position++;
				}
				// Neither list is shrunk inside the loop, so position stays aligned with them. The
				// deleted rows are removed here in one pass, by equality with the entries collected
				// and in actList, on the main thread together with the notice to the grid's adapter,
				// which reads both lists.
				mHandler.post(new Runnable() {
					public void run() {
						fileAttr_list.removeAll(fileAttr_listnew);
						fileList.removeAll(actList); //至此，filelist也清除了要删除的项目
						photoWallAdapter.notifyDataSetChanged();
					}
				});
				sendOkMsg(MESSAGE_DELETE_HAVEDONE, 0, 0, null);
			}
		}
	}

	protected void onDestroy() {
		// The BitmapsLoad singleton is reset and its load thread stopped before the activity is
		// torn down.
		BitmapsLoad bitmapsLoad = BitmapsLoad.getInstance();
		bitmapsLoad.initData();
		bitmapsLoad.killLoadThread();
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the viewer or any page started for a result rebuilds the grid adapter
		// from the current lists.
		sendOkMsg(MESSAGE_GET_PHOTO_LIST_HAVEDONE, 0, 0, null);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
