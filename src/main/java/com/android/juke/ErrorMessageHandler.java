/*
 * Main-looper handler for 10006 messages that toasts msg.obj as text and passes the last saved
 * list fetch time to fl.setRefreshTime; other codes are ignored.
 */
package com.android.juke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.juke.prefs.AppSettings;

/**
 * 10006：提示错误并结束刷新
 */
class ErrorMessageHandler extends Handler {

	private final FL fl;

	ErrorMessageHandler(FL fl) {
		super(Looper.getMainLooper());
		this.fl = fl;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10006) {
			Toast.makeText(fl, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			fl.setRefreshTime(AppSettings.getApplistFetchTime());
		}
	}
}
