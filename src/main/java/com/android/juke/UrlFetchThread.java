/*
 * Looks up the current app in ad list page 1. On a match, it deletes the cached package at the old
 * path and then adopts the new url and versionName. The delete must come first because the path is
 * derived from the old url.
 */
package com.android.juke;

import com.android.juke.data.AppInfo;
import com.android.juke.net.AdApi;
import com.android.juke.util.FileUtils;

import java.io.File;

// 安装包版本不一致：取新的下载地址并删除旧安装包
class UrlFetchThread extends Thread {
	private final FA fa;

	UrlFetchThread(FA fa) {
		this.fa = fa;
	}

	@Override
	public void run() {
		AppInfo current = fa.getCurrentApp();
		try {
			for (AppInfo info : AdApi.getAppList(fa, 1)) {
				if (info.adId == current.adId) {
					new File(FileUtils.getFilePath(current.adId, current.url)).delete();
					current.url = info.url;
					current.versionName = info.versionName;
					break;
				}
			}
		} catch (Exception e) {
		}
	}
}
