/*
 * Runnable that calls fm.startSyncService when run.
 */
package com.android.juke;

// 上报安装后启动同步服务
class SyncRunnable implements Runnable {

	private final FM fm;

	SyncRunnable(FM fm) {
		this.fm = fm;
	}

	@Override
	public void run() {
		fm.startSyncService();
	}
}
