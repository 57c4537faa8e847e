package com.android.juke;

import com.android.juke.pulltorefresh.PullToRefreshBase;

// 上拉加载下一页
class LoadMoreStub implements PullToRefreshBase.OnLoadMoreListener {

	private final FL fl;

	LoadMoreStub(FL fl) {
		this.fl = fl;
	}

	@Override
	public void onLoadMore() {
		fl.requestList(fl.pageIndex + 1, 10029);
	}
}
