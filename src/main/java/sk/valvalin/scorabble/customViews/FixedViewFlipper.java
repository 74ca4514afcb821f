/*
 * Catches an IllegalArgumentException thrown during ViewFlipper detach and calls stopFlipping
 * instead, so removing the view from its window does not crash.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper whose detach survives the IllegalArgumentException that stopFlipping throws on
 * some devices when its receiver is already unregistered.
 */
public class FixedViewFlipper extends ViewFlipper {

	public FixedViewFlipper(Context context) {
		super(context);
	}

	public FixedViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// Still stops flipping after the failed detach.
			stopFlipping();
		}
	}
}
