/*
 * Holds the SDK session with one camera. prepareSession connects to the address and reports
 * whether a session came back, and the other methods use that session when present.
 */
package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraSession;

/** The SDK session with one camera, opened by AeeCamera.connect. */
public class SDKSession {
	private ICatchCameraSession session;

	public boolean prepareSession(String ipAddress) {
		session = ICatchCameraSession.connect(ipAddress);
		return session != null;
	}

	public boolean checkWifiConnection() {
		return session != null && session.checkConnection();
	}

	public void destroySession() {
		if (session != null) {
			session.disconnect();
		}
	}

	public ICatchCameraSession getSDKSession() {
		return session;
	}
}
