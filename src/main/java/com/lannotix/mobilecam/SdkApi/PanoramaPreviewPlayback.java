package com.lannotix.mobilecam.SdkApi;

import com.icatchtek.pancam.customer.ICatchPancamPreview;
import com.icatchtek.pancam.customer.stream.ICatchIStreamProvider;
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext;
import com.icatchtek.reliant.customer.type.ICatchStreamParam;
import com.lannotix.mobilecam.data.type.Tristate;

/** The camera's live view, drawn by the SDK's renderer, or handed out to be drawn here. */
public class PanoramaPreviewPlayback {
	private final ICatchPancamPreview preview;

	public PanoramaPreviewPlayback(ICatchPancamPreview preview) {
		this.preview = preview;
	}

	public void enableGLRender() {
		preview.enableGLRender();
	}

	public void init(int panoramaType) {
		preview.init(panoramaType);
	}

	public void setSurface(int type, ICatchSurfaceContext surface) {
		preview.setSurface(type, surface);
	}

	public void removeSurface(int type, ICatchSurfaceContext surface) {
		preview.removeSurface(type, surface);
	}

	public void enableCommonRender(ICatchSurfaceContext surface) {
		preview.enableCommonRender(surface);
	}

	/** Turns the SDK's rendering off: the frames come from the provider returned. */
	public ICatchIStreamProvider disableRender() {
		return preview.disableRender();
	}

	public Tristate start(ICatchStreamParam param, boolean enableAudio) {
		return preview.start(param, enableAudio) ? Tristate.NORMAL : Tristate.ABNORMAL;
	}

	public void stop() {
		preview.stop();
	}

	public void release() {
		preview.release();
	}
}
