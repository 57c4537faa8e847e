/*
 * A loading layout that turns the header image as the user pulls and spins it while refreshing.
 * During a pull, the image matrix is rotated by an angle proportional to progress around a pivot
 * taken from the drawable's size. When a refresh starts, an endless rotate animation runs. Reset
 * clears both the animation and the matrix.
 */
package com.android.juke.pulltorefresh;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import com.android.juke.util.BitmapLoader;

public class RotateLoadingLayout extends LoadingLayout {

	private final Animation rotateAnimation;
	private final Matrix matrix;

	private float pivotX, pivotY;

	private final boolean spinning = true;

	public RotateLoadingLayout(Context context, Mode mode, Orientation scrollDirection) {
		super(context, mode, scrollDirection);

		// MATRIX scale type makes the ImageView draw with the image matrix, which the pull
		// rotation relies on.
		headerImage.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		headerImage.setImageMatrix(matrix);

		// Rotates 0 to 720 degrees around the view's center, which is two full turns in each 1200
		// ms cycle, restarting without end.
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	private void resetMatrix() {
		if (null != matrix) {
			matrix.reset();
			headerImage.setImageMatrix(matrix);
		}
	}

	@Override
	protected Drawable getDefaultDrawable(Context context) {

		return BitmapLoader.loadDrawable(context, 2131034124);
	}

	@Override
	protected void onPullProgress(float scaleOfLayout) {
		// The angle is 90 times the progress; for example, 0.5 gives 45 degrees and 1.0 gives 90.
		matrix.setRotate(90f * scaleOfLayout, pivotX, pivotY);
		headerImage.setImageMatrix(matrix);
	}

	@Override
	protected void onRefreshStart() {
		headerImage.startAnimation(rotateAnimation);
	}

	@Override
	protected void onReleaseToRefresh() {

	}

	@Override
	protected void onReset() {
		headerImage.clearAnimation();
		resetMatrix();
	}

	@Override
	public void setDrawable(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// The pivot is half the intrinsic size, rounded; a 49 px wide drawable gives 24.5,
			// which rounds to 25. Until a non-null drawable arrives, the pivot stays at 0,0.
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void onStartPull() {

	}

}
