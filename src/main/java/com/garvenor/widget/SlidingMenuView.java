/*
 * Lays out two children side by side, the first as content and the second as a menu placed just
 * past the screen's right edge. It slides the menu into view by animating the group's horizontal
 * scroll. open, close and toggle set the target and the state flag at once; the Scroller then
 * advances through computeScroll on each redraw over 500 ms.
 */
package com.garvenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

/**
 * 封装的滑动菜单类。<br>
 */

public class SlidingMenuView extends ViewGroup {
    private static final String TAG = "SlidingMenuView";

    private View mLeftChild; // 左侧子View
    private View mRightChild; // 右侧子View

    private Scroller mScroller;

    private int mScrollMaxLeft;// 展开时的滚动位置
    private int mScrollMaxRight = 0; // 右侧子View的起始位置
    private float mDownX;
    private float mDownY;
    private boolean mOpen = false;
    /**
     * Read once from the default display at construction; it fixes where the menu starts.
     */
    private int screenWidth;

    public SlidingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mLeftChild = getChildAt(0);
        mRightChild = getChildAt(1);

        // The menu's layout width is used directly as an exact size, so it must be a fixed pixel
        // value.
        int right_width_spec = MeasureSpec.makeMeasureSpec(
                mRightChild.getLayoutParams().width, MeasureSpec.EXACTLY);
        mRightChild.measure(right_width_spec, heightMeasureSpec);
        mLeftChild.measure(widthMeasureSpec, heightMeasureSpec);

        // 指定最大滚动位置
        mScrollMaxLeft = mRightChild.getMeasuredWidth();
        // A 1080 px screen and an 800 px menu give an open scroll of 800. The menu itself starts
        // at x 1080.
        mScrollMaxRight = screenWidth;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mLeftChild.layout(0, 0, mLeftChild.getMeasuredWidth(), mLeftChild.getMeasuredHeight());
        mRightChild.layout(mScrollMaxRight, 0, mScrollMaxRight + mRightChild.getMeasuredWidth(),
                mRightChild.getMeasuredHeight());
    }

    public void open() {
        smoothScrollTo(mScrollMaxLeft);
        // The flag flips at once, not when the animation ends, so toggle mid-slide reverses
        // direction.
        mOpen = true;
    }

    public void close() {
        smoothScrollTo(0);
        mOpen = false;
    }

    public void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // Starts from the current offset, so a reversal begins where the last slide stopped;
        // closing from 800 gives a delta of -800.
        mScroller.startScroll(scrollX, 0, delta, 0, 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each step scrolls and invalidates again, which triggers computeScroll once more
            // until the scroller finishes.
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    public void toggle() {
        if (mOpen) {
            close();
        } else {
            open();
        }
    }
}
