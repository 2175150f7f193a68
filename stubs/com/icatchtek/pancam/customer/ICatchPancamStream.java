// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.pancam.customer;

import com.icatchtek.control.customer.ICatchCameraSession;
import com.icatchtek.pancam.customer.stream.ICatchIStreamProvider;
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream from the camera: its frame size and rate, and a clock of the time played. Its frames go to
 * the SDK's renderer on the surfaces given (drawing them is the renderer's work, not rebuilt here)
 * until disableRender hands them out through a stream provider instead.
 */
public abstract class ICatchPancamStream {
	protected final ICatchCameraSession session;
	private final ICatchIStreamProvider provider = new ICatchIStreamProvider(this);
	private final List<ICatchSurfaceContext> surfaces = new ArrayList<>();
	private boolean glRender;
	private int panoramaType;
	private int width;
	private int height;
	private int fps;
	private boolean running;
	private double from;
	private long since = -1; // when the clock last started from 'from'; -1 while paused

	protected ICatchPancamStream(ICatchCameraSession session) {
		this.session = session;
	}

	public synchronized void enableGLRender() {
		glRender = true;
	}

	public synchronized void init(int panoramaType) {
		this.panoramaType = panoramaType;
	}

	public synchronized void enableCommonRender(ICatchSurfaceContext surface) {
		glRender = false;
		surfaces.add(surface);
	}

	public synchronized void setSurface(int type, ICatchSurfaceContext surface) {
		surfaces.add(surface);
	}

	public synchronized void removeSurface(int type, ICatchSurfaceContext surface) {
		surfaces.remove(surface);
	}

	public synchronized void release() {
		surfaces.clear();
		glRender = false;
	}

	public ICatchIStreamProvider disableRender() {
		release();
		return provider;
	}

	protected synchronized boolean isGLRender() {
		return glRender;
	}

	protected synchronized void startStream(int width, int height, int fps) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		running = true;
		from = 0;
		since = System.currentTimeMillis();
	}

	public synchronized void stop() {
		running = false;
		since = -1;
	}

	protected synchronized boolean pauseStream() {
		if (!running || since < 0) {
			return false;
		}
		from = getPosition();
		since = -1;
		return true;
	}

	protected synchronized boolean resumeStream() {
		if (!running || since >= 0) {
			return false;
		}
		since = System.currentTimeMillis();
		return true;
	}

	protected synchronized void moveTo(double seconds) {
		from = seconds;
		if (since >= 0) {
			since = System.currentTimeMillis();
		}
	}

	/** Seconds played. */
	public synchronized double getPosition() {
		return since < 0 ? from : from + (System.currentTimeMillis() - since) / 1000.0;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isPaused() {
		return running && since < 0;
	}

	public synchronized int getWidth() {
		return width;
	}

	public synchronized int getHeight() {
		return height;
	}

	public synchronized int getFps() {
		return fps;
	}
}
