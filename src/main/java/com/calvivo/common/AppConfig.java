/*
 * Holds app-wide switches and intervals; init copies DEBUG into HttpUtils.debug, so DEBUG must be
 * set before init runs.
 */
package com.calvivo.common;

import android.content.Context;

import com.lordador.coreutils.HttpUtils;

public class AppConfig {
	public static boolean ENABLE_ACTIVITY_ANIMATION = true;
	public static boolean DEBUG = false;
	
	
	public static int DEBUG_HTTP_LAZY_TIME = 0;

	public static void init(Context context) {
		HttpUtils.debug = DEBUG;
		
	}
	
	public static int getUpdateInterval(){
		return 30;
	}

}
