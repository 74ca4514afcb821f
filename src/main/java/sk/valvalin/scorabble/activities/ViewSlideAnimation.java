/*
 * Slides a view in or out at the bottom or right edge of its parent by moving it with setY or setX
 * over 300 ms, decelerating. initialize must run before applyTransformation, because it records
 * the parent's extent and the view's measured size along the slide axis. A slide-out also hides
 * the view when it ends.
 */
package sk.valvalin.scorabble.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

class ViewSlideAnimation extends Animation {
	private final View target;
	private final boolean slideOut;
	private final boolean horizontal;

	private int startPosition;
	private int distance;

	ViewSlideAnimation(final View target, final boolean slideOut, final boolean horizontal) {
		this.target = target;
		this.slideOut = slideOut;
		this.horizontal = horizontal;

		// DecelerateInterpolator(2) eases out more strongly than the default factor of 1.
		super.setDuration(300);
		super.setInterpolator(new DecelerateInterpolator(2));

		if (!slideOut) {
			return;
		}
		super.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {}

			@Override
			public void onAnimationRepeat(final Animation animation) {}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// Once the slide-out finishes at the parent's edge, the view is made invisible.
				target.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The view is measured at the given width with free height, so distance is its natural
		// size along the slide axis.
		startPosition = horizontal ? parentWidth : parentHeight;
		//noinspection SuspiciousNameCombination
		target.measure(
			View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		);
		distance = horizontal ? target.getMeasuredWidth() : target.getMeasuredHeight();
	}

	@Override
	public boolean willChangeBounds() {
		// The view is moved with setX or setY; its bounds are not changed.
		return false;
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return true;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t) {
		final float x;
		// x runs from 0 to 1 when sliding out and from 1 to 0 when sliding in.
		if (!slideOut) {
			x = 1 - interpolatedTime;
		} else {
			x = interpolatedTime;
		}
		// With a parent 1000 high and a view 200 high, position goes from 800 to 1000 when slideOut
		// is true, and from 1000 to 800 when it is false.
		final float position = startPosition - distance + distance*x;
		if (horizontal) {
			target.setX(position);
		} else {
			target.setY(position);
		}
	}
}
