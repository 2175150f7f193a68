/*
 * Shows a themed warning dialog with a message, a confirm button, a cancel button and an optional
 * icon, and forwards the two button clicks to one listener. The views are looked up in onCreate,
 * which the platform runs on the first show or create call, so every setter that touches a text or
 * image view needs that to have happened first. The icon flag must be fixed before that point,
 * since initView is where the default icon is applied. Clicks never dismiss the dialog themselves;
 * the listener decides.
 */
package com.garvenor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenor.R;

/**
 * 带有两个按钮的Dialog (使用 TransparentDialog );
 */
public class MyCustomTransparentDialog extends Dialog implements View.OnClickListener {
    private ImageView iv_warning;
    private TextView tv_warning;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private OnTransparentDialogClickListener mDialogClickListener;
    /**
     * Read only by setWarningIcon; the boolean constructor sets it before onCreate, so the default
     * icon shows only when true was passed.
     */
    private boolean isIconWarnShow; // 是否显示图标
    /**
     * Divider next to the confirm button, hidden together with it in hideConfirmButton.
     */
    private View line1;

    public MyCustomTransparentDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public MyCustomTransparentDialog(Context context, boolean isIconWarningShow) {
        this(context);
        this.isIconWarnShow = isIconWarningShow;
    }

    public MyCustomTransparentDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyCustomTransparentDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning);
        initView();
        initListener();
    }

    private void initView() {
        iv_warning = (ImageView) findViewById(R.id.icon_iv);
        tv_warning = (TextView) findViewById(R.id.warn_tv);
        tv_confirm = (TextView) findViewById(R.id.sure_tv);
        tv_cancel = (TextView) findViewById(R.id.cancel_tv);
        line1 = findViewById(R.id.v_line1);
        // Applies the default icon; when the flag is false this does nothing and the icon view
        // stays as the layout declares it.
        setWarningIcon(R.drawable.icon_circlewarning);
    }

    private void initListener() {
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 设置警告图标
     * 
     * @param resid
     */
    public void setWarningIcon(int resid) {
        // When the flag is false the call is ignored, so a later call cannot bring the icon in.
        if (isIconWarnShow) {
            iv_warning.setVisibility(View.VISIBLE);
            iv_warning.setImageResource(resid);
        }
    }

    /**
     * 设置提示信息
     * 
     * @param message
     */
    public void setMessage(String message) {
        tv_warning.setText(message);
    }

    /**
     * 设置提示信息
     * 
     * @param stringResId
     */
    public void setMessage(int stringResId) {
        tv_warning.setText(stringResId);
    }

    /**
     * 设置提示信息颜色
     * 
     * @param color
     */
    public void setMessageTextColor(int color) {
        tv_warning.setTextColor(color);
    }

    /**
     * 设置确定按钮文字
     * 
     * @param message
     */
    public void setConfirmBtnText(String message) {
        tv_confirm.setText(message);
    }

    /**
     * 设置确定按钮文字
     * 
     * @param stringResId
     */
    public void setConfirmBtnText(int stringResId) {
        tv_confirm.setText(stringResId);

    }

    /**
     * 设置取消按钮文字
     * 
     * @param message
     */
    public void setCancelBtnText(String message) {
        tv_cancel.setText(message);
    }

    /**
     * 设置取消按钮文字
     * 
     * @param stringResId
     */
    public void setCancelBtnText(int stringResId) {
        tv_cancel.setText(stringResId);
    }

    public void setOnTransparentDialogClickListener(
            OnTransparentDialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public interface OnTransparentDialogClickListener {
        public void onConfirmBtnClick();

        public void onCancelBtnClick();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; with no listener set, both buttons do nothing.
        switch (v.getId()) {
            case R.id.sure_tv:
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmBtnClick();
                }
                break;
            case R.id.cancel_tv:
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelBtnClick();
                }
                break;
        }
    }

    /**
     * Turns the dialog into a single-button notice: confirm and its divider leave the layout, and
     * the cancel button gets the given text and still calls onCancelBtnClick.
     */
    public void hideConfirmButton(int stringResId) {
        tv_confirm.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        tv_cancel.setText(stringResId);
    }

}
