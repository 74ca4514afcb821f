/*
 * Draws a full-screen dimmed overlay with a rounded balloon holding a title and a subtitle,
 * optionally highlighting a target "pointee" view and pointing an arrow at it. onLayout finds the
 * target, builds both text layouts and computes every shape (balloonRect, pointeeBounds,
 * arrowPath, textBounds, pressedBounds); onDraw only reads these and draws nothing until the first
 * layout has run. show() fades the view in unless AppPreferences.hasCoachMark reports its key.
 * hide() fades it out and stores the key through addCoachMark, and any touch release calls hide().
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.common.AppPreferences;
import app.common.ColorIds;
import app.common.StyleableIds;

public class CoachMark extends View {

	/**
	 * Integer working rectangle for the balloon; balloonBounds is its float copy, set at the end
	 * of onLayout and used for drawing.
	 */
	private final Rect balloonRect = new Rect();
	private final RectF balloonBounds = new RectF();
	private final RectF pointeeBounds = new RectF();
	private final RectF pressedBounds = new RectF();

	private final Paint paint = new Paint();
	private final Path arrowPath = new Path();
	private final Matrix arrowMatrix = new Matrix();
	private StaticLayout subtitleLayout;
	private StaticLayout titleLayout;
	private final TextPaint text1Paint = new TextPaint();
	private final TextPaint text2Paint = new TextPaint();
	private final Rect textBounds = new Rect();
	/**
	 * Pointee position expressed in the coordinates of this view's parent, summed up the hierarchy
	 * in onLayout.
	 */
	private int pointeeLeft;
	private int pointeeTop;
	/**
	 * Resource id of the pointee; -1 means no id lookup in onLayout.
	 */
	private int pointeeId;
	private View pointee;
	private int backgroundColor;
	private int cornerRadius;
	private String text1;
	private String text2;
	/**
	 * Whether ACTION_DOWN landed inside textBounds; a later move shows the pressed state only
	 * while this holds.
	 */
	private boolean touchInside;
	private boolean centered;
	private String key;

	public CoachMark(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();

		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CoachMark);
		pointeeId = a.getResourceId(StyleableIds.CoachMark_pointeeId, -1);
		setText1(a.getString(StyleableIds.CoachMark_text1));
		setText2(a.getString(StyleableIds.CoachMark_text2));
		backgroundColor = a.getColor(StyleableIds.CoachMark_backgroundColor, 0);
		cornerRadius = a.getDimensionPixelSize(StyleableIds.CoachMark_cornerRadius, 0);
		centered = a.getBoolean(StyleableIds.CoachMark_centered, false);
		a.recycle();
	}

	/**
	 * Uses 80% of the width, capped at 300dp: 1080px at density 3 gives min(864, 900) = 864;
	 * 1440px at density 2 gives min(1152, 600) = 600.
	 */
	private int computeBalloonWidth(int totalWidth) {
		final int scaledWidth = totalWidth * 8 / 10;
		final int maxWidth = (int) (getResources().getDisplayMetrics().density * 300);
		return Math.min(scaledWidth, maxWidth);
	}

	private void initPaints() {
		text1Paint.setAntiAlias(true);
		text1Paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 20);
		text1Paint.setColor(getResources().getColor(ColorIds.second));
		text2Paint.setAntiAlias(true);
		text2Paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 20);
		text2Paint.setColor(0xff6ab10c);
		// Makes sure the framework calls onDraw for this view.
		setWillNotDraw(false);
	}

	private int getBalloonPadding() {
		// 20dp of space between the balloon edge and the text, and between the title and the
		// subtitle.
		return (int) (getResources().getDisplayMetrics().density * 20);
	}


	public boolean show(String key) {
		// A key already recorded in preferences suppresses the mark and returns false.
		if (AppPreferences.getInstance().hasCoachMark(key))
			return false;
		this.key = key;
		final Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// The view becomes visible only when the fade actually begins, after the 500ms
				// start offset.
				setVisibility(View.VISIBLE);
			}
		});
		anim.setStartOffset(500);
		startAnimation(anim);
		return true;
	}

	public void hide() {
		// An invisible or gone mark is skipped, so a repeated hide does not restart the fade or
		// store the key again.
		if (getVisibility() != View.VISIBLE)
			return;
		final Animation anim = AnimationUtils.loadAnimation(getContext(),
			android.R.anim.fade_out);
		startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// The key is null if show() was never called, and then nothing is stored.
		if (key != null)
			AppPreferences.getInstance().addCoachMark(key, true);
	}

	/**
	 * Set the pointee view before a layout is performed.
	 */
	public void setPointee(View view, boolean centered) {
		pointee = view;
		// Clears the id so onLayout does not replace this view with an id lookup.
		pointeeId = -1;
		this.centered = centered;
		requestLayout();
	}

	public View getPointee() {
		return pointee;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// titleLayout is built in onLayout, so nothing is drawn before the first layout.
		if (titleLayout == null)
			return;
		final float scale = getResources().getDisplayMetrics().density;

		paint.setColor(0x99000000);
		paint.setStyle(Paint.Style.FILL);
		// In the layout editor only this view's rectangle is dimmed; at run time drawPaint fills
		// the whole clip with the translucent black.
		if (isInEditMode()) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		} else {
			canvas.drawPaint(paint);
		}

		// A zero colour means no highlight is drawn behind the pointee.
		if (backgroundColor != 0) {
			paint.setColor(backgroundColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(pointeeBounds, cornerRadius, cornerRadius, paint);
		}

		// if there is a pointee view, draw it directly over the dim overlay
		if (pointee != null && !centered) {
			// Redraws the pointee at the offset found in onLayout, so it shows over the dim layer
			// without being darkened.
			canvas.save();
			canvas.translate(pointeeLeft, pointeeTop);
			pointee.draw(canvas);
			canvas.restore();
		}

		// balloon rectangle
		paint.setColor(getResources().getColor(ColorIds.first));
		canvas.drawRoundRect(balloonBounds, 3 * scale, 3 * scale, paint);

		// pointer
		if (pointee != null)
			canvas.drawPath(arrowPath, paint);

		// The pressed highlight is drawn after the balloon but before the text, so it sits behind
		// the subtitle.
		if (isPressed()) {
			paint.setColor(0xffd6f0b4);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(pressedBounds, 3 * scale, 3 * scale, paint);
		}

		canvas.save();
		// The title starts one padding in from the balloon's corner; the subtitle follows one
		// padding below the title.
		canvas.translate(balloonRect.left + getBalloonPadding(), balloonRect.top + getBalloonPadding());
		titleLayout.draw(canvas);
		canvas.translate(0, titleLayout.getHeight() + getBalloonPadding());
		subtitleLayout.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final float scale = getResources().getDisplayMetrics().density;
		final int totalWidth = r - l;
		final int totalHeight = b - t;

		final int realWidth = totalWidth - getPaddingLeft() - getPaddingRight();
		final int realHeight = totalHeight - getPaddingTop() - getPaddingBottom();

		// text and layout

		if (pointeeId != -1)
			pointee = ((ViewGroup) getParent()).findViewById(pointeeId);
		final int balloonWidth = computeBalloonWidth(realWidth);
		final int padding = getBalloonPadding();
		final int verticalPadding = (int) (20 * scale);
		// Text width is the balloon width minus padding on both sides, and null text becomes an
		// empty layout.
		titleLayout = new StaticLayout(text1 != null ? text1 : "", text1Paint, balloonWidth - 2 * padding,
			Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		subtitleLayout = new StaticLayout(text2 != null ? text2 : "", text2Paint, balloonWidth - 2 * padding,
			Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		// Height is title + padding + subtitle + two outer paddings, e.g. 60 + 60 + 60 + 120 = 300
		// at density 3.
		balloonRect.set(0, 0, balloonWidth,
			titleLayout.getHeight() + padding + subtitleLayout.getHeight() + 2 * padding);


		// compute pointer position
		int width;
		int height;
		if (pointee != null) {
			pointeeLeft = pointee.getLeft();
			pointeeTop = pointee.getTop();
			width = pointee.getWidth();
			height = pointee.getHeight();
			ViewParent parent = pointee.getParent();
			// Adds each ancestor's offset until it reaches this view's parent, or until the chain
			// ends if the pointee is not under it.
			while (parent != null && parent != getParent()) {
				pointeeLeft += ((View) parent).getLeft();
				pointeeTop += ((View) parent).getTop();
				parent = parent.getParent();
			}
		} else {
			// With no pointee, a zero-size point is placed so that a balloon put above it ends up
			// centered: realHeight 1800, balloon 300, verticalPadding 60 gives 900 + 150 + 60 =
			// 1110, and the balloon is offset to 1110 - 60 - 300 = 750, spanning 750–1050 around
			// 900.
			pointeeLeft = realWidth / 2;
			pointeeTop = ((realHeight / 2) + balloonRect.centerY() + verticalPadding);
			width = 0;
			height = 0;
		}
		pointeeBounds.set(pointeeLeft, pointeeTop, pointeeLeft + width, pointeeTop + height);
		// A negative inset grows the highlight by 10dp on every side.
		pointeeBounds.inset(-10 * scale, -10 * scale);

		// A pointee whose center lies in the lower half gets the balloon above it; otherwise the
		// balloon goes below. When centered, the balloon is centered vertically on the pointee.
		if (!centered) {
			// place baloon above...
			if (pointeeTop - getPaddingTop() + (height / 2) > realHeight / 2)
				balloonRect.offset(0, pointeeTop - verticalPadding - balloonRect.height());
			else
				// place baloon below.
				balloonRect.offset(0, pointeeTop + height + verticalPadding);
		} else
			balloonRect.offset(0, pointeeTop + (height / 2) - (balloonRect.height() / 2));
		// adjust for bounds
		if (balloonRect.top < getPaddingTop())
			balloonRect.offset(0, getPaddingTop() - balloonRect.top);
		// This runs after the top clamp, so a balloon taller than the area ends up aligned to the
		// bottom.
		if (balloonRect.bottom > realHeight + getPaddingTop())
			balloonRect.offset(0, realHeight + getPaddingTop() - balloonRect.bottom);
		// Centers the balloon on the pointee and keeps it at least verticalPadding from both
		// sides, with the right-side limit applied last: width 1080, balloon 864, pointee at 0
		// with width 100 gives max(60, -382) = 60, then min(156, 60) = 60.
		balloonRect.offset(Math.min(realWidth - verticalPadding - balloonRect.width(),
				Math.max(verticalPadding, pointeeLeft + ((width - balloonRect.width()) / 2))),
			0);

		if (pointee != null && !centered) {
			//scale path and position it correctly
			arrowPath.rewind();
			// Unit triangle whose tip points down at y = 1, scaled to 10dp; it hangs from the
			// balloon's bottom, or is turned 180° to rise from its top when the balloon is below
			// the pointee.
			arrowPath.moveTo(-1, -.05f);
			arrowPath.lineTo(0, 1);
			arrowPath.lineTo(1, -.05f);
			arrowPath.lineTo(1, -.05f);
			arrowMatrix.reset();
			arrowMatrix.postScale(10 * scale, 10 * scale);
			if (balloonRect.top < pointeeTop) {
				arrowMatrix.postTranslate(pointeeLeft + width / 2f, balloonRect.bottom);
			} else {
				arrowMatrix.postRotate(180);
				arrowMatrix.postTranslate(pointeeLeft + width / 2f, balloonRect.top);
			}
			arrowPath.transform(arrowMatrix);
		}


		final int textLeft = balloonRect.left;
		final int textTop = balloonRect.top + padding + titleLayout.getHeight();
		// Touch area from the bottom of the title down to the bottom of the balloon.
		textBounds.set(textLeft, textTop, balloonRect.right, balloonRect.bottom);

		// Pressed highlight around the subtitle's first line, with a 10dp margin at the sides and
		// 3dp above and below.
		pressedBounds.set(
			textBounds.exactCenterX() - subtitleLayout.getLineWidth(0) / 2 - 10 * scale,
			balloonRect.top + padding + titleLayout.getHeight() + padding - 3 * scale,
			textBounds.exactCenterX() + subtitleLayout.getLineWidth(0) / 2 + 10 * scale,
			balloonRect.top + padding + titleLayout.getHeight() + padding + subtitleLayout.getHeight() + 3 * scale);


		balloonBounds.set(balloonRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to whole pixels before the hit test.
		final boolean inside = textBounds.contains((int) event.getX(), (int) event.getY());

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				touchInside = inside;
				setPressed(inside);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				setPressed(touchInside && inside);
				break;
			}
			case MotionEvent.ACTION_UP:
				// Any release hides the mark, wherever it lands.
				hide();
				setPressed(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				touchInside = false;
				setPressed(false);
				break;
		}
		// Every touch is consumed, so views under the overlay get no touch events while it handles
		// them.
		return true;
	}

	@Override
	public void setPressed(boolean pressed) {
		// Redraws only when the state changes, since onDraw reads isPressed for the highlight.
		if (isPressed() != pressed) {
			super.setPressed(pressed);
			invalidate();
		}
	}

	public void setText1(String text1) {
		// Only invalidates; the text layouts are rebuilt in onLayout, so the new text shows after
		// the next layout.
		this.text1 = text1;
		invalidate();
	}

	public void setText2(String text2) {
		this.text2 = text2;
		invalidate();
	}
}
