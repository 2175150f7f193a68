/*
 * Shows camera files, given as ICatchFile items, in a grid with name, size, play icon, selection
 * markers and a thumbnail. Thumbnails live in an LruCache shared with the caller and keyed by file
 * handle. getView shows a cached thumbnail or asks the BitmapsLoad instance to load it, passing
 * the handler and the position. When scrolling stops, onScrollStateChanged cancels pending loads
 * and requests every visible uncached file, using the range that onScroll saved. KillThread
 * cancels the loads and stops the loader thread.
 */
package com.garvenor.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.icatchtek.reliant.customer.type.ICatchFile;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.activity.BitmapsLoad;
import com.garvenor.bean.FileAttr;

import java.util.ArrayList;
import java.util.List;

public class MpbPhotoAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener{
    private Context context;
    private List<ICatchFile> list;
    private List<ICatchFile> actList;
    private ArrayList<FileAttr> fileAttr_list;
    private BitmapsLoad bitmapsLoad;
    private int firstPosition=0;
    private int visibleCount=0;
    private boolean firstIn = true;
    private LruCache<Integer, BitmapsLoad.ThreadInfo> lruCache;
    private Handler photoLoadHandler;

    public MpbPhotoAdapter(Context context,Handler photoLoadHandler,List<ICatchFile> list, LruCache<Integer, BitmapsLoad.ThreadInfo> lruCache, GridView gridView, List<ICatchFile> actList,ArrayList<FileAttr> fileAttr_list){
        this.lruCache=lruCache;
        this.context=context;
        this.list=list;
        this.actList=actList;
        this.photoLoadHandler=photoLoadHandler;
        this.fileAttr_list=fileAttr_list;
        // initData runs on the instance from getInstance each time an adapter is built.
        bitmapsLoad=BitmapsLoad.getInstance();
        bitmapsLoad.initData();
    }

    @Override
    public int getCount() {
        return list==null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Pending loads are cancelled before the loader thread is stopped.
     */
    public void KillThread(){
        if(bitmapsLoad!=null) {
            bitmapsLoad.cancelAllTasks();
            bitmapsLoad.killLoadThread();
        }
    }

    private class ViewHolder{
        ImageView iv_selected;
        ImageView iv_selectedpre;
        ImageView iv_content;
        ImageView mIv_play;
        TextView mtv_file;
        TextView mtv_size;
    }

    public String GetFile(String fileName){
        String strRtn = fileName;
        if(fileName.contains(".")){
            int iPosition = fileName.lastIndexOf(".");
            strRtn = fileName.substring(0,iPosition);
        }
        return strRtn;
    }

    /**
     * Uses the same thresholds: 5242880 bytes gives 5.0MB, 3000 gives 2.93KB (2.9297 times 100
     * rounds to 293), and 800 gives 800 with no unit.
     */
    public String GetFileSize(long fileSize){
        String strRtn = "";
        if(fileSize > 1048576){
            float tempFloat = (float) fileSize/1048576;
            strRtn = (float) Math.round(tempFloat * 100)/100 +"MB";
        }else if(fileSize > 1024){
            float tempFloat = (float) fileSize/1024;
            strRtn = (float) Math.round(tempFloat * 100)/100 +"KB";
        }else {
            strRtn = fileSize + "";
        }

        return strRtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The file handle, not the position, keys both the thumbnail cache and the view tag, so
        // each cache entry is tied to a file rather than to a grid slot.
        int fileHandle = list.get(position).getFileHandle();
        ViewHolder holder=null;
        if(convertView==null){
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
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        String fileName = list.get(position).getFileName();
        long size = list.get(position).getFileSize();
        holder.mtv_file.setText(GetFile(fileName));
        holder.mtv_size.setText(GetFileSize(size));
        // Files of type 2 get the play icon, and every other type hides it.
        if(list.get(position).getFileType() == 2){
            holder.mIv_play.setVisibility(View.VISIBLE);
            fileName =list.get(position).getFileName();
        }else{
            holder.mIv_play.setVisibility(View.GONE);
        }
        // With no active list or no attributes, the markers depend only on the app's operation
        // status: 2 shows the empty marker, 1 hides both, and any other status keeps what the
        // recycled row had. Otherwise fileAttr_list, read by position, chooses between the checked
        // and the empty marker.
        if (actList.isEmpty()||fileAttr_list.size()==0) {
            if(AeeApplication.getOperationStatus() == 2){
                holder.iv_selectedpre.setVisibility(View.VISIBLE);
                holder.iv_selected.setVisibility(View.GONE);
            }else if(AeeApplication.getOperationStatus() == 1){
                holder.iv_selectedpre.setVisibility(View.GONE);
                holder.iv_selected.setVisibility(View.GONE);
            }
        }else{
            boolean selected = fileAttr_list.get(position).getSelected();
            if (selected) {
                holder.iv_selected.setVisibility(View.VISIBLE);
                holder.iv_selectedpre.setVisibility(View.GONE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
                holder.iv_selectedpre.setVisibility(View.VISIBLE);
            }
        }

        holder.iv_content.setTag(fileHandle);//为了在Listview重用是避免加载图片错位
        BitmapsLoad.ThreadInfo threadInfo=lruCache.get(fileHandle);
        // A cache entry whose bitmap is null leaves the image as it is and starts no new load.
        if(threadInfo!=null){
            if(threadInfo.mBitmap!=null){
                holder.iv_content.setImageBitmap(threadInfo.mBitmap);
            }
        }else {
            // A recycled row must not keep the previous file's picture until this one's arrives.
            holder.iv_content.setImageDrawable(null);
            //在滑到新的位置不在lrucache中时就加载图片
            bitmapsLoad.startLoadOneBitmap(list.get(position).getFileHandle(), photoLoadHandler, position);
        }
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstPosition = firstVisibleItem;
        this.visibleCount = visibleItemCount;
    }

    public void initFirstIn(boolean firstIn ){
        this.firstIn=true;
    }

    //监听滚动状态，当滚动停止时再请求图片
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs only at rest and once onScroll has reported visible rows. The loop also stops at
        // the list's end, so a visible count reaching past the last item requests nothing extra.
        if(scrollState==SCROLL_STATE_IDLE&&visibleCount>0){
          //滑动停止后加载可视范围内的图片
              bitmapsLoad.cancelAllTasks();
              for(int i=firstPosition;i<firstPosition+visibleCount&&i<list.size();i++){
                  if(lruCache.get(list.get(i).getFileHandle())==null){
                      bitmapsLoad.startLoadOneBitmap(list.get(i).getFileHandle(),photoLoadHandler,i);
                  }
              }
        }
    }


}
