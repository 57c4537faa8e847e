/*
 * Fetches ad list page 1 off the UI thread and passes it to fa.setAppList with true; if the fetch
 * fails, an empty list is passed instead.
 */
package com.android.juke;

import com.android.juke.data.AppInfo;
import com.android.juke.net.AdApi;

import java.util.ArrayList;

// 载入推荐列表第一页
class ListLoadThread extends Thread {
	private final FA fa;

	ListLoadThread(FA fa) {
		this.fa = fa;
	}

	@Override
	public void run() {
		ArrayList<AppInfo> list;
		try {
			list = AdApi.getAppList(fa, 1);
		} catch (Exception e) {
			list = new ArrayList<AppInfo>();
		}
		fa.setAppList(list, true);
	}
}
