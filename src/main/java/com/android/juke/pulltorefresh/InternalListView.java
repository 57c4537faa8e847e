/*
 * A ListView that the pull-to-refresh list view creates as its scrolling child. It sends
 * empty-view requests to the parent and adds the parent's footer container before the first
 * adapter is set. Drawing and touch dispatch catch IndexOutOfBoundsException, so a mismatch
 * between adapter and list state is printed rather than thrown.
 */
package com.android.juke.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class InternalListView extends ListView implements EmptyViewAccessor {

	/**
	 * Guards against adding the footer a second time on later setAdapter calls.
	 */
	private boolean footerAdded = false;

	final PullToRefreshListView parent;

	public InternalListView(PullToRefreshListView parent, Context context) {
		super(context);
		this.parent = parent;
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		// Lets the parent set the list's own empty view, going round the redirect in setEmptyView
		// below.
		super.setEmptyView(emptyView);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// Stays false when the exception was caught, which reports the event as unhandled.
		return result;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		// The footer container can only be added once, before the adapter is set.
		if (parent.footerContainer != null && !footerAdded) {
			// Null data and false make the footer row not selectable.
			addFooterView(parent.footerContainer, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setEmptyView(View emptyView) {
		parent.setEmptyView(emptyView);
	}
}
