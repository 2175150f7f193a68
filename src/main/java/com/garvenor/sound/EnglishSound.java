/*
 * Plays the English alert clips through one SoundPool, using the same chained loading as the
 * Chinese player. Load starts the first clip, and each load-complete callback loads the next one
 * and stores its sample id in resLoadIdx. play plays the clip at a position in resIdx at full
 * volume and normal rate, and isValid controls whether play and stop act.
 */
package com.garvenor.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garvenor.R;
import com.garvenor.utils.Logdb;

public class EnglishSound {

	private SoundPool soundPool;
	private final String TAG = "EnglishSound";
	private int m_LoadTotal = 0;
	private int m_LoadStart = 0;
	private boolean isValid = false;
	private Context mContext;
	/**
	 * 加载资源表
	 */
	private final int resIdx[] = { R.raw.en_battery, R.raw.en_compass, R.raw.en_gps_error, R.raw.en_imu, R.raw.en_power1,
			R.raw.en_power2, R.raw.en_not_control, R.raw.takepic, R.raw.pressbutton, R.raw.batterywarning, R.raw.en_barometer,
			R.raw.en_visual,R.raw.en_landing,R.raw.en_home,R.raw.alert_takeoff
	};
	/**
	 * Holds the sample ids at the same positions as resIdx; any slot the chain has not reached yet
	 * still holds 0.
	 */
	private int resLoadIdx[];

	public EnglishSound(Context context) {
		mContext = context;
		isValid = true;

		// 加载声音文件
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		if (null == soundPool) {
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		}
		if (null == soundPool) {
			isValid = false;
			return;
		} else {
			// 每个声音加载完成后再加载下一个
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Stops after m_LoadTotal reaches resIdx.length, 15 entries; the load status
					// is ignored, so a failed clip still advances the chain.
					if (m_LoadTotal < resIdx.length) {
						resLoadIdx[m_LoadTotal] = soundPool.load(mContext, resIdx[m_LoadTotal], 1);
						m_LoadTotal += 1;
					}
				}
			});

			// 初始化加载列表
			resLoadIdx = null;
			Load(context);
		}
		Logdb.v("test", "20160425---m_LoadTota222=" + m_LoadTotal);
	}

	private void Load(Context context) {
		if (false == isValid) {
			return;
		}
		if (null == mContext) {
			mContext = context;
		}
		if (null == resLoadIdx) {
			m_LoadTotal = 0;
			resLoadIdx = new int[resIdx.length];
			resLoadIdx[0] = soundPool.load(mContext, resIdx[0], 1);
		}
	}

	// leftVolume和rightVolume：设置左右声道。（取0.0到1.0的左右声音）
	// priority：优先级，数字越大优先级越高。
	// loop：播放次数，0表示不循环，-1表示循环播放，或者其他数表示播放的次数。
	// rate：播放速率，0.5表示半速播放，2.0表示加速一倍播放。一般取1.0就好
	public int play(int index, int priority, int loop) {
		if (false == isValid) {
			return -1;
		}
		if (index < 0) {
			return -1;
		}
		if (index >= resLoadIdx.length) {
			return -1;
		}

		return soundPool.play(resLoadIdx[index], 1, 1, priority, loop, 1);
	}

	public void stop(int index) {
		if (false == isValid) {
			return;
		}
		// Passes the value unchanged to SoundPool.stop, which expects a stream id like the one
		// play returned.
		soundPool.stop(index);
	}

	/**
	 * Disabling makes play return -1 and stop a no-op; enabling again does not reload any clips.
	 */
	public void SetVoice(boolean value){
		isValid = value;
	}

	public boolean GetVoiceEnable(){
		return isValid;
	}

}
