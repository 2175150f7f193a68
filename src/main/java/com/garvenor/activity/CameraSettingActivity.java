/*
 * Runs the camera settings screen. initData builds three left-hand columns (video, photo, other)
 * from the lists AeeSettingView supplies, and gives each item view a running index in
 * leftItem_map. A click on an item goes through onClick, which clears the previous highlight and
 * then opens one of three things: the right-hand list with resolution choices in params, a warning
 * popup for formatting, or the inline Wi-Fi form. Picking a row in the right-hand list writes the
 * value back to the camera, chosen by leftItemIndex. Formatting runs on a worker thread and
 * reports back through a main-thread Handler, and leaving the screen returns whichMode as the
 * result code.
 */
package com.garvenor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.SdkApi.CameraAction;
import com.lannotix.mobilecam.SdkApi.CameraProperties;
import com.lannotix.mobilecam.data.entity.PropertyTypeString;
import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.utils.DensityUtil;
import com.garvenor.utils.ToastUtil;
import com.garvenor.widget.AeeSettingView;
import com.garvenor.widget.SettingMenu;
import com.garvenor.widget.SettingsItemViewWithArrow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * onTouchEvent is overridden without calling performClick, which is why this lint warning is
 * suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
public class CameraSettingActivity extends BaseActivity implements OnClickListener{
	private List<SettingMenu> photoSettingParams;
	private List<SettingMenu> videoSettingParams;
	private List<SettingMenu> otherSettingParams;
	private LinearLayout left_photo, left_video, left_other, right_listContent, wifisetting_layout;
	private TextView tv_listTitle, tv_photoSetting, tv_videoSetting;
	private AeeSettingView settingView;
	private AeeCamera currentCamera;
	private ListView camera_rightList;
	/**
	 * These are the labels shown in the right-hand list, rebuilt on each resolution click.
	 * SettingAdapter reads this array directly, so it must be filled before setRightListContent
	 * creates or refreshes the adapter.
	 */
	private String[] params;
	/**
	 * Comes from the "mode" extra and defaults to 3. A value of 1 greys out and disables the video
	 * column, 2 does the same to the photo column, and the value is handed back unchanged as the
	 * result code.
	 */
	private int whichMode;
	private SettingsItemViewWithArrow videoResolutionView;
	private SettingsItemViewWithArrow clickView;
	private CameraProperties cameraProperty;
	private CameraAction cameraAction;
	/**
	 * Holds the left item that is currently highlighted. Every path that closes a panel resets
	 * that item's background and clears the list, so a new click never leaves two items
	 * highlighted.
	 */
	private List<RelativeLayout> selectedItem_list = new ArrayList<RelativeLayout>();
	private View mRootView;
	/**
	 * Maps each left item view to its index across all three columns: video items come first, then
	 * photo items, then other items. For example, with 2 video and 3 photo items, the first other
	 * item gets index 5.
	 */
	private HashMap<SettingsItemViewWithArrow, Integer> leftItem_map = new HashMap<SettingsItemViewWithArrow, Integer>();
	/**
	 * Stays -1 until the first click. The right-list click handler acts only when this is 0 or 1.
	 */
	private int leftItemIndex = -1;
	/**
	 * Set to 0 when the third other item shows "NTSC" and to 1 for any other text.
	 */
	private int currentVideoOutputMode = 0;
	private SettingAdapter adapter;
	private String productName;
	private String currentBurstMode;
	private PropertyTypeString videoSize;
	private PropertyTypeString imageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView = View.inflate(this, R.layout.activity_camera_setting, null);
		setContentView(mRootView);
		init();
		initView();
		initData();
		initListener();
	}

	/**
	 * Reads the mode before initData runs, because initData uses whichMode to decide which column
	 * to disable.
	 */
	private void init() {
		Intent intent = getIntent();
		whichMode = intent.getIntExtra("mode", 3);
	}

	private void initView() {
		camera_rightList = (ListView) findViewById(R.id.s91camera_rightlist);
		camera_rightList.setDivider(new ColorDrawable(Color.WHITE));
		camera_rightList.setDividerHeight(1);
		right_listContent = (LinearLayout) findViewById(R.id.right_listcontent);
		left_photo = (LinearLayout) findViewById(R.id.ll_left_photosetting);
		left_video = (LinearLayout) findViewById(R.id.ll_left_videosetting);
		left_other = (LinearLayout) findViewById(R.id.ll_left_othersetting);
		tv_listTitle = (TextView) findViewById(R.id.tv_listTitle);
		tv_photoSetting = (TextView) findViewById(R.id.tv_photosetting);
		tv_videoSetting = (TextView) findViewById(R.id.tv_videosetting);
		wifisetting_layout = (LinearLayout) findViewById(R.id.s91wifisetting_ll);
	}

	/**
	 * Needs the views from initView, since AeeSettingView is given camera_rightList and the items
	 * are added to the left layouts. Registers this activity with the application and takes the
	 * current camera from it.
	 */
	private void initData() {
		AeeApplication.getInstance().addActivity(this);
		AeeApplication.getInstance().setCurrentApp(this);
		currentCamera = AeeApplication.getInstance().getCurCamera();
		productName = currentCamera.getCameraFixedInfo().getCameraName();

		// settingHandler is passed in here, so AeeSettingView can post format status messages to
		// this screen.
		settingView = new AeeSettingView(this, camera_rightList, settingHandler,
				currentCamera);
		photoSettingParams = settingView.getPhotoSettingParams();
		videoSettingParams = settingView.getVideoSettingParams();
		otherSettingParams = settingView.getOtherSettingParams();

		cameraProperty = currentCamera.getCameraProperties();
		// video size property
		videoSize = new PropertyTypeString(cameraProperty,
				54789,AeeApplication.getInstance().getAppContext());
		// image size property
		imageSize = new PropertyTypeString(cameraProperty,
				20483,AeeApplication.getInstance().getAppContext());

		cameraAction = currentCamera.getCameraAction();

		SettingsItemViewWithArrow itemView;
		int itemName;
		// add video setting list
		for (int i = 0; i < videoSettingParams.size(); i++) {
			itemName = videoSettingParams.get(i).name;
			itemView = new SettingsItemViewWithArrow(this);
			itemView.setLeftText(itemName);
			itemView.setRightText(videoSettingParams.get(i).value);
			left_video.addView(itemView);
			leftItem_map.put(itemView, i);
			// Keeps a reference to the first video item so the resolution row can be reached
			// later.
			if (i == 0) {
				videoResolutionView = itemView;
			}

			// Mode 1 disables every video item and greys the column header and its text.
			if (whichMode == 1) {
				itemView.setEnabled(false);
				tv_videoSetting.setTextColor(Color.parseColor("#616161"));
				itemView.setTextColor(Color.parseColor("#616161"));
			}
		}
		// add photo setting list
		for (int i = 0; i < photoSettingParams.size(); i++) {
			itemName = photoSettingParams.get(i).name;
			itemView = new SettingsItemViewWithArrow(this);
			itemView.setLeftText(itemName);
			// Index 1 of the photo list is the burst setting. When its value is either the
			// burst-off or the burst-hs string, the item displays burst_3 instead. Other values
			// are shown as they are.
			if (i == 1) {
				currentBurstMode = photoSettingParams.get(i).value;
				if (getResources().getString(R.string.burst_off).equals(currentBurstMode)
						|| getResources().getString(R.string.burst_hs).equals(currentBurstMode)) {
					itemView.setRightText(R.string.burst_3);
				} else {
					itemView.setRightText(currentBurstMode);
				}
			} else {
				itemView.setRightText(photoSettingParams.get(i).value);
			}
			left_photo.addView(itemView);
			// Photo indices are shifted by the number of video items so they do not clash with the
			// video indices.
			leftItem_map.put(itemView, i + videoSettingParams.size());

			if (whichMode == 2) {
				itemView.setEnabled(false);
				tv_photoSetting.setTextColor(Color.parseColor("#616161"));
				itemView.setTextColor(Color.parseColor("#616161"));
			}

		}
		// add other setting list
		int itemIndex_other = photoSettingParams.size()
				+ videoSettingParams.size();
		for (int i = 0; i < otherSettingParams.size(); i++) {
			itemName = otherSettingParams.get(i).name;
			itemView = new SettingsItemViewWithArrow(this);
			itemView.setLeftText(itemName);
			itemView.setRightText(otherSettingParams.get(i).value);
			// The third and fourth other items are shown without an arrow.
			if (i == 2 || i == 3) {
				itemView.HideArrow();
			}
			left_other.addView(itemView);
			leftItem_map.put(itemView, i + itemIndex_other);

			// The initial video output mode is taken from the text shown on the third other item.
			if (i == 2) {
				if (itemView.getRightText()
						.equals("NTSC")) {
					currentVideoOutputMode = 0;
				} else {
					currentVideoOutputMode = 1;
				}
			}
		}

	}

	/**
	 * Every key of leftItem_map gets this activity as its click listener, so onClick can always
	 * find its view in the map. The order in which the HashMap is walked does not matter here.
	 */
	private void initListener() {
		SettingsItemViewWithArrow view;
		Iterator<SettingsItemViewWithArrow> it = leftItem_map.keySet()
				.iterator();
		while (it.hasNext()) {
			view = it.next();
			view.setOnClickListener(this);
		}

		initListViewListener();
	}

	/**
	 * Runs when a row in the right-hand list is chosen. It first copies the row text onto the left
	 * item that opened the list, then writes the value to the camera according to leftItemIndex.
	 */
	private void initListViewListener() {
		camera_rightList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickView.setRightText(params[position]);
				switch (leftItemIndex) {
				case 0:
					// strip the "fps" suffix added to the displayed size
					String temp = params[position].substring(0,
							params[position].length() - "fps".length());
					cameraProperty.setStringPropertyValue(54789,
							temp);
					break;
				case 1:
					// The row position matches imageSize's order, because params was taken from
					// imageSize.getValueArrayString.
					imageSize.setValueByPosition(position);
					break;
				}
			}
		});
	}

	/**
	 * Highlights the clicked item, records it for later clearing, shows the panel and sets its
	 * title. On the first call it creates the adapter. On later calls it only refreshes the
	 * adapter from the new params and scrolls back to the top.
	 */
	private void setRightListContent(SettingsItemViewWithArrow view,
			int leftListIndex) {
		view.setBackgroundResource(R.drawable.settings_item_pressed);
		selectedItem_list.add(view);
		right_listContent.setVisibility(View.VISIBLE);
		tv_listTitle.setText(leftListIndex);
		if (adapter == null) {
			adapter = new SettingAdapter();
			camera_rightList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			camera_rightList.setSelection(0);
		}
	}

	/**
	 * fun 0 shows the format warning, and any other value shows the other warning text. The submit
	 * button acts only on fun 0.
	 */
	private void showNoticeDialog(int fun) {
		if (fun == 0) {
			 this.showWarningPopupWindow(getString(R.string.sure_format),
			 getString(R.string.sure),getString(R.string.cancel), fun);

		} else {
			 this.showWarningPopupWindow(getString(R.string.sure_nesignation),
			 getString(R.string.sure), getString(R.string.cancel), fun);
		}
	}

	/**
	 * Created during activity construction on the main thread, so its messages and posted
	 * runnables run on the UI thread. It shows a toast for the start, success and failure of a
	 * format.
	 */
	private Handler settingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AeeApplication.MESSAGE_FORMAT_SUCCESS:
				Toast.makeText(CameraSettingActivity.this, R.string.formatsuccess,
						Toast.LENGTH_SHORT).show();
				break;
			case AeeApplication.MESSAGE_FORMAT_FAILED:
				Toast.makeText(CameraSettingActivity.this, R.string.formatfail,
						Toast.LENGTH_SHORT).show();
				break;
			case AeeApplication.MESSAGE_FORMAT_SD_START:
				Toast.makeText(CameraSettingActivity.this,
						getResources().getString(R.string.startformat),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * A simple dismissible dialog, shown when formatting is asked for but cameraProperty reports
	 * no SD card.
	 */
	private void sdCardIsNotReadyAlert(Context context) {
		Builder builder = new Builder(context);
		builder.setMessage(R.string.dialog_no_sd);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Asks for confirmation and then runs formatStorage off the UI thread. The Handler created
	 * inside the click listener belongs to the main thread, so the progress dialog is closed and
	 * the result toast is shown there.
	 */
	private void showFormatConfirmDialog(final Context context) {
		Builder builder = new Builder(context);
		builder.setMessage(R.string.setting_format_desc);
		builder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				final Handler handler = new Handler();
				AeeProgressDialog.showProgressDialog(context, R.string.setting_format);
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean result = cameraAction.formatStorage();
						final int messageId = result ? R.string.text_operation_success : R.string.text_operation_failed;
						handler.post(new Runnable() {
									
									@Override
									public void run() {
										AeeProgressDialog.closeProgressDialog();
										ToastUtil.showInfoCenter(getString(messageId), true);
									}
								});
					}
				}).start();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Shows the warning layout in a focusable popup centred on the root view, shifted 105dp along
	 * x. Submit and cancel both dismiss the popup and remove the highlight that onClick set on the
	 * clicked item.
	 */
	@SuppressWarnings("deprecation")
	private void showWarningPopupWindow(String warnTitle, String sure,
			String cancel, final int fun) {
		View root = View.inflate(this, R.layout.dialog_warning, null);
		TextView title = (TextView) root.findViewById(R.id.warn_tv);
		TextView submit = (TextView) root.findViewById(R.id.sure_tv);
		TextView cancelTv = (TextView) root.findViewById(R.id.cancel_tv);
		title.setText(warnTitle);
		submit.setText(sure);
		cancelTv.setText(cancel);
		final PopupWindow popupWindow = new PopupWindow(root, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(mRootView, Gravity.CENTER, DensityUtil.dp2px(this,105), 0); // 设置layout在PopupWindow中显示的位置
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Depends on onClick having added the clicked item to selectedItem_list before
				// calling showNoticeDialog.
				selectedItem_list.get(0).setBackgroundColor(0);
				selectedItem_list.clear();
				switch (fun) {
				case 0:
					// Checks for the SD card first. Only when the card is present is formatStorage
					// run on a worker thread, with the result posted back through settingHandler.
					if (!cameraProperty.isSDCardExist()) {
						sdCardIsNotReadyAlert(CameraSettingActivity.this);
					} else {
						// 格式化SD卡
						AeeProgressDialog.showProgressDialog(CameraSettingActivity.this, R.string.setting_format);
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean result = cameraAction.formatStorage();
								final int messageId = result ? R.string.text_operation_success : R.string.text_operation_failed;
								settingHandler.post(new Runnable() {
									
									@Override
									public void run() {
										AeeProgressDialog.closeProgressDialog();
										ToastUtil.showInfoCenter(getString(messageId), true);
									}
								});
							}
						}).start();
					}
					break;
				}
			}
		});

		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedItem_list.get(0).setBackgroundColor(0);
				selectedItem_list.clear();
			}
		});
	}
	
	/**
	 * Clears any earlier highlight and hides both right-hand panels, then dispatches on the item's
	 * index from leftItem_map.
	 */
	@Override
	public void onClick(View v) {
		if (!selectedItem_list.isEmpty()) {
			if (selectedItem_list.get(0) != null) {
				selectedItem_list.get(0)
						.setBackgroundColor(0);
				selectedItem_list.clear();
			}
		}

		wifisetting_layout.setVisibility(View.GONE);
		right_listContent.setVisibility(View.GONE);
		clickView = (SettingsItemViewWithArrow) v;
		switch (leftItem_map.get(v)) {
		case 0: // 视频设置-分辨率
			leftItemIndex = 0;
			// The supported video sizes get "fps" appended for display. The list click handler
			// strips it off again before writing the value.
			List<String> fps = cameraProperty.getSupportedVideoSizes();
			params = new String[fps.size()];
			for (int i = 0; i < fps.size(); i++) {
				params[i] = fps.get(i) + "fps";
			}
			setRightListContent(clickView, R.string.resolution);
			break;
		case 1: // 拍照设置-分辨率
			leftItemIndex = 1;
			params = imageSize.getValueArrayString();
			setRightListContent(clickView, R.string.resolution);
			break;
		case 2:
			leftItemIndex = 2;
			clickView.setBackgroundResource(R.drawable.settings_item_pressed);
			selectedItem_list.add(clickView);

			// 格式化SD卡
			showNoticeDialog(0);
			break;
		case 3:
			leftItemIndex = 3;
			clickView.setBackgroundResource(R.drawable.settings_item_pressed);
			selectedItem_list.add(clickView);

			// Index 3 opens the inline Wi-Fi form instead of a list. The three fields are emptied
			// each time it opens.
			final Button cancel = (Button) findViewById(R.id.s91wifisetting_cancel);
			final Button confirm = (Button) findViewById(R.id.s91wifisetting_confirm);
			final EditText et_ssid = (EditText) findViewById(R.id.s91new_ssid);
			final EditText et_password = (EditText) findViewById(R.id.s91new_password);
			final EditText confirm_password = (EditText) findViewById(R.id.s91confirm_password);
			et_ssid.setText("");
			et_password.setText("");
			confirm_password.setText("");
			// Captures the current SSID and password so that only values that actually changed are
			// written back.
			final String name = cameraProperty.getCameraSsid();
			final String password_s91 = cameraProperty.getCameraPassword();
			wifisetting_layout.setVisibility(View.VISIBLE);
			right_listContent.setVisibility(View.GONE);
			// A new listener is attached on every opening, replacing the old one, so it always
			// compares against the values captured on this opening.
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String new_ssid = et_ssid.getText().toString();
					String new_password = et_password.getText().toString();
					String c_password = confirm_password.getText().toString();
					// The SSID may be at most 20 characters, the password must be 8 to 10
					// characters, and the two password fields must match. For example, a
					// 7-character password is rejected with password_limit before the match is
					// checked.
					if (new_ssid.length() > 20) {
						Toast.makeText(CameraSettingActivity.this,
								R.string.camera_name_limit, Toast.LENGTH_SHORT)
								.show();
					} else if (new_password.length() > 10
							|| new_password.length() < 8) {
						Toast.makeText(CameraSettingActivity.this,
								R.string.password_limit, Toast.LENGTH_SHORT)
								.show();
					} else if (!new_password.equals(c_password)) {
						Toast.makeText(CameraSettingActivity.this,
								R.string.passwordnotsame, Toast.LENGTH_SHORT)
								.show();
					} else {
						wifisetting_layout.setVisibility(View.GONE);
						selectedItem_list.get(0).setBackgroundColor(0);
						selectedItem_list.clear();
						// Each value is written only when it differs from the captured one and is
						// not empty. An empty SSID passes the length check but leaves the camera
						// name unchanged.
						if (!name.equals(new_ssid)) {
							if (!TextUtils.isEmpty(new_ssid)) {
								cameraProperty.setCameraSsid(new_ssid);
							}
						}
						if (!password_s91.equals(c_password)) {
							if (!TextUtils.isEmpty(c_password)) {
								cameraProperty.setCameraPassword(c_password);
							}
						}
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					wifisetting_layout.setVisibility(View.GONE);
					selectedItem_list.get(0).setBackgroundColor(0);
					selectedItem_list.clear();
				}
			});
			break;
		}
	}

	/**
	 * Serves the labels in params to the right-hand ListView. getItem and getItemId are not used,
	 * so they return null and 0.
	 */
	private class SettingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return params.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Reuses a recycled row and its ViewHolder when the list provides one, so findViewById
			// runs only when a row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(CameraSettingActivity.this, R.layout.rightlist_item_content,
						null);
				holder.tv_content = (TextView) view
						.findViewById(R.id.drone_item_leftlist);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_content.setText(params[position]);
			return view;
		}

		private class ViewHolder {
			TextView tv_content;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// Returns whichMode as the result code to whoever started this screen.
		Intent data = new Intent();
		setResult(whichMode, data);
		super.onBackPressed();
	}

	/**
	 * The movement allowed, in raw screen pixels, for a touch to still count as a tap.
	 */
	private final float epsilon = 5;
	private float downX, downY;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only receives touches that no child view consumed. A press and release that stay within
		// epsilon on both axes close the screen. For example, down at (100,200) and up at
		// (103,204) finishes, but up at (110,200) is ignored. Returning true keeps ACTION_UP
		// coming after ACTION_DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getRawX();
			float upY = event.getRawY();

			// 仅在移动距离很小时才当作点击处理
			if (Math.abs(upX - downX) > epsilon
					|| Math.abs(upY - downY) > epsilon) {

			} else {
				Intent data = new Intent();
				setResult(whichMode, data);
				finish();
			}
			break;
		}
		return true;
	}
}
