/*
 * Runs on the main looper and turns message codes from background work into actions on fa: calling
 * fa.loadPage with msg.arg1 and 2 or 3, refreshing the list, showing the grid in place of the
 * progress bar, or calling fa.startActionService(1).
 */
package com.android.juke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

// FA的界面消息
class AppListHandler extends Handler {
	private final FA fa;

	AppListHandler(FA fa) {
		super(Looper.getMainLooper());
		this.fa = fa;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10002:// 图标下载完成
			fa.loadPage(msg.arg1, 2, false);
			break;
		case 10003:// 截图下载完成
			fa.loadPage(msg.arg1, 3, false);
			break;
		case 10004:
		case 10028:// 载入(重试)推荐列表
			fa.refreshList();
			break;
		case 10005:// 列表已载入
			fa.gridView.setVisibility(View.VISIBLE);
			fa.progressBar.setVisibility(View.GONE);
			fa.gridAdapter.notifyDataSetChanged();
			break;
		case 10007:// 上报展示
			fa.startActionService(1);
			break;
		}
	}
}
