/*
 * On a load-more gesture, requests page fl.pageIndex + 1 with 10029.
 */
package com.android.juke;

import com.android.juke.pulltorefresh.PullToRefreshBase;

// 上拉加载下一页
class LoadMoreListener implements PullToRefreshBase.OnLoadMoreListener {

	private final FL fl;

	LoadMoreListener(FL fl) {
		this.fl = fl;
	}

	@Override
	public void onLoadMore() {
		fl.requestList(fl.pageIndex + 1, 10029);
	}
}
