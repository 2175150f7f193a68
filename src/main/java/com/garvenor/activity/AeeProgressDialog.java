/*
 * Keeps one app-wide progress dialog in a static field: each show method first closes any open
 * dialog, then creates and shows a CustomProgressDialog with the given text or string resource.
 * Closing ignores dismiss errors and clears the field either way.
 */
package com.garvenor.activity;

import android.app.ProgressDialog;
import android.content.Context;

import com.lannotix.mobilecam.ui.appdialog.CustomProgressDialog;
import com.garvenor.R;

public class AeeProgressDialog {

	private static ProgressDialog mDialog;

	/**
	 * 开启进度条
	 * 
	 * @param mContext
	 * @param message
	 */
	public static void showProgressDialog(Context mContext, String message) {
		closeProgressDialog();
		mDialog = new CustomProgressDialog (mContext, R.style.CustomDialog, message);
        mDialog.show ();
		
	}

	/**
	 * 开启进度条
	 * 
	 * @param mContext
	 * @param messageId
	 */
	public static void showProgressDialog(Context mContext, int messageId) {
		closeProgressDialog();
		mDialog = new CustomProgressDialog (mContext, R.style.CustomDialog, mContext.getString(messageId));
        mDialog.show ();
	}

	/**
	 * 取消进度条
	 */
	public static void closeProgressDialog() {
		if (null != mDialog) {
			try{
				mDialog.dismiss();
			} catch (Exception e){

			} finally {
				mDialog = null;
			}
		}
	}

}
