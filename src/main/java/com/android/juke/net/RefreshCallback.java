package com.android.juke.net;

public interface RefreshCallback {
	void onRefresh();
}
