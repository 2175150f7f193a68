// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.pancam.customer.stream;

import com.icatchtek.pancam.customer.ICatchPancamStream;
import com.icatchtek.reliant.customer.exception.IchAudioStreamClosedException;
import com.icatchtek.reliant.customer.exception.IchBufferTooSmallException;
import com.icatchtek.reliant.customer.exception.IchDeprecatedException;
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchPbStreamPausedException;
import com.icatchtek.reliant.customer.exception.IchStreamNotRunningException;
import com.icatchtek.reliant.customer.exception.IchTransportException;
import com.icatchtek.reliant.customer.exception.IchTryAgainException;
import com.icatchtek.reliant.customer.exception.IchVideoStreamClosedException;
import com.icatchtek.reliant.customer.type.ICatchAudioFormat;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;

/**
 * Hands out the frames of a stream whose rendering is off, at the stream's frame rate. A frame is
 * 4 bytes per pixel with its time; the stand-in has no pictures to decode, so the pixels are left as
 * they are. The streams carry no audio.
 */
public class ICatchIStreamProvider {
	private final ICatchPancamStream stream;

	public ICatchIStreamProvider(ICatchPancamStream stream) {
		this.stream = stream;
	}

	public ICatchVideoFormat getVideoFormat() throws IchInvalidSessionException, IchStreamNotRunningException,
			IchTransportException, IchDeprecatedException {
		if (!stream.isRunning()) {
			throw new IchStreamNotRunningException();
		}
		return new ICatchVideoFormat(stream.getWidth(), stream.getHeight());
	}

	/** Waits for the next frame and fills the buffer with it. */
	public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchTransportException,
			IchVideoStreamClosedException, IchStreamNotRunningException, IchTryAgainException,
			IchInvalidSessionException, IchBufferTooSmallException, IchPbStreamPausedException, IchDeprecatedException {
		try {
			Thread.sleep(1000 / Math.max(1, stream.getFps()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IchTryAgainException();
		}
		if (!stream.isRunning()) {
			throw new IchStreamNotRunningException();
		} else if (stream.isPaused()) {
			throw new IchPbStreamPausedException();
		}
		int size = stream.getWidth() * stream.getHeight() * 4;
		if (buffer.getBuffer() == null || buffer.getBuffer().length < size) {
			throw new IchBufferTooSmallException();
		}
		buffer.setFrameSize(size);
		buffer.setPresentationTime(stream.getPosition());
		return true;
	}

	public boolean containsAudioStream() throws IchTransportException, IchInvalidSessionException,
			IchStreamNotRunningException, IchDeprecatedException {
		return false;
	}

	public ICatchAudioFormat getAudioFormat() throws IchInvalidSessionException, IchStreamNotRunningException,
			IchTransportException, IchDeprecatedException {
		throw new IchStreamNotRunningException();
	}

	public boolean getNextAudioFrame(ICatchFrameBuffer buffer) throws IchTransportException,
			IchAudioStreamClosedException, IchStreamNotRunningException, IchTryAgainException,
			IchInvalidSessionException, IchBufferTooSmallException, IchPbStreamPausedException, IchDeprecatedException {
		throw new IchAudioStreamClosedException();
	}
}
