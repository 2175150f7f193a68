/*
 * Builds a settings row with left text, right text and an arrow icon by inflating a layout into
 * itself, taking the two texts from XML attributes. Only the one- and two-argument constructors
 * call initView, and every setter and getter uses the views it finds.
 */
package com.garvenor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenor.R;

/**
 * 包含小箭头的自定义排版布局
 */
public class SettingsItemViewWithArrow extends RelativeLayout
{

    private String leftText;
    private String rightText;
    private Context context;
    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_arrow;

    public SettingsItemViewWithArrow(Context context)
    {
        this(context, null);
    }

    public SettingsItemViewWithArrow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SettingsItemViewWithArrow);
        // Entries are taken by position in the styleable array: the first is the left text, the
        // second the right.
        this.leftText = array.getString(0);
        this.rightText = array.getString(1);
        array.recycle(); // 回收内存

        initView();

    }
    
    public void HideArrow(){
    	// INVISIBLE keeps the arrow's space in the layout, unlike GONE.
    	iv_arrow.setVisibility(View.INVISIBLE);
    }

    public SettingsItemViewWithArrow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void initView()
    {

        // Passing this as root attaches the inflated children straight into this layout, and the
        // returned view is this layout itself.
        View view = View.inflate(context, R.layout.item_settings_arrow, this);
        tv_left = (TextView) view.findViewById(R.id.item_left);
        tv_right = (TextView) view.findViewById(R.id.item_right);
        iv_arrow = (ImageView) view.findViewById(R.id.item_arrow);

        tv_left.setText(this.leftText);
        tv_right.setText(this.rightText);

    }

    public void setLeftText(int stringResource)
    {
        tv_left.setText(stringResource);
    }

    public void setRightText(int stringResource)
    {
        tv_right.setText(stringResource);
    }

    public void setRightText(String text)
    {
        tv_right.setText(text);
    }
    
    /** 设置文字颜色并更换箭头图标 */
    public void setTextColor(int color){
    	tv_left.setTextColor(color);
    	tv_right.setTextColor(color);
    	// Also swaps the arrow image for the gray one, whatever it showed before.
    	iv_arrow.setImageResource(R.drawable.expand_gray);
    }
    
    public String getRightText(){ 
    	// Trimmed, so text made only of spaces comes back empty.
    	return tv_right.getText().toString().trim();
    }


}
