/*
 * Draws a rounded-rectangle outline, broken near the top-right corner, and a filled circle over
 * that break, with every size scaled by screen density. onBoundsChange rebuilds the outline path,
 * so draw relies on bounds having been set. draw strokes the path first, then fills the circle on
 * top.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleDecorationDrawable extends Drawable {
    private final Path path = new Path();
    private final Paint paint =  new Paint();
    private final float strokeWidth;
    private final float density;

    public CircleDecorationDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Stroke is 3.1 dp; at density 2 that is 6.2 px.
        strokeWidth = density * 3.1f;
        paint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        paint.setColor(0xFFFCF9EF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
        float radius = density * 39.0f;
        // The center sits 41.25 dp in from the right edge and 51.25 dp down, so a 39 dp radius
        // covers the break left in the outline's top-right corner.
        float centerX = getBounds().width() - 41.25f * density;
        float centerY = 51.25f * density;
        paint.setColor(0xFFF5DA5A);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        RectF rectF = new RectF();
        float width = rect.width();
        float height = rect.height();
        float cornerRadius = 12.5f * density;
        // Insetting by half the stroke keeps the centered stroke inside the bounds.
        float halfStroke = strokeWidth * 0.5f;
        float gapInset = density * 90.0f;
        path.rewind();
        float diameter = 2.0f * cornerRadius;
        rectF.set(halfStroke, halfStroke, diameter - halfStroke, diameter - halfStroke);
        path.addArc(rectF, 180.0f, 90.0f);
        path.lineTo(width - gapInset, halfStroke);
        path.lineTo(width - (70.5f * density), 19.375f * density);
        // moveTo lifts the pen, leaving the outline open between these two points.
        path.moveTo(width - (density * 8.75f), 81.25f * density);
        path.lineTo(width - halfStroke, gapInset);
        path.lineTo(width - halfStroke, height - cornerRadius);
        float bottomArcTop = (height - diameter) - halfStroke;
        float bottomArcBottom = height - halfStroke;
        rectF.set((width - diameter) - halfStroke, bottomArcTop, width - halfStroke, bottomArcBottom);
        path.arcTo(rectF, 0.0f, 90.0f);
        path.lineTo(cornerRadius, height - halfStroke);
        rectF.set(halfStroke, bottomArcTop, diameter, bottomArcBottom);
        path.arcTo(rectF, 90.0f, 90.0f);
        // Ends where the first arc began, at the left edge cornerRadius down, so the outline looks
        // closed without close().
        path.lineTo(halfStroke, cornerRadius);
    }
}
