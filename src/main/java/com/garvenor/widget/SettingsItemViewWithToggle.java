/*
 * Builds a settings row with a label and a toggle switch by inflating a layout into itself, taking
 * the label from the first entry of an XML styleable. Only the two-argument constructor inflates
 * the layout, and setText needs the label view it finds.
 */
package com.garvenor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvenor.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * 包含 toggle 的自定义排版布局
 */
public class SettingsItemViewWithToggle extends RelativeLayout
{
	private ToggleButton toggle;
	private TextView tv;
	private Context context;
	private String text;

	public SettingsItemViewWithToggle(Context context)
	{
		super(context);
	}

	public SettingsItemViewWithToggle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SettingsItemViewWithToggle);
		this.text = array.getString(0);
		array.recycle(); // 回收内存

		initView();

	}

	public SettingsItemViewWithToggle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private void initView()
	{
		// Attaches into this layout; the toggle reference stays private to this class.
		View view = View.inflate(context, R.layout.item_settings_toggle, this);
		tv = (TextView) view.findViewById(R.id.tv_itemtoggle);
		toggle = (ToggleButton) view.findViewById(R.id.toggle_item_setting);

		tv.setText(this.text);
	}

	public void setText(int stringResource)
	{
		tv.setText(stringResource);
	}
}
