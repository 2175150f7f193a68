/*
 * Reads and writes the camera's settings through one SDK session, each method a single call keyed
 * by a property id from ICatchCameraSession, so nothing is kept here and every call goes to the
 * session. The generic string methods take any property id, which lets a settings list offer a
 * property's supported values and set one of them. The fixed getters cover battery, Wi-Fi, burst,
 * delay, sizes and the clock. The support checks ask the session whether it offers a preview, a
 * video player or a property code.
 */
package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraSession;
import com.icatchtek.pancam.customer.ICatchPancamConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The camera's settings and what it can do, read from and written to the camera. */
public class CameraProperties {
	private final ICatchCameraSession session;

	public CameraProperties(ICatchCameraSession session) {
		this.session = session;
	}

	public int getBatteryElectric() {
		return session.getCurrentPropertyValue(ICatchCameraSession.PROPERTY_BATTERY_LEVEL);
	}

	public String getCameraSsid() {
		return session.getCurrentStringPropertyValue(ICatchCameraSession.PROPERTY_WIFI_SSID);
	}

	public void setCameraSsid(String ssid) {
		session.setStringPropertyValue(ICatchCameraSession.PROPERTY_WIFI_SSID, ssid);
	}

	public String getCameraPassword() {
		return session.getCurrentStringPropertyValue(ICatchCameraSession.PROPERTY_WIFI_PASSWORD);
	}

	public void setCameraPassword(String password) {
		session.setStringPropertyValue(ICatchCameraSession.PROPERTY_WIFI_PASSWORD, password);
	}

	public int getCurrentBurstNum() {
		return session.getCurrentPropertyValue(ICatchCameraSession.PROPERTY_BURST_NUMBER);
	}

	public List<Integer> getsupportedBurstNums() {
		return session.getSupportedPropertyValues(ICatchCameraSession.PROPERTY_BURST_NUMBER);
	}

	public int getCurrentCaptureDelay() {
		return session.getCurrentPropertyValue(ICatchCameraSession.PROPERTY_CAPTURE_DELAY);
	}

	public void setCaptureDelay(int delay) {
		session.setPropertyValue(ICatchCameraSession.PROPERTY_CAPTURE_DELAY, delay);
	}

	public void setCaptureDelayMode(int mode) {
		session.setPropertyValue(ICatchCameraSession.PROPERTY_CAPTURE_DELAY_MODE, mode);
	}

	/** Sets the camera's clock to the phone's. */
	public void setCameraDate() {
		// The pattern gives fifteen characters, eight date digits, a T, then six time digits;
		// Locale.US keeps the digits ASCII whatever the phone's language.
		session.setStringPropertyValue(ICatchCameraSession.PROPERTY_DATE,
				new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()));
	}

	/** For example "4320x3240". */
	public String getCurrentImageSize() {
		return session.getCurrentStringPropertyValue(ICatchCameraSession.PROPERTY_IMAGE_SIZE);
	}

	public List<String> getSupportedImageSizes() {
		return session.getSupportedStringPropertyValues(ICatchCameraSession.PROPERTY_IMAGE_SIZE);
	}

	/** For example "1920x1080 30": the size, then the frame rate. */
	public String getCurrentVideoSize() {
		return session.getCurrentStringPropertyValue(ICatchCameraSession.PROPERTY_VIDEO_SIZE);
	}

	public List<String> getSupportedVideoSizes() {
		return session.getSupportedStringPropertyValues(ICatchCameraSession.PROPERTY_VIDEO_SIZE);
	}

	public String getCurrentStringPropertyValue(int propertyId) {
		return session.getCurrentStringPropertyValue(propertyId);
	}

	public boolean setStringPropertyValue(int propertyId, String value) {
		return session.setStringPropertyValue(propertyId, value);
	}

	public List<String> getSupportedStringPropertyValues(int propertyId) {
		return session.getSupportedStringPropertyValues(propertyId);
	}

	/** The preview stream, e.g. "H264?W=1920&H=1080&BR=5184000&FPS=30". */
	public String getCurrentStreamInfo() {
		return session.getCurrentStreamInfo();
	}

	public int getPreviewCacheTime() {
		// Unlike the rest this reads the SDK's global config, not this camera's session.
		return ICatchPancamConfig.getInstance().getPreviewCacheTime();
	}

	/** Seconds of video that still fit on the SD card. */
	public int getRecordingRemainTime() {
		return session.getRecordingRemainTime();
	}

	/** Whether the camera has the property or function with this code. */
	public boolean hasFuction(int code) {
		// Fetches the whole supported list on each call and tests membership, so keep the result
		// when checking several codes.
		return session.getSupportedProperties().contains(code);
	}

	public boolean isSDCardExist() {
		return session.isSDCardExist();
	}

	/**
	 * True when the session offers a preview object; the stream is neither started nor tested.
	 */
	public boolean isSupportPreview() {
		return session.getPreview() != null;
	}

	public boolean supportVideoPlayback() {
		return session.getVideoPlayback() != null;
	}
}
