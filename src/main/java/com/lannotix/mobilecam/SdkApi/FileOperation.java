package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraSession;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

import java.util.List;

/** The files on the camera's SD card. */
public class FileOperation {
	private final ICatchCameraSession session;

	public FileOperation(ICatchCameraSession session) {
		this.session = session;
	}

	/** Photos and videos together. */
	public int getFileCount() {
		return session.getFileCount();
	}

	/** The files whose type is in typeMask (1 photos, 2 videos), from start to end counted from 1. */
	public List<ICatchFile> getFileList(int typeMask, int start, int end) {
		return session.listFiles(typeMask, start, end);
	}

	/** A small JPEG of a photo; null for a video or on failure. */
	public ICatchFrameBuffer getThumbnail(ICatchFile file) {
		return session.getThumbnail(file);
	}

	/** A screen-sized JPEG of a photo; null for a video or on failure. */
	public ICatchFrameBuffer getQuickview(ICatchFile file) {
		return session.getQuickview(file);
	}

	/** Copies the file to path, returning when done: false if it failed or was cancelled. */
	public boolean downloadFile(ICatchFile file, String path) {
		return session.downloadFile(file, path);
	}

	public boolean cancelDownload() {
		return session.cancelDownload();
	}

	public boolean deleteFile(ICatchFile file) {
		return session.deleteFile(file);
	}
}
