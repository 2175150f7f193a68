// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.type;

/** The form of an audio stream. The stand-in's streams carry none, so none is ever made. */
public class ICatchAudioFormat {
	private int frequency;
	private int nChannels;
	private int sampleBits;

	public int getFrequency() {
		return frequency;
	}

	public int getNChannels() {
		return nChannels;
	}

	public int getSampleBits() {
		return sampleBits;
	}
}
