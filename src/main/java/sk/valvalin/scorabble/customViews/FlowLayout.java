/*
 * Arranges children in lines, either in rows that wrap downward (orientation 0) or in columns that
 * wrap to the right (orientation 1), and can center each line (alignment 1). onMeasure measures
 * the children against the available size and adds up the line extents to get its own size.
 * onLayout repeats the wrapping with the measured sizes and stores a rectangle per child index in
 * childBounds, with null for GONE children. When centering is on, it shifts each line, then calls
 * layout on every visible child. Spacing comes from each child's FlowLayoutParams: zero when
 * inflated from XML, 1 from generateDefaultLayoutParams.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.common.StyleableIds;

public class FlowLayout extends ViewGroup {

	// 0 = horizontal, 1 = vertical
	private int orientation = 0;
	// 0 = normal, 1 = centered lines
	private int alignment = 0;
	/**
	 * Per child index, {left, top, right, bottom} in this view's coordinates, or null for a GONE
	 * child, so that indices match getChildAt.
	 */
	private final List<int[]> childBounds = new ArrayList<>();

	public FlowLayout(Context context) {
		super(context);
	}

	@Override
	public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Params of another type keep their width and height but get zero spacing.
		return new FlowLayoutParams(p.width, p.height, 0, 0);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other types makes the framework convert them through generateLayoutParams, so
		// the casts in measure and layout hold.
		return p instanceof FlowLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new FlowLayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, 1, 1);
	}

	public int getAlignment() {
		return alignment;
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		final int width = r - l - getPaddingLeft() - getPaddingRight();
		final int height = b - t - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		childBounds.clear();
		int i;
		int max = 0;
		for (i = 0; i < childCount; ++i) {
			final View view = getChildAt(i);
			if (view.getVisibility() == GONE) {
				childBounds.add(null);
				continue;
			}
			final int viewWidth = view.getMeasuredWidth();
			final int viewHeight = view.getMeasuredHeight();
			final FlowLayoutParams params = (FlowLayoutParams) view.getLayoutParams();

			if (orientation == 0) {
				// horizontal
				if (x > getPaddingLeft() && x + viewWidth > getPaddingLeft() + width) {
					x = getPaddingLeft();
					// The next row starts below the tallest child of this row, plus the wrapping
					// child's vertical spacing.
					y += max + params.verticalSpacing;
					max = 0;
				}
				max = Math.max(max, viewHeight);
				childBounds.add(new int[]{x, y, x + viewWidth, y + viewHeight});
				x += viewWidth + params.horizontalSpacing;
			} else {
				if (y > getPaddingTop() && y + viewHeight > getPaddingTop() + height) {
					y = getPaddingTop();
					x += max + params.horizontalSpacing;
					max = 0;
				}
				max = Math.max(max, viewWidth);
				childBounds.add(new int[]{x, y, x + viewWidth, y + viewHeight});
				y += viewHeight + params.verticalSpacing;
			}
		}

		if (alignment == 1) {
			int lineStart;
			int lineStartPosition = 0;
			int lineEnd;
			int lineLimit;
			int lineEndPosition;
			int lineCoord;
			// lineCoord is the bounds index that all members of a line share (top for rows, left
			// for columns); the start and end positions are the ones that get shifted.
			if (orientation == 0) {
				lineEndPosition = 2;
				lineCoord = 1;
				lineLimit = getWidth() - getPaddingRight();
				lineStartPosition = 0;
			} else {
				lineCoord = 0;
				lineEndPosition = 3;
				lineLimit = getHeight() - getPaddingBottom();
				lineStartPosition = 1;
			}

			for (i = 0; i < childCount; ) {
				while (i < childCount && getChildAt(i).getVisibility() == GONE)
					++i;
				if (i == childCount)
					break;

				lineStart = i;
				final int lineAxis = childBounds.get(i)[lineCoord];
				++i;
				// A GONE child (null bounds) does not end a line; the offset comes from the line's
				// last visible child.
				while (i < childCount && (getChildAt(i).getVisibility() == GONE ||
						childBounds.get(i)[lineCoord] == lineAxis)) {
					++i;
				}
				lineEnd = i;
				// Steps back over trailing GONE children so the offset is measured from the line's
				// last visible child.
				while (childBounds.get(lineEnd - 1) == null)
					--lineEnd;
				// Half the leftover space: with lineLimit 300 and a row ending at 240, every child
				// in the row moves 30px.
				final int offset = (lineLimit - childBounds.get(lineEnd - 1)[lineEndPosition]) / 2;
				if (offset > 0) {
					while (lineStart < lineEnd) {
						final int[] bounds = childBounds.get(lineStart);
						if (bounds != null) {
							bounds[lineStartPosition] += offset;
							bounds[lineEndPosition] += offset;
						}
						++lineStart;
					}
				}
			}
		}

		for (i = 0; i < childCount; ++i) {
			final View view = getChildAt(i);
			final int[] bounds = childBounds.get(i);
			if (bounds != null) {
				view.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = Integer.MAX_VALUE;
		// An UNSPECIFIED size becomes Integer.MAX_VALUE, so no line ever wraps.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			maxWidth = MeasureSpec.getSize(widthMeasureSpec) -
					getPaddingLeft() - getPaddingRight();
		}
		int maxHeight = Integer.MAX_VALUE;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			maxHeight = MeasureSpec.getSize(heightMeasureSpec) -
					getPaddingTop() - getPaddingBottom();
		}

		final int childCount = getChildCount();
		int x = 0;
		int y = 0;

		int childWidthSpec;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			// Children may take up to the space inside the padding; a fixed width or height in
			// their params overrides this with EXACTLY.
			childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		}
		int childHeightSpec;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}

		int contentWidth = 0;
		int contentHeight = 0;
		boolean newLine = true;
		int max = 0;
		for (int i = 0; i < childCount; ++i) {
			final View view = getChildAt(i);
			if (view.getVisibility() == GONE)
				continue;

			final FlowLayoutParams params = (FlowLayoutParams) view.getLayoutParams();
			int childWidthSpec2 = childWidthSpec;
			if (params.width >= 0) {
				childWidthSpec2 = MeasureSpec.makeMeasureSpec(params.width,
					MeasureSpec.EXACTLY);
			}
			int childHeightSpec2 = childHeightSpec;
			if (params.height >= 0) {
				childHeightSpec2 = MeasureSpec.makeMeasureSpec(params.height,
					MeasureSpec.EXACTLY);
			}

			view.measure(childWidthSpec2, childHeightSpec2);
			if (orientation == 0) {
				//horizontal
				final int viewWidth = view.getMeasuredWidth();
				// newLine keeps the first child on the first line, even when it is too wide. A
				// child after a wrapped one may wrap again, as in onLayout.
				if (!newLine && x + viewWidth > maxWidth) {
					x = 0;
					y += max;
					max = 0;
				} else {
					newLine = false;
				}
				// A line's thickness is its largest child plus that child's spacing, so the final
				// y + max includes the last line's spacing.
				max = Math.max(max,
					view.getMeasuredHeight() + params.verticalSpacing);
				x += viewWidth;
				// contentWidth is updated before the spacing is added, so trailing spacing is not
				// counted.
				if (contentWidth < x)
					contentWidth = x;
				x += params.horizontalSpacing;
			} else {
				//vertical
				final int viewHeight = view.getMeasuredHeight();
				if(!newLine && y + viewHeight> maxHeight) {
					y = 0;
					x+=max;
					max=0;
				}else {
					newLine = false;
				}
				max = Math.max(max,
						view.getMeasuredWidth() + params.horizontalSpacing);
				y += viewHeight;
				if (contentHeight < y)
					contentHeight = y;
				y += params.verticalSpacing;
			}
		}
		if (orientation == 0) {
			contentHeight = y + max;
		} else {
			contentWidth = x + max;
		}
		int width;
		int height;
		// Only EXACTLY uses the spec size; AT_MOST and UNSPECIFIED both report the content size.
		if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec) -
					getPaddingLeft() - getPaddingRight();
		}else {
			width =  contentWidth;
		}
		if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec) -
					getPaddingTop() - getPaddingBottom();
		}else {
		height =contentHeight;
		}
		// Padding is added back because width and height were computed inside it.
		setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
				height + getPaddingTop() + getPaddingBottom());
	}

	static public class FlowLayoutParams extends ViewGroup.LayoutParams {
		public final int horizontalSpacing;
		public final int verticalSpacing;

		/**
		 * Children inflated from XML always get zero spacing.
		 */
		public FlowLayoutParams(Context c,
								final AttributeSet attrs) {
			super(c, attrs);
			this.horizontalSpacing = 0;
			this.verticalSpacing = 0;
		}

		public FlowLayoutParams(int w, int h, int hSpacing, int vSpacing) {
			super(w, h);
			this.horizontalSpacing = hSpacing;
			this.verticalSpacing = vSpacing;
		}
	}

	/**
	 * Does not request a layout, so the change takes effect on the next layout pass; the same
	 * holds for setOrientation.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.FlowLayout);
		// Both values default to 0: horizontal rows with no centering.
		orientation = array.getInt(StyleableIds.FlowLayout_orientation, 0);
		alignment = array.getInt(StyleableIds.FlowLayout_alignment, 0);
		array.recycle();
	}
}
