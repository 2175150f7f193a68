/*
 * Tells whether the camera is recording by comparing its current mode with the SDK's recording
 * mode.
 */
package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraSession;

public class CameraState {
	private final ICatchCameraSession session;

	public CameraState(ICatchCameraSession session) {
		this.session = session;
	}

	public boolean isMovieRecording() {
		return session.getCurrentCameraMode() == ICatchCameraSession.MODE_RECORDING;
	}
}
