/*
 * Shows the media files in the application's shared list one page at a time, and can play, delete
 * or share them. In onCreate, initView finds the views, initData binds a pager adapter to the
 * list, and initListener wires the controls; that order matters because the adapter and the text
 * updates use the views initView found. Each page built by instantiateItem overwrites the shared
 * fields filePath, pv, mVideoView and currentMode. Those fields therefore describe the most
 * recently built page. Video pages go through loadView, where the prepared callback starts a Timer
 * whose task pushes playback position to the seek bar, and the mode field holds the play, idle or
 * pause state for the controls.
 */
package com.garvenor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.constants.AeeConstants;
import com.garvenor.photoview.LazyViewPager;
import uk.co.senab.photoview.PhotoView;
import com.garvenor.utils.DensityUtil;
import com.garvenor.utils.Logdb;
import com.garvenor.widget.MyCustomTransparentDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows multimedia files.
 */
public class AeeShowLocalFileActivity extends BaseActivity {

    /**
     * Path of the most recently instantiated page, set in instantiateItem; the delete dialog and
     * the share branch of onClick both act on it.
     */
    private String filePath;
    /**
     * Length of the loaded video in milliseconds, set when the player is prepared and again on
     * every info event.
     */
    private int duration;
    private Timer timer;
    private VideoSeekBarTask timerTask;
    /**
     * Index into fileList of the page to act on; starts from the "position" intent extra and
     * follows page selection, and createDeleteDialog removes the entry at this index.
     */
    private int currentPageIndex;
    private SurfaceHolder holder;

    private ImageView playOrPause, iv_picShare, iv_videoShare, iv_picDelete, iv_videoDelete;
    private TextView tv_picDone, tv_videoDone, tv_videoTime, tv_showfileinfo;

    private SeekBar seekBar;

    private RelativeLayout title_layout, bottom_layout, file_title;

    private SurfaceView localSurfaceView;

    /**
     * Values of currentMode, chosen in instantiateItem from the file extension of the page.
     */
    private static final int PICTURE = 1;
    private static final int VIDEO = 2;
    private MyAdapter adapter;
    /**
     * afterChangePosition resets the seek bar on each new video page; currentPosition is written
     * on the timer thread and read in the posted UI runnable.
     */
    private int afterChangePosition, currentPosition;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private LazyViewPager viewPager;
    private BitmapFactory.Options options;
    private LinearLayout video_bottom;
    private RelativeLayout pic_title;
    private LinearLayout video_title;

    private LinearLayout pic_bottom;

    private ArrayList<String> fileList;

    private RelativeLayout rl_parent;

    /**
     * States of mode; it is 0 after a page is destroyed, and then neither the play button nor the
     * seek bar timer does anything.
     */
    private final int MODE_VIDEO_PLAY = 1;
    private final int MODE_VIDEO_IDLE = 2;
    private final int MODE_VIDEO_PAUSE = 3;

    private int mode = 0; // play-1 idle-2 pause-3

    private int currentMode = PICTURE;
    private boolean isTitleLayoutShow = false;
    private DelayRunnable mDelayRunnable;

    /**
     * Seek bar position the user released while the video was idle (finished or not yet started).
     */
    private int positionWhenShare = 0;

    private PhotoView pv;

    /**
     * MIME type for sharing, replaced by instantiateItem according to the kind of the last built
     * page.
     */
    private String mimetype = "image/*";

    private VideoView mVideoView;
    private MediaController mMediaController;
    private MediaMetadataRetriever retriever;
    private boolean mVideoAutoPause = false;
    private int mCurrentPosition = 0;

