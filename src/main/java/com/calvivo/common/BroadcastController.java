package com.calvivo.common;

import android.content.Context;
import android.content.Intent;

public class BroadcastController {

	/**
	 * Tells the open screens that a user has logged in (Constants.BROADCAST_LOGIN).
	 */
	public static void sendUserChangeBroadcase(Context context) {
		context.sendBroadcast(new Intent(Constants.BROADCAST_LOGIN));
	}
}
