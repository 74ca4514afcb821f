/*
 * Draws a countdown as a ring whose coloured arc grows clockwise from the top as whole seconds
 * elapse, with an m:ss label and an optional pause glyph. onMeasure keeps the view square within
 * optional size limits read from attributes. onLayout derives the centre, the radius and a text
 * size that fits the label inside the ring. onDraw renders from the remaining and total time, and
 * every setter that changes them invalidates. setActive moves progress between 0 and 1, optionally
 * animated, and progress blends the label and pause colours and grows and lifts the pause glyph.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.common.ColorIds;
import app.common.ColorResource;
import app.common.StyleableIds;

/**
 * View which displays the remaining time as a ring with the time as text.
 */
public class TimerWidget extends View {

	/**
	 * The centre and radius are set in onLayout and stay 0 until the first layout change.
	 */
	private float centerX;
	private float centerY;
	/**
	 * Size caps in pixels; -1 means no cap.
	 */
	private int heightLimit;
	private int widthLimit;
	/** side of the square drawing area */
	private int layoutHeight;
	/** side of the square drawing area */
	private int layoutWidth;
	private float radius;

	private float textSize;
	private Paint paint;
	private RectF arcRect;
	private ColorResource colors;
	private Rect textBounds;
	private final Matrix matrix = new Matrix();

	/**
	 * Starting values, shown until the setters are called.
	 */
	private long remainingTimeMillis = 100L * 1000;
	private long totalTimeMillis = 120L * 1000;

  /**
   * Runs from 0 (inactive) to 1 (active) and drives the colour blend, the pause glyph's size and
   * its vertical offset.
   */
  private float progress;

	/**
	 * The target state, set immediately even while an animation is still moving progress.
	 */
	private boolean active;
  private boolean pauseEnabled;

  private boolean textVisible = true;

	private float strokeWidth;

	/**
	 * Text baseline that vertically centres the label on centerY.
	 */
	private float textY;

