// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.control.customer;

import com.icatchtek.control.customer.type.ICatchCamEvent;

/** Told of the events it was registered for, on the SDK's event thread. */
public interface ICatchCameraListener {
	void eventNotify(ICatchCamEvent event);
}
