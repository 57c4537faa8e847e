/*
 * Pull-to-refresh handler that requests page 1 again with 10029; page 1 clears the list when it
 * arrives.
 */
package com.android.juke;

import com.android.juke.pulltorefresh.PullToRefreshBase;

// 下拉刷新：重新加载第1页
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {

	private final FL fl;

	PullRefreshListener(FL fl) {
		this.fl = fl;
	}

	@Override
	public void onRefresh() {
		fl.requestList(1, 10029);
	}
}
