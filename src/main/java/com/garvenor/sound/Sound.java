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
	private ChineseSound mLangueChines;
	private EnglishSound mLangueEnglish;
	
	public static Sound getInstance(Context context){
		if(null == instance){
			instance = new Sound(context);
		}
		return instance;
	}
	
	/**
	 * The language is read once here. Both sets load, but a later language change does not switch
	 * which one plays.
	 */
	public Sound(Context context){
    	//获取语言
		bChinese = AeeApplication.getInstance().isChinese();
    	mLangueChines = new ChineseSound(context);
    	mLangueEnglish = new EnglishSound(context);		
	}
	
	public int play(int index, int priority, int loop) {
		int ret = 0;
		//通过不同的语言播放不同声音
		if (bChinese) {
			ret = mLangueChines.play(index, priority, loop);
		} else {
			ret = mLangueEnglish.play(index, priority, loop);
		}
		return ret;		
	}
	
	/**
	 * Pass the stream ID returned by play. It goes to the set chosen at construction.
	 */
	public void stop(int index) {
		if (bChinese) {
			mLangueChines.stop(index);
		} else {
			mLangueEnglish.stop(index);
		}
	}
		
}
