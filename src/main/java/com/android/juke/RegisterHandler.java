/*
 * Main-looper handler that calls fm.dealNotRegist when message 1001 arrives, so delayed retries
 * run on the UI thread.
 */
package com.android.juke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 未联网时延迟重试注册
class RegisterHandler extends Handler {

	private final FM fm;

	RegisterHandler(FM fm) {
		super(Looper.getMainLooper());
		this.fm = fm;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
			fm.dealNotRegist();
		}
	}
}
