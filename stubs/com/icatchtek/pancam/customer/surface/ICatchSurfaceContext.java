// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.pancam.customer.surface;

import android.view.Surface;

import com.icatchtek.pancam.customer.exception.IchGLSurfaceNotSetException;

/** A surface given to the SDK's renderer, and the part of it drawn on. */
public class ICatchSurfaceContext {
	private final Surface surface;
	private int[] viewPort;

	public ICatchSurfaceContext(Surface surface) {
		this.surface = surface;
	}

	public void setViewPort(int x, int y, int width, int height) throws IchGLSurfaceNotSetException {
		if (surface == null) {
			throw new IchGLSurfaceNotSetException();
		}
		viewPort = new int[] {x, y, width, height};
	}
}
