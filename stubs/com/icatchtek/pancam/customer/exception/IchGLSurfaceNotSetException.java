// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.pancam.customer.exception;

public class IchGLSurfaceNotSetException extends Exception {
}