    /**
     * Starts playback of filePath in the current VideoView, and returns at once if that view is
     * already playing, so a second tap cannot restart it. The listeners set here drive the rest of
     * playback: preparing sets the seek bar range and starts the position timer, and completion
     * returns to idle so the next play tap comes back through here.
     */
    public void loadView() {
        if (mVideoView.isPlaying()) return;
        retriever = new MediaMetadataRetriever();
        mVideoView.setVideoPath(filePath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seek bar progress is kept in milliseconds, so its maximum is the duration, for
                // example 65000 for a 1:05 clip.
                duration = mediaPlayer.getDuration();
                mCurrentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setMax(duration);
                seekBar.setProgress(mCurrentPosition);
                mode = MODE_VIDEO_PLAY; // play-1 idle-2 pause-3
                // A replay prepares again: the timer of the last play stops first.
                releaseSource();
                // The task runs first at once and then every 200 ms until releaseSource or
                // destroyItem cancels it.
                timer = new Timer();
                timerTask = new VideoSeekBarTask();
                timer.schedule(timerTask, 0, 200);
                playOrPause.setImageResource(R.drawable.video_pause);
            }
        });

        // On completion the time label shows the full length, and mode becomes idle, so the play
        // button reloads the file rather than resuming it.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_videoTime.setText(millisToString(duration));
                playOrPause.setImageResource(R.drawable.video_play);
                mode = MODE_VIDEO_IDLE;
            }
        });
        mVideoView.requestFocus();
        mVideoView.start();
        mVideoAutoPause = false;
    }

    /**
     * FLAG_KEEP_SCREEN_ON keeps the display lit while this window is visible, so it does not sleep
     * during playback or viewing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_localphotopreview);
        initView();
        initData();
        initListener();
    }

    /**
     * Looks up the activity-level title, bottom and control views. The share icons are given their
     * image but then hidden, so their click handling only runs if something makes them visible.
     */
    private void initView() {
        viewPager = (LazyViewPager) findViewById(R.id.pic_viewpager);

        iv_picDelete = (ImageView) findViewById(R.id.iv_s91photolib_del);
        iv_videoDelete = (ImageView) findViewById(R
                .id.iv_s91video_delete);

        pic_title = (RelativeLayout) findViewById(R
                .id.show_s91pic_title_rl);
        video_title = (LinearLayout) findViewById(R
                .id.show_s91video_title_ll);
        pic_bottom = (LinearLayout) findViewById(R.id.s91pic_bottom);

        video_bottom = (LinearLayout) findViewById(R.id.video_play_bottom);

        playOrPause = (ImageView) findViewById(R
                .id.iv_s91video_playorpause);

        iv_picShare = (ImageView) findViewById(R
                .id.iv_showPic_download);
        iv_videoShare = (ImageView) findViewById(R
                .id.iv_video_download);

        tv_videoTime = (TextView) findViewById(R.id.tv_video_time);

        tv_picDone = (TextView) findViewById(R.id.tv_pic_done);
        tv_videoDone = (TextView) findViewById(R.id.tv_video_done);

        seekBar = (SeekBar) findViewById(R.id.seekbar_video);

        title_layout = (RelativeLayout) findViewById(R.id.rl_title);
        bottom_layout = (RelativeLayout) findViewById(R.id.rl_bottom);

        iv_picShare.setImageResource(R.drawable.library_share_pressed);
        iv_videoShare.setImageResource(R.drawable.library_share_pressed);

        file_title = (RelativeLayout) findViewById(R.id.show_fileinfo);
        tv_showfileinfo = (TextView) file_title
                .findViewById(R.id.tv_fileinfo);
        iv_picShare.setVisibility(View.INVISIBLE);
        iv_videoShare.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the pager to the application's list object itself, not a copy, so removals made by the
     * delete dialog show in that shared list too.
     */
    private void initData() {
        currentPageIndex = getIntent().getIntExtra("position", 0);
        fileList = AeeApplication.getInstance().localLibFileList;

        options = new BitmapFactory.Options();
        // A sample size of 2 makes the decoder return half the width and half the height, a
        // quarter of the pixels, which limits memory for large photos.
        options.inSampleSize = 2;
        adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPageIndex);

        tv_showfileinfo.setText("2020-07-14 16:00:33");

    }

    /**
     * The activity is the click listener for the seven buttons, so all of them are dispatched by
     * the view id switch in onClick.
     */
    private void initListener() {
        playOrPause.setOnClickListener(this);
        iv_videoDelete.setOnClickListener(this);
        tv_picDone.setOnClickListener(this);
        tv_videoDone.setOnClickListener(this);
        iv_picDelete.setOnClickListener(this);
        iv_picShare.setOnClickListener(this);
        iv_videoShare.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The seek only happens when the finger lifts, not while dragging. A seek in the
            // paused state also resumes playback, while a seek in the idle state only records the
            // position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mode == MODE_VIDEO_IDLE) {
                    positionWhenShare = seekBar.getProgress();
                }
                if (mVideoView != null) {
                    mVideoView.seekTo(seekBar.getProgress());

                    // resume playback after seeking while paused
                    if (mode == MODE_VIDEO_PAUSE) {
                        mode = MODE_VIDEO_PLAY;
                        mVideoView.start();
                        playOrPause.setImageResource(R.drawable.video_pause);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops the seek bar timer so it no longer posts updates to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseSource();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on the Timer's background thread and reads the player position there. It posts the seek
     * bar and the remaining-time label to the UI thread, because views may only be touched on that
     * thread. It does nothing unless mode is play and the view is actually playing.
     */
    private class VideoSeekBarTask extends TimerTask {
        @Override
        public void run() {
            if (mode == MODE_VIDEO_PLAY) {
                if (mVideoView.isPlaying()) {
                    currentPosition = mVideoView.getCurrentPosition();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(currentPosition);
                            // Shows the time left rather than the time played: with a duration of
                            // 65000 and a position of 20000 the label reads 0:45.
                            tv_videoTime.setText(millisToString(duration - currentPosition));
                        }
                    });
                }
            }
        }
    }

    /**
     * Requires localSurfaceView, which is only set once instantiateItem has built a page. It sets
     * a 32-bit RGBA pixel format and keeps the screen on while the surface is shown.
     */
    public void initSurfaceView() {
        holder = localSurfaceView.getHolder();
        holder.setFormat(PixelFormat.RGBA_8888);
        holder.setKeepScreenOn(true);
    }

    /**
     * Cancels both the Timer and its task and clears them. A second call finds timer null and does
     * nothing, which lets onPrepared call it before every new schedule.
     */
    private void releaseSource() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * millisecond to time
     *
     * @param millis Number of milliseconds
     */
    public static String millisToString(final long millis) {
        // Works on the absolute value and adds the sign back in front. Hours appear only when at
        // least one: 3725000 gives 3725 seconds, so second 5, minute 62, minuteInt 2 and hour 1,
        // giving "1:02:05". 65000 gives "1:05", and -65000 gives "-1:05". The US locale keeps the
        // two-digit fields in ASCII digits.
        boolean negative = millis < 0;
        long millisLong = Math.abs(millis);
        int second = (int) (millisLong / 1000 % 60);// 总秒%60计算出本分钟的多少秒
        long minute = (millisLong / 1000 / 60);// 总秒/60计算出多少总分钟
        int minuteInt = (int) (minute % 60);// 总分钟%60计算出本小时的多少分钟
        long hour = (minute / 60);// 总分钟/60计算出多少总小时

        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        return (negative ? "-" : "")
                + (hour > 0 ? (int) hour + ":" + df.format(minuteInt) + ":"
                + df.format(second) : minuteInt + ":" + df.format(second));
    }

    /**
     * Shows a confirm dialog before deleting the file at filePath and removing its entry at
     * currentPageIndex from the shared list.
     */
    private void createDeleteDialog(boolean needChangeMode) {
        final MyCustomTransparentDialog dialog = new MyCustomTransparentDialog(
                this, false);
        dialog.show();
        dialog.setMessage(R.string.sure_delete);
        dialog.setCancelBtnText(R.string.cancel);
        dialog.setConfirmBtnText(R.string.sure);
        dialog.setOnTransparentDialogClickListener(new MyCustomTransparentDialog.OnTransparentDialogClickListener() {
            @Override
            public void onConfirmBtnClick() {
                dialog.dismiss();
                // The success toast only appears when the file existed and the delete call
                // returned true. The list entry is removed in every case.
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.delete()) {
                        Toast.makeText(
                                AeeShowLocalFileActivity.this,
                                getResources().getString(
                                        R.string.delete_success), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                // When the list becomes empty the activity returns RESULT_OK and closes. Otherwise
                // the adapter is refreshed, and because getItemPosition answers POSITION_NONE
                // every page is rebuilt, so the same index now shows the next file.
                fileList.remove(currentPageIndex);
                if (fileList.size() == 0) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                } else {
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentPageIndex);
                }
            }

            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();

            }
        });
    }


    /**
     * Builds a send intent from file URIs made by joining the gallery directory with each given
     * name. One name gives a single-stream send. Several names give a multiple send, but only when
     * the type is not video.
     */
    private void showShareList(String[] name) {
        if (name.length == 1) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimetype);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
                    + this.getSavedPath() + name[0]));

        } else if (!mimetype.equals("video/*")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType(mimetype);
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < name.length; i++) {
                imageUris.add(Uri.parse("file://" + this.getSavedPath()
                        + name[i]));
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    imageUris);

        }
    }

    private String getSavedPath() {
        return AeeConstants.AEES91_GALLERY_PATH;
    }

    /**
     * Dispatches the clicks of every button registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_s91photolib_del:
            case R.id.iv_s91video_delete:
                // A video can only be deleted while it is not playing; otherwise a toast refuses,
                // and the delete dialog is not shown.
                if (currentMode == VIDEO) {
                    if (!mVideoView.isPlaying()) {
                        createDeleteDialog(true);
                    } else {
                        Toast.makeText(
                                AeeShowLocalFileActivity.this,
                                getResources().getString(
                                        R.string.cannotdelete), Toast.LENGTH_SHORT)
                                .show();
                    }

                } else if (currentMode == PICTURE) {
                    createDeleteDialog(false);
                }
                break;
            case R.id.iv_s91video_playorpause:

                // Play/pause state machine. Idle reloads and starts through loadView, play pauses,
                // and pause resumes from the same position. With mode 0, after a page was
                // destroyed, the tap has no effect.
                if (mode == MODE_VIDEO_IDLE) {
                    playOrPause.setImageResource(R.drawable.video_pause);
                    loadView();
                    mode = MODE_VIDEO_PLAY;

                } else if (mode == MODE_VIDEO_PLAY) {
                    mVideoView.pause();
                    playOrPause.setImageResource(R.drawable.video_play);
                    mode = MODE_VIDEO_PAUSE;

                } else if (mode == MODE_VIDEO_PAUSE) {
                    mVideoView.start();
                    playOrPause
                            .setImageResource(R.drawable.video_pause);
                    mode = MODE_VIDEO_PLAY;

                }

                break;
            case R.id.tv_pic_done:
            case R.id.tv_video_done:
                finish();
                break;
            case R.id.iv_showPic_download:
            case R.id.iv_video_download:
                // Only .jpg and .png paths fill the entry, using their last 12 characters as the
                // name that showShareList joins to the gallery directory.
                String[] name = new String[1];
                if (filePath
                        .endsWith(".jpg") || filePath
                        .endsWith(".JPG")) {
                    name[0] = filePath.substring(filePath.length()
                            - 12, filePath.length());
                } else if (filePath
                        .endsWith(".png") || filePath
                        .endsWith(".PNG")) {
                    name[0] = filePath.substring(filePath.length()
                            - 12, filePath.length());
                }
                showShareList(name);
                break;
            default:
                break;
        }

    }

    /**
     * Reacts to rotation when the system hands the change to this callback rather than recreating
     * the activity. Portrait shows the bars and gives the current video or photo a 250 dp high,
     * full-width box. Landscape makes it fill the parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("test", "20201223-------mviewwidth=" + mVideoView.getWidth() + "mviewheight=" + mVideoView.getHeight());
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            title_layout.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
            file_title.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            para.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            para.height = DensityUtil.dp2px(AeeShowLocalFileActivity.this, 250f);
            if (currentMode == VIDEO)
                mVideoView.setLayoutParams(para);
            else {
                pv.setLayoutParams(para);
            }
            tv_showfileinfo.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // In landscape the file info is hidden for video. Tapping the video then shows or
            // hides the title and bottom bars, with isTitleLayoutShow remembering which.
            if (currentMode == VIDEO) {

                file_title.setVisibility(View.GONE);
                mVideoView.setLayoutParams(para);
                // tapping the video toggles the title and bottom bars in landscape
                mVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isTitleLayoutShow) {
                            title_layout.setVisibility(View.VISIBLE);
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            title_layout.setVisibility(View.GONE);
                            bottom_layout.setVisibility(View.GONE);
                            mVideoView.setLayoutParams(para);
                        }
                        isTitleLayoutShow = !isTitleLayoutShow;
                    }
                });
            } else {
                if (pv != null)
                    pv.setLayoutParams(para);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adapter for viewPager.
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * The pager always gets one page per list entry, and 0 for an empty list.
         */
        @Override
        public int getCount() {
            return fileList.size() == 0 ? 0 : fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so the key and the
            // view are compared by identity.
            return view == object;
        }

        /**
         * Stops the seek bar timer when the current page kind is video. It then resets mode to 0,
         * which also halts the timer task's updates and the play button until a new video page
         * sets the idle state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (currentMode == VIDEO) {
                if (timer != null) {
                    timer.cancel();
                    timerTask.cancel();
                    timerTask = null;
                    timer = null;
                }
            }
            mode = 0;
            container.removeView((View) object);

        }

        /**
         * Answering POSITION_NONE makes the pager drop and rebuild every page on
         * notifyDataSetChanged, which the delete path relies on to show the shifted list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the text after the last '/', and an empty string when the path has none. For
         * example, "/a/b/x.jpg" gives index 4 plus 1, then "x.jpg".
         */
        public String GetFileName(String strSrc) {
            String strRtn = "";
            try {
                if (strSrc.contains("/") == true) {
                    int ipos = strSrc.lastIndexOf("/");
                    ipos = ipos + 1;
                    Logdb.v("test", "20200708----iPostion=" + ipos);
                    if (ipos >= 0) {
                        strRtn = strSrc.substring(ipos, strSrc.length());
                        Logdb.v("test", "20200708----strRtn=" + ipos);
                    }
                }
            } catch (Exception erException) {
                erException.printStackTrace();
                Logdb.v("test", "20200708----err=" + erException.getMessage());
            }
            return strRtn;
        }

        /**
         * Sizes over 1048576 bytes are shown in MB and sizes over 1024 in KB, rounded to two
         * decimals; smaller sizes are the bare number with no unit. For example, 2621440 gives
         * 2.5MB, 1536 gives 1.5KB, and exactly 1048576 gives 1024.0KB.
         */
        public String GetFileSize(long iSize) {
            String strRtn = "";
            if (iSize > 1048576) {//1 M=1024K=1048576 ;
                strRtn = Math.round((float) iSize / 1048576.0f * 100) / 100f + "MB";
            } else if (iSize > 1024) {
                strRtn = Math.round((float) iSize / 1024.0f * 100) / 100f + "KB";
            } else {
                strRtn = iSize + "";
            }
            return strRtn;
        }

        /**
         * 检测调整播放时视频的宽高
         *
         * @param videoWidth
         * @param videoHeight
         * @param surfaceWidth
         * @param surfaceHeight
         * @param surfaceView
         */

        public void changeVideoSize(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight, View surfaceView) {

            final float videoWidthA = videoWidth;
            final float videoHeightA = videoHeight;

            final float surfaceWidthA = surfaceWidth;
            final float surfaceHeightA = surfaceHeight;

            // The larger of the two video-to-surface ratios is the scale that fits the whole
            // frame. For a 1280x720 video on a 640x480 surface in portrait, the ratios are 2.0 and
            // 1.5, so it divides by 2.0 and gives 640x360. Landscape pairs the video width with
            // the surface height and the video height with the surface width.
            final float max;
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                max = Math.max(videoWidthA / surfaceWidthA, videoHeightA / surfaceHeightA);

            } else {
                max = Math.max(videoWidthA / surfaceHeightA, videoHeightA / surfaceWidthA);
            }
            final int width = (int) Math.ceil(videoWidthA / max);
            final int height = (int) Math.ceil(videoHeightA / max);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            surfaceView.setLayoutParams(params);

        }

        /**
         * Inflates one page and points the activity's shared view fields at its views, so later
         * controls act on the most recently built page. The extension picks the branch: .jpg and
         * .png, in either case, are shown as pictures, and every other file as video.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(
                    AeeShowLocalFileActivity.this,
                    R.layout.item_s91show, null);

            rl_parent = (RelativeLayout) view.findViewById(R.id.rl_s91playback);

            pv = (PhotoView) view.findViewById(R.id.photo_view);
            localSurfaceView = (SurfaceView) view
                    .findViewById(R.id.s91_surfaceview);
            filePath = fileList.get(position);
            mVideoView = (VideoView) view.findViewById(R.id.video_view);
            // By default a tap on the video toggles the media controller; the landscape branch
            // below replaces this listener with the bar toggle.
            mVideoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mMediaController.isShowing())
                        mMediaController.hide();
                    else
                        mMediaController.show();
                }
            });
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    // Every info event from the player refreshes duration, so the seek bar and
                    // time label use the player's latest value.
                    duration = mp.getDuration();
                    return false;
                }
            });
            mMediaController = new MediaController(AeeShowLocalFileActivity.this);
            mMediaController.setAnchorView(mVideoView);
            mMediaController.setMediaPlayer(mVideoView);
            final File file = new File(filePath);

            long lSize = file.length();
            Logdb.v("test", "20200714---filepath=" + filePath);
            String strRet = GetFileName(filePath);
            int iStart = 0, iEnd = 0;
            // The text after the last '_' and before the last '.' of the file name must be 14
            // characters: four for the year, then month, day, hour, minute and second, two each.
            // It is rebuilt as a date and a time. Any other length shows a fixed placeholder date
            // and time, and a name with no '_' before its '.' leaves the label unchanged.
            iStart = strRet.lastIndexOf("_") + 1;

            iEnd = strRet.lastIndexOf(".");
            // file names carry a yyyyMMddHHmmss timestamp between the last '_' and the extension
            if (iStart > 0 && iEnd > iStart) {
                strRet = strRet.substring(iStart, iEnd);
                String strDate = "", strTime = "";

                try {
                    if (strRet.length() == 14) {
                        Logdb.v("test", "20200714----strDate=" + strRet);
                        strDate = strRet.substring(0, 4) + "-" + strRet.substring(4, 6) + "-"
                                + strRet.substring(6, 8);
                        strTime = strRet.substring(8, 10) + ":" + strRet.substring(10, 12) + ":"
                                + strRet.substring(12);
                    } else {
                        strDate = "2020-01-01";
                        strTime = "01:01:01";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_showfileinfo.setText(strDate + " " + strTime + " size:" + GetFileSize(lSize));

            }


            if (filePath.endsWith(".jpg") || filePath
                    .endsWith(".JPG") || filePath
                    .endsWith(".png") || filePath
                    .endsWith(".PNG")) {
                currentMode = PICTURE;
                pv.setVisibility(View.VISIBLE);

                pic_title.setVisibility(View.VISIBLE);
                video_title.setVisibility(View.GONE);
                localSurfaceView.setVisibility(View.GONE);
                pic_bottom.setVisibility(View.VISIBLE);
                video_bottom.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);

                // load the picture
                Bitmap bm = BitmapFactory.decodeFile(filePath, options);
                pv.setImageBitmap(bm);
                mimetype = " image/*";
                if (AeeShowLocalFileActivity.this.getResources().
                        getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams paramap = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    pv.setLayoutParams(paramap);
                }

            } else {
                currentMode = VIDEO;
                localSurfaceView.setVisibility(View.GONE);
                pv.setVisibility(View.GONE);

                pic_title.setVisibility(View.GONE);
                video_title.setVisibility(View.VISIBLE);
                pic_bottom.setVisibility(View.GONE);
                video_bottom.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
                playOrPause.setImageResource(R.drawable.video_play);

                // Resets the seek bar and time label for the new video and sets idle just before
                // loadView. The prepared callback then switches mode to play once the player is
                // ready.
                afterChangePosition = 0;
                tv_videoTime.setText("00:00");
                seekBar.setProgress(afterChangePosition);
                mode = MODE_VIDEO_IDLE;
                loadView();
                mimetype = " video/*";
                if (AeeShowLocalFileActivity.this.getResources().
                        getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams paramav = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    mVideoView.setLayoutParams(paramav);
                    mVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isTitleLayoutShow) {
                                title_layout.setVisibility(View.VISIBLE);
                                bottom_layout.setVisibility(View.VISIBLE);
                            } else {
                                title_layout.setVisibility(View.GONE);
                                bottom_layout.setVisibility(View.GONE);
                                mVideoView.setLayoutParams(paramav);
                            }
                            isTitleLayoutShow = !isTitleLayoutShow;
                        }
                    });
                }
            }


            container.addView(view);
            return view;
        }
    }

    /**
     * run taps the play/pause button in code, so it goes through the same mode switch in onClick
     * as a real tap. The stored delay is only kept by the constructor.
     */
    private class DelayRunnable implements Runnable {

        private int delay;

        DelayRunnable(int delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            playOrPause.performClick();
        }

    }

}
