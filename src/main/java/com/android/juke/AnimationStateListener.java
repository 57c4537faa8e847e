/*
 * Tracks a page-change animation through the shared flag fa.transitionEnded: it is cleared when
 * the animation starts and set when it ends, and repeats leave it unchanged.
 */
package com.android.juke;

import android.view.animation.Animation;

// 页面切换动画：开始时过渡中，结束后可返回
class AnimationStateListener implements Animation.AnimationListener {
	private final FA fa;

	AnimationStateListener(FA fa) {
		this.fa = fa;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fa.transitionEnded = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fa.transitionEnded = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
