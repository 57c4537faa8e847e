/*
 * Builds in code a full-width frame for pull-to-refresh indicators, holding a left-aligned icon
 * cell and a horizontally centered text column. The icon cell stacks an image and a circular
 * progress bar in the same centered spot, with the progress bar hidden at the start. The text
 * column holds a bold title and a subtitle that starts hidden. Subclasses reach every child view
 * through the protected fields.
 */
package com.android.juke.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.juke.widget.CircleProgressBar;
import com.android.juke.util.AppUtils;

public class LoadingLayoutBase extends FrameLayout {

	protected FrameLayout iconContainer; // Progress + Image容器
	protected ImageView headerImage; // image
	protected CircleProgressBar progressBar;

	protected LinearLayout textContainer;
	protected TextView titleText;
	protected TextView subTitleText;

	/**
	 * A scratch field that is reassigned for each child, so every child gets its own params
	 * instance and later changes to one view's params do not touch another.
	 */
	private FrameLayout.LayoutParams iconLayoutParams;
	private LinearLayout.LayoutParams textLayoutParams;

	public LoadingLayoutBase(Context context) {
		super(context);
		this.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// The padding is 24 on the left and right and 12 on the top and bottom, each value passed
		// through AppUtils.dp2px.
		this.setPadding(AppUtils.dp2px(context, 24), AppUtils.dp2px(context, 12), AppUtils.dp2px(context, 24),
				AppUtils.dp2px(context, 12));

		// Icon - image -progress.
		iconContainer = new FrameLayout(context);
		iconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		iconContainer.setLayoutParams(iconLayoutParams);

		headerImage = new ImageView(context);
		// Fixed ids let findViewById match these children.
		headerImage.setId(90001);
		iconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParams.gravity = Gravity.CENTER;
		headerImage.setLayoutParams(iconLayoutParams);
		iconContainer.addView(headerImage);

		progressBar = new CircleProgressBar(context, AppUtils.dp2px(context, 25));
		progressBar.setId(90002);
		// The progress bar starts GONE, so only the image shows until it is made visible. Both sit
		// centered in the same cell and draw over each other.
		progressBar.setVisibility(View.GONE);
		iconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(iconLayoutParams);
		iconContainer.addView(progressBar);

		// The icon cell is added before the text column, so where they overlap the FrameLayout
		// draws the text on top.
		addView(iconContainer);

		textContainer = new LinearLayout(context);
		textContainer.setOrientation(LinearLayout.VERTICAL);
		iconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The text is centered across the full width while the icon is pinned left, so the two are
		// placed independently and not side by side.
		iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		textContainer.setLayoutParams(iconLayoutParams);

		titleText = new TextView(context);
		titleText.setId(90003);
		titleText.setSingleLine(true);
		titleText.setTextColor(Color.rgb(0, 176, 233));
		titleText.setTextSize(15.0F);
		// Fake bold draws the regular typeface with a synthetic stroke, so no bold font is needed.
		titleText.getPaint().setFakeBoldText(true);
		textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.gravity = Gravity.CENTER;
		titleText.setLayoutParams(textLayoutParams);
		textContainer.addView(titleText);

		subTitleText = new TextView(context);
		subTitleText.setId(90004);
		subTitleText.setSingleLine(true);
		subTitleText.setTextColor(Color.rgb(0, 176, 233));
		textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.gravity = Gravity.CENTER;
		subTitleText.setLayoutParams(textLayoutParams);
		// A GONE subtitle takes no space, so the column is only as tall as the title until the
		// subtitle is shown.
		subTitleText.setVisibility(View.GONE);
		textContainer.addView(subTitleText);

		addView(textContainer);
	}

}
