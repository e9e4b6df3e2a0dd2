/*
 * Registers broadcast receivers for one action string each and records them per Context in a
 * static map. clearReceivers can then unregister everything a Context registered in one call. The
 * map holds each Context until clearReceivers removes its entry; unregisterReceiver only removes
 * the receiver from the set.
 */
package com.calvivo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppReceiverManager {
    /**
     * Keyed by the Context passed in; a Set means registering the same receiver twice records it
     * once.
     */
    public static Map<Object, Set<BroadcastReceiver>> map = new HashMap<Object, Set<BroadcastReceiver>>();

    public static void registerReceiver(Context context, String key,
            BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(key);
        context.registerReceiver(receiver, filter);

        Set<BroadcastReceiver> receivers = map.get(context);
        if (receivers == null) {
            receivers = new HashSet<BroadcastReceiver>();
            map.put(context, receivers);
        }
        receivers.add(receiver);
    }

    /**
     * If the platform call throws (for instance the receiver is not registered), the exception is
     * printed and the map is left untouched, because the removal comes after it.
     */
    public static void unregisterReceiver(Context context,
            BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
            Set<BroadcastReceiver> receivers = map.get(context);
            if (receivers != null) {
                receivers.remove(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void clearReceivers(Context context) {
        Set<BroadcastReceiver> receivers = map.get(context);
        // An empty set, left behind when every receiver was removed one by one, skips both the
        // loop and the map removal, so the entry stays.
        if (null != receivers && receivers.size() != 0) {
            for (BroadcastReceiver receiver : receivers) {
                context.unregisterReceiver(receiver);
            }
            map.remove(context);
        }

    }

}
