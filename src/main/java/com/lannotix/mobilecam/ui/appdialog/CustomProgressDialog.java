/*
 * A ProgressDialog built with a theme and showing the given message from the start.
 */
package com.lannotix.mobilecam.ui.appdialog;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        setMessage(message);
    }
}
