/*
 * Shows local media files in a grid, one row per path in libFileList, with name, size, a play icon
 * for non-image files, selection markers and a thumbnail loaded off the main thread. getView fills
 * in the text and markers and, while the static isInit flag is false, starts a
 * DownloadBitmapAsyncTask for the row. The adapter also listens to the grid's scrolling and loads
 * the visible range through loadBitmaps when scrolling stops. Each task checks a memory LruCache
 * keyed by path, then a disk cache keyed by the path's MD5, and only then decodes the file,
 * storing the result in both caches. A finished thumbnail is placed by finding the ImageView whose
 * tag equals the path.
 */
package com.garvenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.garvenor.R;
import com.garvenor.activity.AeeLocalLibraryActivity;
import com.garvenor.bean.FileAttr;
import com.garvenor.utils.AppUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.garvenor.utils.Logdb;
import com.garvenor.utils.Md5Utils;
import com.garvenor.utils.SortFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class LocalLibraryAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {
    private Context context;
    private ArrayList<String> libFileList;
    private boolean isFirstEnterThisActivity = true;
    private GridView gridView;
    private LruCache<String, Bitmap> mLruCache;
    /**
     * It is static, so every instance shares it; while it is false, each getView call starts a
     * thumbnail task for its row.
     */
    public static boolean isInit = false;
    /**
     * Holds the started tasks so cancelAllTasks can cancel them. cancelAllTasks then sets it to
     * null, which getView checks before adding.
     */
    public HashSet<DownloadBitmapAsyncTask> mDownloadBitmapAsyncTaskHashSet;
    private ICatchFrameBuffer frameBuffer;
    /**
     * Indexed by the same positions as libFileList; getView reads each row's selection state from
     * it in select mode.
     */
    private ArrayList<FileAttr> bean_list;
    /**
     * Written by onScroll and read when scrolling stops, so loadBitmaps covers the rows visible at
     * that moment.
     */
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount;

    public LocalLibraryAdapter(Context context , ArrayList<String> libFileList,GridView gridView,ArrayList<FileAttr> bean_list) {
        this.context = context;
        this.libFileList = libFileList;
        this.gridView = gridView;
        this.bean_list = bean_list;
        // setOnScrollListener keeps a single listener, so this replaces any listener set earlier
        // on that GridView.
        this.gridView.setOnScrollListener(this);
        createDiskLruCache();
        mDownloadBitmapAsyncTaskHashSet = new HashSet<>();
        // The budget is an eighth of the heap limit in bytes, and sizeOf counts each bitmap's
        // bytes, so both use the same unit. For example, a 256 MB limit allows about 32 MB of
        // thumbnails.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int maxSize = maxMemory / 8;
        mLruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {  
                return value.getByteCount();  
            }
        };
    }

    private DiskLruCache diskLruCache;

    /**
     * Opens the disk thumbnail cache in the videoThumbnailCache directory with one value per entry
     * and a cap of 10 * 1024 * 1024 bytes. The cache is versioned by the app version, so a
     * different version starts it empty. If opening fails, the field stays null and the tasks keep
     * thumbnails in memory only.
     */
    private void createDiskLruCache() {
        File diskCacheDir = SortFiles.getDiskCacheDir(context,"videoThumbnailCache");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        int appVersion = AppUtil.getAppVersion(context);
        try {
            diskLruCache = DiskLruCache.open(diskCacheDir, appVersion , 1,10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private class ViewHolder {
        ImageView iv_selected;
        ImageView iv_selectedpre;
        ImageView iv_content;
        TextView mtv_file;
        TextView mtv_size;
        ImageView mIv_play;
    }

    @Override
    public int getCount() {
        return libFileList.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the part after the last slash, e.g. /sdcard/DCIM/clip01.mp4 gives clip01.mp4. A path
     * with no slash, or one ending in a slash, gives an empty string, and so does any exception.
     */
    public String GetFileName(String FileName) {
        String strRtn = "";
        try {
            if (FileName.contains("/")) {
                int iPostion = FileName.lastIndexOf("/") + 1;
                Logdb.v("test","20200708----iPostion="+iPostion);
                if (iPostion >= 0) {
                    strRtn = FileName.substring(iPostion, FileName.length());
                    Logdb.v("test","20200708----strRtn="+iPostion);
                }
            }

        }catch (Exception err){
            err.printStackTrace();
            Logdb.v("test","20200708----err="+err.getMessage());
        }
        return strRtn;
    }

    /**
     * Drops everything from the last dot on: clip01.mp4 gives clip01, a.b.jpg gives a.b, and a
     * name with no dot comes back unchanged.
     */
    public String GetFile(String FileName){
        String strRtn = FileName;
        if(FileName.contains(".")){
            int iPostion = FileName.lastIndexOf(".");
            strRtn = FileName.substring(0,iPostion);
        }
        return strRtn;
    }

    /**
     * Formats a byte count with two decimals, in MB above 1048576 and in KB above 1024, and
     * otherwise as the bare number with no unit. Example: 1536000 / 1048576 = 1.4648, times 100
     * rounds to 146, and divided by 100 gives 1.46MB. 2048 gives 2.0KB, and exactly 1024 falls
     * through and shows 1024.
     */
    public String GetFileSize(long FileSize){
        String strRtn = "";
        if(FileSize > 1048576){
            float tempFloat = (float) FileSize/1048576;
            strRtn = (float) Math.round(tempFloat * 100)/100 +"MB";
        }else if(FileSize > 1024){
            float tempFloat = (float) FileSize/1024;
            strRtn = (float) Math.round(tempFloat * 100)/100 +"KB";
        }else {
            strRtn = FileSize + "";
        }

        return strRtn;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String item_path = libFileList.get(position);
        ViewHolder holder = null;
        FileInputStream fis = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_library, null);
            holder = new ViewHolder();
            holder.iv_selected = (ImageView) convertView
                    .findViewById(R.id.item_selected_iv);
            holder.iv_selectedpre = (ImageView) convertView
                    .findViewById(R.id.item_selectedpre_iv);
            holder.iv_content = (ImageView) convertView
                    .findViewById(R.id.item_content_iv);
            holder.mIv_play = (ImageView)convertView
                    .findViewById(R.id.iv_play);
            holder.mtv_file = (TextView)convertView
                    .findViewById(R.id.tvfilename);
            holder.mtv_size = (TextView)convertView
                    .findViewById(R.id.tvfilesize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String strFileSizePath = libFileList.get(position);
        File file = new File(strFileSizePath);
        if(file.exists()){  //判断文件是否存在

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
        // The size is what available() reports on a freshly opened stream. A missing file, or one
        // that fails to open, leaves it at 0.
        long size = 0;
        if (fis != null) {
            try {
                size = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String strFileName = GetFileName(strFileSizePath);
        holder.mtv_file.setText(GetFile(strFileName));
        holder.mtv_size.setText(GetFileSize(size));

        // With the path as its tag, loadBitmaps and onPostExecute can find this row's ImageView
        // through findViewWithTag. A recycled row takes the new path, so a late result for its old
        // path no longer finds it.
        holder.iv_content.setTag(item_path);
        // Only .jpg, .JPG, .png and .PNG count as pictures, and every other extension gets the
        // play icon. The task uses the same test to choose between decoding a picture and grabbing
        // a video frame.
        if (item_path.endsWith(".jpg")||item_path.endsWith(".JPG")||item_path.endsWith(".png")||item_path.endsWith(".PNG")) {
            holder.mIv_play.setVisibility(View.GONE);
        }else{
            holder.mIv_play.setVisibility(View.VISIBLE);
        }
        // The markers follow the activity's static isSelectState. In select mode the empty marker
        // is always shown, and the checked one only for entries selected in bean_list.
        if (AeeLocalLibraryActivity.isSelectState) {
            holder.iv_selectedpre.setVisibility(View.VISIBLE);
            if (bean_list.get(position).isSelected()) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
        } else {
            holder.iv_selectedpre.setVisibility(View.GONE);
            holder.iv_selected.setVisibility(View.GONE);
        }

        // No cache check is made here; the task itself returns early on a memory or disk hit.
        if (!isInit) {
            DownloadBitmapAsyncTask task = new DownloadBitmapAsyncTask();
            if (mDownloadBitmapAsyncTaskHashSet != null) {
                mDownloadBitmapAsyncTaskHashSet.add(task);
            }
            task.execute(item_path);
        }

        return convertView;

    }

    /**
     * 向LruCache对象中添加一张图片
     */
    public void addBitmapToLruCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept, and a later one for the same key is dropped.
        if (getBitmapFromLruCache(key) == null) {
            mLruCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromLruCache(String key) {
        if (null == mLruCache) {
            return null;
        }

        return mLruCache.get(key);
    }

    /**
     * Decodes the whole picture (sample size 1) and centre-crops it to width x height. It writes
     * that thumbnail as PNG to the disk-cache stream when there is one, then recycles the
     * full-size bitmap so only the thumbnail stays in memory.
     */
    private Bitmap downloadPicBitmap(String path, int width, int height,
                                     OutputStream outputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Bitmap bitmaps = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        if (bitmaps != null && outputStream != null) {
            bitmaps.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        return bitmaps;
    }

    /**
     * The frame is written as PNG only when both it and the stream exist; a null frame writes
     * nothing, and the task then aborts the edit.
     */
    public Bitmap downloadVideoBitmap(String videoUrl, OutputStream outputStream) {
        Bitmap bitmap = getVideoThumbnail(videoUrl);
        if (bitmap != null && outputStream != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        return bitmap;
    }

    /**
     * Takes the frame at 1000 microseconds, snapped to the nearest sync frame, and scales it to 90
     * x 90, recycling the source. Only frames wider than 640 pixels are returned; a narrower or
     * missing frame, or an IllegalArgumentException, gives null. The retriever is released in
     * every case.
     */
    private Bitmap getVideoThumbnail(String filePath) {
        Bitmap frame = null;
        FFmpegMediaMetadataRetriever retriever = null;
        try {
            System.out.println("FFmpegMediaMetadataRetriever");
            retriever = new FFmpegMediaMetadataRetriever();
            retriever.setDataSource(filePath);
            frame = retriever.getFrameAtTime(1000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null && frame.getWidth() > 640) {
                return ThumbnailUtils.extractThumbnail(frame, 90 , 90 , ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else {
                return null;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
        return null;
    }

    /**
     * Walks from firstVisibleItem up to, but not including, firstVisibleItem + visibleItemCount. A
     * thumbnail already in memory goes straight onto the row found by its path tag, and the other
     * rows get a new task. Any exception ends the loop, and the remaining rows are left as they
     * are.
     */
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        int startPosition = firstVisibleItem;
        int endPosition = firstVisibleItem + visibleItemCount;
        try {
            for (int i = startPosition; i < endPosition; i++) {
                String videoUrl = libFileList.get(i);
                Bitmap bitmap = getBitmapFromLruCache(videoUrl);
                if (bitmap == null) {
                    DownloadBitmapAsyncTask task = new DownloadBitmapAsyncTask();
                    mDownloadBitmapAsyncTaskHashSet.add(task);
                    task.execute(videoUrl);
                } else {
                    ImageView iv_show = (ImageView) gridView.findViewWithTag(videoUrl);
                    if (iv_show != null && bitmap != null) {
                        iv_show.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * cancel(false) lets a running doInBackground finish but keeps onPostExecute from running for
     * it; the set is then dropped.
     */
    public void cancelAllTasks() {
        if (mDownloadBitmapAsyncTaskHashSet != null) {
            for (DownloadBitmapAsyncTask task : mDownloadBitmapAsyncTaskHashSet) {
                task.cancel(false);
            }
            mDownloadBitmapAsyncTaskHashSet.clear();
            mDownloadBitmapAsyncTaskHashSet = null;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading only when the grid comes to rest avoids starting tasks for rows that merely
        // scroll past.
        if (scrollState == SCROLL_STATE_IDLE) {
            loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
        }
        Logdb.v("test", "20201225----------mFirstVisibleItem" +mFirstVisibleItem);
        Logdb.v("test", "20201225----------mVisibleItemCount" +mVisibleItemCount);
        Logdb.v("test", "20201225----------onScrollStateChanged" +scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        Logdb.v("test", "20201225----------onScroll visibleItemCount=" +visibleItemCount+",totalItemCount="+ totalItemCount);
    }

    /**
     * Loads the thumbnail for the path given as its single parameter and shows it on the row
     * tagged with that path.
     */
    public class DownloadBitmapAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String imageUrl;

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmaps = null;
            OutputStream outputStream = null;
            DiskLruCache.Editor editor = null;
            // Kept in a field because onPostExecute needs it to find the target ImageView.
            imageUrl = params[0];
            // 生成图片URL对应的key
            final String key = Md5Utils.md5(imageUrl);
            // The memory cache is keyed by the raw path and the disk cache by its MD5, so each
            // lookup must use the matching form.
            bitmaps = mLruCache.get(imageUrl);
            if (null != bitmaps) {
                return bitmaps;
            }
            try {
                // Without a disk cache (it failed to open) the thumbnail is only decoded.
                DiskLruCache.Snapshot snapShot = diskLruCache == null ? null : diskLruCache.get(key);
                if (null != snapShot) {
                    // Index 0 is the only value in an entry, as set when the cache was opened.
                    InputStream is = snapShot.getInputStream(0);
                    bitmaps = BitmapFactory.decodeStream(is);
                    snapShot.close();
                    return bitmaps;
                }
                editor = diskLruCache == null ? null : diskLruCache.edit(key);
                if (null != editor) {
                    outputStream = editor.newOutputStream(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This is the same extension test getView uses: pictures get a 200 x 200 crop, and
            // anything else is treated as a video.
            if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png")|| imageUrl.endsWith(".PNG") || imageUrl.endsWith(".JPG")) {
                bitmaps = downloadPicBitmap(imageUrl, 200, 200, outputStream);
            } else {
                bitmaps = downloadVideoBitmap(imageUrl, outputStream);
            }
            // On success the bitmap goes into memory under the raw path and the disk edit is
            // committed; on failure the edit is aborted, so no empty disk entry is left.
            if (bitmaps != null) {
                addBitmapToLruCache(params[0], bitmaps);
                try {
                    // No editor when the entry is being written by another task, or without a
                    // disk cache: the thumbnail is then kept in memory only.
                    if (editor != null) {
                        outputStream.close();
                        editor.commit();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (editor != null) {
                        outputStream.close();
                        editor.abort();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Flushing after every task writes the cache journal out to disk.
                if (diskLruCache != null)
                    diskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // 根据Tag找到相应的ImageView控件，将下载好的图片显示出来。
            ImageView iv_show = (ImageView) gridView.findViewWithTag(imageUrl);
            if (iv_show != null) {
                iv_show.setImageBitmap(bitmap);
            }
        }

    }

}
