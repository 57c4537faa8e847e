/*
 * Vertical layout with a right-aligned close button on top and a pull-to-refresh list below;
 * callers look these up by ids 70003 and 70004.
 */
package com.android.juke.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.juke.pulltorefresh.PullToRefreshListView;

/**
 * FL的布局：关闭按钮(70003)在上，下拉刷新列表(70004)占满其余部分
 */
public class ListLayout extends LinearLayout {

	public ListLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);

		Button closeButton = new Button(context);
		closeButton.setId(70003);
		closeButton.setText("关闭");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		addView(closeButton, params);

		PullToRefreshListView listView = new PullToRefreshListView(context);
		listView.setId(70004);
		// Height 0 with weight 1 gives the list all the height left after the button.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}
}
