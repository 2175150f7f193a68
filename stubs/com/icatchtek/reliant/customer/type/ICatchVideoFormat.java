// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.type;

public class ICatchVideoFormat {
	private final int width;
	private final int height;

	public ICatchVideoFormat(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getVideoW() {
		return width;
	}

	public int getVideoH() {
		return height;
	}
}
