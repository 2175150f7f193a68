/*
 * Assembles the camera settings list and handles setting and status messages through Handlers
 * bound to the constructing thread's looper. showSettingMainMenu pulls per-mode rows from the
 * shared AeeDisplaySource for this view's camera and merges them into one list kept across calls.
 * SettingHandler takes option codes: the two auto-download codes update static AeeApplication
 * fields, and the rest go to showSettingDialog, which dispatches per option and checks the SD card
 * before format and firmware update. MyHandler turns format and firmware status codes into toasts,
 * progress dialogs and alerts, sharing the progressDialog and dialog fields.
 */
package com.garvenor.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.lannotix.mobilecam.Function.SDKEvent;
import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.garvenor.AeeApplication;
import com.garvenor.R;

import java.util.ArrayList;
import java.util.List;

public class AeeSettingView {
	/**
	 * Mode codes that match the AeeDisplaySource values passed to getList.
	 */
	public final static int VIDEO_SETTING_MENU = 2;
	public final static int TIMELAPSE_SETTING_MENU = 3;
	public final static int CAPTURE_SETTING_MENU = 1;
	public final static int REQUEST_FORMAT_SD_CARD = 1;
	/**
	 * Option codes arrive as msg.what in SettingHandler; there is no option 10 or 20.
	 */
	public static final int SETTING_OPTION_BURST = 0;
	public static final int SETTING_OPTION_WHITE_BALANCE = 1;
	public static final int SETTING_OPTION_ELECTRICITY_FREQUENCY = 2;
	public static final int SETTING_OPTION_DATE_STAMP = 3;
	public static final int SETTING_OPTION_IMAGE_SIZE = 4;
	public static final int SETTING_OPTION_VIDEO_SIZE = 5;
	public static final int SETTING_OPTION_FORMAT = 6;
	public static final int SETTING_OPTION_CAMERA_AWAKE = 7;
	public static final int SETTING_OPTION_CAMERA_SLEEP = 8;
	public static final int SETTING_OPTION_DELAY_TIME = 9;
	public static final int SETTING_OPTION_TIME_LAPSE_INTERVAL = 11;
	public static final int SETTING_OPTION_TIME_LAPSE_DURATION = 12;
	public static final int SETTING_OPTION_TIME_LAPSE_MODE = 13;
	public static final int SETTING_OPTION_SLOW_MOTION = 14;
	public static final int SETTING_OPTION_UPSIDE = 15;
	public static final int SETTING_OPTION_CAMERA_CONFIGURATION = 16;
	public static final int SETTING_OPTION_AUTO_DOWNLOAD = 17;
	public static final int SETTING_OPTION_AUTO_DOWNLOAD_SIZE = 18;
	public static final int SETTING_OPTION_CAMERA_UPDATE_FW = 19;
	public static final int SETTING_OPTION_CAMERA_CHANGE_RESOLUTION = 21;
	private Handler previewHandler;
	private List<SettingMenu> contentList1;
	private List<SettingMenu> contentList2;
	private List<SettingMenu> contentList3;
	private AlertDialog dialog;
	private Context context;	
	private SettingHandler settingHandler;
	private AlertDialog optionDialog;
	private ListView settingView;
	private Resources res;
	private MyHandler handler;
	private AeeCamera currCamera;
	/**
	 * Created only on MESSAGE_FORMAT_SD_START, so the other cases null-check it before dismissing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Never cleared, so every showSettingMainMenu call adds more rows to the same list.
	 */
	private List<SettingMenu> settingMenuList;
	private int reconnectTime = 5;
	private SDKEvent sdkEvent;

