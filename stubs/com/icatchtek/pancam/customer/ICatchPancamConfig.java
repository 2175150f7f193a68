// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.pancam.customer;

/**
 * The SDK's stream settings. They are kept, but change nothing here: the stand-in's streams have no
 * transport stream to dump and no cache to fill.
 */
public class ICatchPancamConfig {
	private static final ICatchPancamConfig instance = new ICatchPancamConfig();
	private boolean dumpTransportStream;
	private String dumpFolder;
	private int previewCacheTime;
	private int previewCacheLimit;

	public static ICatchPancamConfig getInstance() {
		return instance;
	}

	public void enableDumpTransportStream(boolean video, String folder) {
		dumpTransportStream = true;
		dumpFolder = folder;
	}

	public void disableDumpTransportStream(boolean video) {
		dumpTransportStream = false;
	}

	public void setPreviewCacheParam(int cacheTime, int cacheLimit) {
		previewCacheTime = cacheTime;
		previewCacheLimit = cacheLimit;
	}

	public int getPreviewCacheTime() {
		return previewCacheTime;
	}
}
