/*
 * Builds the label and value rows shown in the camera settings screens from the current camera's
 * properties and fixed info. A lazily created shared instance serves callers; getList first
 * reloads the cached camera state from the camera it is given, then picks a per-mode builder that
 * reads those cached fields. Capture and video modes each yield one row. The other-settings mode
 * yields format, optional Wi-Fi configuration, firmware version and product-name rows.
 */
package com.garvenor.widget;

import com.lannotix.mobilecam.MyCamera.AeeCamera;
import com.lannotix.mobilecam.SdkApi.CameraFixedInfo;
import com.lannotix.mobilecam.SdkApi.CameraProperties;
import com.lannotix.mobilecam.SdkApi.CameraState;
import com.garvenor.AeeApplication;
import com.garvenor.R;

import java.util.LinkedList;

public class AeeDisplaySource {
	public static final int CAPTURE_SETTING_MENU = 1;
	public static final int VIDEO_SETTING_MENU=2;
	public static final int TIMELAPSE_SETTING_MENU = 3;
	public static final int OTHER_SETTING_MENU=4;
	/**
	 * Shared instance returned by getinstance; createInstance replaces it.
	 */
	private static AeeDisplaySource uiDisplayResource;
	private CameraState cameraState;
	private CameraProperties cameraProperties;
	private CameraFixedInfo cameraFixedInfo;
	private AeeCamera curCamera;

	/**
	 * Takes its initial state from the application's current camera, so that camera must already
	 * be set when the instance is first built.
	 */
	public AeeDisplaySource() {
		this.cameraState = AeeApplication.getInstance().getCurCamera()
				.getCameraState();
		this.cameraProperties = AeeApplication.getInstance().getCurCamera()
				.getCameraProperties();
	}

	public static AeeDisplaySource getinstance() {
		if (uiDisplayResource == null) {
			uiDisplayResource = new AeeDisplaySource();
		}
		return uiDisplayResource;
	}

	/**
	 * Unlike getinstance, always builds a new instance, dropping the old one.
	 */
	public static void createInstance() {
		uiDisplayResource = new AeeDisplaySource();
	}

	/**
	 * Refreshing these fields here is what lets the builders below use the passed camera instead
	 * of the one seen at construction. TIMELAPSE_SETTING_MENU and any unknown mode fall through
	 * and return null.
	 */
	public LinkedList<SettingMenu> getList(int mode,AeeCamera curCamera) {
		this.curCamera=curCamera;
		this.cameraState = curCamera.getCameraState();
		this.cameraProperties = curCamera.getCameraProperties();
		this.cameraFixedInfo = curCamera.getCameraFixedInfo();
		
		switch (mode) {
		case CAPTURE_SETTING_MENU:
			return getForCaptureMode(curCamera);
		case VIDEO_SETTING_MENU:
			return getForVideoMode(curCamera);
		case OTHER_SETTING_MENU:
			return getForOtherMode(curCamera);

		}
		return null;
	}
	
//    获取照相模式 的一些设置信息    
	public LinkedList<SettingMenu> getForCaptureMode(AeeCamera curCamera) {
		LinkedList<SettingMenu> settingMenu;
		settingMenu = new LinkedList<SettingMenu>();
		// Reads string property 20483 from the properties cached by getList, not from the
		// curCamera argument.
		String currentValue=cameraProperties.getCurrentStringPropertyValue(20483);
	
		settingMenu.add(new SettingMenu(
				R.string.photo_resolution, currentValue));

		return settingMenu;
	}

	
	public LinkedList<SettingMenu> getForVideoMode(AeeCamera curCamera) {
		LinkedList<SettingMenu> settingMenu;
		settingMenu = new LinkedList<SettingMenu>();
		
		settingMenu.add(new SettingMenu(R.string.video_resolutions,
				cameraProperties.getCurrentStringPropertyValue(54789)+"fps"));

		return settingMenu;
	}

	
	public LinkedList<SettingMenu> getForOtherMode(AeeCamera curCamera) {
		LinkedList<SettingMenu> settingMenu;
		settingMenu = new LinkedList<SettingMenu>();
		
		settingMenu.add(new SettingMenu(R.string.format, ""));
        // The Wi-Fi configuration row is added only when the camera reports function 55356.
        if(cameraProperties.hasFuction(55356)){
		  settingMenu.add(new SettingMenu(R.string.camera_wifi_configuration, ""));
        }
		// cameraFixedInfo is set only in getList, so calling this builder directly before getList
		// leaves it null.
		String version=cameraFixedInfo.getCameraVersion();
		// Shows the second hyphen-separated part when there is one, e.g. "A-1.2-b" gives "1.2",
		// otherwise the whole string.
		String[] str=version.split("-");
		if (str.length>1){
			settingMenu.add(new SettingMenu(R.string.version, str[1]));
		}else{
			settingMenu.add(new SettingMenu(R.string.version, version));			
		}
		settingMenu.add(new SettingMenu(R.string.setting_product_name, "GarveNor ReefMaster"));
		return settingMenu;
	}
}
