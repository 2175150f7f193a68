package com.lannotix.mobilecam.Function.streaming;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.icatchtek.pancam.customer.stream.ICatchIStreamProvider;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;
import com.lannotix.mobilecam.Listener.VideoFramePtsChangedListener;
import com.lannotix.mobilecam.utils.ScaleTool;

import java.nio.ByteBuffer;

/**
 * Draws the frames of a stream whose SDK rendering is off on a holder, each scaled to fit the view, the
 * way VideoPbMjpg does, and tells the listener (if any) each frame's time.
 */
class FrameDrawer extends Thread {
	private final ICatchIStreamProvider provider;
	private final SurfaceHolder holder;
	private final VideoFramePtsChangedListener ptsListener;
	private volatile int viewWidth;
	private volatile int viewHeight;
	private volatile boolean done;

	FrameDrawer(ICatchIStreamProvider provider, SurfaceHolder holder, int viewWidth, int viewHeight,
			VideoFramePtsChangedListener ptsListener) {
		this.provider = provider;
		this.holder = holder;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.ptsListener = ptsListener;
	}

	void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public void run() {
		ICatchVideoFormat format;
		try {
			format = provider.getVideoFormat();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		int width = format.getVideoW();
		int height = format.getVideoH();
		byte[] pixels = new byte[width * height * 4];
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ICatchFrameBuffer buffer = new ICatchFrameBuffer();
		buffer.setBuffer(pixels);
		while (!done) {
			try {
				if (!provider.getNextVideoFrame(buffer)) {
					continue;
				}
			} catch (Exception e) {
				// not running, paused or not ready: ask again (the provider waits a frame first)
				continue;
			}
			frame.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(frame, null, ScaleTool.getScaledPosition(width, height,
						viewWidth > 0 ? viewWidth : width, viewHeight > 0 ? viewHeight : height), null);
				holder.unlockCanvasAndPost(canvas);
			}
			if (ptsListener != null) {
				ptsListener.onFramePtsChanged(buffer.getPresentationTime());
			}
		}
	}

	/** Stops drawing and waits for the thread to end. */
	void finish() {
		done = true;
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
