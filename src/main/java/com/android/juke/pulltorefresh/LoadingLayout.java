/*
 * Abstract loading row that sets its title label for each pull state and then hands that state to
 * a subclass hook. The state methods are final, so the label change and the hook always happen
 * together. The pull label is fixed at construction from the mode. The default drawable comes from
 * the subclass and goes both to headerImage and to setDrawable.
 */
package com.android.juke.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Loading row with labels for each state; subclasses animate the image through the hooks.
 */
public abstract class LoadingLayout extends LoadingLayoutBase {

	protected Interpolator interpolator = new LinearInterpolator();

	private final String pullLabel;
	private final String releaseLabel = "松开刷新";
	private final String refreshingLabel = "正在载入...";

	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection) {
		super(context);
		// Only PULL_FROM_END gets the load-more text; every other mode, BOTH included, gets the
		// pull-down text.
		pullLabel = mode == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新";
		titleText.setText(pullLabel);
		// Abstract methods are called from this constructor, so subclass fields are not yet
		// initialized when getDefaultDrawable and setDrawable run.
		Drawable drawable = getDefaultDrawable(context);
		headerImage.setImageDrawable(drawable);
		setDrawable(drawable);
	}

	protected abstract Drawable getDefaultDrawable(Context context);

	protected abstract void onPullProgress(float scaleOfLayout);

	protected abstract void onRefreshStart();

	protected abstract void onReleaseToRefresh();

	protected abstract void onReset();

	public abstract void setDrawable(Drawable imageDrawable);

	protected abstract void onStartPull();

	public final void reset() {
		titleText.setText(pullLabel);
		onReset();
	}

	// 隐藏(保留占位)
	public final void hideAllViews() {
		setVisible(View.VISIBLE, View.INVISIBLE);
	}

	public final void showInvisibleViews() {
		setVisible(View.INVISIBLE, View.VISIBLE);
	}

	/**
	 * Only views currently in the from visibility change, so a GONE view such as an empty subtitle
	 * stays GONE through hide and show.
	 */
	private void setVisible(int from, int to) {
		View[] views = { titleText, subTitleText, headerImage, progressBar };
		for (View view : views) {
			if (view.getVisibility() == from) {
				view.setVisibility(to);
			}
		}
	}

	public final void refreshing() {
		titleText.setText(refreshingLabel);
		onRefreshStart();
	}

	public final void pullToRefresh() {
		titleText.setText(pullLabel);
		onStartPull();
	}

	public final void releaseToRefresh() {
		titleText.setText(releaseLabel);
		onReleaseToRefresh();
	}

	public final void onPull(float scaleOfLayout) {
		onPullProgress(scaleOfLayout);
	}

	// 副标题(上次更新时间)，为空时隐藏
	public void setLastUpdatedLabel(CharSequence label) {
		subTitleText.setText(label);
		subTitleText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}
}
