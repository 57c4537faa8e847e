/*
 * Collects loading layouts and passes setLastUpdatedLabel on to each of them in the order they
 * were added; a proxy with no layouts ignores the call.
 */
package com.android.juke.pulltorefresh;

import java.util.ArrayList;

/**
 * Forwards label changes to every loading layout added to it.
 */
public class LoadingLayoutProxy {

	private final ArrayList<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

	public void addLayout(LoadingLayout layout) {
		layouts.add(layout);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setLastUpdatedLabel(label);
		}
	}
}
