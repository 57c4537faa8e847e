/*
 * Fetches page 1 of the ad list on its own thread, keeps only entries whose adId appears in adIds,
 * and passes the result to fa.setAppList with false.
 */
package com.android.juke;

import com.android.juke.data.AppInfo;
import com.android.juke.net.AdApi;

import java.util.ArrayList;

// 载入第一页中指定adId的应用
class AppIdLoadThread extends Thread {
	private final FA fa;
	private final int[] adIds;

	AppIdLoadThread(FA fa, int[] adIds) {
		this.fa = fa;
		this.adIds = adIds;
	}

	@Override
	public void run() {
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		try {
			// A failed request leaves the list empty or partly filled, and it is still handed on
			// below.
			for (AppInfo info : AdApi.getAppList(fa, 1)) {
				for (int adId : adIds) {
					if (info.adId == adId) {
						list.add(info);
						// Stops scanning adIds after the first match, so an entry is added once
						// even if its id repeats in adIds.
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		fa.setAppList(list, false);
	}
}
