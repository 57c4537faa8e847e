package com.android.juke.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView. Once addLoadingLayouts has run, it also keeps its own
 * loading layouts inside the list as a header and a footer. While refreshing, the indicator can
 * then scroll with the rows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private boolean loadingLayoutsAdded = false;

	private LoadingLayout headerLayout, footerLayout;

	FrameLayout footerContainer;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected View createRefreshableView(Context context) {
		return createRefreshableListView(context);
	}

	/**
	 * refresh the list
	 */
	@Override
	protected void onRefreshing(boolean update) {

		final ListAdapter adapter = refreshableView.getAdapter();

		// If we're not showing the Refreshing view, or the list is empty, the
		// the header/footer views won't show so we use the
		// normal method.
		if (!loadingLayoutsAdded || !isReadyForPull() || adapter == null || adapter.isEmpty()) {
			super.onRefreshing(update);
			return;
		}

		// Passing false keeps the base class from scrolling itself. Any scrolling is done below,
		// and only when update is true.
		super.onRefreshing(false);

		final LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
		final int selection, scrollToY;
		switch (getRefreshingEnd()) {
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			origLoadingView = getFooterLoadingLayout();
			listViewLoadingView = footerLayout;
			oppositeListViewLoadingView = headerLayout;
			selection = refreshableView.getCount() - 1;
			// Offsets the current scroll by the loading layout height, so the view stays put once
			// the in-list layout appears. For example, a scrollY of 150 with a footer height of
			// 100 gives 50.
			scrollToY = getScrollY() - getFooterHeight();
			break;
		case PULL_FROM_START:
		case BOTH:
		default:
			origLoadingView = getHeaderLoadingLayout();
			listViewLoadingView = headerLayout;
			oppositeListViewLoadingView = footerLayout;
			selection = 0;
			// Example: a scrollY of -120 with a header height of 100 gives -20. The header now
			// inside the list takes up the other 100.
			scrollToY = getScrollY() + getHeaderHeight();
			break;
		}

		// Hide our original Loading View
		origLoadingView.reset();
		origLoadingView.hideAllViews();

		// Make sure the opposite end is hidden too
		oppositeListViewLoadingView.setVisibility(View.GONE);

		// Show the ListView Loading View and set it to refresh.
		listViewLoadingView.setVisibility(View.VISIBLE);
		listViewLoadingView.refreshing();

		if (update) {
			// Keep the header/footer loading view in place, update the
			// ListView selection, then scroll back smoothly.
			resetScrollState();
			// Order matters: jump the scroll first, then move the list to the edge, then animate
			// the offset back to 0.
			setHeaderScroll(scrollToY);
			refreshableView.setSelection(selection);
			smoothScrollTo(0);
		}
	}

	// onRefreshing and onReset both pick their end here. In BOTH mode the end being pulled decides.
	private Mode getRefreshingEnd() {
		return getCurrentMode() == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : getMode();
	}

	@Override
	protected LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = super.getLoadingLayoutProxy(includeStart, includeEnd);

		// The in-list layouts join the proxy only after they exist, and only for ends the supported
		// mode shows. Label and drawable changes then reach both copies.
		if (loadingLayoutsAdded) {
			Mode mode = getMode();

			if (includeStart && mode.showHeaderLoadingLayout()) {
				proxy.addLayout(headerLayout);
			}
			if (includeEnd && mode.showFooterLoadingLayout()) {
				proxy.addLayout(footerLayout);
			}
		}

		return proxy;
	}

	protected ListView createListView(Context context) {
		return new InternalListView(this, context);
	}

	protected ListView createRefreshableListView(Context context) {
		ListView lv = createListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void onReset() {
		/**
		 * If the extras are not enabled, just call up to super and return.
		 */
		if (!loadingLayoutsAdded) {
			super.onReset();
			return;
		}
		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int scrollToHeight, selection;
		final boolean scrollLvToEdge;

		switch (getRefreshingEnd()) {
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			originalLoadingLayout = getFooterLoadingLayout();
			listViewLoadingLayout = footerLayout;
			scrollToHeight = getFooterHeight();
			selection = refreshableView.getCount() - 1;
			// True when the last visible position is within one row of the final item.
			scrollLvToEdge = Math.abs(refreshableView.getLastVisiblePosition() - selection) <= 1;
			break;
		case PULL_FROM_START:
		default:
			originalLoadingLayout = getHeaderLoadingLayout();
			listViewLoadingLayout = headerLayout;
			// Negative because the header loading layout sits above the content.
			scrollToHeight = -getHeaderHeight();
			selection = 0;
			scrollLvToEdge = Math.abs(refreshableView.getFirstVisiblePosition() - selection) <= 1;
			break;
		}

		// If the ListView header loading layout is showing, then we need to
		// flip so that the original one is showing instead
		if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

			// Set our Original View to Visible
			originalLoadingLayout.showInvisibleViews();

			// Hide the ListView Header/Footer
			listViewLoadingLayout.setVisibility(View.GONE);

			// Skipped during a manual refresh, so the list is not jumped to its edge.
			if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
				refreshableView.setSelection(selection);
				setHeaderScroll(scrollToHeight);
			}
		}

		// Finally, call up to super
		super.onReset();
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected void addLoadingLayouts() {
		super.addLoadingLayouts();
		this.loadingLayoutsAdded = true;
		if (loadingLayoutsAdded) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

			FrameLayout headerContainer = new FrameLayout(getContext());
			headerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START);
			headerLayout.setVisibility(View.GONE);
			headerContainer.addView(headerLayout, lp);
			// The header is added as a non-selectable list header here. The footer is only
			// attached later by InternalListView.setAdapter.
			refreshableView.addHeaderView(headerContainer, null, false);

			// Package-visible so that InternalListView can add it as a footer when an adapter is
			// set.
			footerContainer = new FrameLayout(getContext());
			footerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END);
			footerLayout.setVisibility(View.GONE);
			footerContainer.addView(footerLayout, lp);
		}
	}

}
