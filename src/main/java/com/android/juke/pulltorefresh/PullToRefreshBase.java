/*
 * Intercepts vertical drags once the refreshable view is at its top or bottom, then scrolls this
 * container by half the finger distance so that the header or footer loading layout slides in.
 * onInterceptTouchEvent picks currentMode and sets beingDragged. onTouchEvent then feeds moves to
 * pull, and on release it either resets or enters REFRESHING and calls the listener for that end.
 * setState is the only place state changes: it drives the current layout and then notifies the
 * state listener. Callers end a refresh with onRefreshComplete, which scrolls back to 0.
 */
package com.android.juke.pulltorefresh;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical pull-to-refresh container: header loading layout, refreshable view, footer loading
 * layout. The loading layouts sit outside the visible area (negative padding); pulling scrolls
 * this view so that one of them comes in.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// 下拉刷新
	public interface OnRefreshListener {
		void onRefresh();
	}

	// 上拉加载更多
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// 状态变化
	public interface OnScrollStateListener {
		void onStateChanged(State state, Mode currentMode);
	}

	protected T refreshableView;

	private final LoadingLayout headerLayout, footerLayout;
	private Mode mode = Mode.PULL_FROM_START;// 支持的模式
	/**
	 * The end used by the current or last pull. setSupportedMode never stores BOTH here and maps
	 * it to PULL_FROM_START instead.
	 */
	private Mode currentMode = Mode.PULL_FROM_START;// 当前模式
	private State state = State.RESET;
	private boolean scrollingEnabled = true;
	private boolean beingDragged;
	private float initY;
	private final int touchSlop;
	/**
	 * The pending smooth-scroll frame. Only one runs at a time, because each smoothScrollTo
	 * cancels the previous one.
	 */
	private Runnable scrollTask;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private OnScrollStateListener scrollStateListener;

	@SuppressWarnings("unchecked")
	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = (T) createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// 子类的字段初始化在本构造之后才执行，所以加载布局在构造之后才加入(setSupportedMode、onAttachedToWindow)
		headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
		footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END);
	}

	protected abstract View createRefreshableView(Context context);

	public abstract Orientation getPullToRefreshScrollDirection();

	protected void addLoadingLayouts() {
		addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Prevents adding the layouts twice when setSupportedMode has already added them.
		if (headerLayout.getParent() == null) {
			addLoadingLayouts();
		}
	}

	protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
		return new RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection());
	}

	protected final LoadingLayout getHeaderLoadingLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLoadingLayout() {
		return footerLayout;
	}

	protected final int getHeaderHeight() {
		return headerLayout.getMeasuredHeight();
	}

	protected final int getFooterHeight() {
		return footerLayout.getMeasuredHeight();
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setSupportedMode(Mode mode) {
		this.mode = mode;
		// BOTH starts on the header; a later drag switches currentMode to whichever end is
		// actually pulled.
		currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		if (headerLayout.getParent() == null) {
			addLoadingLayouts();
		}
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setMode(Mode mode) {
		currentMode = mode;
	}

	public final State getState() {
		return state;
	}

	private boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	protected boolean isReadyForPull() {
		return canPull(Mode.PULL_FROM_START) || canPull(Mode.PULL_FROM_END);
	}

	// 该端可拉：模式支持，且内容已到该端
	private boolean canPull(Mode end) {
		if (end == Mode.PULL_FROM_START) {
			// canScrollVertically(-1) being false means the content is already at its top.
			return mode.showHeaderLoadingLayout() && !refreshableView.canScrollVertically(-1);
		}
		// MANUAL_REFRESH_ONLY shows a footer but is never pullable, so it reaches a refreshing
		// state only through autoRefresh.
		return mode != Mode.MANUAL_REFRESH_ONLY && mode.showFooterLoadingLayout()
				&& !refreshableView.canScrollVertically(1);
	}

	private void setState(State state, boolean update) {
		this.state = state;
		// Labels and hooks go to the footer only when the current mode is PULL_FROM_END; every
		// other current mode drives the header.
		LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
		switch (state) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		default:
			onRefreshing(update);
			break;
		}
		if (scrollStateListener != null) {
			scrollStateListener.onStateChanged(state, currentMode);
		}
	}

	protected void onRefreshing(boolean update) {
		if (mode.showHeaderLoadingLayout()) {
			headerLayout.refreshing();
		}
		if (mode.showFooterLoadingLayout()) {
			footerLayout.refreshing();
		}
		// Example: with a 60px header and current mode PULL_FROM_START the scroll goes to -60 and
		// shows the whole header; PULL_FROM_END, or a mode without a header, scrolls to +footer
		// height instead.
		if (update) {// 滚动到正在刷新的加载布局
			smoothScrollTo(mode.showHeaderLoadingLayout() && currentMode != Mode.PULL_FROM_END ? -getHeaderHeight()
					: getFooterHeight());
		}
	}

	protected void onReset() {
		beingDragged = false;
		headerLayout.reset();
		footerLayout.reset();
		smoothScrollTo(0);
	}

	public final void onRefreshComplete() {
		// Ignored unless refreshing, so a repeated call, or a call made during a pull, changes
		// nothing.
		if (isRefreshing()) {
			setState(State.RESET, true);
		}
	}

	// 显示正在刷新，不调用刷新监听(调用者自己加载)
	public final void autoRefresh(boolean update) {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, update);
		}
	}

	protected final void resetScrollState() {
		if (scrollTask != null) {
			removeCallbacks(scrollTask);
			scrollTask = null;
		}
	}

	protected final void setHeaderScroll(int value) {
		scrollTo(0, value);
	}

	// 200ms内滚动到y
	protected final void smoothScrollTo(final int y) {
		// Cancels any running scroll first, so the new animation starts from wherever the last one
		// stopped.
		resetScrollState();
		final int from = getScrollY();
		final long start = SystemClock.uptimeMillis();
		scrollTask = new Runnable() {
			public void run() {
				// Progress runs linearly from 0 to 1 over 200 ms. Example: scrolling from 0 to
				// -60, at 100 ms t is 0.5 and the scroll is -30. The last frame lands exactly on
				// y.
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / 200f);
				setHeaderScroll(from + Math.round((y - from) * t));
				if (t < 1f) {
					ViewUtils.postDelayedFrame(PullToRefreshBase.this, this);
				} else {
					scrollTask = null;
				}
			}
		};
		ViewUtils.postDelayedFrame(this, scrollTask);
	}

	protected LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		// A layout is added only when it is asked for and the supported mode shows it, so the
		// header proxy is empty in PULL_FROM_END.
		if (includeStart && mode.showHeaderLoadingLayout()) {
			proxy.addLayout(headerLayout);
		}
		if (includeEnd && mode.showFooterLoadingLayout()) {
			proxy.addLayout(footerLayout);
		}
		return proxy;
	}

	public final LoadingLayoutProxy getHeaderProxy() {
		return getLoadingLayoutProxy(true, false);
	}

	public final void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	/**
	 * The refreshable view must implement EmptyViewAccessor, or this cast throws
	 * ClassCastException.
	 */
	public void setEmptyView(View emptyView) {
		((EmptyViewAccessor) refreshableView).setEmptyViewInternal(emptyView);
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public final void setOnScrollStateListener(OnScrollStateListener listener) {
		scrollStateListener = listener;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 负的上下内边距把加载布局移到可见区域之外
		int top = -getHeaderHeight(), bottom = -getFooterHeight();
		// Example: a 60px header and a 50px footer give padding -60 and -50. The second measure
		// runs only when the padding differs, so normally once, after the layouts first get their
		// heights.
		if (getPaddingTop() != top || getPaddingBottom() != bottom) {
			setPadding(0, top, 0, bottom);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No drag can start while refreshing or while scrolling is disabled; the events then go to
		// the child.
		if (!scrollingEnabled || isRefreshing()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initY;
			// The direction is chosen when a move first passes touch slop: a downward move (dy >
			// 0) asks for the header end, an upward one for the footer. If that end cannot pull,
			// later moves check again.
			if (!beingDragged && Math.abs(dy) > touchSlop) {
				Mode end = dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
				if (canPull(end)) {
					currentMode = end;
					beingDragged = true;
				}
			}
			break;
		default:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	// 拉动开始后(onInterceptTouchEvent返回true)的事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!beingDragged) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			pull(ev.getY());
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			beingDragged = false;
			// Released before passing the threshold: scroll back and reset without refreshing.
			if (state != State.RELEASE_TO_REFRESH) {
				setState(State.RESET, true);
				return true;
			}
			// The state is set first, which scrolls to the layout. Then only the listener for the
			// pulled end is called, and a missing listener is skipped.
			setState(State.REFRESHING, true);
			if (currentMode == Mode.PULL_FROM_END && loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			} else if (currentMode != Mode.PULL_FROM_END && refreshListener != null) {
				refreshListener.onRefresh();
			}
		}
		return true;
	}

	// 拉动距离的一半为滚动量，超过加载布局高度即可松开刷新
	private void pull(float y) {
		boolean start = currentMode == Mode.PULL_FROM_START;
		// Example: a header pull with initY 100 and y 260 gives min(-160, 0) / 2 = -80. Moving
		// back past initY clamps to 0 rather than scrolling the other way.
		int value = Math.round((start ? Math.min(initY - y, 0) : Math.max(initY - y, 0)) / 2f);
		int size = start ? getHeaderHeight() : getFooterHeight();
		setHeaderScroll(value);
		(start ? headerLayout : footerLayout).onPull(Math.abs(value) / (float) size);
		// The pull must be strictly more than the layout height to allow release-to-refresh;
		// setState runs only on a change, not on every move.
		State next = Math.abs(value) > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (next != state) {
			setState(next, false);
		}
	}
}
