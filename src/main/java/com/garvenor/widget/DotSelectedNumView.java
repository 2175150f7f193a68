/*
 * Shows a count of selected items in a small inflated badge; setSelectedNum writes the number as
 * decimal text into its one TextView.
 */
package com.garvenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenor.R;

/**
 * dot 右上角 已经选择item的数字
 */
public class DotSelectedNumView extends RelativeLayout {

    private TextView mTv_selectedNum;

    public DotSelectedNumView(Context context) {
        this(context, null);
    }

    public DotSelectedNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotSelectedNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the layout as its child and returns this view,
        // so the lookup searches the new children.
        RelativeLayout view = ((RelativeLayout) View.inflate(context, R.layout.layout_dot_selectnum, this));
        mTv_selectedNum = (TextView) view.findViewById(R.id.num_selected_tv);
    }

    public void setSelectedNum(int number) {
        // Appending to the empty string turns the int into its decimal text, so 12 becomes "12".
        mTv_selectedNum.setText(number + "");
    }
}
