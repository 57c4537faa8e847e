/*
 * Pull states. PullToRefreshBase treats REFRESHING and MANUAL_REFRESHING alike as refreshing.
 */
package com.android.juke.pulltorefresh;

public enum State {
	RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
}
