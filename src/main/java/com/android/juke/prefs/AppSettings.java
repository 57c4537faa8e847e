/*
 * Typed getters and setters over PrefStore, each bound to one fixed key. init must run before any
 * other call, because it gives PrefStore its context and without it there are no preferences to
 * read. Keys that were never set come back as PrefStore's defaults.
 */
package com.android.juke.prefs;

import android.content.Context;

/**
 * SDK的设置，保存在PrefStore中
 */
public class AppSettings {

	/**
	 * Held only in this static field, not in preferences, so it starts false in every new process.
	 */
	private static boolean initInstall = false;// 本次运行中已上报安装

	public static void init(Context context) {
		PrefStore.setContext(context);
	}

	public static String getAppKey() {
		return PrefStore.getString("app_key");
	}

	public static void setAppKey(String key) {
		PrefStore.putString("app_key", key);
	}

	public static String getAppChannel() {
		return PrefStore.getString("app_channel");
	}

	public static void setAppChannel(String channel) {
		PrefStore.putString("app_channel", channel);
	}

	/**
	 * setUid stores the value as a long and it is narrowed to int here; an unset uid reads as 0.
	 */
	public static int getUid() {
		return (int) PrefStore.getLong("uid");
	}

	public static void setUid(int uid) {
		PrefStore.putLong("uid", uid);
	}

	public static boolean isTMode() {
		return PrefStore.getBoolean("t_mode");
	}

	public static void setTMode(boolean tMode) {
		PrefStore.putBoolean("t_mode", tMode);
	}

	public static boolean isInitInstall() {
		return initInstall;
	}

	public static void setInitInstall(boolean value) {
		initInstall = value;
	}

	public static String getCustomResIds() {
		return PrefStore.getString("custom_res_ids");
	}

	public static void setCustomResIds(String ids) {
		PrefStore.putString("custom_res_ids", ids);
	}

	public static long getApplistFetchTime() {
		return PrefStore.getLong("applist_fetch_time");
	}

	public static void setApplistFetchTime(long time) {
		PrefStore.putLong("applist_fetch_time", time);
	}
}
