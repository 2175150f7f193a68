/*
 * Base for the app's activities: onCreate creates a Handler that calls back into handleMessage,
 * keeps the activity as mContext, registers it with the application object and applies the saved
 * language. The language is reapplied on resume, restart and configuration change. Subclasses
 * override handleMessage and onClick, whose defaults do nothing.
 */
package com.garvenor.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvenor.AeeApplication;
import com.garvenor.utils.PreferenceUtil;

import java.util.Locale;

public class BaseActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {

	public Handler mHandler;
	public Context mContext;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// The Handler uses the looper of the thread running onCreate, the main thread, with this
		// activity as its callback.
		mHandler = new Handler (this);
		mContext = this;
		AeeApplication.getInstance().addActivity(this);

		// Preferences must be initialised before the saved language is read below.
		PreferenceUtil.init (this);
		// 切换当前语言
		switchLanguage (PreferenceUtil.getString ("language", "default"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		switchLanguage (PreferenceUtil.getString ("language", "default"));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		switchLanguage (PreferenceUtil.getString ("language", "default"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
		// 切换当前语言
		switchLanguage (PreferenceUtil.getString ("language", "default"));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage.
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Maps en, zh, cs, default and ja to locales; "default" takes the JVM default locale, and any
	 * other code leaves the configuration's locale unchanged.
	 */
	protected void switchLanguage(String language){
		// 切换当前语言
		Resources res = getResources ();
		// 应用用户选择语言
		Configuration config = res.getConfiguration ();
		DisplayMetrics dm = res.getDisplayMetrics ();
		if (language.equals ("en")) {
			config.locale = Locale.ENGLISH;
		} else if (language.equals ("zh")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (language.equals ("cs")) {
			config.locale = new Locale ("cs", "CZ");
		} else if (language.equals ("default")) {
			config.locale = Locale.getDefault ();
		} else if (language.equals ("ja")) {
			config.locale = Locale.JAPANESE;
		}

		// The new locale applies to this activity's resources, and the code is saved each time,
		// even one that matched nothing.
		res.updateConfiguration (config, dm);
		PreferenceUtil.commitString ("language", language);

	}
}
