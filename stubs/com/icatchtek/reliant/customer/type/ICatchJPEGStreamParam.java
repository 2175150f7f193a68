// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.type;

public class ICatchJPEGStreamParam extends ICatchStreamParam {
	public ICatchJPEGStreamParam(int width, int height, int fps, int bitRate) {
		super(width, height, fps, bitRate);
	}
}
