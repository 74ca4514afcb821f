/*
 * A FrameLayout that can cap its measured height and width through optional attributes. Each cap
 * is either a dimension or a fraction of the screen size. When the normal measurement exceeds a
 * cap, the view is measured again with the cap as the size limit, so the children are also laid
 * out within it. A value of -1 means no cap.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import app.common.StyleableIds;

public class MaxDimensionsFrameLayout extends FrameLayout {

	private int maxHeight, maxWidth;

	public MaxDimensionsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.MaxDimensions);
		TypedValue value = new TypedValue();
		attributes.getValue(StyleableIds.maxHeight, value);
		if (value.type == TypedValue.TYPE_DIMENSION) {
			maxHeight = attributes.getDimensionPixelSize(StyleableIds.maxHeight, -1);
		}
		else if (value.type == TypedValue.TYPE_FRACTION) {
			// Both base values are the screen height, so a plain fraction and a parent-relative
			// one both resolve against it. Example: 50% on a 2000 px screen gives 1000.
			maxHeight = Math.round(attributes.getFraction(StyleableIds.maxHeight, getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().heightPixels, -1f));
		}
		else {
			maxHeight = -1;
		}
		attributes.getValue(StyleableIds.maxWidth, value);
		if (value.type == TypedValue.TYPE_DIMENSION) {
			maxWidth = attributes.getDimensionPixelSize(StyleableIds.maxWidth, -1);
		}
		else if (value.type == TypedValue.TYPE_FRACTION) {
			maxWidth = Math.round(attributes.getFraction(StyleableIds.maxWidth, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels, -1f));
		}
		else {
			maxWidth = -1;
		}
		attributes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean remeasureNeeded = false;
		if (maxHeight >= 0 && getMeasuredHeight() > maxHeight) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			// An unbounded spec would ignore the cap, so it becomes AT_MOST; an EXACTLY spec keeps
			// its mode with the smaller size.
			if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
				heightSpecMode = MeasureSpec.AT_MOST;
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightSpecMode);
			remeasureNeeded = true;
		}
		if (maxWidth >= 0 && getMeasuredWidth() > maxWidth) {
			setMeasuredDimension(maxWidth, getMeasuredHeight());
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
				widthSpecMode = MeasureSpec.AT_MOST;
			}
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthSpecMode);
			remeasureNeeded = true;
		}
		// The second pass measures the children against the tighter specs and sets the final
		// measured size, replacing the values set above.
		if (remeasureNeeded) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
