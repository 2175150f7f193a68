package com.lannotix.mobilecam.Function;

import android.os.Handler;

import com.garvenor.AeeApplication;
import com.icatchtek.control.customer.ICatchCameraListener;
import com.icatchtek.control.customer.ICatchCameraSession;
import com.icatchtek.control.customer.type.ICatchCamEvent;

/**
 * Registers for SDK events of the current camera and posts each to the handler as the message its
 * cases expect. Live view: battery level 0 (arg1 the level), capture complete 1, capture start 3,
 * recording stopped 7, connection lost 8, file added 11 (obj the ICatchFile), SD card in 17. Video
 * playback: position 23 (obj a Double of seconds), playback ended 24, caching state 1537 (arg1 1
 * caching, 2 done), caching progress 1538 (arg1 percent). Events without a message are dropped.
 * Camera, customized and playback events are all registered with the session.
 */
public class SDKEvent {
	private final Handler handler;
	private final ICatchCameraSession session;
	private final ICatchCameraListener listener = new ICatchCameraListener() {
		@Override
		public void eventNotify(ICatchCamEvent event) {
			switch (event.getEventID()) {
			case ICatchCamEvent.BATTERY_LEVEL_CHANGED:
				handler.obtainMessage(0, event.getIntValue1(), 0).sendToTarget();
				break;
			case ICatchCamEvent.CAPTURE_COMPLETE:
				handler.obtainMessage(1).sendToTarget();
				break;
			case ICatchCamEvent.CAPTURE_START:
				handler.obtainMessage(3).sendToTarget();
				break;
			case ICatchCamEvent.VIDEO_OFF:
				handler.obtainMessage(7).sendToTarget();
				break;
			case ICatchCamEvent.CONNECTION_DISCONNECTED:
				handler.obtainMessage(8).sendToTarget();
				break;
			case ICatchCamEvent.FILE_ADDED:
				handler.obtainMessage(11, event.getFileValue()).sendToTarget();
				break;
			case ICatchCamEvent.SDCARD_IN:
				handler.obtainMessage(17).sendToTarget();
				break;
			case ICatchCamEvent.VIDEO_PLAYBACK_POSITION:
				handler.obtainMessage(23, Double.valueOf(event.getDoubleValue1())).sendToTarget();
				break;
			case ICatchCamEvent.VIDEO_PLAYBACK_END:
				handler.obtainMessage(24).sendToTarget();
				break;
			case ICatchCamEvent.VIDEO_CACHING_STATE:
				handler.obtainMessage(1537, event.getIntValue1(), 0).sendToTarget();
				break;
			case ICatchCamEvent.VIDEO_CACHING_PROGRESS:
				handler.obtainMessage(1538, event.getIntValue1(), 0).sendToTarget();
				break;
			default:
				break;
			}
		}
	};

	public SDKEvent(Handler handler) {
		this.handler = handler;
		session = AeeApplication.getInstance().getCurCamera().getSDKsession().getSDKSession();
	}

	public void addEventListener(int eventId) {
		session.addEventListener(eventId, listener);
	}

	public void delEventListener(int eventId) {
		session.delEventListener(eventId, listener);
	}

	public void addCustomizeEvent(int eventId) {
		session.addEventListener(eventId, listener);
	}

	public void delCustomizeEventListener(int eventId) {
		session.delEventListener(eventId, listener);
	}

	public void addPanoramaEventListener(int eventId) {
		session.addEventListener(eventId, listener);
	}

	public void removePanoramaEventListener(int eventId) {
		session.delEventListener(eventId, listener);
	}
}
