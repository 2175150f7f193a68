package com.garvenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garvenor.photoview.LazyViewPager;

/**
 * 可禁止滑动的 ViewPager
 */
public class NoScrollViewPager extends LazyViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Returning false consumes no touch, so swipes never change the page; pages change only from
	 * code.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/** Never takes a swipe from the page's views either, so no drag starts. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

}
