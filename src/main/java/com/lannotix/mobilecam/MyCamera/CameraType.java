package com.lannotix.mobilecam.MyCamera;

/** How a camera is reached: AeeCamera's type. */
public class CameraType {
	public static final int WIFI_CAMERA = 1;
	public static final int USB_CAMERA = 2;
}
