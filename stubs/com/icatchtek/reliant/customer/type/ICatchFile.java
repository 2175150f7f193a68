// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.type;

/**
 * A file on the camera's SD card. Type 1 is a photo and 2 a video; the date has the form
 * "20261217T102030". One made from a handle alone is only good for finding the file again.
 */
public class ICatchFile {
	private final int handle;
	private int type;
	private String name;
	private long size;
	private String date;
	private int width;
	private int height;

	public ICatchFile(int handle) {
		this.handle = handle;
	}

	public ICatchFile(int handle, int type, String name, long size, String date, int width, int height) {
		this.handle = handle;
		this.type = type;
		this.name = name;
		this.size = size;
		this.date = date;
		this.width = width;
		this.height = height;
	}

	public int getFileHandle() {
		return handle;
	}

	public int getFileType() {
		return type;
	}

	public String getFileName() {
		return name;
	}

	public long getFileSize() {
		return size;
	}

	public String getFileDate() {
		return date;
	}

	public int getFileWidth() {
		return width;
	}

	public int getFileHeight() {
		return height;
	}
}
