/*
 * Which ends can pull. MANUAL_REFRESH_ONLY shows the footer layout, but PullToRefreshBase never
 * lets it be pulled.
 */
package com.android.juke.pulltorefresh;

public enum Mode {
	PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

	// 是否显示头部加载布局
	public boolean showHeaderLoadingLayout() {
		return this == PULL_FROM_START || this == BOTH;
	}

	// 是否显示底部加载布局
	public boolean showFooterLoadingLayout() {
		return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
	}
}
