/*
 * Static helpers that query and toggle Wi-Fi through whichever WifiManager the caller passes in,
 * so none of them need an instance of this class.
 */
package com.garvenor.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiManagerUtil {
	private Context mContext;
	public WifiManagerUtil(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 判断WIFI是否打开
	 * @param wifiManager
	 * @return
	 */
	public static boolean isWifiAvailable(WifiManager wifiManager){
		// True only when the radio reports enabled, not when a network is connected.
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * 打开WiFi
	 * @param wifiManager
	 */
	public static void openWifi(WifiManager wifiManager){
		wifiManager.setWifiEnabled(true);
	}
	
	/**
	 * 关闭WIFI
	 * @param wifiManager
	 */
	public static void closeWifi(WifiManager wifiManager){
		wifiManager.setWifiEnabled(false);
		
	}
}
