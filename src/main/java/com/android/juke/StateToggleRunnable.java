/*
 * Timeout action that sets fl.timeoutState to 1 before calling the callback, so the callback
 * already sees the timed-out state.
 */
package com.android.juke;

import com.android.juke.net.RefreshCallback;

// scheduleTimeout的超时：标记后回调
class StateToggleRunnable implements Runnable {

	private final FL fl;
	private final RefreshCallback callback;

	StateToggleRunnable(FL fl, RefreshCallback callback) {
		this.fl = fl;
		this.callback = callback;
	}

	@Override
	public void run() {
		fl.timeoutState = 1;
		callback.onRefresh();
	}
}
