/*
 * Keeps at most one non-cancelable progress dialog at a time in static fields, built from a small
 * spinner layout and centered in its window. Both show methods first close whatever dialog is
 * open, then build a fresh one, set the spinner's text, start it and show. Because the user cannot
 * cancel the dialog, callers must call closeProgressDialog to remove it and stop the spinner.
 */
package com.garvenor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvenor.R;

public class MyProgressDialogs {
    private static Dialog mDialog = null;
    private static ProgressWheel mProgressWheel = null;
    private static boolean hasInit = false;

    public static void showProgressDialog(Context context, String msg) {
        // Closing first keeps the single static slot from losing track of an open dialog.
        closeProgressDialog();
        // The context must be an Activity; any other Context fails this cast.
        Activity activity = (Activity) context;
        Display dis = activity.getWindowManager().getDefaultDisplay();
        mDialog = new Dialog(context, R.style.Dialog);
        mDialog.setCancelable(false);
        LayoutInflater mInflater = activity.getLayoutInflater();
        View layoutView = mInflater.inflate(R.layout.layout_progress_wheel_small, null);
        mDialog.setContentView(layoutView);
        mProgressWheel = (ProgressWheel) layoutView.findViewById(R.id.pw_spinner);
        // A null message shows an empty caption.
        if (msg != null) {
            mProgressWheel.setText(msg);
        } else {
            mProgressWheel.setText("");
        }
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        mProgressWheel.startSpinning();
        mDialog.show();
    }

    public static void showProgressDialog(Context context, int resid) {
        closeProgressDialog();
        Activity activity = (Activity) context;
        Display dis = activity.getWindowManager().getDefaultDisplay();
        mDialog = new Dialog(context, R.style.Dialog);
        mDialog.setCancelable(false);
        LayoutInflater mInflater = activity.getLayoutInflater();
        View layoutView = mInflater.inflate(R.layout.layout_progress_wheel_small, null);
        mDialog.setContentView(layoutView);
        mProgressWheel = (ProgressWheel) layoutView.findViewById(R.id.pw_spinner);
        // Resolves the string resource, then follows the same path as the String form.
        String msg = context.getResources().getString(resid);
        if (msg != null) {
            mProgressWheel.setText(msg);
        } else {
            mProgressWheel.setText("");
        }
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        mProgressWheel.startSpinning();
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is open; otherwise it stops the spinner before dismissing and
     * clears both fields, so the next show starts fresh.
     */
    public static void closeProgressDialog() {
        if (mProgressWheel != null) {
            mProgressWheel.stopSpinning();
            mProgressWheel = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
