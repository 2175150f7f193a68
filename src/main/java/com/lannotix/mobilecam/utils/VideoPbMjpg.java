/*
 * Shows a camera stream on a SurfaceView by taking raw frames from the stream provider that
 * disableRender returns. init polls that provider for the frame size and allocates one RGBA pixel
 * array, which is handed to the decode buffer, wrapped by bmpBuf and copied into an ARGB bitmap.
 * start builds a video thread that decodes each frame into that array, copies it into the bitmap
 * and draws it scaled by ScaleTool, and an audio thread that feeds PCM frames to an AudioTrack.
 * The video thread runs only once a surface exists, so surfaceCreated starts it when start ran
 * first; stop joins both threads and clears the init flag. A layout listener and the reDrawBitmap
 * methods repaint the held bitmap, or one decoded from a file, outside the thread.
 */
package com.lannotix.mobilecam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.SdkApi.PanoramaVideoPlayback;
import com.icatchtek.pancam.customer.ICatchIPancamVideoPlayback;
import com.icatchtek.pancam.customer.stream.ICatchIStreamProvider;
import com.icatchtek.reliant.customer.exception.IchAudioStreamClosedException;
import com.icatchtek.reliant.customer.exception.IchBufferTooSmallException;
import com.icatchtek.reliant.customer.exception.IchDeprecatedException;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchPbStreamPausedException;
import com.icatchtek.reliant.customer.exception.IchStreamNotRunningException;
import com.icatchtek.reliant.customer.exception.IchTransportException;
import com.icatchtek.reliant.customer.exception.IchTryAgainException;
import com.icatchtek.reliant.customer.exception.IchVideoStreamClosedException;
import com.icatchtek.reliant.customer.type.ICatchAudioFormat;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;
import com.garvenor.AeeApplication;
import com.garvenor.utils.Logdb;

import java.nio.ByteBuffer;

