/*
 * A singleton queues camera thumbnail requests by file handle and fetches them one at a time on a
 * single worker thread, decoding each frame into a Bitmap and posting the result to the
 * requester's Handler. initData must run before startLoadOneBitmap, because it creates the
 * executor, the queue, the duplicate-check map and the camera file operation. startLoadOneBitmap
 * enqueues a request and submits a worker only when none is running. cancelAllTasks empties the
 * queue under the object's lock, and killLoadThread stops the executor and refuses new requests
 * until initData runs again.
 */
package com.garvenor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;

import com.lannotix.mobilecam.SdkApi.FileOperation;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.garvenor.AeeApplication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class BitmapsLoad {
    public LinkedList<ThreadInfo> taskList;
    public Handler bitMapHandler;
    private FileOperation fileOperation;
    private HashMap<Integer, Boolean> taskMap;
    private boolean isLoadComplete;
    private boolean isAllowLoad = true;
    private ExecutorService executor;
    private Future<Object> future;
    private boolean bExit = false;

    private static BitmapsLoad instance = new BitmapsLoad();

    public static BitmapsLoad getInstance() {
        return instance;
    }


    private Bitmap getVideoThumbnail(String filePath) {
        Bitmap videoThumbnail = null;
        try {
            System.out.println("FFmpegMediaMetadataRetriever");
            FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
            mmr.setDataSource(filePath);
            // Takes the sync frame closest to the requested time rather than decoding an exact
            // frame.
            videoThumbnail = mmr.getFrameAtTime(1000L, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if(videoThumbnail != null)
            {
                // A frame wider than 640, such as one 1280 wide, is cropped and scaled to 90x90
                // and the source bitmap is recycled; a frame 640 wide or narrower gives null.
                if( videoThumbnail.getWidth() > 640)
                    videoThumbnail = ThumbnailUtils.extractThumbnail(videoThumbnail,90,90,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                else
                    videoThumbnail = null;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            videoThumbnail = null;
        }
        return videoThumbnail;
    }

    // The queue and the map are shared with the worker thread, so they are changed under this
    // object's lock only.
    public synchronized void startLoadOneBitmap(int fileHandle, Handler handler, int position) {
        // Requests made after killLoadThread are dropped silently until initData sets this flag
        // again.
        if (!isAllowLoad) {
            return;
        }

        ThreadInfo threadInfo = new ThreadInfo();
        threadInfo.mFileHandle = fileHandle;
        threadInfo.mHandler = handler;
        threadInfo.position = position;

        // A handle already waiting in the queue is ignored. The worker removes the handle from the
        // map when it dequeues it, so the same handle can be queued again while its thumbnail is
        // still loading.
        if (!taskMap.containsKey(fileHandle)) {
            taskMap.put(fileHandle, true);
            taskList.add(threadInfo);
            // Keeps at most one worker running on the single-thread executor; a new one is
            // submitted only after the previous run has finished.
            if ((future == null) || future.isDone() || future.isCancelled()) {
                future = executor.submit(new LoadOneBitMapThread(), null);
            }
        }
    }


    public class ThreadInfo {
        public int mFileHandle = 0;
        public Handler mHandler = null;
        public Bitmap mBitmap = null;
        public int position = 0;
        public int fileType = 16;
    }

    public class LoadOneBitMapThread implements Runnable {
        private int fileHandle = 0;
        private Handler handler = null;
        ThreadInfo mThreadInfo;

        // Message codes: 10 = thumbnail loaded, 11 = load failed, 12 = queue finished
        @Override
        public void run() {
            Thread.currentThread().setPriority(6);

            while ((!taskList.isEmpty())) {
                // isLoadComplete is false only while getThumbnail is running, so the loop polls
                // every 20 ms until no fetch is in progress.
                while (!isLoadComplete) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // SetExit(true) stops the loop between tasks and leaves any remaining requests in
                // the queue. The final done message below is still sent.
                if (bExit)
                    break;

                synchronized (BitmapsLoad.this) {
                    // cancelAllTasks may have emptied the queue since the check above.
                    if (taskList.isEmpty())
                        break;
                    mThreadInfo = taskList.removeFirst();
                    fileHandle = mThreadInfo.mFileHandle;
                    taskMap.remove(fileHandle);
                }

                handler = mThreadInfo.mHandler;
                ICatchFile icatchFile = new ICatchFile(fileHandle);
                // Clearing the flag around the blocking fetch makes any other loop iteration wait
                // on the check above.
                isLoadComplete = false;
                ICatchFrameBuffer iCatchFrameBuffer = fileOperation
                        .getThumbnail(icatchFile);
                isLoadComplete = true;

                // On every failure path the message carries the ThreadInfo, so the receiver learns
                // the handle and position.
                if (iCatchFrameBuffer == null) {
                    handler.obtainMessage(AeeApplication.MESSAGE_LOAD_BITMAP_FAILED,
                            mThreadInfo).sendToTarget();
                } else {
                    // Decodes only the first frameSize bytes of the buffer. A size of zero or less
                    // is reported as a failure without decoding.
                    int frameSize = iCatchFrameBuffer.getFrameSize();
                    if (frameSize > 0) {
                        mThreadInfo.mBitmap = BitmapFactory.decodeByteArray(
                                iCatchFrameBuffer.getBuffer(), 0, frameSize);
                        if (mThreadInfo.mBitmap == null) {
                            handler.obtainMessage(
                                    AeeApplication.MESSAGE_LOAD_BITMAP_FAILED, mThreadInfo)
                                    .sendToTarget();
                        } else {
                            isLoadComplete = true;
                            handler.obtainMessage(
                                    AeeApplication.MESSAGE_LOAD_BITMAP_SUCCESS,
                                    mThreadInfo).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(AeeApplication.MESSAGE_LOAD_BITMAP_FAILED,
                                mThreadInfo).sendToTarget();
                    }
                }
            }

            // Sent once per worker run, to the handler of the last dequeued task, carrying that
            // task's handle. A run that dequeued no task has no handler to tell.
            if (handler != null)
                handler.obtainMessage(AeeApplication.MESSAGE_ALL_TASKS_DONE, fileHandle).sendToTarget();
        }
    }

    public void SetExit(boolean bExitVal) {
        this.bExit = bExitVal;
    }

    /**
     * Holding the lock means the worker's dequeue block sees either the full queue or an empty
     * one. A worker already fetching finishes that fetch, then exits at its locked emptiness
     * check.
     */
    public synchronized void cancelAllTasks() {
        taskList.clear();
        taskMap.clear();
        if (fileOperation != null) fileOperation.cancelDownload();
    }

    public void killLoadThread() {
        // Waits up to one second for the worker, then forces it to stop. If interrupted, it forces
        // a stop and restores the thread's interrupt flag.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ex) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

        isAllowLoad = false;
    }

    public synchronized void initData() {
        isAllowLoad = true;
        // A new executor is created on each call, replacing the one that killLoadThread shut down.
        executor = Executors.newFixedThreadPool(1);

        // When there is no current camera, fileOperation keeps its earlier value, which may be
        // null.
        if (AeeApplication.getInstance().getCurCamera() != null)
            fileOperation = AeeApplication.getInstance().getCurCamera().getFileOperation();

        isLoadComplete = true;
        taskList = new LinkedList<>();
        taskMap = new HashMap<>();
        future = null;
    }
}
