/*
 * Counts the ticks of a repeating java.util.Timer and hands each count to a callback. Each tick
 * goes through a Handler, so onTimer runs on the thread that created this object, not on the timer
 * thread. While a timer exists, start does nothing; stop cancels the timer and zeroes the count.
 */
package com.calvivo.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CustomTimer {

	public interface CustomTimerCallback {
		void onTimer(int counter);
	}

	private CustomTimerCallback callback;
	private int counter = 0;

	public CustomTimerCallback getCallback() {
		return callback;
	}

	public void setCallback(CustomTimerCallback callback) {
		this.callback = callback;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (callback != null) {
					// The counter only advances while a callback is set, so ticks with no callback
					// are dropped and not counted.
					counter++;
					callback.onTimer(counter);

				}
			}
			super.handleMessage(msg);
		};
	};

	java.util.Timer timer = null;

	public void start(int milliseconds) {
		AppLog.log("startTimer...");
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};

			// 每隔milliseconds毫秒执行一次任务run()
			timer.schedule(task, milliseconds, milliseconds);
		}
	}

	public void stop() {
		AppLog.log("stopTimer...");
		if (timer != null) {
			timer.cancel();
			timer = null;
			// The count is reset here so the next start reports 1 on its first tick.
			counter = 0;
		}
	}

}
