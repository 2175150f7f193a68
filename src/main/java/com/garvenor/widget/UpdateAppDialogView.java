/*
 * Builds and immediately shows a centred dialog from the dialog_updateapp layout. The dialog has a
 * title, either a text message or a caller-supplied view, and up to two buttons picked by a mode
 * number. Each constructor inflates the layout, fills it, attaches one listener to both buttons,
 * sizes the window from the screen metrics and calls show(), so a new instance is already on
 * screen. The setters then change the visible texts, and a touch outside the dialog never
 * dismisses it.
 */
package com.garvenor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvenor.R;

public class UpdateAppDialogView extends Dialog {
	/**
	 * Screen size in pixels, written by getScreenSize just before the window width is computed.
	 */
	private int width, height;
	private TextView dialogTitle;
	private TextView dialogInfo;
	private TextView cancel;
	private TextView ok;

	/**
	 * Text variant that takes string resource ids for the title and message.
	 */
	public UpdateAppDialogView(Context context, View.OnClickListener listener, int mode, int title, int info) {
		super(context, R.style.TransparentDialog);
		this.setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_updateapp, null);
		LinearLayout mylinearlayout_alertdialog_background = (LinearLayout) contentView
				.findViewById(R.id.dialog_view);
		// The container that would hold a custom view is hidden, because this variant shows only
		// the message text.
		mylinearlayout_alertdialog_background.setVisibility(View.GONE);
		dialogTitle = (TextView) contentView.findViewById(R.id.title);
		dialogTitle.setText(title);

		dialogInfo = (TextView) contentView.findViewById(R.id.info);
		dialogInfo.setText(info);

		cancel = (TextView) contentView.findViewById(R.id.dialog_button_cancel);
		ok = (TextView) contentView.findViewById(R.id.dialog_button_ok);

		// Mode picks the buttons: 0 shows none, 1 both, 2 only ok, 3 only cancel; any other value
		// hides both, the same as 0.
		switch (mode) {
		case 0:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			break;
		case 1:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 3:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
			break;
		default:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
		}
		// Both buttons share one listener, and onClick receives the tapped view, so the listener
		// has to tell them apart, for example by id.
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		setContentView(contentView);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is 80% of the screen in portrait and 50% when width >= height. For example,
		// 1080x1920 gives 1080*8/10 = 864 px, and 1920x1080 gives 1920*5/10 = 960 px. Multiplying
		// before dividing means the integer result is truncated only once.
		getScreenSize(context);
		if (width < height) {
			lp.width = width * 8 / 10; // 宽度
		} else {
			lp.width = width * 5 / 10; // 宽度
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		// Because the dialog is shown here, creating it is enough to display it.
		show();
	}

	/**
	 * Same flow as the resource-id constructor, but with plain strings for the title and message.
	 */
	public UpdateAppDialogView(Context context, View.OnClickListener listener, int mode, String title, String info) {
		super(context, R.style.TransparentDialog);
		this.setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_updateapp, null);
		LinearLayout mylinearlayout_alertdialog_background = (LinearLayout) contentView
				.findViewById(R.id.dialog_view);
		mylinearlayout_alertdialog_background.setVisibility(View.GONE);
		dialogTitle = (TextView) contentView.findViewById(R.id.title);
		dialogTitle.setText(title);

		dialogInfo = (TextView) contentView.findViewById(R.id.info);
		dialogInfo.setText(info);

		cancel = (TextView) contentView.findViewById(R.id.dialog_button_cancel);
		ok = (TextView) contentView.findViewById(R.id.dialog_button_ok);

		switch (mode) {
		case 0:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			break;
		case 1:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 3:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
			break;
		default:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		setContentView(contentView);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		getScreenSize(context);
		if (width < height) {
			lp.width = width * 8 / 10; // 宽度
		} else {
			lp.width = width * 5 / 10; // 宽度
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		show();
	}

	/**
	 * Custom-view variant: mview is appended to the dialog_view container, the divider and message
	 * line are hidden, and the title is a resource id. mview must not already have a parent, since
	 * addView throws for a view that is attached elsewhere.
	 */
	public UpdateAppDialogView(Context context, View.OnClickListener listener, View mview, int mode, int title) {
		super(context, R.style.TransparentDialog);
		this.setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_updateapp, null);
		LinearLayout mylinearlayout_alertdialog_background = (LinearLayout) contentView
				.findViewById(R.id.dialog_view);
		View divider = contentView.findViewById(R.id.view_divider);
		divider.setVisibility(View.GONE);
		mylinearlayout_alertdialog_background.addView(mview);
		dialogTitle = (TextView) contentView.findViewById(R.id.title);
		dialogTitle.setText(title);

		dialogInfo = (TextView) contentView.findViewById(R.id.info);
		dialogInfo.setVisibility(View.GONE);

		cancel = (TextView) contentView.findViewById(R.id.dialog_button_cancel);
		ok = (TextView) contentView.findViewById(R.id.dialog_button_ok);

		switch (mode) {
		case 0:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			break;
		case 1:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 3:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
			break;
		default:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		setContentView(contentView);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		getScreenSize(context);
		if (width < height) {
			lp.width = width * 8 / 10; // 宽度
		} else {
			lp.width = width * 5 / 10; // 宽度
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		show();
	}

	/**
	 * Copies the current display metrics into width and height, so the orientation at construction
	 * time decides the dialog width.
	 */
	private void getScreenSize(Context context) {
		DisplayMetrics d = context.getResources().getDisplayMetrics();// 获取屏幕尺寸
		width = d.widthPixels;
		height = d.heightPixels;
	}

	/**
	 * Overrides Dialog.setTitle so the text goes into the layout's title view instead of the
	 * window title.
	 */
	@Override
	public void setTitle(int title) {
		if (dialogTitle != null) {
			dialogTitle.setText(title);
		}
	}

	public void setInfo(int info) {
		if (dialogInfo != null) {
			dialogInfo.setText(info);
		}
	}

	public void setTitle(String title) {
		if (dialogTitle != null) {
			dialogTitle.setText(title);
		}
	}

	/**
	 * Besides replacing the message, this turns the message text white.
	 */
	public void setInfo(String info) {
		if (dialogInfo != null) {
			dialogInfo.setTextColor(Color.WHITE);
		}
		dialogInfo.setText(info);
	}

	/**
	 * Label setters accept resource ids or strings; they change only the text, not the visibility
	 * chosen by mode.
	 */
	public void setCancelString(int str) {
		if (cancel != null) {
			cancel.setText(str);
		}
	}

	public void setOkString(int str) {
		if (ok != null) {
			ok.setText(str);
		}
	}

	public void setCancelString(String str) {
		if (cancel != null) {
			cancel.setText(str);
		}
	}

	public void setOkString(String str) {
		if (ok != null) {
			ok.setText(str);
		}
	}
}
