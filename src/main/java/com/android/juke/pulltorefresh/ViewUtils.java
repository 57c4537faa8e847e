package com.android.juke.pulltorefresh;

import android.view.View;

/**
 * The delay is fixed and not tied to the display's actual refresh rate.
 */
public class ViewUtils {

	// Runs the task after roughly one frame (16 ms).
	public static void postDelayedFrame(final View view, final Runnable next) {
		view.postDelayed(next, 16);
	}
}
