/*
 * Builds the detail page in code inside a FrameLayout. A vertical root splits its height between a
 * weighted scroll area and fixed rows below it, and a floating button is layered over the bottom
 * corner. Clickable views are public fields with fixed ids, so callers can attach listeners and
 * find them. Text views are private and are filled only through the setters. reset hides the lower
 * blocks for pages that show only the details.
 */
package com.android.juke.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.juke.util.AppUtils;
import com.android.juke.util.BitmapLoader;

import java.util.Locale;

// 广告详情页(代码布局)：可滚动的详情，下方推荐列表和“更多”，右下角浮动下载按钮
public class AppPageView extends FrameLayout {
	public ImageView iconView;
	public Button actionButton;// 下载、安装或打开
	public Button secondaryAction;// 浮动下载
	public ImageView screenshotOne;
	public ImageView screenshotTwo;
	public ImageView expandIcon;// 描述展开箭头
	public TextView descriptionView;
	public LinearLayout bottomBar;// 刷新条、推荐列表、载入进度
	public Button shareButton;// 分享
	public TextView footerBar;// 更多
	public GridView appGrid;
	public ProgressBar loading;

	private TextView titleView;
	private TextView sizeView;
	private TextView versionView;
	private RatingBar ratingBar;

	public AppPageView(Context context) {
		super(context);
		// All spacing goes through dp, so sizes scale with screen density; pad is 10dp rounded to
		// pixels.
		int pad = dp(10);
		LinearLayout root = vertical();
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 详情
		ScrollView scrollView = new ScrollView(context);
		// Zero height with weight 1 lets the scroll area take whatever space the bottom block and
		// footer bar leave.
		root.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout detail = vertical();
		detail.setPadding(pad, pad, pad, pad);
		scrollView.addView(detail);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		// The icon is fixed at 56dp square; the info column beside it has left padding only.
		header.addView(iconView, new LinearLayout.LayoutParams(dp(56), dp(56)));
		LinearLayout info = vertical();
		info.setPadding(pad, 0, 0, 0);
		titleView = text(info, 18);
		ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		info.addView(ratingBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		sizeView = text(info, 14);
		versionView = text(info, 14);
		header.addView(info);
		detail.addView(header);

		LinearLayout buttons = new LinearLayout(context);
		actionButton = button(buttons, 20004, "免费下载");
		shareButton = button(buttons, 20027, "分享");
		detail.addView(buttons);

		LinearLayout shots = new LinearLayout(context);
		screenshotOne = screenshot(shots, 20015);
		screenshotTwo = screenshot(shots, 20016);
		detail.addView(shots);

		descriptionView = text(detail, 14);
		descriptionView.setId(20020);
		// Always exactly three lines tall, whatever the length of the text.
		descriptionView.setLines(3);
		expandIcon = image(detail, 20019, 2131034122);

		// 推荐列表
		bottomBar = vertical();
		bottomBar.setId(20023);
		bottomBar.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout refresh = new LinearLayout(context);
		refresh.setGravity(Gravity.CENTER);
		text(refresh, 14).setText("刷新");
		image(refresh, NO_ID, 2131034124);
		bottomBar.addView(refresh);
		appGrid = new GridView(context);
		appGrid.setNumColumns(4);
		appGrid.setVisibility(GONE);// 列表载入后显示
		// Four columns in a grid whose height is fixed at 170dp.
		bottomBar.addView(appGrid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(170)));
		loading = new ProgressBar(context);
		bottomBar.addView(loading, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		root.addView(bottomBar);

		footerBar = text(root, 16);
		footerBar.setId(20028);
		footerBar.setText("更多");
		footerBar.setGravity(Gravity.CENTER);
		footerBar.setPadding(pad, pad, pad, pad);

		secondaryAction = new Button(context);
		secondaryAction.setId(20013);
		secondaryAction.setText("下载");
		LayoutParams floating = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		// The 56dp bottom margin lifts the floating button above the bottom edge, and its right
		// and bottom gravity place it in that corner over the root.
		floating.setMargins(pad, pad, pad, dp(56));
		addView(secondaryAction, floating);
	}

	// 镜像页(及列表详情)不显示推荐列表和“更多”
	public void reset() {
		// Only hides them; nothing in this class shows these blocks again.
		bottomBar.setVisibility(GONE);
		footerBar.setVisibility(GONE);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	// size单位KB
	public void setSize(float size) {
		// Example: 512 shows 512K, and 2048 shows 2048 / 1024 as 2.0M. Locale.US keeps the decimal
		// separator a dot. 1023.6 shows 1024K, because the test uses the unrounded value.
		sizeView.setText("大小：" + (size < 1024 ? Math.round(size) + "K" : String.format(Locale.US, "%.1fM", size / 1024)));
	}

	public void setVersion(String version) {
		versionView.setText("版本：" + version);
	}

	public void setDescription(String description) {
		descriptionView.setText(description);
	}

	public void setRating(float rating) {
		ratingBar.setRating(rating);
	}

	private int dp(float value) {
		return AppUtils.dp2px(getContext(), value);
	}

	private LinearLayout vertical() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	/**
	 * White text sized in sp, added as the last child of the parent with default layout params.
	 */
	private TextView text(ViewGroup parent, float sp) {
		TextView view = new TextView(getContext());
		view.setTextColor(Color.WHITE);
		view.setTextSize(sp);
		parent.addView(view);
		return view;
	}

	private Button button(ViewGroup parent, int id, String label) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(label);
		// Zero width with weight 1 splits the row evenly among all the buttons added to it.
		parent.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	private ImageView screenshot(ViewGroup parent, int id) {
		ImageView view = new ImageView(getContext());
		view.setId(id);
		view.setPadding(dp(4), dp(8), dp(4), dp(8));
		// Screenshots are weighted the same way, each 200dp tall with 4dp side and 8dp top and
		// bottom padding.
		parent.addView(view, new LinearLayout.LayoutParams(0, dp(200), 1));
		return view;
	}

	// SDK图片(可由setResId替换)
	private ImageView image(ViewGroup parent, int id, int resId) {
		ImageView view = new ImageView(getContext());
		view.setId(id);
		// The resource id goes through BitmapLoader, which may swap it for a custom id before
		// decoding.
		view.setImageBitmap(BitmapLoader.loadBitmapResource(getContext(), resId));
		parent.addView(view, new LinearLayout.LayoutParams(dp(24), dp(24)));
		return view;
	}
}
