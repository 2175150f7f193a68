// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.pancam.customer;

import com.icatchtek.control.customer.ICatchCameraSession;
import com.icatchtek.reliant.customer.type.ICatchStreamParam;

/** The camera's live view. */
public class ICatchPancamPreview extends ICatchPancamStream {
	public ICatchPancamPreview(ICatchCameraSession session) {
		super(session);
	}

	/** Starts, or starts again, the live stream at the size and rate asked. The stream carries no audio. */
	public boolean start(ICatchStreamParam param, boolean enableAudio) {
		if (!session.checkConnection()) {
			return false;
		}
		startStream(param.getWidth(), param.getHeight(), param.getFps());
		return true;
	}
}
