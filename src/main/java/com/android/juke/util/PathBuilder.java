/*
 * Names the manifest meta-data keys the SDK reads, and resolves the server base URL from the
 * FP_SERVER entry of the application's meta-data.
 */
package com.android.juke.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 清单文件中meta-data的名字及服务器地址
 */
public class PathBuilder {

	public static String getAppKeyMetaName() {
		return "FP_APPKEY";
	}

	public static String getChannelMetaName() {
		return "FP_CHANNEL";
	}

	public static String getServerMetaName() {
		return "FP_SERVER";
	}

	// 服务器地址，以"/"结尾
	public static String getServerUrl(Context context) {
		ApplicationInfo info = AppUtils.getAppInfo(context);
		// Returns null when there is no app info, no meta-data bundle, or no FP_SERVER entry.
		return info != null && info.metaData != null ? info.metaData.getString(getServerMetaName()) : null;
	}
}
