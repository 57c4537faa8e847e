/*
 * Scroll-state listener that keeps no reference to fl and reacts to no state change.
 */
package com.android.juke;

import com.android.juke.pulltorefresh.Mode;
import com.android.juke.pulltorefresh.PullToRefreshBase;
import com.android.juke.pulltorefresh.State;

// 状态监听，FL不需要处理
class ScrollStateListener implements PullToRefreshBase.OnScrollStateListener {

	ScrollStateListener(FL fl) {
	}

	@Override
	public void onStateChanged(State state, Mode currentMode) {
	}
}
