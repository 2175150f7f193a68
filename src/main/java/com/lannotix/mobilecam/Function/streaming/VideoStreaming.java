/*
 * Plays one video from the camera's card through a PanoramaVideoPlayback onto a SurfaceHolder, in
 * one of two ways chosen by the global AppInfo.enableRender. Callers run initSurface first, then
 * setDrawingArea, optionally setFramePtsChangedListener, then play, and finally stop and release.
 * When the SDK does not render, play hands the stored holder, view size and listener to a
 * FrameDrawer. When it does render, initSurface wraps the holder's surface in a surface context
 * that setDrawingArea and removeSurface use and release drops.
 */
package com.lannotix.mobilecam.Function.streaming;

import android.view.SurfaceHolder;

import com.icatchtek.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.icatchtek.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.icatchtek.pancam.customer.stream.ICatchIStreamProvider;
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.lannotix.mobilecam.Listener.VideoFramePtsChangedListener;
import com.lannotix.mobilecam.SdkApi.PanoramaVideoPlayback;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.utils.PanoramaTools;

/**
 * Plays a camera video on a holder. With AppInfo.enableRender the SDK's renderer draws on the holder's
 * surface (GL for a 2:1 panorama when asked); otherwise the stream's frames are drawn here and each
 * frame's time goes to the pts listener.
 */
public class VideoStreaming {
	private final PanoramaVideoPlayback videoPlayback;
	private SurfaceHolder holder;
	private ICatchSurfaceContext surfaceContext;
	private int viewWidth;
	private int viewHeight;
	private VideoFramePtsChangedListener ptsListener;
	private FrameDrawer drawer;

	public VideoStreaming(PanoramaVideoPlayback videoPlayback) {
		this.videoPlayback = videoPlayback;
	}

	public void initSurface(boolean enableGLRender, SurfaceHolder holder, int width, int height) {
		this.holder = holder;
		// With rendering off the holder is only kept for play; no surface context is made, so
		// setDrawingArea and removeSurface skip the SDK.
		if (!AppInfo.enableRender) {
			return;
		}
		surfaceContext = new ICatchSurfaceContext(holder.getSurface());
		// GL needs both the caller's request and a 2:1 frame, e.g. 3840x1920; 1920x1080 falls back
		// to the common renderer.
		if (enableGLRender && PanoramaTools.isPanorama(width, height)) {
			videoPlayback.enableGLRender();
			videoPlayback.init(1);
			videoPlayback.setSurface(1, surfaceContext);
		} else {
			videoPlayback.enableCommonRender(surfaceContext);
		}
	}

	public void setDrawingArea(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		if (drawer != null) {
			drawer.setViewSize(width, height);
		}
		if (surfaceContext != null) {
			try {
				surfaceContext.setViewPort(0, 0, width, height);
			} catch (IchGLSurfaceNotSetException e) {
				e.printStackTrace();
			}
		}
	}

	public void setFramePtsChangedListener(VideoFramePtsChangedListener ptsListener) {
		this.ptsListener = ptsListener;
	}

	public boolean play(ICatchFile file, boolean enableAudio, boolean enableCache) throws IchGLFormatNotSupportedException {
		// disableRender runs before play so the frames come out of the returned provider; with
		// rendering on, provider stays null and no drawer starts.
		ICatchIStreamProvider provider = AppInfo.enableRender ? null : videoPlayback.disableRender();
		if (!videoPlayback.play(file, enableAudio, enableCache)) {
			return false;
		}
		// Without a holder from initSurface, play still returns true but no drawer is started.
		if (provider != null && holder != null) {
			drawer = new FrameDrawer(provider, holder, viewWidth, viewHeight, ptsListener);
			drawer.start();
		}
		return true;
	}

	public void stop() {
		videoPlayback.stop();
		if (drawer != null) {
			drawer.finish();
			drawer = null;
		}
	}

	public void removeSurface(int type) {
		if (surfaceContext != null) {
			videoPlayback.removeSurface(type, surfaceContext);
		}
	}

	public void release() {
		videoPlayback.release();
		surfaceContext = null;
	}
}
