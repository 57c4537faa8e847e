/*
 * Static wrapper over one private SharedPreferences file opened by setContext, which must run
 * first because every other call uses the prefs field. Reads fall back to empty, 0 or false for
 * missing keys, and each write commits synchronously before returning.
 */
package com.android.juke.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

	private static SharedPreferences prefs;

	public static void setContext(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("fp_prefs", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs.getString(key, "");
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public static long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
