/*
 * Wraps the SDK's video player for one session, passing each call through unchanged except
 * getLength. A caller chooses rendering before play: enableGLRender with init and setSurface,
 * enableCommonRender with a surface, or disableRender to take frames from the returned provider.
 * Stop and release end playback. GetVideoPlayback hands out the raw player for calls not wrapped
 * here.
 */
package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.pancam.customer.ICatchIPancamVideoPlayback;
import com.icatchtek.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.icatchtek.pancam.customer.stream.ICatchIStreamProvider;
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext;
import com.icatchtek.reliant.customer.type.ICatchFile;

/** Plays a video of the camera's SD card. Times are in seconds except getLength. */
public class PanoramaVideoPlayback {
	private final ICatchIPancamVideoPlayback videoPlayback;

	public PanoramaVideoPlayback(ICatchIPancamVideoPlayback videoPlayback) {
		this.videoPlayback = videoPlayback;
	}

	public ICatchIPancamVideoPlayback GetVideoPlayback() {
		return videoPlayback;
	}

	public void enableGLRender() {
		videoPlayback.enableGLRender();
	}

	public void init(int panoramaType) {
		videoPlayback.init(panoramaType);
	}

	public void setSurface(int type, ICatchSurfaceContext surface) {
		videoPlayback.setSurface(type, surface);
	}

	public void removeSurface(int type, ICatchSurfaceContext surface) {
		videoPlayback.removeSurface(type, surface);
	}

	public void enableCommonRender(ICatchSurfaceContext surface) {
		videoPlayback.enableCommonRender(surface);
	}

	public void release() {
		videoPlayback.release();
	}

	/** Turns the SDK's rendering off: the frames come from the provider returned. */
	public ICatchIStreamProvider disableRender() {
		return videoPlayback.disableRender();
	}

	public boolean play(ICatchFile file, boolean enableAudio, boolean enableCache) throws IchGLFormatNotSupportedException {
		return videoPlayback.play(file, enableAudio, enableCache);
	}

	public boolean pausePlayback() {
		return videoPlayback.pause();
	}

	public boolean resumePlayback() {
		return videoPlayback.resume();
	}

	/**
	 * Takes seconds, not getLength's hundredths: a bar position of 1234 must become 12.34.
	 */
	public boolean videoSeek(double seconds) {
		return videoPlayback.seek(seconds);
	}

	/** Hundredths of a second, the unit of the player's seek bar. */
	public int getLength() {
		// The length in seconds is scaled by 100 and truncated, e.g. 12.345 s gives 1234; an int
		// holds about 248 days this way.
		return (int) (videoPlayback.getLength() * 100);
	}

	public void locate(float distance) {
		videoPlayback.locate(distance);
	}

	public void stop() {
		videoPlayback.stop();
	}
}
