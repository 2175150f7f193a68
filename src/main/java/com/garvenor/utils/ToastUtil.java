package com.garvenor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.garvenor.AeeApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toasts from any thread: each call starts its own thread with a Looper, since Toast needs one on
 * the thread that shows it. The loop, and with it the thread, ends once the toast is over.
 */
public class ToastUtil {

	/**
	 * Holds the most recent centered toast; showInfoDelay's end timer cancels whatever it holds at
	 * that moment.
	 */
	public static Toast toast;

	/** Ends the calling thread's loop in 3.5 s, when its short toast is over, so the thread ends too. */
	private static void quitLoopAfterToast() {
		final Looper looper = Looper.myLooper();
		new Handler(looper).postDelayed(new Runnable() {
			public void run() {
				looper.quitSafely();
			}
		}, 3500);
	}

	/**
	 * 
	 * @param info
	 * @Title: showInfo
	 * @Description: 使用全局Application的上下文，可以在widget或其他非Activity页面使用toast显示异常信息
	 */

	public static void showInfo(final String info,final boolean showToast) {
		new Thread(new Runnable() {
			public void run() {

				try {
					if (showToast) {
						Looper.prepare();
						Toast.makeText(
								AeeApplication.getInstance()
										.getApplicationContext(), info,
								Toast.LENGTH_SHORT).show();
						quitLoopAfterToast();
						Looper.loop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public static void showInfoCenter(final String info,final boolean showToast) {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (showToast) {
						Looper.prepare();
						toast = Toast.makeText(
								AeeApplication.getInstance()
										.getApplicationContext(), info,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						quitLoopAfterToast();
						Looper.loop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * info is a string resource ID, not a number to display.
	 */
	public static void showInfo(final int info,final boolean showToast) {
		new Thread(new Runnable() {
			public void run() {

				try {
					if (showToast) {
						Looper.prepare();
						Toast.makeText(
								AeeApplication.getInstance()
										.getApplicationContext(), info,
								Toast.LENGTH_SHORT).show();
						quitLoopAfterToast();
						Looper.loop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * 
	 * @param context
	 * @param msg
	 * @Title: show
	 * @Description: 使用全局Application的上下文显示toast
	 */
	public static void show(final Context context, final int msg) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Looper.prepare();
					Toast.makeText(
							AeeApplication.getInstance()
									.getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
					quitLoopAfterToast();
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	public static void showInfoDelay(final String info, final int ms) {
		final Timer timer = new Timer();
		final Looper[] taskLooper = new Looper[1];
		TimerTask task = new TimerTask() {
			public void run() {

				Looper.prepare();
				taskLooper[0] = Looper.myLooper();
				toast = Toast.makeText(
						AeeApplication.getInstance().getApplicationContext(),
						info, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Looper.loop();
			}
		};
		// First run at once, then every ms milliseconds until the end timer cancels it after ms.
		timer.schedule(task, 0, ms);

		// After ms the end timer also ends the task's loop, so both timer threads end.
		final Timer endTimer = new Timer();
		endTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
				taskLooper[0].quitSafely();
				endTimer.cancel();
			}
		}, ms);

	}
}
