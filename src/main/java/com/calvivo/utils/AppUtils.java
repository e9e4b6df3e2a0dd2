package com.calvivo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

public class AppUtils {

	/**
	 * Sends action with each entry of params as a String extra.
	 */
	public static void broadcast(Context context, String action, Map<String, String> params) {
		Intent intent = new Intent(action);
		for (Map.Entry<String, String> e : params.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		context.sendBroadcast(intent);
	}

	/**
	 * True when this app's process is the one in the foreground.
	 */
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void openPhoneDial(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
