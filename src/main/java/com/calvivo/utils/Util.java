package com.calvivo.utils;

import android.content.Context;

import com.calvivo.common.ImageViewHelper;

public class Util {

	/**
	 * Images load through ImageViewHelper; this makes sure it is set up, with the application
	 * context so no activity is kept.
	 */
	public static void initImageLoader(Context context) {
		ImageViewHelper.init(context.getApplicationContext());
	}
}
