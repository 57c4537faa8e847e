/*
 * Runnable that calls fm.checkAndRegister on whatever thread runs it.
 */
package com.android.juke;

// 在后台线程检测并注册
class NotRegisteredRunnable implements Runnable {

	private final FM fm;

	NotRegisteredRunnable(FM fm) {
		this.fm = fm;
	}

	@Override
	public void run() {
		fm.checkAndRegister();
	}
}
