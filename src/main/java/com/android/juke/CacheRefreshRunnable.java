/*
 * Starts FS with start_type 1, which makes the service fetch ad list page 1 and post
 * notifications.
 */
package com.android.juke;

import android.content.Intent;

// 测试模式：启动FS刷新广告列表
class CacheRefreshRunnable implements Runnable {
	private final FA fa;

	CacheRefreshRunnable(FA fa) {
		this.fa = fa;
	}

	@Override
	public void run() {
		Intent intent = new Intent(fa, FS.class);
		intent.putExtra("start_type", 1);
		fa.startService(intent);
	}
}
