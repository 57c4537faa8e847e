/*
 * Full-screen frame that stacks the gallery, a horizontal indicator group centred at the bottom
 * 10dp up, and a close icon at the top right. Callers find these parts by the fixed ids 50001,
 * 50002 and 50003, so those ids must not clash with other views in the same hierarchy.
 */
package com.android.juke.gallery;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.juke.util.AppUtils;

/**
 * 截图浏览布局：GalleryView(50001)、底部指示点RadioGroup(50002)、右上角关闭按钮(50003)
 */
public class GalleryLayout extends FrameLayout {

	public GalleryLayout(Context context) {
		super(context);
		GalleryView gallery = new GalleryView(context);
		gallery.setId(50001);
		// Added first, so the indicators and the close button draw above it.
		addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setId(50002);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = AppUtils.dp2px(context, 10);
		addView(radioGroup, params);

		ImageView closeButton = new ImageView(context);
		closeButton.setId(50003);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}
}
