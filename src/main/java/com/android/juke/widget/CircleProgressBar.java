/*
 * A progress bar fixed to a square whose side is the pixel size given at construction.
 */
package com.android.juke.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 圆形进度条，固定为sizePx见方
 */
public class CircleProgressBar extends ProgressBar {

	private final int size;

	public CircleProgressBar(Context context, int sizePx) {
		super(context);
		size = sizePx;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always reports size by size, whatever the parent's measure specs allow, so layout params
		// cannot stretch or shrink it.
		setMeasuredDimension(size, size);
	}
}
