/*
 * Keeps the user id and push token in one private preferences file and sends the token to the
 * server once both are known. startPushService must run first, because every preference helper
 * reads the static context it sets. Login and token arrival can happen in either order:
 * onLoginSuccess submits a token that is already stored, and receivePushToken submits a new token
 * only when none was stored before and a user id exists.
 */
package com.calvivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.calvivo.api.ApiClient;
import com.calvivo.app.GlobalContext;
import com.calvivo.bean.Result;
import com.calvivo.utils.AppLog;

//推送入口类
public class AppPushManager {
	private static String PUSH_CONF_FILE = "com.calvivo.push";
	public static Context context;
	
	public static void startPushService()
	{
		Context context = GlobalContext.getApp();
		AppPushManager.context =  context;
			
		AppLog.log("push.startPushService");
		PushManager.getInstance().initialize(context);
	}
	
	public static void onLoginSuccess(String userId)
	{
		AppLog.log("onLoginSuccess userId=" + userId);
		saveUserId(userId);
		
		// An empty string means no token has arrived yet, since getPushToken defaults to "".
		String token = AppPushManager.getPushToken();

		if(!token.equals(""))
		{
			submitToken(token);	
		}
	}

	public static void submitToken(String token)
	{
		// The callback body is empty, so the server's answer has no effect on the stored token or
		// user id.
		ApiClient.submitPushToken(token, new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String errMsg) {
			}
		});
	}
	
	public static void receivePushToken(String token,String channel)
	{
		//先取出保存前的token，用来判断是否是第一次拿到token
		String lastToken = getPushToken();
		
		AppPushManager.savePushToken(token, channel);
		
		String userId = getUserId();
		
		// Example: user id "42" is stored and the first token arrives, so lastToken is "" and it
		// is submitted; a later, different token finds lastToken non-empty and is only saved.
		if(lastToken.equals("") && !TextUtils.isEmpty(userId))
		{
			submitToken(token);
		}
	}
	
	public static  void saveUserId(String userId)
	{
		// commit writes synchronously, so the value is stored before the method returns.
		SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("push.uid", userId);	
		editor.commit();	
	}
	
	public static String getUserId()
	{
		SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
		return sp.getString("push.uid", "");
	}
	
	public static void savePushToken(String token,String channel)
	{
		SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("push.token", token);	
		editor.putString("push.ch", channel);	
		editor.commit();	
	}
	
	 public static String getPushToken()
	 {
		 SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
		 return sp.getString("push.token", "");
	 }
	 
	 public static boolean hasPushToken()
	 {
		 String token = getPushToken();
		 if(!token.equals("")){
			 return true;
		 }
		 return false;
	 }
}
