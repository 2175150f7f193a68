// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.control.customer.type;

import com.icatchtek.reliant.customer.type.ICatchFile;

/** An event of the camera or of a playback, with the values it carries. */
public class ICatchCamEvent {
	public static final int BATTERY_LEVEL_CHANGED = 1; // int value: the level
	public static final int CAPTURE_COMPLETE = 17;
	public static final int CAPTURE_START = 33;
	public static final int VIDEO_OFF = 34; // recording stopped
	public static final int FILE_ADDED = 35; // file value: the new file
	public static final int CONNECTION_DISCONNECTED = 36;
	public static final int SDCARD_IN = 82;
	public static final int VIDEO_PLAYBACK_POSITION = 67; // double value: seconds played
	public static final int VIDEO_PLAYBACK_END = 69;
	public static final int VIDEO_CACHING_STATE = 71; // int value: 1 caching, 2 done
	public static final int VIDEO_CACHING_PROGRESS = 72; // int value: percent

	private final int eventId;
	private final int intValue1;
	private final double doubleValue1;
	private final ICatchFile fileValue;

	public ICatchCamEvent(int eventId, int intValue1, double doubleValue1, ICatchFile fileValue) {
		this.eventId = eventId;
		this.intValue1 = intValue1;
		this.doubleValue1 = doubleValue1;
		this.fileValue = fileValue;
	}

	public int getEventID() {
		return eventId;
	}

	public int getIntValue1() {
		return intValue1;
	}

	public double getDoubleValue1() {
		return doubleValue1;
	}

	public ICatchFile getFileValue() {
		return fileValue;
	}
}
