/*
 * Image cache keyed by adId and name under the app cache directory. init must be called first
 * because every path uses appContext. download runs at most one thread per adId_name key at a
 * time. The key is released in finally even if the session throws, so a later call can retry.
 */
package com.android.juke.download;

import android.content.Context;

import com.android.juke.ui.DownloadCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * 广告图片下载，缓存于 <cache>/fp_images/<adId>_<name>
 */
public class ImageDownloader {

	private static Context appContext;
	private static final Set<String> running = new HashSet<String>();// 正在下载的图片

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static String getFilePath(int adId, String name) {
		return appContext.getCacheDir().getAbsolutePath() + "/fp_images/" + adId + "_" + name;
	}

	public static String getTempFilePath(int adId, String name) {
		return getFilePath(adId, name) + ".tmp";
	}

	// 在线程中下载，图片就位后回调 onDownloadResult(adId, name)
	public static void download(final int adId, final String baseUrl, final String name, final DownloadCallback callback) {
		final String key = adId + "_" + name;
		synchronized (running) {
			// add returns false when the key is already present, so a duplicate request returns
			// without any callback.
			if (!running.add(key)) {
				return;
			}
		}
		new Thread() {
			public void run() {
				try {
					DownloadSession session = new DownloadSession(appContext, null, adId, baseUrl, name, callback);
					if (session.prepare()) {
						session.startThreads();
					}
				} finally {
					synchronized (running) {
						running.remove(key);
					}
				}
			}
		}.start();
	}
}
