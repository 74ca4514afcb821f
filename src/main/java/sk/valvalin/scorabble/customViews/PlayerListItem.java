/*
 * Draws one player row as a single custom view: a rounded frame, an optional rank, a chevron for
 * the current player, the name, and on the right an optional correction panel, the score and a
 * text badge. onLayout derives the text sizes and the chevron path from the view height, and
 * onDraw uses both, so a layout pass must come before drawing. The setters store state and
 * invalidate. onDraw fills the row from both ends: currentRight moves right past the rank and the
 * chevron, right moves left past the correction, score and badge, and the name is clipped to the
 * space between. The TimerView timer setters have empty bodies.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import app.ui.TimerView;

import java.util.Locale;

import app.common.ColorIds;
import app.common.ColorResource;
import app.common.DimenIds;

public class PlayerListItem extends View implements TimerView {
    private boolean current;
    private int index = -1;
    private String skore;
    private String meno;
    private int arrowInset;
    private Integer correction;
    private boolean active = true;
    private boolean padForArrow = true;
    private CharSequence additionalText;
    private StaticLayout additionalLayout;
    private float textSize;
    private float smallTextSize;
    private float additionalTextSize;
    /**
     * Starts from ColorResource.of with 0 and is replaced only by a non-null value passed to
     * setColors; its color paints the frame, the correction panel and the badge.
     */
    private ColorResource colors = ColorResource.of(getContext(), 0);

    /**
     * Shared by every drawing step in onDraw, so each step sets the style, color, size and
     * alignment it needs rather than relying on the state left by an earlier step.
     */
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    private final Path arrowPath = new Path();
    private final Path arrowPathOut = new Path();
    private final Rect bounds = new Rect();

    public PlayerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Horizontal shift unit for the chevron: onDraw moves the path right by half of this
        // rounded 5dp value.
        arrowInset = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Width of the strip left of the frame that is kept for the chevron, 25dp rounded to pixels
     * and recomputed on each call.
     */
    public int getArrowWidth() {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
    }

    public ColorResource getColors() {
        return colors;
    }

    public int getIndex() {
        return index;
    }

    public String getMeno() {
        return meno;
    }

    public String getSkore() {
        return skore;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any view animation still set on this row once it leaves the window.
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float borderRadius = getResources().getDimension(DimenIds.borderRadius);
        float strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        int padding = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        int maxWidth = getWidth();
        // With padForArrow set and the row not current, the frame starts this many pixels to the
        // right and leaves the chevron strip empty; a current row draws its frame from x=0 and its
        // chevron inside it.
        int actualArrowWidth = (padForArrow && !current) ? getArrowWidth() : 0;

        // draw background
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (!active) {
            float dashSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            float dashSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, getResources().getDisplayMetrics());
            // Inactive rows get a dashed outline with 10dp dashes and 7.5dp gaps; the effect is
            // cleared right after the frame is drawn so that later text and fills are solid.
            paint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSpacing}, 0));
            paint.setColor(0xFFC3C3B5);
        } else {
            paint.setColor(colors.color);
        }
        paint.setStrokeWidth(strokeWidth);
        // Insetting by half the stroke width keeps the whole stroke inside the view; e.g. a 6px
        // stroke puts each edge of the rect 3px in from the view edge.
        rect.set(actualArrowWidth + strokeWidth / 2, strokeWidth / 2, maxWidth - strokeWidth / 2, getHeight() - strokeWidth / 2);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        paint.setPathEffect(null);

        int currentRight = padding + actualArrowWidth;
        // draw index
        if (index >= 0) {
            paint.setTextSize(textSize);
            // The rank column is as wide as "000" at full text size, whatever the number of
            // digits, so names in different rows start at the same x.
            int indexWidth = (int) Math.ceil(paint.measureText("000"));
            String left;
            String right;

            // Ranks are 1-based: index 0 becomes "1" with the suffix "st" under an English default
            // locale, or "1." with no suffix otherwise; 2 and 3 get "nd" and "rd", every other
            // number "th".
            if ("en".equals(Locale.getDefault().getLanguage())) {
                left = String.valueOf(index + 1);
                right = (index + 1) == 1 ? "st" : ((index + 1) == 2 ? "nd" : ((index + 1) == 3 ? "rd" : "th"));
            } else {
                left = String.valueOf((index + 1) + ".");
                right = null;
            }

            paint.setColor(active ? 0xFF9F9F95 : 0xFFC3C3B5);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
            // Baseline that centers the ascent-to-descent box vertically; ascent is negative, so
            // e.g. height 100, ascent -30 and descent 8 give (100 - 8 + 30) / 2 = 61.
            float textY = (getHeight() - paint.descent() - paint.ascent()) / 2.0f;
            float ascent = paint.ascent();
            // The rank is centered on currentRight, which here is one padding plus the chevron
            // strip width.
            canvas.drawText(left, currentRight, textY, paint);

            if (right != null) {
                paint.setTextSize(smallTextSize);
                float width = paint.measureText(left);
                paint.setTextAlign(Paint.Align.LEFT);
                // The suffix is drawn at half size, starting one full rank width right of the
                // center point, with its baseline raised by half of the full-size ascent that was
                // read before the size changed.
                canvas.drawText(right, currentRight + width, textY + ascent / 2, paint);
            }

            currentRight += indexWidth;
        }

        int whiteish = getResources().getColor(ColorIds.textLight);
        if (current) {
            paint.setColor(whiteish);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            // Strokes the chevron built in onLayout 5dp wide with butt caps, shifted right by half
            // of arrowInset into arrowPathOut so that arrowPath stays unchanged for the next draw.
            arrowPath.offset(arrowInset * 0.5f, 0, arrowPathOut);
            canvas.drawPath(arrowPathOut, paint);
            // The name then starts after the chevron strip as well.
            currentRight += getArrowWidth();
        }

        // draw correction
        if (correction != null) {
            // The correction panel is a filled rounded block at the right edge, two paddings plus
            // 28sp wide; positive values get an explicit "+", negative ones carry "-" from the
            // Integer, and 0 shows as "0".
            float correctionWidth = 2 * padding + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics());
            rect.set(maxWidth - correctionWidth, 0, maxWidth, getHeight());
            paint.setColor(colors.color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
            paint.setColor(whiteish);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText((correction > 0 ? "+" : "") + correction, maxWidth - padding, (getHeight() - paint.descent() - paint.ascent()) * 0.5f, paint);
            // Shrinking maxWidth makes the score and everything after it lay out to the left of
            // the panel.
            maxWidth -= correctionWidth;
        }

        // draws score
        int right = maxWidth - padding;
        if (skore != null && skore.length() > 0) {
            paint.setTextSize(textSize);
            // The score column is at least as wide as "000", so shorter scores leave the items to
            // their left in place; right then moves past the column and one more padding.
            int width = (int) Math.ceil(Math.max(paint.measureText("000"), paint.measureText(skore)));
            paint.setColor(whiteish);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(skore, right, (getHeight() - paint.descent() - paint.ascent()) * 0.5f, paint);
            right -= width + padding;
        }

        // draws additional text on a rounded badge
        if (additionalText != null && additionalText.length() > 0) {
            paint.setTextSize(additionalTextSize);
            // The badge layout is cached and rebuilt only after setAdditionalText or onLayout
            // resets it; the color is set first because the TextPaint copy takes it along, and the
            // layout width is the text's single-line desired width.
            if (additionalLayout == null) {
                paint.setColor(whiteish);
                paint.setTextAlign(Paint.Align.LEFT);
                TextPaint textPaint = new TextPaint(paint);
                additionalLayout = new StaticLayout(additionalText, textPaint, (int) Math.ceil(Layout.getDesiredWidth(additionalText, textPaint)), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            }
            float badgeTextWidth = additionalLayout.getWidth();
            float corners = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            // Badge height is the font's ascent-to-descent span at the badge text size, and the
            // badge reaches corners (10dp) past the text on each side.
            float badgeHeight = -paint.ascent() + paint.descent();
            paint.setColor(colors.color);
            paint.setStyle(Paint.Style.FILL);
            rect.set(right - badgeTextWidth - corners, getHeight() / 2.0f - badgeHeight / 2, right + corners, getHeight() / 2.0f + badgeHeight / 2);
            canvas.drawRoundRect(rect, corners, corners, paint);
            canvas.save();
            // Draws the layout right-aligned at right and vertically centered, inside save/restore
            // so the translation does not reach the name.
            canvas.translate(right - additionalLayout.getWidth(), (getHeight() - additionalLayout.getHeight()) / 2.0f);
            additionalLayout.draw(canvas);
            canvas.restore();
            right -= badgeTextWidth + padding;
        }

        if (meno != null && meno.length() > 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(active ? whiteish : 0xFFC3C3B5);
            canvas.save();
            // The name starts at currentRight and is clipped at right, so a long name is cut off
            // before the badge or score instead of overlapping them.
            canvas.clipRect(currentRight, 0, right, getHeight());
            canvas.drawText(meno, currentRight, (getHeight() - paint.descent() - paint.ascent()) * 0.5f, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes depend only on the height, so nothing is recomputed when the bounds did not
        // change.
        if (!changed) {
            return;
        }

        float density = getResources().getDisplayMetrics().scaledDensity;
        float height = bottom - top;
        // Text size is 38% of the height, clamped between 15 and 25 scaled pixels; e.g. with
        // scaledDensity 2 and a height of 100px, 38px lies within 30..50 and is kept, making the
        // suffix 19px and the badge text about 28px.
        textSize = Math.min(Math.max(0.38f * height, 15 * density), 25 * density);
        smallTextSize = 0.5f * textSize;
        additionalTextSize = 0.74f * textSize;
        // Drops the cached badge layout because its text size has just changed.
        additionalLayout = null;

        int arrowWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        int arrowBend = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        // Builds the chevron as an open two-segment path: from (20dp, h/3) to the tip at (26dp,
        // h/2) and back to (20dp, 2h/3).
        arrowPath.rewind();
        arrowPath.moveTo(arrowWidth, height / 3.0f);
        arrowPath.lineTo(arrowWidth + arrowBend, height / 2.0f);
        arrowPath.lineTo(arrowWidth, 2.0f * height / 3.0f);
        arrowPath.computeBounds(rect, false);
        rect.roundOut(bounds);
        bounds.left -= arrowInset / 2;
        bounds.right += arrowInset / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // An unconstrained width falls back to 200dp; otherwise the given size is used, even under
        // AT_MOST.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        }

        // Without an exact height the row asks for 18sp divided by 0.38, the height at which
        // onLayout's 38% rule yields 18sp text; e.g. 36px at scaledDensity 2 gives 94px, then an
        // AT_MOST limit may cap it.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()) / 0.38f);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    public void setAdditionalText(CharSequence additionalText) {
        this.additionalText = additionalText;
        this.additionalLayout = null;
        invalidate();
    }

    @Override
    public void setColors(ColorResource colors) {
        // A null argument is logged with a stack trace and ignored, so the previous colors stay.
        if (colors == null)
            Log.e("PlayerListItem", "Null color passed", new IllegalArgumentException("Null color passed"));
        else {
            this.colors = colors;
            invalidate();
        }
    }

    public void setCorrection(Integer korekcia) {
        this.correction = korekcia;
        invalidate();
    }

    @Override
    public void setCurrent(boolean current) {
        this.current = current;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    public void setMeno(String meno) {
        this.meno = meno;
        invalidate();
    }

    public void setPadForArrow(boolean padForArrow) {
        this.padForArrow = padForArrow;
    }

    @Override
    public void setSkore(String skore) {
        this.skore = skore;
        invalidate();
    }

    @Override
    public void setPauseEnabled(boolean pauseEnabled) {
    }

    @Override
    public void setRemainingTimeMillis(long remainingTimeMillis) {
    }

    @Override
    public void setTimerClickListener(View.OnClickListener listener) {
    }

    @Override
    public void setTimerState(boolean active, boolean animated) {
    }

    @Override
    public void setTotalTimeMillis(int totalTimeInMillis) {
    }
}
