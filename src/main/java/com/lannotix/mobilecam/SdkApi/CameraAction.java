package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraSession;

/** What the camera is asked to do. */
public class CameraAction {
	private final ICatchCameraSession session;

	public CameraAction(ICatchCameraSession session) {
		this.session = session;
	}

	/** 1 photo preview, 2 video preview. */
	public boolean changePreviewMode(int mode) {
		return session.changePreviewMode(mode);
	}

	/** 17 while recording, else the preview mode. */
	public int getCurrentCameraMode() {
		return session.getCurrentCameraMode();
	}

	public boolean triggerCapturePhoto() {
		return session.capturePhoto();
	}

	public boolean startMovieRecord() {
		return session.startVideoCapture();
	}

	public boolean stopVideoCapture() {
		return session.stopVideoCapture();
	}

	public boolean formatStorage() {
		return session.formatStorage();
	}
}
