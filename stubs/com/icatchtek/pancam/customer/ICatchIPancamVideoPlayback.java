// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.pancam.customer;

import com.icatchtek.control.customer.ICatchCameraSession;
import com.icatchtek.control.customer.type.ICatchCamEvent;
import com.icatchtek.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.icatchtek.reliant.customer.type.ICatchFile;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Plays a video of the SD card. Its length comes from its size and the bit rate; while it plays the
 * position is reported every 200 ms, and its end as an event, on the SDK's thread.
 */
public class ICatchIPancamVideoPlayback extends ICatchPancamStream {
	private double length;
	private boolean cache;
	private float distance;
	private ScheduledFuture<?> ticker;

	public ICatchIPancamVideoPlayback(ICatchCameraSession session) {
		super(session);
	}

	/**
	 * False for a file that is not a video of the card. The GL renderer takes only 2:1 panoramas. With
	 * enableCache the caching events come first, here and after each seek. The stream carries no audio.
	 */
	public synchronized boolean play(ICatchFile file, boolean enableAudio, boolean enableCache)
			throws IchGLFormatNotSupportedException {
		ICatchFile found = session.findFile(file.getFileHandle());
		if (!session.checkConnection() || found == null || found.getFileType() != ICatchCameraSession.TYPE_VIDEO) {
			return false;
		}
		if (isGLRender() && found.getFileWidth() != 2 * found.getFileHeight()) {
			throw new IchGLFormatNotSupportedException();
		}
		stop();
		length = found.getFileSize() * 8.0 / session.getVideoBitRate();
		cache = enableCache;
		startStream(found.getFileWidth(), found.getFileHeight(), session.getVideoSize()[2]);
		if (cache) {
			cached();
		}
		ticker = ICatchCameraSession.THREAD.scheduleAtFixedRate(this::tick, 200, 200, TimeUnit.MILLISECONDS);
		return true;
	}

	private void cached() {
		session.fireEvent(new ICatchCamEvent(ICatchCamEvent.VIDEO_CACHING_STATE, 1, 0, null));
		session.fireEvent(new ICatchCamEvent(ICatchCamEvent.VIDEO_CACHING_PROGRESS, 100, 0, null));
		session.fireEvent(new ICatchCamEvent(ICatchCamEvent.VIDEO_CACHING_STATE, 2, 0, null));
	}

	private void tick() {
		if (isPaused()) {
			return;
		}
		double position = getPosition();
		if (position < length) {
			session.fireEvent(new ICatchCamEvent(ICatchCamEvent.VIDEO_PLAYBACK_POSITION, 0, position, null));
		} else {
			stop();
			session.fireEvent(new ICatchCamEvent(ICatchCamEvent.VIDEO_PLAYBACK_END, 0, 0, null));
		}
	}

	@Override
	public synchronized void stop() {
		if (ticker != null) {
			ticker.cancel(false);
			ticker = null;
		}
		super.stop();
	}

	public boolean pause() {
		return pauseStream();
	}

	public boolean resume() {
		return resumeStream();
	}

	public synchronized boolean seek(double seconds) {
		if (!isRunning() || seconds < 0 || seconds > length) {
			return false;
		}
		moveTo(seconds);
		if (cache) {
			cached();
		}
		return true;
	}

	/** Seconds. */
	public synchronized double getLength() {
		return length;
	}

	/** Sets how far the renderer's panorama view stands from the sphere. */
	public synchronized void locate(float distance) {
		this.distance = distance;
	}
}