	/**
	 * Shows or dismisses dialogs by message code; every code except MESSAGE_FORMAT_SD_START and
	 * EVENT_FW_UPDATE_POWEROFF first dismisses any open progress dialog.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ends the spinner started by MESSAGE_FORMAT_SD_START, then shows a short toast.
			case AeeApplication.MESSAGE_FORMAT_SUCCESS:
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(context, R.string.format, Toast.LENGTH_SHORT)
						.show();			
				break;
			case AeeApplication.MESSAGE_UPDATE_FW_FAILED:
				if (progressDialog != null)
					progressDialog.dismiss();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setNegativeButton(
						R.string.dialog_btn_exit,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int arg1) {
								// The click only logs; the standard button behaviour closes the
								// dialog.
								Log.d("1111","update FW has failed,App quit");		
							}
						});
				dialog = alertDialogBuilder.create();
				dialog.setCancelable(false);
				dialog.show();
				
				break;
			// Leaves any progress dialog showing and offers only a do-nothing exit button;
			// setCancelable(false) blocks back-key dismissal.
			case AeeApplication.EVENT_FW_UPDATE_POWEROFF:
				alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setNegativeButton(
						R.string.dialog_btn_exit,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int arg1) {
							}
						});
				dialog = alertDialogBuilder.create();
				dialog.setCancelable(false);
				dialog.show();
				break;
			case AeeApplication.EVENT_FW_UPDATE_COMPLETED:
				if (progressDialog != null)
					progressDialog.dismiss();
				alertDialogBuilder = new AlertDialog.Builder(
						context);
				// A null listener means the button only closes the dialog.
				alertDialogBuilder.setNegativeButton(R.string.dialog_btn_exit, null);
				dialog = alertDialogBuilder.create();
				dialog.setCancelable(false);
				dialog.show();
				break;
			case AeeApplication.MESSAGE_FORMAT_SD_START:
				// Replaces the field each time, so later status codes dismiss the most recent
				// spinner.
				progressDialog = new ProgressDialog(
						context);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(context
						.getString(R.string.format));
				progressDialog.setCancelable(false);
				progressDialog.show();
				break;

			case AeeApplication.MESSAGE_FORMAT_FAILED:
				if (progressDialog != null)
					progressDialog.dismiss();
				break;

			}

		}

	}

	/**
	 * Full form: keeps the list view and the preview handler that showVideoSizeOptionDialog
	 * messages.
	 */
	public AeeSettingView(Context context, ListView settingView, Handler previewHandler,
			AeeCamera currCamera) {		
		this.settingMenuList=new ArrayList<SettingMenu>();
		this.settingView=settingView;
	    this.optionDialog = null;
		this.res = null;
		this.handler = new MyHandler();
		settingHandler = new SettingHandler();
		this.context = context;	
		this.previewHandler=previewHandler;
		this.currCamera=currCamera;
		res = context.getResources();
	}
	
	public AeeSettingView(Context context, Handler previewHandler,
			AeeCamera currCamera) {		
		this.settingMenuList=new ArrayList<SettingMenu>();
		this.optionDialog = null;
		this.res = null;
		this.handler = new MyHandler();
		settingHandler = new SettingHandler();
		this.context = context;	
		this.previewHandler=previewHandler;
		this.currCamera=currCamera;
		res = context.getResources();
	}
	
	/**
	 * Leaves previewHandler and res null, so showVideoSizeOptionDialog's no-sizes branch needs one
	 * of the other constructors.
	 */
	public AeeSettingView(Context context,AeeCamera currCamera){
		this.settingMenuList=new ArrayList<SettingMenu>();
		this.optionDialog = null;
		this.res = null;
		this.handler = new MyHandler();
		settingHandler = new SettingHandler();
		this.context = context;	
		this.currCamera=currCamera;		
	}

	/**
	 * Each getter goes through the shared AeeDisplaySource, which reloads its state from
	 * currCamera first.
	 */
	public List<SettingMenu> getPhotoSettingParams() {
		return AeeDisplaySource.getinstance().getList(AeeDisplaySource.CAPTURE_SETTING_MENU,currCamera);
	}
	
	public List<SettingMenu> getOtherSettingParams() {
		return AeeDisplaySource.getinstance().getList(AeeDisplaySource.OTHER_SETTING_MENU,currCamera);
	}
	
	public List<SettingMenu> getVideoSettingParams() {
		return AeeDisplaySource.getinstance().getList(AeeDisplaySource.VIDEO_SETTING_MENU,currCamera);
	}
	

	/**
	 * On a first call with one capture row and one video row, the result is [photo resolution,
	 * video resolution].
	 */
	public List<SettingMenu> showSettingMainMenu(){
		contentList1 = AeeDisplaySource.getinstance().getList(CAPTURE_SETTING_MENU,currCamera);
		settingMenuList.addAll(0, contentList1);
		contentList2=AeeDisplaySource.getinstance().getList(VIDEO_SETTING_MENU,currCamera);
		// Inserting at contentList1.size() puts the video rows right after the capture rows just
		// inserted at index 0.
		settingMenuList.addAll(contentList1.size(), contentList2);
		// getList returns null for this mode, which is why the null checks follow.
		contentList3=AeeDisplaySource.getinstance().getList(TIMELAPSE_SETTING_MENU,currCamera);
		// the time-lapse menu may have no entries
		if (contentList3 != null) {
			settingMenuList.addAll(contentList2.size(), contentList3);
		}
		
		// getList builds a new LinkedList on every call and addAll copies the element references,
		// so clearing these does not empty settingMenuList.
		contentList1.clear();
		contentList2.clear();
		if (contentList3 != null) {
			contentList3.clear();
		}
		contentList1=null;
		contentList2=null;
		contentList3=null;

		return settingMenuList;

	}
	
public class SettingHandler extends Handler {
		/**
		 * Messages carry an option code in what and, for the auto-download codes, a value in obj.
		 */
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
		case SETTING_OPTION_AUTO_DOWNLOAD:

