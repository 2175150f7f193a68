/*
 * Reads the camera's fixed identity, its name and firmware version, from the SDK session given at
 * construction.
 */
package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraSession;

public class CameraFixedInfo {
	private final ICatchCameraSession session;

	public CameraFixedInfo(ICatchCameraSession session) {
		this.session = session;
	}

	public String getCameraName() {
		return session.getCameraName();
	}

	/** For example "FW-1.0.0". */
	public String getCameraVersion() {
		return session.getCameraFirmwareVersion();
	}
}
