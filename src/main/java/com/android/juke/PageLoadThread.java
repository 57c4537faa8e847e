/*
 * Blocking fetch of one page. On success the list goes to fl.resultHandler with arg1 set to the
 * page; on failure a 10006 message goes to fl.messageHandler with exMsgId as arg1.
 */
package com.android.juke;

import android.os.Message;

import com.android.juke.net.AdApi;
import com.android.juke.util.AppLog;

/**
 * 加载广告列表的第page页，结果交给FL的resultHandler，失败时发10006给messageHandler
 */
class PageLoadThread extends Thread {

	private final FL fl;
	private final int page;
	private final int exMsgId;

	PageLoadThread(FL fl, int page, int exMsgId) {
		this.fl = fl;
		this.page = page;
		this.exMsgId = exMsgId;
	}

	@Override
	public void run() {
		Message message;
		try {
			message = fl.resultHandler.obtainMessage(0, page, 0, AdApi.getAppList(fl.context, page));
		} catch (Exception e) {
			AppLog.debug("PageLoadThread", "list: " + e);
			message = fl.messageHandler.obtainMessage(10006, exMsgId, 0, "网络不给力");
		}
		// Sent once after the try/catch, so each run reaches exactly one of the two handlers.
		message.sendToTarget();
	}
}