			// msg.obj must be a Boolean; a null obj throws NullPointerException when unboxed.
			if ((Boolean)msg.obj == true) {
				AeeApplication.autoDownloadAllow = true;
			} else {
				AeeApplication.autoDownloadAllow = false;
			}
			break;
			
			
		case SETTING_OPTION_AUTO_DOWNLOAD_SIZE:		
				// msg.obj must be a numeric String, e.g. "2.5" gives 2.5f; other text throws
				// NumberFormatException.
				AeeApplication.autoDownloadSizeLimit = Float.parseFloat((String)msg.obj);
				break;
		default:
			showSettingDialog(msg.what);
			break;
		}
	}
}
	
private void showOptionDialog(CharSequence title, final CharSequence[] list,
			int selected, DialogInterface.OnClickListener listen,
			boolean inverse) {
	}

private void showVideoSizeOptionDialog() {
	 List<String> supportVideoSizeList = new ArrayList<String>();
	// When the camera reports no sizes, the preview handler is told to refresh its video-size
	// display and nothing else happens.
	supportVideoSizeList = currCamera.getCameraProperties().getSupportedVideoSizes();
		 if (supportVideoSizeList == null) {
				previewHandler.obtainMessage(AeeApplication.MESSAGE_UPDATE_UI_VIDEO_SIZE).sendToTarget();
			return;
		 }
		String[] values = supportVideoSizeList.toArray(new String[supportVideoSizeList.size()]);
		for (String value : values) {
			value.equals(currCamera.getCameraProperties().getCurrentVideoSize());
		}
	}

	private void showWhiteBalanceOptionDialog() {
	}

	private void showUpsideDialog() {
		
	}

	private void showUpdateFWDialog() {

	}

	private void showTimeLapseModeDialog() {
		
	}

	private void showTimeLapseDurationDialog() {
		
	}

	private void showTimeLapseIntervalDialog() {
		
	}

	private void showFormatConfirmDialog() {
	}

	private void showSlowMotionDialog() {
		
	}

	private void showElectricityFrequencyOptionDialog() {
		
	}

	private void showDelayTimeOptionDialog() {
		
	}

	private void showDateStampOptionDialog() {
		
	}

	private void showImageSizeOptionDialog() {
		
	}

	private void showBurstOptionDialog() {
		
	}

	/**
	 * Options with no case here (awake, sleep, configuration, change resolution, and the two
	 * auto-download codes) do nothing.
	 */
	public void showSettingDialog(int option) {

		switch (option) {

		case SETTING_OPTION_BURST:
			showBurstOptionDialog();
			break;

		case SETTING_OPTION_WHITE_BALANCE:
			Log.d("1111","showWhiteBalanceOptionDialog =");
			showWhiteBalanceOptionDialog();
			break;

		case SETTING_OPTION_ELECTRICITY_FREQUENCY:
			showElectricityFrequencyOptionDialog();
			break;

		case SETTING_OPTION_DATE_STAMP:
			showDateStampOptionDialog();
			break;

		case SETTING_OPTION_IMAGE_SIZE:
			showImageSizeOptionDialog();
			break;

		case SETTING_OPTION_VIDEO_SIZE:
			showVideoSizeOptionDialog();
			break;

		case SETTING_OPTION_FORMAT:
			// The SD-card check uses the application's current camera, not currCamera; the same
			// holds for the firmware-update case.
			if(!AeeApplication.getInstance().getCurCamera().getCameraProperties().isSDCardExist()){
				sdCardIsNotReadyAlert();
			}else{
				showFormatConfirmDialog();
			}
			break;

		case SETTING_OPTION_DELAY_TIME:
			showDelayTimeOptionDialog();
			break;

		case SETTING_OPTION_TIME_LAPSE_INTERVAL:
			showTimeLapseIntervalDialog();
			break;

		case SETTING_OPTION_TIME_LAPSE_DURATION:
			showTimeLapseDurationDialog();
			break;

		case SETTING_OPTION_TIME_LAPSE_MODE:
			showTimeLapseModeDialog();
			break;

		case SETTING_OPTION_SLOW_MOTION:
			showSlowMotionDialog();
			break;

		case SETTING_OPTION_UPSIDE:
			showUpsideDialog();
			break;

		case SETTING_OPTION_CAMERA_UPDATE_FW:
			if(!AeeApplication.getInstance().getCurCamera().getCameraProperties().isSDCardExist()){
				sdCardIsNotReadyAlert();
			}else{
				showUpdateFWDialog();
			}
			break;
		}
	}
	
	public void sdCardIsNotReadyAlert() {

	}
}
