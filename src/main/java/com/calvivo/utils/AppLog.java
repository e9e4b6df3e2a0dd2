package com.calvivo.utils;

import android.util.Log;

import com.calvivo.common.AppConfig;

/**
 * Debug log, written only when AppConfig.DEBUG is set.
 */
public class AppLog {
	private static final String TAG = "calvivo";

	public static void log(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (AppConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
