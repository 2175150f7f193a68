// Stand-in for the camera maker's SDK, which cannot be had here (see ICatchCameraSession).
package com.icatchtek.reliant.customer.exception;

public class IchAudioStreamClosedException extends Exception {
}
