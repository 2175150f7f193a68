// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.type;

public class ICatchH264StreamParam extends ICatchStreamParam {
	/** The bit rate is left to the camera. */
	public ICatchH264StreamParam(int width, int height, int fps) {
		super(width, height, fps, 0);
	}

	public ICatchH264StreamParam(int width, int height, int fps, int bitRate) {
		super(width, height, fps, bitRate);
	}
}
