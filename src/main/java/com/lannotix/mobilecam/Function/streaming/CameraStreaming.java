/*
 * Wraps the preview playback: disnableRender takes the frame provider, setSurface and setViewParam
 * store the target, start launches a FrameDrawer thread only when playback starts normally and
 * both provider and holder exist, and stop ends playback then joins that thread. Call those three
 * before start.
 */
package com.lannotix.mobilecam.Function.streaming;

import android.view.SurfaceHolder;

import com.icatchtek.pancam.customer.stream.ICatchIStreamProvider;
import com.icatchtek.reliant.customer.type.ICatchStreamParam;
import com.lannotix.mobilecam.SdkApi.PanoramaPreviewPlayback;
import com.lannotix.mobilecam.data.type.Tristate;

/**
 * The live view without the SDK's renderer: after disnableRender, start draws the stream's frames on
 * the holder given to setSurface, fitted into the view size of setViewParam.
 */
public class CameraStreaming {
	private final PanoramaPreviewPlayback previewPlayback;
	private ICatchIStreamProvider provider;
	private SurfaceHolder holder;
	private int viewWidth;
	private int viewHeight;
	private FrameDrawer drawer;

	public CameraStreaming(PanoramaPreviewPlayback previewPlayback) {
		this.previewPlayback = previewPlayback;
	}

	public void disnableRender() {
		provider = previewPlayback.disableRender();
	}

	public void setSurface(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void setViewParam(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public Tristate start(ICatchStreamParam param, boolean enableAudio) {
		Tristate start = previewPlayback.start(param, enableAudio);
		if (start == Tristate.NORMAL && provider != null && holder != null) {
			// The view size is copied at this point; a later setViewParam does not reach a running
			// drawer.
			drawer = new FrameDrawer(provider, holder, viewWidth, viewHeight, null);
			drawer.start();
		}
		return start;
	}

	public void stop() {
		previewPlayback.stop();
		if (drawer != null) {
			drawer.finish();
			// Cleared so a second stop skips the join.
			drawer = null;
		}
	}
}
