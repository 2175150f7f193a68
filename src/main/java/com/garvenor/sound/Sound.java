/*
 * Sends play and stop requests to the Chinese or the English clip player, based on the application
 * language read once at construction. Both players are built, and both start loading their clips,
 * whichever language is active.
 */
package com.garvenor.sound;

import android.content.Context;

import com.garvenor.AeeApplication;

public class Sound {
	/*
	 * Sound type
	 */
	public static int mSoundType;

	// Define language type
	public static final int LANGUAGE_CHINESE = 0;

	/**
	 * Whether the current language is Chinese
	 */
	private boolean bChinese = false;

	private static Sound instance;
	private ChineseSound mLanguageChinese;
	private EnglishSound mLanguageEnglish;
	
	/**
	 * Creates the shared instance on the first call; from then on the language stays fixed for
	 * that instance.
	 */
	public static Sound getInstance(Context context){
		if(null == instance){
			instance = new Sound(context);
		}
		return instance;
	}
	
	public Sound(Context context){
    	//获取语言
		bChinese = AeeApplication.getInstance().isChinese();
    	mLanguageChinese = new ChineseSound(context);
    	mLanguageEnglish = new EnglishSound(context);		
	}
	
	/**
	 * Both clip tables list the alerts in the same order, so an index picks the same alert in
	 * either language.
	 */
	public int play(int index, int priority, int loop) {
		int ret = 0;
		//通过不同的语言播放不同声音
		if (bChinese) {
			ret = mLanguageChinese.play(index, priority, loop);
		} else {
			ret = mLanguageEnglish.play(index, priority, loop);
		}
		return ret;		
	}
	
	public void stop(int index) {
		if (bChinese) {
			mLanguageChinese.stop(index);
		} else {
			mLanguageEnglish.stop(index);
		}
	}
		
}
