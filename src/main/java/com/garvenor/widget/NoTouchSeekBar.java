/*
 * A seek bar that ignores every touch, so its progress changes only through code.
 */
package com.garvenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 播放bar
 */
public class NoTouchSeekBar extends SeekBar {
	public NoTouchSeekBar(Context context) {
		super(context);
	}

	public NoTouchSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoTouchSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super keeps the thumb from moving on touch.
		return false;
	}

}
