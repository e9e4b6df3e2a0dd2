/*
 * Handles any broadcast it is given by writing the intent's action to the app log; it changes no
 * state and starts no work.
 */
package com.calvivo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvivo.utils.AppLog;

public class AutoUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = "AutoUpdateReceiver";

    public AutoUpdateReceiver() {
        super();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        AppLog.log("AutoUpdateReceiver receive...=" + intent.getAction());
    }    
    
}
