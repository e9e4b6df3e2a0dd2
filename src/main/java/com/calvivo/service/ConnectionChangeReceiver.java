/*
 * On each connectivity broadcast, recomputes the network type and operator and stores them in
 * AppGlobal's static fields.
 */
package com.calvivo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvivo.app.GlobalContext;
import com.calvivo.common.AppConfig;
import com.calvivo.common.AppGlobal;
import com.calvivo.network.NetType;
import com.calvivo.network.NetUtil;
import com.calvivo.utils.AppLog;

/**
 * 监听网络状态变化的广播接收器，更新全局的网络类型和运营商。
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "jhq.ConnectionChangeReceiver";

    private GlobalContext app;

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppLog.d(TAG, "onReceive context=" + context);
        // The application context must be a GlobalContext, otherwise this cast throws
        // ClassCastException.
        app = (GlobalContext) context.getApplicationContext();

        NetType current = NetUtil.getCurrentNetType(context);

        if (AppGlobal.NET_TYPE == NetType.NONE && current != NetType.NONE) {
        }

        // The operator is written before the type and then overridden on Wi-Fi, so on Wi-Fi the
        // stored operator is always UNKOWN; for example, switching from mobile to Wi-Fi replaces
        // the carrier with UNKOWN.
        AppGlobal.NET_OPERATOR = NetUtil.getNetworkOperator(context);
        AppGlobal.NET_TYPE = current;
        if (current == NetType.WIFI) {
            AppGlobal.NET_OPERATOR = NetUtil.NetworkOperator.UNKOWN;
        }

        if (AppConfig.DEBUG) {
            Log.d(TAG, "Network switch to " + AppGlobal.NET_TYPE);
        }
    }

}
