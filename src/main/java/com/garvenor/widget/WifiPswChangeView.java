/*
 * Custom LinearLayout that inflates wifi_pswchange_page into itself, shows a product name and
 * model, and returns what the user typed into a new-password field and a confirm-password field.
 * Every constructor stores the context and runs initView, so the child view references exist
 * before any setter or getter is used. Comparing the two passwords is left to the caller.
 */
package com.garvenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvenor.R;

public class WifiPswChangeView extends LinearLayout {
	private EditText et_newPsw;
	private TextView tv_productModel;
	private TextView tv_productName;
	private EditText et_confirmPsw;
	private Context context;
	private View rootView;

	public WifiPswChangeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * The constructor used when inflating from XML; like the others, it finds the child views.
	 */
	public WifiPswChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WifiPswChangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		// Passing this as the root attaches the inflated layout as this view's children, so the
		// lookups below search that subtree.
		rootView = View.inflate(context, R.layout.wifi_pswchange_page, this);
		tv_productName = (TextView) rootView.findViewById(R.id.tv_products_title);
		tv_productModel = (TextView) rootView.findViewById(R.id.tv_product_model);
		et_newPsw = (EditText) rootView.findViewById(R.id.et_newpsw);
		et_confirmPsw = (EditText) rootView.findViewById(R.id.et_confirmpsw);
	}

	public void setProductTitle(int title) {
		tv_productName.setText(title);
	}

	public void setProductModel(String model) {
		tv_productModel.setText(model);
	}

	/**
	 * Returns an empty string, not null, when nothing has been typed.
	 */
	public String getNewPassword() {
		return et_newPsw.getText().toString();
	}

	public String getConfirmPassword() {
		return et_confirmPsw.getText().toString();
	}
}
