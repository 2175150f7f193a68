package com.lannotix.mobilecam.Listener;

public interface VideoFramePtsChangedListener {

    /**
     * Called with the presentation time, in seconds, of the frame just shown.
     */
    void onFramePtsChanged(double pts);
}
