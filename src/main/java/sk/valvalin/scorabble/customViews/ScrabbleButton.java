/*
 * Draws a push button as two stacked shapes, a shadow and a face, either rounded rectangles or
 * ovals, with centered text and an optional centered icon on top. Colors, icon, shape, text and
 * text size come from XML attributes in init. The text goes into a cached StaticLayout that
 * onMeasure rebuilds at the measured width and onDraw builds only when none exists. Touch events
 * post a pressed-state check that redraws the button, and while pressed onDraw shifts the face,
 * text and icon down by half the shadow height.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.common.ColorIds;
import app.common.StyleableIds;

public class ScrabbleButton extends View {
    private int foregroundColor = 0xffAAAAAA;
    private int shadowColor = 0xff444444;
    /**
     * Pressed state at the last redraw; compared with isPressed() to decide whether a new redraw
     * is needed.
     */
    private boolean pressed;
    private StaticLayout textLayout;
    private float textSize;
    private boolean circular = false;
    private boolean inverseShadow = false;
    private CharSequence text;
    private Drawable buttonIcon;

    private final Paint paint = new Paint();
    private final TextPaint textPaint = new TextPaint();
    private final RectF rect = new RectF();

    public ScrabbleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        setClickable(true);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setAntiAlias(true);
        // 10dp padding on each side, truncated to whole pixels; it is subtracted from the width
        // the text may use.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.ScrabbleButton, 0, 0);

            try {
                foregroundColor = ta.getColor(StyleableIds.foregroundColor, foregroundColor);
                shadowColor = ta.getColor(StyleableIds.shadowColor, shadowColor);
                buttonIcon = ta.getDrawable(StyleableIds.buttonIcon);
                circular = ta.getBoolean(StyleableIds.circular, false);
                inverseShadow = ta.getBoolean(StyleableIds.inverseShadow, false);
                setText(ta.getText(StyleableIds.text));
                // setText above only discards the layout, and textPaint gets this size below,
                // before onMeasure or onDraw builds a layout.
                textSize = ta.getDimension(StyleableIds.textSize, 18 * getResources().getDisplayMetrics().scaledDensity);
            } finally {
                ta.recycle();
            }
        }

        textPaint.setTextSize(textSize);
    }

    private void updateLayout(int width, boolean force) {
        // Padding wider than the view gives a negative width, which is raised to 1 pixel for the
        // StaticLayout.
        if (width < 0) {
            width = 1;
        }

        // Rebuilds only when forced or when no layout exists yet, reading the button text color
        // from resources each time.
        if ((force || textLayout == null) && text != null) {
            textPaint.setColor(getResources().getColor(ColorIds.buttonText));
            textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        }
    }

    private void updatePressedState() {
        // Redraws only when the pressed state has really changed.
        if (isPressed() != pressed) {
            pressed = isPressed();
            invalidate();
        }
    }

    public boolean isInverseShadow() {
        return inverseShadow;
    }

    public Drawable getButtonIcon() {
        return buttonIcon;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radius = 20 * density;
        int shadowHeight = Math.round(4 * density);
        // Pressing sinks the face by half the shadow height; e.g. density 2 gives an 8px shadow
        // and a 4px press depth.
        int pressedDepth = isPressed() ? shadowHeight / 2 : 0;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shadowColor);
        // Normally the shadow runs from the press depth to the bottom and the face from
        // pressedDepth to height - shadowHeight + pressedDepth, so an 8px shadow shows 8px below
        // the face unpressed and 4px pressed. With inverseShadow the shadow fills the view and the
        // face runs from shadowHeight/2 + pressedDepth to the bottom, so the shadow shows above
        // it: 4px unpressed, 8px pressed.
        rect.set(0, inverseShadow ? 0 : pressedDepth, getWidth(), getHeight());

        if (circular) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        paint.setColor(foregroundColor);
        rect.set(0, inverseShadow ? (pressedDepth + shadowHeight / 2.0f) : pressedDepth, getWidth(),
                inverseShadow ? getHeight() : (getHeight() - shadowHeight + pressedDepth));

        if (circular) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        if (text != null) {
            // Builds the layout at the inner width if onMeasure has not already done so.
            updateLayout(getWidth() - getPaddingLeft() - getPaddingRight(), false);
            canvas.save();
            // Centers the text horizontally by the layout width and vertically within the area
            // above the shadow, then adds the press depth.
            canvas.translate((getWidth() - textLayout.getWidth()) / 2.0f,
                    pressedDepth + (getHeight() - shadowHeight - textLayout.getHeight()) / 2.0f);
            textLayout.draw(canvas);
            canvas.restore();
        }

        if (buttonIcon != null) {
            int width = buttonIcon.getIntrinsicWidth();
            int height = buttonIcon.getIntrinsicHeight();

            // Drawables without an intrinsic size report a negative value, so the icon falls back
            // to half the view width or half the height above the shadow.
            if (width < 0) {
                width = getWidth() / 2;
            }

            if (height < 0) {
                height = (getHeight() - shadowHeight) / 2;
            }

            int l = (getWidth() - width) / 2;
            int t = (getHeight() - shadowHeight - height) / 2;

            // Moves the icon down by the same half-shadow depth as the face.
            if (isPressed()) {
                t += shadowHeight / 2;
            }

            buttonIcon.setBounds(l, t, l + width, t + height);
            buttonIcon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without text the default View measurement is used, so the icon alone does not size the
        // button.
        if (text == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // A non-exact width starts from the single-line text width plus horizontal padding,
            // then an AT_MOST limit may cap it; the layout is rebuilt at the resulting inner
            // width, so a capped width wraps the text.
            width = (int) Math.ceil(textPaint.measureText(text, 0, text.length()))
                    + getPaddingLeft() + getPaddingRight();
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }

        updateLayout(width - getPaddingLeft() - getPaddingRight(), true);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A non-exact height takes the wrapped text height plus vertical padding, capped by an
        // AT_MOST limit.
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(textLayout.getHeight() + getPaddingTop() + getPaddingBottom(), height);
            } else {
                height = textLayout.getHeight() + getPaddingTop() + getPaddingBottom();
            }
        }

        // A button with text is always at least 40dp tall, even above an exact or AT_MOST height;
        // e.g. 80px at density 2.
        height = Math.max((int) (40 * getResources().getDisplayMetrics().density), height);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Posts the pressed-state check so it reads isPressed() after super.onTouchEvent has
        // handled this event.
        postDelayed(this::updatePressedState, 1);
        return super.onTouchEvent(event);
    }

    public void setButtonIcon(Drawable buttonIcon) {
        this.buttonIcon = buttonIcon;
        invalidate();
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidate();
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        invalidate();
    }

    public void setInverseShadow(boolean inverseShadow) {
        this.inverseShadow = inverseShadow;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setText(CharSequence text) {
        this.text = text;
        // Drops the cached layout and requests a new measurement, since the button size depends on
        // the text.
        textLayout = null;
        requestLayout();
        invalidate();
    }
}
