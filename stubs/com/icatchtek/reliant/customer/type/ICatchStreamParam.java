// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.type;

/** The size, frame rate and bit rate a stream is asked for. */
public class ICatchStreamParam {
	private final int width;
	private final int height;
	private final int fps;
	private final int bitRate;

	protected ICatchStreamParam(int width, int height, int fps, int bitRate) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.bitRate = bitRate;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFps() {
		return fps;
	}
}
