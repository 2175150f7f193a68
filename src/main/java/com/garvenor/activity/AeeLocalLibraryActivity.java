/*
 * Shows the gallery folder's images and videos in a three-column grid and lets the user select,
 * delete or share them. initData merges image and video paths into libFileList and builds one
 * FileAttr per path in bean_list at the same index, and the adapter is given both lists. A tap
 * opens the full-screen viewer by position or, in selection state (entered by long press or the
 * select button), toggles a bean while keeping deleteFileList and selectedNum in step. Deletion
 * runs on a worker thread that removes files and their thumbnail cache entries, posts list edits
 * to the main thread and reports progress through handleMessage. The static flags isSelectState
 * and LocalLibraryAdapter.isInit outlive the activity, so onDestroy resets them.
 */
package com.garvenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.Tool.FileTools;
import com.garvenor.adapter.LocalLibraryAdapter;
import com.garvenor.bean.FileAttr;
import com.garvenor.constants.AeeConstants;
import com.garvenor.utils.AppUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.garvenor.utils.Logdb;
import com.garvenor.utils.Md5Utils;
import com.garvenor.utils.SortFiles;
import com.garvenor.utils.ToastUtil;
import com.garvenor.widget.DeleteProgressDialog;
import com.garvenor.widget.DotSelectedNumView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 本地媒体库
 */

public class AeeLocalLibraryActivity extends BaseActivity {

    /**
     * Message codes for handleMessage: FINISH closes the progress dialog and resets the buttons,
     * DELETING carries a progress value in arg1.
     */
    private static final int DELETEFILE_FINISH = 0x01;
    private static final int DELETEFILE_DELETING = 0x02;
    /**
     * Request code for the full-screen viewer; onActivityResult rebuilds the beans whatever code
     * comes back.
     */
    private static final int REQUEST_SHOW_LOCAL_FILE = 1;

    /**
     * Number of selected items: raised and lowered by item taps, set to the total by select-all,
     * zeroed by the clearing paths and at delete finish, and decremented once per deleted file.
     */
    private int selectedNum = 0;

    /**
     * Image paths at first; initData turns it into the merged image-plus-video array and then
     * drops it once the paths are in libFileList.
     */
    private String[] fileArrays;
    private String[] fileVideoArrays;
    private GridView mGridView;
    private DeleteProgressDialog mProgressDialog;
    private LocalLibraryAdapter adapter;
    private ImageView iv_back, iv_delete, iv_share;
    private DotSelectedNumView dot_selectNum;
    private TextView tv_select, tv_selectAllOrNone;
    private boolean isSelectAll = false;
    /**
     * Static, so it survives this activity instance; onDestroy sets it back to false.
     */
    public static boolean isSelectState;
    private AlertDialog mDelete_Dialog;
    /**
     * Paths chosen for deletion, added and removed by path as items toggle; the delete thread
     * walks it from the end and removes each path it deletes.
     */
    private ArrayList<String> deleteFileList = new ArrayList<String>();
    /**
     * Every shown path in grid order; index i here matches bean_list index i, and grid positions
     * index both lists.
     */
    private ArrayList<String> libFileList = new ArrayList<String>();
    /**
     * One FileAttr per path, holding that item's selected flag.
     */
    private ArrayList<FileAttr> bean_list = new ArrayList<>();
    /**
     * Share MIME type, reset from the selected file's name before each single share.
     */
    private String mimetype = "image/*";
    /**
     * Thumbnail cache; stays null if opening it fails.
     */
    private DiskLruCache diskLruCache;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // 保持屏幕常亮
        this.getWindow ().setFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView (R.layout.layout_library);

