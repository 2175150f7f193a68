// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.type;

/** A buffer the SDK fills: a JPEG, or one video frame of 4 bytes per pixel with its time. */
public class ICatchFrameBuffer {
	private byte[] buffer;
	private int frameSize;
	private double presentationTime;

	public ICatchFrameBuffer() {
	}

	public ICatchFrameBuffer(int size) {
		buffer = new byte[size];
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}

	/** Seconds from the start of the stream. */
	public double getPresentationTime() {
		return presentationTime;
	}

	public void setPresentationTime(double presentationTime) {
		this.presentationTime = presentationTime;
	}
}
