/*
 * Implemented by the refreshable view so that PullToRefreshBase.setEmptyView can hand it an empty
 * view.
 */
package com.android.juke.pulltorefresh;

import android.view.View;

public interface EmptyViewAccessor {
	// 调用原始的setEmptyView
	void setEmptyViewInternal(View emptyView);
}