	public TimerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
    this.colors = ColorResource.of(getContext(), 0);
    strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.75f, getResources().getDisplayMetrics());

		readAttributes(context, attrs);

		paint = new Paint();
		arcRect = new RectF();
		textBounds = new Rect();
	}

  /**
   * Mixes each 8-bit channel, alpha included, with integer weights out of 256; rate 1 gives from
   * and rate 0 gives to. For example, at rate 0.5 both weights are 128, so channels 200 and 100
   * give (25600 + 12800) >> 8 = 150. The largest sum, 255*256, shifts back to 255, so no channel
   * spills into the next.
   */
  private static int blendColors(int from, int to, float rate) {
    final int fromWeight = (int) (rate * 256);
    final int toWeight = 256 - fromWeight;

    return
        ((((from >>> 0) & 0xFF) * fromWeight + ((to >>> 0) & 0xFF) * toWeight) >> 8 << 0)
            |
            ((((from >>> 8) & 0xFF) * fromWeight + ((to >>> 8) & 0xFF) * toWeight) >> 8 << 8)
            |
            ((((from >>> 16) & 0xFF) * fromWeight + ((to >>> 16) & 0xFF) * toWeight) >> 8 << 16)
            |
            ((((from >>> 24) & 0xFF) * fromWeight + ((to >>> 24) & 0xFF) * toWeight) >> 8 << 24);

  }
	/**
	 * Produces minutes:seconds with unpadded minutes, so 75500 gives "1:15" and -5000 gives
	 * "-0:05". Values at or below -100 minutes become "-99:59".
	 */
	public static String formatTime(final long time) {
    final long value = Math.abs(time);

    return
        (time <= -6000L * 1000 ? "-99:59" : (time < 0 ? "-" : "")
            + value / 60000 + ":" + padTwoDigits(value % 60000 / 1000));
	}

	/**
	 * Each limit may be a dimension, which is converted to pixels, or a fraction of the screen
	 * size, or absent, which gives -1.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray array = context.obtainStyledAttributes(attrs,
        StyleableIds.TimerWidget);

		final TypedValue typedValue = new TypedValue();

    array.getValue(StyleableIds.TimerWidget_heightLimit, typedValue);
		if (typedValue.type == TypedValue.TYPE_DIMENSION) {
      heightLimit = array.getDimensionPixelSize(
          StyleableIds.TimerWidget_heightLimit, -1);
		} else if (typedValue.type == TypedValue.TYPE_FRACTION) {
      // Both base and parent base are the screen height, so "50%" and "50%p" give the same value,
      // for example 960 on a 1920 px screen.
      heightLimit = Math.round(array.getFraction(
          StyleableIds.TimerWidget_heightLimit, getResources()
          .getDisplayMetrics().heightPixels, getResources()
          .getDisplayMetrics().heightPixels, -1));
    } else {
      heightLimit = -1;
		}

    array.getValue(StyleableIds.TimerWidget_widthLimit,
			typedValue);
		if (typedValue.type == TypedValue.TYPE_DIMENSION) {
      widthLimit = array.getDimensionPixelSize(
          StyleableIds.TimerWidget_widthLimit, -1);
		} else if (typedValue.type == TypedValue.TYPE_FRACTION) {
      widthLimit = Math.round(array.getFraction(
          StyleableIds.TimerWidget_widthLimit, getResources()
          .getDisplayMetrics().widthPixels, getResources()
          .getDisplayMetrics().widthPixels, -1));
		} else {
      widthLimit = -1;
		}

		array.recycle();
	}

	public static String padTwoDigits(final long number) {
		return number < 10 ? "0" + number : String.valueOf(number);
	}

  public boolean isPauseEnabled() {
    return pauseEnabled;
  }

  /**
   * Does nothing when the state is unchanged. Otherwise progress moves to 1 or 0, either at once
   * or animated from its current value.
   */
  public void setActive(final boolean active, boolean animated) {
    if (this.active == active) {
      return;
    }

    // Stops any running animation so that two animations never write progress at once.
    clearAnimation();

    if (animated) {
      final float startProgress = progress;
      final float endProgress = active ? 1 : 0;

      Animation animation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, final Transformation t) {
          if (endProgress > startProgress) {
            progress = interpolatedTime * (1 - startProgress) + startProgress;
          } else {
            progress = startProgress - interpolatedTime * startProgress + endProgress;
          }

          invalidate();
        }
      };

      // Scales the duration by the distance to travel at a quarter of the system's short animation
      // time. If that time were 200 ms, a full swing would take 50 ms.
      animation.setDuration((long) (Math.abs(endProgress - startProgress) * getResources().getInteger(android.R.integer.config_shortAnimTime) * 0.25f));
      animation.setInterpolator(new AccelerateDecelerateInterpolator());
      startAnimation(animation);
    } else {
      progress = active ? 1 : 0;
    }

    this.active = active;
    invalidate();
  }

	public ColorResource getColors() {
		return colors;
	}

	public long getRemainingTimeMillis() {
		return remainingTimeMillis;
	}

  public long getTotalTimeMillis() {
    return totalTimeMillis;
  }

	@Override
	protected void onDraw(final Canvas canvas) {
    // A total of zero or less would divide by zero below.
    if (totalTimeMillis <= 0) {
			return;
		}

		// place the square drawing area at the center
		canvas.translate((getWidth() - layoutWidth) / 2f, (getHeight() - layoutHeight) / 2f);

		paint.setAntiAlias(true);

    // Remaining time is cut to whole seconds and all arithmetic is integer. For example, total
    // 120000 and remaining 90500 give 90000*360/120000 = 270 elapsed, so the sweep is 90°. Zero or
    // negative remaining time gives a full 360°.
    final double sweepAngle = remainingTimeMillis > 0 ? 360 - (remainingTimeMillis - remainingTimeMillis % 1000) * 360 / totalTimeMillis : 360f;

    // shorten the arc by half the stroke width to make room for the round cap
    final float offsetAngle = (float) (sweepAngle * (1 - (strokeWidth * 0.5f) / (radius * 2 * Math.PI)));

    // At the full remaining time the sweep is 0, so a tiny sweep still draws the round cap as a
    // dot.
    final float renderSweepAngle = ((offsetAngle == 0) ? 0.1f : offsetAngle);

		// arc
    paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);

		// In overtime the ring is drawn fully coloured with a thinner light ring on top.
		if (remainingTimeMillis >= 0) {
      paint.setColor(0xFFDBDFD0);
			canvas.drawCircle(centerX, centerY, radius, paint);

			paint.setColor(colors.color);

			arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
      canvas.drawArc(arcRect, -90f, renderSweepAngle, false, paint);
		} else {
      paint.setColor(colors.color);
      canvas.drawCircle(centerX, centerY, radius, paint);

			paint.setStrokeWidth(strokeWidth / 3f);
      paint.setColor(0xFFDBDFD0);
			canvas.drawCircle(centerX, centerY, radius, paint);
		}

    final int secondaryTextColor = getResources().getColor(ColorIds.textSecondary);

    if (textVisible) {
      final String text = formatTime(remainingTimeMillis);
      // The label takes the first colour at progress 1 and the secondary text colour at 0; the
      // pause glyph uses the reverse.
      paint.setColor(blendColors(0xFFD4D9CC, secondaryTextColor, progress));
      paint.setStyle(Paint.Style.FILL);

      paint.setTextSize(textSize);
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.drawText(text, centerX, textY, paint);
    }

    if (isPauseEnabled()) {
      paint.setColor(blendColors(secondaryTextColor, 0xFFD4D9CC, progress));
      paint.setStyle(Paint.Style.FILL);

      // Density cancels out, giving min(width, height)/120 times a factor from 0.2 to 1. For
      // example, a 240 px side at progress 1 gives scale 2, so each bar is 20 px wide.
      final float pauseScale = getResources().getDisplayMetrics().density * (Math.min(getWidth(), getHeight()) / (120f * getResources().getDisplayMetrics().density)) * (0.8f * progress + 0.2f);
      final float pauseRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

      matrix.reset();
      matrix.postScale(pauseScale, pauseScale);
      matrix.postTranslate(centerX, centerY);
      // When inactive, the glyph sits lower by 0.67 of the radius and rises to the centre as
      // progress reaches 1.
      matrix.postTranslate(0, 0.67f * radius * (1 - progress));

      // Two bars in unit space, each 10 wide and 48.8 tall, placed symmetrically about the centre.
      arcRect.set(-14.4f, -24.4f, -4.4f, 24.4f);
      matrix.mapRect(arcRect);
      canvas.drawRoundRect(arcRect, pauseRadius, pauseRadius, paint);

      arcRect.set(4.4f, -24.4f, 14.4f, 24.4f);
      matrix.mapRect(arcRect);
      canvas.drawRoundRect(arcRect, pauseRadius, pauseRadius, paint);
    }
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Geometry is recomputed only when the bounds change.
		if (!changed) {
			return;
		}

		layoutWidth = getWidth();
		layoutHeight = getHeight();
		if (layoutWidth > layoutHeight) {
			layoutWidth = layoutHeight;
		} else {
			layoutHeight = layoutWidth;
		}
		centerX = Math.min(getWidth(), getHeight()) / 2.0f;
		centerY = centerX;
		// Pulls the radius in by half the stroke so the stroke stays inside the square.
		radius = centerX - strokeWidth * 0.5f;

		// Measures the widest label at 80 px in bold. The bold typeface stays on the paint and is
		// used when onDraw draws the text.
		paint.setTextSize(80f);
		paint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
		paint.setAntiAlias(false);
		paint.getTextBounds("-00:00", 0, 6, textBounds);
		// Scales the text so the label's width fills the ring's inner diameter.
		final float scale = (radius * 2 - strokeWidth) / textBounds.width();
		textSize = paint.getTextSize() * scale;
		// textBounds.top is negative, above the baseline. For example, height 60 and top -60 give
		// (30 - 60)*scale, so the baseline lands 30*scale below the centre.
		textY = centerY - (textBounds.height() / 2f + textBounds.top) * scale;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// -1 marks an unknown side. A known side is copied to the other to keep the view square,
		// but never past an at-most size, and the limits apply only when they are 0 or more.
		int width;
		int height;
		// For example, width AT_MOST 500 with the height UNSPECIFIED gives width -1 and height
		// 500, so the width is copied and the view measures 500 by 500 before limits.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		} else if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.EXACTLY) {
			width = heightSpecSize;
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSpecSize);
			}
		} else {
			width = -1;
		}

		if (heightSpecMode == MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		} else if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY) {
			height = widthSpecSize;
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSpecSize);
			}
		} else {
			height = -1;
		}

		if (width == -1 && height == -1) {
			width = getSuggestedMinimumWidth();
			height = getSuggestedMinimumHeight();
		} else if (width != -1 && height == -1) {
			height = width;
		} else if (width == -1 && height != -1) {
			width = height;
		}

		// Each limit is applied per side after squaring, so a cap on one side can leave the view
		// non-square.
		if (widthLimit >= 0) {
			width = Math.min(widthLimit, width);
		}

		if (heightLimit >= 0) {
			height = Math.min(heightLimit, height);
		}

		setMeasuredDimension(width, height);
	}

	public void setColors(final ColorResource colors) {
    // Compares by reference, so an equal but distinct instance still triggers a redraw.
    if (this.colors == colors) {
			return;
		}

		this.colors = colors;
		invalidate();
	}

  public void setPauseEnabled(boolean visible) {
    if (pauseEnabled == visible) {
      return;
    }

    pauseEnabled = visible;
    invalidate();
  }

	public void setRemainingTimeMillis(final long remainingTimeMillis) {
		this.remainingTimeMillis = remainingTimeMillis;
		invalidate();
	}

  public void setTextVisible(boolean visible) {
    textVisible = visible;
    invalidate();
  }

  public void setTotalTimeMillis(long totalTimeMillis) {
    this.totalTimeMillis = totalTimeMillis;
    invalidate();
  }

}