        // initData needs mGridView from initView, and initListener attaches to the views found
        // there, so this order must hold.
        initView ();
        initData ();
        initListener();

    }

    private void initView() {

        mGridView = findViewById (R.id.library_gv);
        iv_back = findViewById(R.id.iv_lib_back);
        iv_delete = findViewById (R.id.library_delete_iv);
        iv_share = findViewById (R.id.library_right_iv);
        tv_select = findViewById (R.id.select_tv);
        tv_selectAllOrNone = findViewById (R.id.tv_done);
        dot_selectNum = findViewById (R.id.dotSelectedNumView);

        mGridView.setNumColumns (3);//设置网格视图的列数为3列
        // The share button starts hidden, though initListener still registers its click handler.
        iv_share.setVisibility (View.GONE);

    }

    /**
     * If either path lookup returns null, nothing is listed and adapter stays null.
     */
    private void initData() {

        // 初始化缩略图缓存
        createDiskLruCache ();

        // 获取所有照片
        fileArrays = FileTools.getUrls (AeeConstants.AEES91_GALLERY_PATH);
        fileVideoArrays = FileTools.getLocalVideoUrls (AeeConstants.AEES91_GALLERY_PATH);

        if (fileArrays == null)
            return;
        if (fileVideoArrays == null)
            return;

        // 复制数组
        int imageFilesNum = fileArrays.length;
        int videoFilesNum = fileVideoArrays.length;

        fileArrays = Arrays.copyOf (fileArrays, imageFilesNum + videoFilesNum);
        System.arraycopy (fileVideoArrays, 0, fileArrays, imageFilesNum,
                videoFilesNum);

        // An empty folder creates no adapter.
        if (fileArrays.length > 0) {
            for (int i = 0; i < fileArrays.length; i++) {
                FileAttr bean = new FileAttr (null, null, true, fileArrays[i],
                        true);
                bean_list.add (bean);
                libFileList.add (fileArrays[i]);
            }

            // The application object gets this same list instance, so later removals here are
            // visible through it too.
            AeeApplication.getInstance().localLibFileList = libFileList;
            fileArrays = null;

            adapter = new LocalLibraryAdapter (mContext, libFileList, mGridView,
                    bean_list);
            mGridView.setAdapter (adapter);
            adapter.notifyDataSetChanged ();

        }

    }

    private void initListener() {

        iv_delete.setOnClickListener (this);
        tv_select.setOnClickListener (this);
        iv_share.setOnClickListener (this);
        tv_selectAllOrNone.setOnClickListener (this);
        iv_back.setOnClickListener(this);

        // 长按选中item状态
        mGridView.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener () {

            @Override
            public boolean onItemLongClick (AdapterView<?> parent, View view,
                                            int position, long id) {
                // A long press only enters selection state and does not select the pressed item;
                // returning true consumes the event so no item click follows it.
                if (!isSelectState) {
                    isSelectState = true;
                    tv_select.setText (R.string.cancel);
                    tv_selectAllOrNone.setVisibility (View.VISIBLE);
                    LocalLibraryAdapter.isInit = false;
                    adapter.notifyDataSetChanged ();
                }
                return true;
            }
        });

        mGridView.setOnItemClickListener (new AdapterView.OnItemClickListener () {

            @Override
            public void onItemClick (AdapterView<?> parent, View view,
                                     int position, long id) {
                // Each toggle keeps the bean flag, the path in deleteFileList and selectedNum in
                // step. With 4 items, selecting all four one at a time reaches 4 == size and turns
                // the header into select-none; deselecting back to 0 turns it into select-all.
                if (isSelectState) {
                    if (bean_list.get (position).isSelected ()) {
                        bean_list.get (position).setSelected (false);
                        deleteFileList.remove (libFileList.get (position));
                        selectedNum--;
                        if (selectedNum == 0) {
                            tv_selectAllOrNone.setText (R.string.library_selectAll);
                            isSelectAll = false;
                        }
                    } else {
                        bean_list.get (position).setSelected (true);
                        deleteFileList.add (libFileList.get (position));
                        selectedNum++;
                        if (selectedNum == bean_list.size ()) {
                            tv_selectAllOrNone
                                    .setText (R.string.library_selectNone);
                            isSelectAll = true;
                        }
                    }

                    // Share and delete icons show pressed exactly while something is selected, and
                    // the dot shows the count.
                    if (selectedNum > 0) {
                        iv_share.setImageResource (R.drawable.library_share_pressed);
                        iv_delete.setImageResource (R.drawable.library_delete_pressed);
                        dot_selectNum.setVisibility (View.VISIBLE);
                        dot_selectNum.setSelectedNum (selectedNum);
                    } else {
                        iv_share.setImageResource (R.drawable.library_share_unpressed);
                        iv_delete
                                .setImageResource (R.drawable.library_delete_unpressed);
                        dot_selectNum.setVisibility (View.GONE);
                    }
                    LocalLibraryAdapter.isInit = false;
                    adapter.notifyDataSetChanged ();
                } else {
                    // 显示大屏
                    Intent intent = new Intent (AeeLocalLibraryActivity.this,
                            AeeShowLocalFileActivity.class);
                    // The viewer receives only the grid position, not the path.
                    intent.putExtra ("position", position);
                    startActivityForResult (intent, REQUEST_SHOW_LOCAL_FILE);

                }
            }
        });

    }

    /**
     * Opens a 10 MB thumbnail cache with one value per entry, versioned by the app version, so
     * DiskLruCache discards entries written under another version.
     */
    private void createDiskLruCache() {
        File cacheDir = SortFiles.getDiskCacheDir(AeeLocalLibraryActivity.this, "videoThumbnailCache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        int appVersion = AppUtil.getAppVersion(this);
        try {
            // On failure diskLruCache stays null, which clearDiskLrucache checks.
            diskLruCache = DiskLruCache.open(cacheDir, appVersion, 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean handleMessage (Message m) {
        // Runs on the thread of mHandler, which BaseActivity builds with this activity as its
        // callback.
        switch (m.what) {
            case DELETEFILE_FINISH:
                // Deletion leaves selection state on but clears the count, dot and button icons.
                mProgressDialog.dismiss ();
                LocalLibraryAdapter.isInit = false;
                adapter.notifyDataSetChanged ();
                dot_selectNum.setVisibility (View.GONE);
                selectedNum = 0;
                iv_delete
                        .setImageResource (R.drawable.library_delete_unpressed);
                iv_share.setImageResource (R.drawable.library_share_unpressed);
                break;
            case DELETEFILE_DELETING:
                // arg1 is the delete loop's index for the path just removed.
                mProgressDialog.setProgress (m.arg1);
                break;
            default:
                break;
        }
        // The base version returns false, so the message counts as unhandled.
        return super.handleMessage (m);
    }

    private void showDeleteDialog() {
        View mView = View.inflate (mContext, R.layout.deletedialog_layout,
                null);


        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setView (mView);

        // The dialog sits at the bottom with its own animation; its buttons are found in the
        // inflated view after it is shown.
        mDelete_Dialog = builder.create ();
        Window window = mDelete_Dialog.getWindow ();
        window.setGravity (Gravity.BOTTOM); // 設置顯示在底部
        window.setWindowAnimations (R.style.DeleteDialogStyle); // 添加動畫
        mDelete_Dialog.show ();

        TextView tv_delete = (TextView) mView
                .findViewById (R.id.confirmdelete_tv);
        TextView tv_cancel = (TextView) mView
                .findViewById (R.id.canceldelete_tv);
        setDeleteDialogListener (tv_delete, tv_cancel);
    }

    private void setDeleteDialogListener(TextView tv_delete, TextView tv_cancel) {
        tv_delete.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                // Deleting starts before the dialog is dismissed; the progress dialog takes over
                // the screen.
                deleteSelectedFile ();
                mDelete_Dialog.dismiss ();
            }
        });

        tv_cancel.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                mDelete_Dialog.dismiss ();
            }
        });
    }

    /**
     * Shows the progress dialog sized by selectedNum, then deletes on a worker thread with a 50 ms
     * pause per path.
     */
    private void deleteSelectedFile() {
        showProgressDialog ();
        new Thread () {

            @Override
            public void run () {

                // Walking from the end lets remove(i) run without shifting entries not yet
                // visited; for [a, b, c] it deletes c, then b, then a. A path whose file is
                // missing or fails to delete stays in deleteFileList and in the grid.
                for (int i = deleteFileList.size () - 1; i >= 0; i--) {
                    SystemClock.sleep (50);
                    String filePath = deleteFileList.get (i);
                    File file = new File (filePath);

                    if (file.exists ()) {

                        if (file.delete ()) {
                            // 清除该路径在diskcache中的缓存
                            clearDiskLrucache (Md5Utils.md5 (filePath));
                            deleteFileList.remove (i);
                            // The grid's lists and the count are changed on the main thread,
                            // which draws the grid from them.
                            mHandler.post (new Runnable () {

                                @Override
                                public void run () {
                                    libFileList.remove (filePath);

                                    //按照路径对比删除
                                    for (int p = bean_list.size () - 1; p >= 0; p--) {
                                        FileAttr beanItem = bean_list.get (p);
                                        if (beanItem.getUri ().equals (filePath))
                                            bean_list.remove (p);
                                    }

                                    // One decrement per deleted file, so after deleting every
                                    // selected file the count reaches 0.
                                    selectedNum--;
                                }
                            });
                            mHandler.obtainMessage (DELETEFILE_DELETING, i, 0)
                                    .sendToTarget ();
                        }
                    }
                }
                SystemClock.sleep (50);
                // FINISH goes through the same handler after all posted runnables, so the list
                // edits run before the final refresh.
                mHandler.sendEmptyMessage (DELETEFILE_FINISH);
            }
        }.start ();
    }

    /**
     * Removes one thumbnail entry by key; an IOException is printed and ignored.
     */
    public void clearDiskLrucache(String key) {
        try {
            // No cache to clear when it failed to open.
            if (diskLruCache != null)
                diskLruCache.remove (key);
        } catch (IOException e) {
            e.printStackTrace ();
        }
    }

    private void showProgressDialog() {
        // The dialog is created once and reused, with its maximum reset to the current count each
        // time.
        if (mProgressDialog == null)
            mProgressDialog = new DeleteProgressDialog (mContext);
        mProgressDialog.setCanceledOnTouchOutside (false);
        mProgressDialog.setMax (selectedNum);
        mProgressDialog.setProgress (0);
        mProgressDialog.show ();
    }

    /**
     * Returns the gallery folder path with a trailing separator, to which a bare file name is
     * appended.
     */
    private String getSavedPath() {
        StringBuilder mbuilder = new StringBuilder ();
        mbuilder.append (AeeConstants.AEES91_GALLERY_PATH);
        mbuilder.append (File.separator);
        return mbuilder.toString ();
    }

    /**
     * Builds an ACTION_SEND intent with one file URI for a single name, or, for images only, an
     * ACTION_SEND_MULTIPLE intent with one URI per name.
     */
    private void showShareList(String[] fileArray) {
        if (fileArray.length == 1) {
            // 单个分享
            Intent intent = new Intent (Intent.ACTION_SEND);// 设置分享行为
            intent.setType (mimetype);// 设置分享内容的类型
            intent.putExtra (Intent.EXTRA_STREAM,
                    Uri.parse ("file://" + getSavedPath () + fileArray[0]));
        } else {
            if (mimetype.equals ("video/*")) {
                // 多个分享暂时不支持视频
            } else {
                // 图片多个分享
                Intent intent = new Intent (Intent.ACTION_SEND_MULTIPLE);
                intent.setType (mimetype);
                ArrayList<Uri> imageUris = new ArrayList<Uri> ();

                for (int i = 0; i < fileArray.length; i++) {
                    imageUris.add (Uri
                            .parse ("file://" + getSavedPath () + fileArray[i]));
                }
                intent.putParcelableArrayListExtra (Intent.EXTRA_STREAM,
                        imageUris);
            }
        }
    }

    /**
     * Returns the text after the last slash, for example "/a/b/IMG1.JPG" gives "IMG1.JPG"; a path
     * without a slash, or a null path (whose exception is caught), gives "".
     */
    public String GetFileName(String lpPath) {
        String strRtn = "";
        try {
            if (lpPath.contains ("/")) {
                int iPostion = lpPath.lastIndexOf ("/") + 1;
                Logdb.v ("test", "20200708----iPostion=" + iPostion);
                if (iPostion >= 0) {
                    strRtn = lpPath.substring (iPostion, lpPath.length ());
                    Logdb.v ("test", "20200708----strRtn=" + iPostion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace ();
            Logdb.v ("test", "20200708----err=" + e.getMessage ());
        }


        return strRtn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.library_delete_iv:
                // 删除一个或多个照片
                if (selectedNum == 0) {
                    ToastUtil.showInfo (R.string.library_delete, true);
                } else {
                    showDeleteDialog ();
                }
                break;
            case R.id.library_right_iv:
                // 单个分享
                if (selectedNum == 0) {
                    Toast.makeText (this,
                            getResources ().getString (R.string.library_share),
                            Toast.LENGTH_SHORT).show ();
                } else if (selectedNum > 1) {
                    Toast.makeText (this,
                            getResources ().getString (
                                    R.string.library_singleshare),
                            Toast.LENGTH_SHORT).show ();
                } else {
                    String mFileName = "";
                    for (int i = 0; i < bean_list.size (); i++) {
                        FileAttr beanItem = bean_list.get (i);
                        if (beanItem.getSelected ()) {

                            mFileName = GetFileName(libFileList.get (i));

                            break;
                        }
                    }
                    String[] shareFileArray = {mFileName};

                    // The type is chosen by a case-sensitive match on the name; a name with
                    // neither "JPG" nor "MP4" keeps the previous type.
                    if (mFileName.contains("JPG"))
                        mimetype = "image/*";
                    else if(mFileName.contains("MP4"))
                        mimetype = "video/*";

                    showShareList (shareFileArray);
                }
                break;
            case R.id.select_tv:
                // The select button does nothing when no items are listed.
                if (bean_list == null || bean_list.size () == 0)
                    return;

                // Leaving selection clears every flag, the count and the delete list; entering
                // only shows the select-all button. The flag itself flips after both branches.
                if (isSelectState) {
                    // 退出选择状态并清除所有选中
                    tv_select.setText (R.string.lib_select);
                    tv_selectAllOrNone.setVisibility (View.GONE);
                    selectedNum = 0;
                    dot_selectNum.setVisibility (View.GONE);
                    iv_delete
                            .setImageResource (R.drawable.library_delete_unpressed);
                    iv_share.setImageResource (R.drawable.library_share_unpressed);
                    for (int i = 0; i < bean_list.size (); i++) {
                        bean_list.get (i).setSelected (false);
                    }
                    deleteFileList.clear ();
                } else {
                    // 进入选择状态
                    tv_select.setText (R.string.cancel);
                    tv_selectAllOrNone.setVisibility (View.VISIBLE);
                }
                isSelectState = !isSelectState;
                LocalLibraryAdapter.isInit = false;
                adapter.notifyDataSetChanged ();
                break;
            case R.id.tv_done:
                // isSelectAll is flipped after either branch, so each tap alternates between
                // selecting all and none.
                if (isSelectAll) {
                    // 当前全选，再点一次全不选
                    selectedNum = 0;
                    tv_selectAllOrNone.setText (R.string.library_selectAll);
                    iv_delete
                            .setImageResource (R.drawable.library_delete_unpressed);
                    iv_share.setImageResource (R.drawable.library_share_unpressed);
                    dot_selectNum.setVisibility (View.GONE);
                    for (int i = 0; i < bean_list.size (); i++) {
                        bean_list.get (i).setSelected (false);
                    }
                    deleteFileList.clear ();
                } else {
                    // Select all: the delete list is rebuilt with every path, so a path selected
                    // before is not listed twice, and the count equals the total.
                    selectedNum = libFileList.size ();
                    tv_selectAllOrNone.setText (R.string.library_selectNone);
                    iv_delete
                            .setImageResource (R.drawable.library_delete_pressed);
                    iv_share.setImageResource (R.drawable.library_share_pressed);
                    dot_selectNum.setVisibility (View.VISIBLE);
                    dot_selectNum.setSelectedNum (bean_list.size ());
                    deleteFileList.clear ();
                    for (int i = 0; i < bean_list.size (); i++) {
                        bean_list.get (i).setSelected (true);
                        deleteFileList.add (libFileList.get (i));
                    }
                }
                // Only the select-all or none path sets isInit to true before refreshing; the
                // other refreshes set it false.
                LocalLibraryAdapter.isInit = true;
                adapter.notifyDataSetChanged ();
                isSelectAll = !isSelectAll;
                break;
            case R.id.iv_lib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds every bean from libFileList with a fresh FileAttr, so all items show as
        // unselected after returning from the viewer.
        super.onActivityResult (requestCode, resultCode, data);
        // 强制刷新
        bean_list.clear ();
        for (int i = 0; i < libFileList.size (); i++) {
            FileAttr bean = new FileAttr (null, null, true, libFileList.get (i),
                    true);
            bean_list.add (bean);
        }
        LocalLibraryAdapter.isInit = false;
        adapter.notifyDataSetChanged ();
    }

    @Override
    public void onBackPressed() {
        // In selection state with items listed, Back leaves selection and clears it instead of
        // closing the activity.
        if (isSelectState) {
            if (libFileList.size () == 0) {
                super.onBackPressed ();
            } else {
                isSelectState = false;
                selectedNum = 0;
                deleteFileList.clear ();
                for (int i = 0; i < bean_list.size (); i++) {
                    bean_list.get (i).setSelected (false);
                }
                tv_select.setText (R.string.lib_select);
                dot_selectNum.setVisibility (View.GONE);
                iv_delete
                        .setImageResource (R.drawable.library_delete_unpressed);
                iv_share.setImageResource (R.drawable.library_share_unpressed);
                LocalLibraryAdapter.isInit = false;
                adapter.notifyDataSetChanged ();
            }
        } else {
            super.onBackPressed ();
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the adapter's pending tasks, then blocks the main thread 100 ms before resetting
        // the static flags.
        if (adapter != null)
            adapter.cancelAllTasks ();

        try {
            TimeUnit.MILLISECONDS.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LocalLibraryAdapter.isInit = false;
        isSelectState = false;
        Intent intent = new Intent();
        // Sets RESULT_OK with an empty intent.
        setResult(Activity.RESULT_OK, intent);

        super.onDestroy ();
    }

}
