/*
 * Builds APK paths under the external storage root from the ad id and url. The temporary path adds
 * .tmp to the same name, and isFileExists checks only the final path.
 */
package com.android.juke.util;

import android.os.Environment;

import java.io.File;

/**
 * APK下载路径：<外部存储>/fp_download/<adId>_<url>
 */
public class FileUtils {

	public static String getFilePath(int adId, String url) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fp_download/" + adId + "_" + url;
	}

	public static String getTempFilePath(int adId, String url) {
		return getFilePath(adId, url) + ".tmp";
	}

	public static boolean isFileExists(int adId, String url) {
		return new File(getFilePath(adId, url)).exists();
	}
}
