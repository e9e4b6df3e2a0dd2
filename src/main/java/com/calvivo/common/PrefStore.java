/*
 * Stores strings in one private SharedPreferences file held in a static field; init must set that
 * field before getString or putString runs.
 */
package com.calvivo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide preferences ("com.calvivo.pref"). init must run before the getters.
 */
public class PrefStore {
	private static final String PREF_FILE = "com.calvivo.pref";
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// null means the key was never saved.
		return sp.getString(key, null);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is saved when this call returns.
		sp.edit().putString(key, value).commit();
	}
}
