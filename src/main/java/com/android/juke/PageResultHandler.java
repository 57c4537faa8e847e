/*
 * Main-looper handler that merges a loaded page into fl.appList, stores its number as fl.pageIndex
 * and saves the current time as the fetch time.
 */
package com.android.juke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.juke.data.AppInfo;
import com.android.juke.prefs.AppSettings;

import java.util.ArrayList;

/**
 * 列表结果：第1页替换，之后的页追加；保存并显示刷新时间
 */
class PageResultHandler extends Handler {

	private final FL fl;

	PageResultHandler(FL fl) {
		super(Looper.getMainLooper());
		this.fl = fl;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Page 1 clears the list first, so a refresh replaces entries instead of duplicating them;
		// arg1 2, for example, appends to page 1's items.
		if (msg.arg1 == 1) {
			fl.appList.clear();
		}
		fl.appList.addAll((ArrayList<AppInfo>) msg.obj);
		fl.pageIndex = msg.arg1;
		fl.refreshAdapter();
		long time = System.currentTimeMillis();
		AppSettings.setApplistFetchTime(time);
		fl.setRefreshTime(time);
	}
}
