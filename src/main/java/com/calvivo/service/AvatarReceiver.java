/*
 * Reloads the logged-in user's head picture into the ImageView supplied at construction whenever a
 * broadcast it is registered for arrives.
 */
package com.calvivo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.calvivo.app.GlobalContext;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.ImageViewHelper;

public class AvatarReceiver extends BroadcastReceiver{
	
	private ImageView imgview;
	
	public AvatarReceiver(ImageView imgview)
	{
		this.imgview = imgview;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		UserLoginResult.User user = GlobalContext.user;
		
		// GlobalContext.user must be non-null when the broadcast arrives, or this line throws.
		ImageViewHelper.loadImage(imgview , user.head_pic, false);
	}
	
}
