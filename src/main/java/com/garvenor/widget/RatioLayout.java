/*
 * Sizes a frame layout from one exactly given side and a width-to-height ratio, then forces every
 * child to the inner size left after padding. When the base side is not given exactly or the ratio
 * is zero, measurement falls back to the normal frame layout.
 */
package com.garvenor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garvenor.R;

/**
 * 图片布局
 */
public class RatioLayout extends FrameLayout {
    private float mPicRatio = 0.0f;

    public static final int RELATIVE_WIDTH = 0; // 以width为基准
    public static final int RELATIVE_HEIGHT = 1; // 以height为基准
    /**
     * Overwritten in the constructor, where a missing attribute selects RELATIVE_WIDTH.
     */
    private int relative = RELATIVE_HEIGHT;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // The ratio is width divided by height; without the attribute it is 1, a square.
        mPicRatio = attr.getFloat(R.styleable.RatioLayout_picRatio, 1.0f);
        relative = attr.getInt(R.styleable.RatioLayout_relative, RELATIVE_WIDTH);
        attr.recycle();
    }

    /**
     * Takes effect on the next measure pass; this method does not request one.
     */
    public void setPicRatio(float picRatio) {
        mPicRatio = picRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeH = MeasureSpec.getMode(widthMeasureSpec);
        int modeV = MeasureSpec.getMode(heightMeasureSpec);
        if (modeH == MeasureSpec.EXACTLY && mPicRatio != 0.0f && relative == RELATIVE_WIDTH) {
            // 用户的宽度已经制定了
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds to nearest: width 300 with ratio 1.5 gives 300 / 1.5 + 0.5 = 200.5, stored as
            // 200.
            final int height = (int) (width / mPicRatio + 0.5f);

            int childWidth = width - getPaddingLeft() - getPaddingRight();
            int childHeight = height - getPaddingBottom() - getPaddingTop();

            // 重新制定了childrenSpec,将child的宽度进行重新设置
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            // Children get exact specs, so each fills the area inside the padding whatever its own
            // layout params say.
            measureChildren(childWidthSpec, childHeightSpec);
            setMeasuredDimension(width, height);
        } else if (modeV == MeasureSpec.EXACTLY && mPicRatio != 0.0f
                && relative == RELATIVE_HEIGHT) {
            // 用户的高度已经指定
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            // Height 200 with ratio 1.5 gives 300 + 0.5 = 300.5, stored as width 300.
            final int width = (int) (height * mPicRatio + 0.5f);

            int childWidth = width - getPaddingLeft() - getPaddingRight();
            int childHeight = height - getPaddingBottom() - getPaddingTop();

            // 重新制定了childrenSpec
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            measureChildren(childWidthSpec, childHeightSpec);
            setMeasuredDimension(width, height);
        } else {
            // wrap_content on the base side, or a zero ratio, lands here.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
