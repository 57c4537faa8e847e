/*
 * Reads cached ad images from the path ImageDownloader gives and, when asked, starts a download
 * for an image that is missing.
 */
package com.android.juke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.juke.download.ImageDownloader;
import com.android.juke.ui.DownloadCallback;

/**
 * 读取缓存的广告图片
 */
public class BitmapUtils {

	static Context appContext;

	public static void setAppContext(Context context) {
		appContext = context.getApplicationContext();
	}

	// 缓存中的图片，没有时返回null
	public static Bitmap loadBitmap(int adId, String name) {
		return BitmapFactory.decodeFile(ImageDownloader.getFilePath(adId, name));
	}

	public static Bitmap loadBitmapWithCallback(int adId, String baseUrl, String name, boolean fetch, DownloadCallback callback) {
		Bitmap bitmap = loadBitmap(adId, name);
		// Returns null at once when the image is not cached, and the callback reports when the
		// download finishes; with fetch false nothing is downloaded.
		if (bitmap == null && fetch) {
			ImageDownloader.download(adId, baseUrl, name, callback);
		}
		return bitmap;
	}
}
