package com.lannotix.mobilecam.MyCamera;

import com.icatchtek.control.customer.ICatchCameraSession;
import com.lannotix.mobilecam.SdkApi.CameraAction;
import com.lannotix.mobilecam.SdkApi.CameraFixedInfo;
import com.lannotix.mobilecam.SdkApi.CameraProperties;
import com.lannotix.mobilecam.SdkApi.CameraState;
import com.lannotix.mobilecam.SdkApi.FileOperation;
import com.lannotix.mobilecam.SdkApi.PanoramaPreviewPlayback;
import com.lannotix.mobilecam.SdkApi.PanoramaVideoPlayback;
import com.lannotix.mobilecam.SdkApi.SDKSession;

/**
 * One camera: how it is reached, and once connected the SdkApi objects over its SDK session. connect
 * makes what the gallery needs; initCamera adds what the live view needs.
 */
public class AeeCamera {
	/** Set by the screens while a preview stream of this camera runs. */
	public boolean isStreamReady = false;
	private final int cameraType;
	private final String cameraSsid;
	private final String ipAddress;
	private final int position;
	private final int mode;
	private SDKSession sdkSession;
	private CameraProperties cameraProperties;
	private CameraAction cameraAction;
	private CameraState cameraState;
	private FileOperation fileOperation;
	private CameraFixedInfo cameraFixedInfo;
	private PanoramaPreviewPlayback panoramaPreviewPlayback;
	private PanoramaVideoPlayback panoramaVideoPlayback;

	public AeeCamera(int cameraType, String cameraSsid, String ipAddress, int position, int mode) {
		this.cameraType = cameraType;
		this.cameraSsid = cameraSsid;
		this.ipAddress = ipAddress;
		this.position = position;
		this.mode = mode;
	}

	/**
	 * Opens the SDK session (a new one when createSession is true or none is open) and makes the
	 * SdkApi objects over it. False when no camera answers at the address.
	 */
	public boolean connect(boolean createSession) {
		if (createSession || sdkSession == null) {
			disconnect();
			sdkSession = new SDKSession();
			if (!sdkSession.prepareSession(ipAddress)) {
				return false;
			}
		}
		ICatchCameraSession session = sdkSession.getSDKSession();
		cameraProperties = new CameraProperties(session);
		cameraAction = new CameraAction(session);
		fileOperation = new FileOperation(session);
		cameraFixedInfo = new CameraFixedInfo(session);
		panoramaVideoPlayback = new PanoramaVideoPlayback(session.getVideoPlayback());
		return true;
	}

	/** Readies the live view: the camera state and the preview stream, which is not running yet. */
	public void initCamera() {
		ICatchCameraSession session = sdkSession.getSDKSession();
		cameraState = new CameraState(session);
		panoramaPreviewPlayback = new PanoramaPreviewPlayback(session.getPreview());
		isStreamReady = false;
	}

	public void disconnect() {
		if (sdkSession != null) {
			sdkSession.destroySession();
		}
		isStreamReady = false;
	}

	public boolean isConnected() {
		return sdkSession != null && sdkSession.checkWifiConnection();
	}

	public SDKSession getSDKsession() {
		return sdkSession;
	}

	public int getCameraType() {
		return cameraType;
	}

	public CameraProperties getCameraProperties() {
		return cameraProperties;
	}

	public CameraAction getCameraAction() {
		return cameraAction;
	}

	public CameraState getCameraState() {
		return cameraState;
	}

	public FileOperation getFileOperation() {
		return fileOperation;
	}

	public CameraFixedInfo getCameraFixedInfo() {
		return cameraFixedInfo;
	}

	public PanoramaPreviewPlayback getPanoramaPreviewPlayback() {
		return panoramaPreviewPlayback;
	}

	public PanoramaVideoPlayback getPanoramaVideoPlayback() {
		return panoramaVideoPlayback;
	}
}
