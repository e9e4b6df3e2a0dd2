/*
 * A started service that, on each start, arms a repeating alarm firing the
 * "com.calvivo.AUTO_UPDATE" broadcast and registers one connectivity receiver; onDestroy undoes
 * both. Binding is not supported, since onBind returns null.
 */
package com.calvivo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.calvivo.common.AppConfig;

public class CalviVoService extends Service {

    private static final String TAG = "zxb.ZXBService";

    private AlarmManager alarmManager;

    private ConnectionChangeReceiver connChangeReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        setAlarmTimer();

        // 监听网络状态变化的广播接收器
        if (connChangeReceiver == null) {
            connChangeReceiver = new ConnectionChangeReceiver();
            IntentFilter connFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connChangeReceiver, connFilter);
        }
    }

    /**
     * 设置定时器，每隔一段时间发送一次自动更新广播
     */
    private void setAlarmTimer() {
        Intent intent = new Intent("com.calvivo.AUTO_UPDATE");
        // onDestroy rebuilds the same action with request code 0, which matches this pending
        // intent, so its cancel removes the alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

        // On a restart the old alarm is cancelled before a new one is set; on the first call the
        // manager is only fetched.
        if (alarmManager != null) {
            alarmManager.cancel(sender);
        } else {
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }

        int inervalMillis = 2 * 1000;

        // The first broadcast comes about 2000 ms from now and then every 2000 ms; RTC_WAKEUP can
        // wake the device for each one.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 2000, inervalMillis, sender);

        if (AppConfig.DEBUG) {
            Log.v(TAG, "start autoUpdateService, interval: "
                    + AppConfig.getUpdateInterval() + "s!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy(); 

        // onStart must have run first, because unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(connChangeReceiver);

        if (alarmManager != null) {
            Intent intent = new Intent("com.calvivo.AUTO_UPDATE");
            PendingIntent sender = PendingIntent
                    .getBroadcast(this, 0, intent, 0);
            alarmManager.cancel(sender);
        }

        if (AppConfig.DEBUG) {
            Log.v(TAG, "AutoUpdateService destory");
        }
    }
}
