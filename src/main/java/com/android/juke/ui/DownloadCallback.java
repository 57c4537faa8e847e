/*
 * Told the ad id and image name once an image download completes.
 */
package com.android.juke.ui;

public interface DownloadCallback {
	// 图片下载完成
	void onDownloadResult(int adId, String name);
}
