/*
 * Shows a two-button alert dialog whose title, message and button labels come from the
 * constructor, built from a fixed layout resource. onCreate first looks up the views, then
 * initView hides parts whose text is empty and sets the texts, then initDialog blocks
 * outside-touch and first back-key dismissal and sets the window width. Last, clicks on either
 * button label are routed through onClick to the DialogClickListener, with this dialog passed
 * along.
 */
package com.garvenor.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvenor.R;

/**
 * 自定义对话框 2个按钮
 * 标题、内容可为空  宽度为屏幕5/6
 */
public class CustomDialog extends AlertDialog implements View.OnClickListener{

    private Context mContext;
    private String content;
    private String title;
    private String leftBtnText;
    private String rightBtnText;
    /**
     * Receives both button clicks; nothing in this class dismisses the dialog on a click, so the
     * callee must call dismiss on the passed dialog to close it.
     */
    private DialogClickListener listener;

    private LinearLayout titleFrame;
    private LinearLayout contentFrame;
    private LinearLayout bottomFrame;

    private TextView dialogTitle;
    private TextView dialogContent;
    private TextView dialogLeft;
    private TextView dialogRight;

    //对话框点击事件
    public interface DialogClickListener {

        /**
         * 左侧事件
         */
        void onLeftBtnClick(Dialog dialog);

        /**
         * 右侧事件
         */
        void onRightBtnClick(Dialog dialog);

    }

    /**
     * Leaves title, content, both button texts and the listener null, so initView hides none of
     * the parts.
     */
    public CustomDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public CustomDialog(Context mContext, int mTheme,String title, String content,
                        String left, String right,DialogClickListener listener) {
        super(mContext, mTheme);
        this.mContext = mContext;
        this.title = title;
        this.content = content;
        this.leftBtnText = left;
        this.rightBtnText = right;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below, and initView after them, depend on this layout being set first.
        setContentView(R.layout.layout_custom_dialog);

        titleFrame = (LinearLayout) findViewById(R.id.dialog_title_frame);
        contentFrame = (LinearLayout) findViewById(R.id.dialig_content_frame);
        bottomFrame = (LinearLayout) findViewById(R.id.dialog_bottom_frame);

        dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        dialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        dialogLeft = (TextView) findViewById(R.id.tv_dialog_left);
        dialogRight = (TextView) findViewById(R.id.tv_dialog_right);

        initView();

        initDialog();

        // Both labels report to this dialog's onClick, which tells them apart by view id.
        dialogLeft.setOnClickListener(this);
        dialogRight.setOnClickListener(this);

    }

    /**
     * An empty string hides its part, but a null title, content or button text is not hidden.
     */
    private void initView() {

        //隐藏内容为空的视图
        if("".equals(content))
            contentFrame.setVisibility(View.GONE);
        if("".equals(title))
            titleFrame.setVisibility(View.GONE);
        if("".equals(leftBtnText))
            dialogLeft.setVisibility(View.GONE);
        if("".equals(rightBtnText))
            dialogRight.setVisibility(View.GONE);

        // The whole button row goes only when both labels are empty; with just one empty, only
        // that label is hidden.
        if("".equals(leftBtnText) && "".equals(rightBtnText))
            bottomFrame.setVisibility(View.GONE);

        dialogTitle.setText(title);
        dialogContent.setText(content);
        dialogLeft.setText(leftBtnText);
        dialogRight.setText(rightBtnText);
    }

    private void initDialog() {
        setCanceledOnTouchOutside(false);
        setOnKeyListener(
                new Dialog.OnKeyListener() {
                    public boolean onKey(
                            DialogInterface dialog,
                            int keyCode,
                            KeyEvent event) {
                        // Consumes the first back-key event (repeat count 0) so it cannot close
                        // the dialog; repeated events return false and go on to default handling.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && (event.getRepeatCount() == 0))
                            return true;
                        else
                            return false;
                    }
                });
        // 设置宽度
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Divides before multiplying, so the width is always a multiple of 5: a 1080-pixel display
        // gives 180 * 5 = 900, and 1081 also gives 900.
        p.width = (d.getWidth() / 6) * 5;
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two labels match no case and do nothing.
        switch (v.getId()){
            case R.id.tv_dialog_left:
                listener.onLeftBtnClick(this);
                break;
            case R.id.tv_dialog_right:
                listener.onRightBtnClick(this);
                break;
        }
    }
}
