/*
 * Receives push SDK broadcasts. One action carries a payload, which is acknowledged to the SDK,
 * parsed as JSON with type and msg, and turned into an alert; another carries the client id, which
 * is handed to AppPushManager as the push token. In the background the message becomes a system
 * notification that opens MainActivity with type and msg as extras. In the foreground it is
 * rebroadcast to the current screen, and type 1 also shows a dialog. Notification ids cycle
 * through a small fixed range held in static fields that every call shares.
 */
package com.calvivo.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.calvivo.android.R;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.MainActivity;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPushReceiver extends BroadcastReceiver
{		
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.log("AppPushReceiver action=" + intent.getAction());		
		
		Bundle bundle = intent.getExtras();
	
		// Without extras there is no action code to switch on, so the broadcast is only logged.
		if(bundle != null)
		{
			AppLog.log("AppPushReceiver push action=" + bundle.getInt("action") + ";bundle=" + bundle.toString());		

			switch (bundle.getInt("action"))
			{
				case 10001:
		             // 获取透传（payload）数据
		             byte[] payload = bundle.getByteArray("payload");
		             String taskid = bundle.getString("taskid");
		             String messageid = bundle.getString("messageid");
		             // 第三方回执调用接口
		             boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		             AppLog.log("第三方回执接口调用" + (result ? "成功" : "失败"));
						
		             if (payload != null)
		             {
		                 String data = new String(payload);		
		                 AppLog.log("Payload:" + data);
		                 onReceiveCommonMessage(context, data);		
		             }
	                 break;
	             case 10002:
	                 // 获取ClientID(CID)
	            	 String cid = bundle.getString("clientid");
	            	 AppLog.log("push clientid=" + cid);
	            	 // The channel is stored empty; receivePushToken uses only the token to decide
	            	 // whether to submit.
	            	 AppPushManager.receivePushToken(cid, "");
	                 break;
	             default:
	                 break;
			}
		}
	}
	
	private void onReceiveCommonMessage(Context context,String data)
	{
		AppLog.log("onReceiveCommonMessage");
		
		try {
			// The payload must be a JSON object with an integer "type" and a string "msg"; if
			// either is missing or the text is not JSON, the JSONException is caught and no
			// notification or broadcast happens.
			JSONObject jsonret = new JSONObject(data);
			int type = jsonret.getInt("type");
			String msg = jsonret.getString("msg");
			
			AppLog.log("onReceiveCommonMessage type=" + type);
			
			onReceiveNoticification(context, type, msg);
 			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public static void onReceiveNoticification(Context context,int type,String msg)
	{
		Activity activity = getCurrentActivity();

		// hasNotified is static and reset for each message, so it reflects only this message.
		hasNotified = false;
		
		//应用程序在前台
		boolean isForground = AppUtils.isAppRunningForeground(context);
		
		if(!AppUtils.isAppRunningForeground(context))
	    {	
			//应用退到了后台
			showWelcomeNotification(type,msg,0);	
			hasNotified = true;
		}
		else
		{
			AppLog.log("onReceiveNoticification broadcast...activity=" + activity);
			
			//发出广播给当前activity
			Map<String,String> params = new HashMap<String, String>();
			// Broadcast extras are strings, so type is converted by concatenation and receivers
			// must parse it back.
			params.put("type", ""+ type);
			params.put("msg", msg);
			
			AppUtils.broadcast(context, "broadcast.push.receive", params);
			
			if(type == 1)
			{
				//订单状态变更推送：显示对话框，确定后跳转到首页并显示订单管理
				AlertDialog.Builder dialog = UIHelper.createAlertDialog(activity,"通知",msg, null);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try
						{
							// hasNotified is set only after navigation succeeds; if navigation
							// throws, the exception is printed and the flag stays false.
							UIHelper.goBackToHomeAndOrderList(activity);
							hasNotified = true;
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				dialog.show();
			}	
		}
		
		//当收到推送消息4,更改乘客用户状态为已向本人支付费用的状态
		if(type == 4 && GlobalContext.user != null)
		{
			GlobalContext.user.status = 3;
		}	
		
		// Applies only when the first foreground reading was true and hasNotified is still false
		// at this point.
		if(isForground && !hasNotified)
		{
			UIHelper.showStatusBarMessage(msg);
		}
	}
	
	private static Activity getCurrentActivity()
	{
		// Prefers the activity currently on screen and falls back to the main activity, which may
		// also be null.
		Activity activity = GlobalContext.curActivity;
		if(activity == null)
		{
			activity = GlobalContext.mainActivity;
		}
		
		return activity;
	}
	
	private static void showWelcomeNotification(int type,String msg,int cancelSeconds)
	{
		AppLog.log("showWelcomeNotification");
		
        String content;// 消息
        String tickerText; // 状态栏显示信息
        String title;
             
        tickerText = msg;
        content = msg;	
        title = "通知";	
        
        Context context = GlobalContext.getApp();
        
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
             
        // The id is incremented before use, so ids run 201 to 205; the next increment gives 206,
        // which exceeds the max and wraps to 200. At most six notifications from this class are
        // visible at once, and a reused slot replaces its old one.
        notificationId++;
        if (notificationId > notificationIdMax) 
        {
                notificationId = 200;
        }
        
        notiManager.cancel(notificationId);
                     
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        AppLog.log("notification.icon=" + notification.icon);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = tickerText;
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xff0000ff;
        notification.ledOnMS = 5000;
        notification.when = System.currentTimeMillis() + 1000;
   
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package cannot be found, the method returns without posting anything.
            packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("action", "push");
        intent.putExtra("type", type);
        intent.putExtra("msg", msg);
        
        // The notification id doubles as the request code, so each slot keeps its own pending
        // intent; FLAG_UPDATE_CURRENT replaces the extras when a slot is reused.
        PendingIntent pendingIntent=PendingIntent.getActivity(context,notificationId,intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                
        notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(tickerText).setDefaults(notification.defaults).setWhen(notification.when).setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
        notiManager.notify(notificationId, notification);
     
        if(cancelSeconds > 0)
        {
        	cancelNotification(notificationId,cancelSeconds);
        }
    }
	
	/**
	 * Last id handed out; it starts at 200, so the first notification uses 201.
	 */
	static int notificationId = 200;
	static final int notificationIdMax = 205;
	static boolean hasNotified = false;
	
	private static void cancelNotification(final int notificationId,final int seconds)
	{
		Context context = GlobalContext.getApp();
		final NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// An interrupt only ends the wait early; the notification is still cancelled.
					Thread.sleep(seconds * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				AppLog.log("cancel notification");
				notiManager.cancel(notificationId);
			}
		}).start();
		
	}
}
