/*
 * Reads the device's connection type and the SIM's operator from system services. Both methods
 * keep no state and use the Context only to reach ConnectivityManager or TelephonyManager.
 */
package com.calvivo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetUtil {

	/**
	 * UNKOWN is a SIM of another operator, or no operator at all (Wi-Fi).
	 */
	public enum NetworkOperator {
		NONE, UNKOWN, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM
	}

	public static NetType getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as NONE, the same as having no
		// active network.
		if (info == null || !info.isConnected()) {
			return NetType.NONE;
		}
		// Every connected type other than Wi-Fi, not only cellular, is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
	}

	/**
	 * From the SIM's MCC+MNC; NONE without a SIM.
	 */
	public static NetworkOperator getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if (TextUtils.isEmpty(op)) {
			return NetworkOperator.NONE;
		}
		// Three codes map to CHINA_MOBILE; any other non-empty code falls through to UNKOWN.
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return NetworkOperator.CHINA_MOBILE;
		} else if (op.equals("46001")) {
			return NetworkOperator.CHINA_UNICOM;
		} else if (op.equals("46003")) {
			return NetworkOperator.CHINA_TELECOM;
		}
		return NetworkOperator.UNKOWN;
	}
}
