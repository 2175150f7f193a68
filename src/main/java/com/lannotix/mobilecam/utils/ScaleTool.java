package com.lannotix.mobilecam.utils;

import android.graphics.Rect;

public class ScaleTool {

    /**
     * The largest rectangle with the frame's aspect ratio that fits in the view, centred in it.
     */
    public static Rect getScaledPosition(int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
        if (frameWidth * viewHeight > viewWidth * frameHeight) {
            // The frame is wider than the view: full width, bars above and below.
            int height = viewWidth * frameHeight / frameWidth;
            int top = (viewHeight - height) / 2;
            return new Rect(0, top, viewWidth, top + height);
        }
        int width = viewHeight * frameWidth / frameHeight;
        int left = (viewWidth - width) / 2;
        return new Rect(left, 0, left + width, viewHeight);
    }
}