public class VideoPbMjpg extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Built by start and run only while a surface exists; it is null between stop and the next
     * start, which is how start and surfaceCreated tell whether a thread is waiting.
     */
    private VideoThread mySurfaceViewThread;
    private AudioThread audioThread;
    /**
     * Created and released inside AudioThread.run, from the stream's own audio format.
     */
    private AudioTrack audioTrack;
    private SurfaceHolder holder;
    /**
     * Stream frame size in pixels, zero until init reads it; it sizes pixelBuf and the bitmap and
     * is the source size for every scaled draw.
     */
    private int frameWidth;
    private int frameHeight;
    private Bitmap videoFrameBitmap;
    /**
     * Four bytes per pixel; the same array is given to the decode buffer in VideoThread and
     * wrapped by bmpBuf.
     */
    private byte[] pixelBuf;
    private Rect drawFrameRect;
    private ByteBuffer bmpBuf;
    /**
     * Last view size the video thread drew for; when getWidth or getHeight differs, the thread
     * repaints at the new scale. init resets it to zero so the first loop pass repaints.
     */
    private int myWidth;
    private int myHeight;
    ICatchIStreamProvider istream;
    private VideoPbUpdateBarListener videoPbUpdateBarListener;
    public final int ADJUST_LAYOUT_VIDEOPB = 1;
    private ICatchIPancamVideoPlayback videoPb;
    private PanoramaVideoPlayback videoPlayback = AeeApplication.getInstance().getCurCamera().getPanoramaVideoPlayback();

    /**
     * Set by surfaceCreated and startSurface and cleared by surfaceDestroyed and destroySurface;
     * start launches the video thread at once only when it is true.
     */
    private boolean hasSurface = false;
    private boolean hasInit = false;
    /**
     * Volatile because the UI thread sets it in requestExitAndWait while VideoThread polls it; it
     * stays true after the thread ends, which lets the layout listener repaint the held bitmap.
     */
    private volatile boolean videoThreadDone = false;

    public VideoPbMjpg(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Repaints only after a video thread has been told to exit; while one runs, it
                // handles size changes itself.
                if (videoThreadDone) {
                    reDrawBitmap();
                }
            }
        });
    }

    /**
     * Returns false, leaving hasInit false, when the stream gives no usable frame size within
     * about five seconds; otherwise it allocates the frame buffers and registers this view for
     * surface callbacks.
     */
    private boolean init() {
        ICatchVideoFormat videoformat = null;
        frameWidth = 0;
        frameHeight = 0;
        videoThreadDone = false;
        long initTime = System.currentTimeMillis();

        // This provider supplies frames, formats and audio to both threads.
        istream = videoPlayback.disableRender();
        // Poll the stream for its frame size, giving up after 5 seconds
        while (true) {
            if ((frameWidth == 0) || (frameHeight == 0)) {
                try {
                    // Exceptions are only logged; videoformat stays null and the loop asks again
                    // after the sleep.
                    videoformat = istream.getVideoFormat();
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchStreamNotRunningException e) {
                    e.printStackTrace();
                } catch (IchTransportException e) {
                    e.printStackTrace();
                } catch (IchDeprecatedException e) {
                    e.printStackTrace();
                }
                if (videoformat != null) {
                    frameWidth = videoformat.getVideoW();
                    frameHeight = videoformat.getVideoH();
                }
            } else {
                break;
            }
            try {
                // About 33 ms between tries, so the five-second limit allows roughly 150 polls.
                Thread.sleep(33);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - initTime > 5000) {
                break;
            }
        }
        if ((frameWidth == 0) || (frameHeight == 0)) {
            return false;
        }

        // Example: a 1920x1080 stream needs 1920*1080*4 = 8,294,400 bytes, matching the four bytes
        // per pixel of ARGB_8888.
        pixelBuf = new byte[frameWidth * frameHeight * 4];
        bmpBuf = ByteBuffer.wrap(pixelBuf);
        videoFrameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        drawFrameRect = new Rect(0, 0, frameWidth, frameHeight);

        // From here surface events reach this view until stop removes the callback.
        holder = getHolder();
        holder.addCallback(VideoPbMjpg.this);
        holder.setFormat(PixelFormat.RGBA_8888);

        hasInit = true;
        myWidth = 0;
        myHeight = 0;
        return true;
    }

    /**
     * videoPb is fetched on every call, even when init is skipped. Threads are created only when
     * their field is null, so repeated calls without stop do not add more. Without a surface the
     * video thread is only constructed, and surfaceCreated starts it later. Returns false only
     * when init fails.
     */
    public boolean start(AeeCamera camera, Handler handler) {
        Log.d("1111", "start preview   hasInit =" + hasInit);

        videoPb = camera.getPanoramaVideoPlayback().GetVideoPlayback();

        if (!hasInit) {
            if (!init()) {
                return false;
            }
        }

        if (mySurfaceViewThread == null) {
            Log.d("1111", "mySurfaceViewThread == null) start new VideoThread!");
            mySurfaceViewThread = new VideoThread();
            if (hasSurface == true) {
                mySurfaceViewThread.start();
            }
        }
        if (audioThread == null) {
            audioThread = new AudioThread();
            audioThread.start();
        }

        return true;
    }

    /**
     * Each requestExitAndWait blocks the caller until that thread's loop ends, video first, then
     * audio. Clearing hasInit makes the next start run init again and poll the stream anew.
     */
    public boolean stop() {
        if (mySurfaceViewThread != null) {
            mySurfaceViewThread.requestExitAndWait();
            mySurfaceViewThread = null;
        }
        if (audioThread != null) {
            audioThread.requestExitAndWait();
            audioThread = null;
        }

        if (holder != null) {
            // Without the callback, later surface events do not reach this view until init
            // registers it again.
            holder.removeCallback(this);
        }
        hasInit = false;
        Log.d("1111", "end preview");
        return true;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("1111", "surfaceCreated");
        Logdb.v("test", "20180203---------surfaceCreated");
        hasSurface = true;
        if (mySurfaceViewThread != null) {
            Log.d("1111", "surfaceCreated start mySurfaceViewThread");
            Logdb.v("test", "20180203---------surfaceCreated1");
            // Skips the start when the thread is already running.
            if (mySurfaceViewThread.isAlive() == false) {
                Log.d("1111", "surfaceCreated mySurfaceViewThread.isAlive() == false");
                Logdb.v("test", "20180203---------surfaceCreated2");
                mySurfaceViewThread.start();
            }
        }
    }

    /**
     * Stops both threads, so playback does not outlive the surface; start must be called again
     * once a surface is back.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stop();
    }

    /**
     * Redraws the held bitmap scaled to the view's current size, so a resize shows the last frame
     * at once.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("1111", " surfaceChanged");
        if (videoFrameBitmap != null) {
            Canvas canvas = holder.lockCanvas();
            // Draw on the canvas
            drawFrameRect = ScaleTool.getScaledPosition(frameWidth, frameHeight, getWidth(), getHeight());
            canvas.drawBitmap(videoFrameBitmap, null, drawFrameRect, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Only flips hasSurface; it starts or stops no thread, but decides whether the next start
     * launches the video thread immediately.
     */
    public void destroySurface() {
        hasSurface = false;
    }

    public void startSurface() {
        hasSurface = true;
    }

    /**
     * Loops until videoThreadDone: repaint when the view size changes, then pull the next frame
     * and draw it. The constructor clears videoThreadDone, so building a new thread re-arms the
     * loop after an earlier stop.
     */
    private class VideoThread extends Thread {
        VideoThread(){
            videoThreadDone = false;
        }
        @Override
        public void run() {
            // The holder is read once and used for the whole run.
            SurfaceHolder localholder = holder;
            ICatchFrameBuffer videoBuffer = new ICatchFrameBuffer(frameWidth * frameHeight * 4);

            videoBuffer.setBuffer(pixelBuf);

            while (!videoThreadDone) {
                Canvas canvas = null;
                // Example: with myWidth and myHeight at 0 and the view at 1080x600, the sizes
                // differ and one side is positive, so the bitmap is repainted and 1080x600 is
                // stored; a 0x0 view never triggers this.
                if (((myWidth != getWidth()) || (myHeight != getHeight())) && ((getWidth() > 0) || (getHeight() > 0))) {
                    myWidth = getWidth();
                    myHeight = getHeight();
                    if (videoFrameBitmap != null) {
                        canvas = localholder.lockCanvas();
                        // Draw on the canvas
                        drawFrameRect = ScaleTool.getScaledPosition(frameWidth, frameHeight, getWidth(), getHeight());
                        // lockCanvas returns null while no surface is ready, and then nothing is
                        // drawn or posted.
                        if (canvas != null) {
                            canvas.drawBitmap(videoFrameBitmap, null, drawFrameRect, null);
                            localholder.unlockCanvasAndPost(canvas);
                        }
                    }
                }

                boolean ret = false;
                try {
                    // Any exception leaves ret false, and the loop asks for the next frame
                    // straight away, with no delay.
                    ret = istream.getNextVideoFrame(videoBuffer);
                } catch (IchTransportException e) {
                    e.printStackTrace();
                } catch (IchVideoStreamClosedException e) {
                    e.printStackTrace();
                } catch (IchStreamNotRunningException e) {
                    e.printStackTrace();
                } catch (IchTryAgainException e) {
                    e.printStackTrace();
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchBufferTooSmallException e) {
                    e.printStackTrace();
                } catch (IchPbStreamPausedException e) {
                    e.printStackTrace();
                } catch (IchDeprecatedException e) {
                    e.printStackTrace();
                }
                if (ret) {

                    // rewind sets the position back to zero so copyPixelsFromBuffer reads the
                    // frame from the start of pixelBuf.
                    bmpBuf.rewind();
                    videoFrameBitmap.copyPixelsFromBuffer(bmpBuf);
                    canvas = localholder.lockCanvas();
                    drawFrameRect = ScaleTool.getScaledPosition(frameWidth, frameHeight, getWidth(), getHeight());
                    if (canvas != null) {
                        canvas.drawBitmap(videoFrameBitmap, null, drawFrameRect, null);
                        localholder.unlockCanvasAndPost(canvas);
                    }
                    // A listener must be set with addVideoPbUpdateBarListener before the first
                    // frame is decoded.
                    videoPbUpdateBarListener.updateBar(videoBuffer.getPresentationTime());
                }
            }
        }

        /**
         * Sets the flag the run loop checks and blocks until run returns; the loop ends after its
         * current pass.
         */
        public void requestExitAndWait() {
            videoThreadDone = true;
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends at once when the stream has no audio or no format; otherwise plays PCM frames through
     * an AudioTrack until done is set, then stops and releases it.
     */
    private class AudioThread extends Thread {
        /**
         * Volatile because requestExitAndWait sets it from another thread while run polls it.
         */
        private volatile boolean done = false;

        @Override
        public void run() {
            try {
                // If this check throws, the thread goes on and tries to read the format anyway.
                if (!istream.containsAudioStream()) {
                    return;
                }
            } catch (IchTransportException e1) {
                e1.printStackTrace();
            } catch (IchInvalidSessionException e1) {
                e1.printStackTrace();
            } catch (IchStreamNotRunningException e1) {
                e1.printStackTrace();
            } catch (IchDeprecatedException e1) {
                e1.printStackTrace();
            }
            ICatchAudioFormat audioformat = null;
            try {
                audioformat = istream.getAudioFormat();
            } catch (IchInvalidSessionException e1) {
                e1.printStackTrace();
            } catch (IchStreamNotRunningException e1) {
                e1.printStackTrace();
            } catch (IchTransportException e1) {
                e1.printStackTrace();
            } catch (IchDeprecatedException e1) {
                e1.printStackTrace();
            }
            // Without a format the audio cannot be played, and the thread ends as without a stream.
            if (audioformat == null) {
                return;
            }
            // Two channels choose stereo and any other count mono; 16 sample bits choose 16-bit
            // PCM and any other value 8-bit. The track below repeats these choices and takes the
            // minimum buffer size the platform reports for them.
            int minBufferSize = AudioTrack.getMinBufferSize(audioformat.getFrequency(),
                    audioformat.getNChannels() == 2 ? AudioFormat.CHANNEL_OUT_STEREO
                                                    : AudioFormat.CHANNEL_OUT_MONO, audioformat.getSampleBits() == 16 ? AudioFormat.ENCODING_PCM_16BIT
                                                                                                                           : AudioFormat.ENCODING_PCM_8BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioformat.getFrequency(),
                    audioformat.getNChannels() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                    audioformat.getSampleBits() == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT,
                    minBufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            Log.d("1111", "audioTrack play");
            // Each audio frame is read into this 51,200-byte array.
            byte[] audioBufferARR = new byte[50 * 1024];
            ICatchFrameBuffer audioBuffer = new ICatchFrameBuffer();
            audioBuffer.setBuffer(audioBufferARR);
            while (!done) {
                boolean ret = false;
                try {
                    ret = istream.getNextAudioFrame(audioBuffer);
                } catch (IchTransportException e) {
                    e.printStackTrace();
                } catch (IchAudioStreamClosedException e) {
                    e.printStackTrace();
                } catch (IchStreamNotRunningException e) {
                    e.printStackTrace();
                } catch (IchTryAgainException e) {
                    e.printStackTrace();
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (IchBufferTooSmallException e) {
                    e.printStackTrace();
                } catch (IchPbStreamPausedException e) {
                    e.printStackTrace();
                } catch (IchDeprecatedException e) {
                    e.printStackTrace();
                }
                if (!ret) {
                    continue;
                }
                // Writes only the bytes the frame reports, not the whole array.
                audioTrack.write(audioBuffer.getBuffer(), 0, audioBuffer.getFrameSize());

            }
            // Reached only when the loop ends through done, so the track is freed during
            // requestExitAndWait.
            audioTrack.stop();
            audioTrack.release();
        }

        /**
         * Unlike the video thread, an interrupted join is ignored without logging.
         */
        public void requestExitAndWait() {
            done = true;
            try {
                join();
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Paints the held bitmap once into drawFrameRect on the holder's canvas, then ends.
     */
    private class DrawThread extends Thread {

        DrawThread(){

        }
        @Override
        public void run() {
            SurfaceHolder localholder = holder;
            Canvas canvas = localholder.lockCanvas();
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = 2;
            canvas.drawBitmap(videoFrameBitmap, null, drawFrameRect, null);
            localholder.unlockCanvasAndPost(canvas);
        }

    }

    /**
     * Holds one listener, and a later call replaces the earlier one; VideoThread passes it each
     * frame's presentation time.
     */
    public void addVideoPbUpdateBarListener(VideoPbUpdateBarListener listener) {
        videoPbUpdateBarListener = listener;
    }

    public interface VideoPbUpdateBarListener {
        public void updateBar(double timestamp);
    }

    /**
     * Repaints the held bitmap on the calling thread, scaled to the current view size; it does
     * nothing without a bitmap and posts nothing when lockCanvas returns null.
     */
    public void reDrawBitmap() {

        SurfaceHolder localholder = holder;
        if (videoFrameBitmap != null) {

            Canvas canvas = localholder.lockCanvas();
            // Draw on the canvas
            drawFrameRect = ScaleTool.getScaledPosition(frameWidth, frameHeight, getWidth(), getHeight());
            if (canvas != null) {
                canvas.drawBitmap(videoFrameBitmap, null, drawFrameRect, null);
                localholder.unlockCanvasAndPost(canvas);
            }
        }


    }

    /**
     * Registers the surface callbacks itself, so it works without init, then shows a bitmap
     * decoded from filePath. frameWidth and frameHeight become 1024 and 720, the source size that
     * later repaints through surfaceChanged or reDrawBitmap() scale from. Here the rectangle is
     * scaled into the bitmap's own size, not the view's.
     */
    public void reDrawBitmap(String filePath) {
        holder = getHolder();
        holder.addCallback(VideoPbMjpg.this);
        holder.setFormat(PixelFormat.RGBA_8888);
        SurfaceHolder localholder = holder;
        videoFrameBitmap = downloadVideoBitmap(filePath);

        if (videoFrameBitmap != null) {
            Logdb.v("test", "20180202------------reDrawBitmap1");
            Canvas canvas = localholder.lockCanvas();
            // Draw on the canvas
            frameWidth = 1024;
            frameHeight = 720;
            drawFrameRect = ScaleTool.getScaledPosition(1024, 720, videoFrameBitmap.getWidth(), videoFrameBitmap.getHeight());
            if (canvas != null) {
                canvas.drawBitmap(videoFrameBitmap, null, drawFrameRect, null);
                localholder.unlockCanvasAndPost(canvas);
                Logdb.v("test", "20180202------------reDrawBitmap2");
            }

        }

    }

    /**
     * Decodes the file at full size, since inSampleSize is 1; BitmapFactory.decodeFile returns
     * null when the file cannot be decoded, and reDrawBitmap(String) then draws nothing.
     */
    public Bitmap downloadVideoBitmap(String filePath) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        return BitmapFactory.decodeFile(filePath, opts);
    }


}
