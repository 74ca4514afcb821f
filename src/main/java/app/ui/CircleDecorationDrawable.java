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

/**
 * Draws a rounded-rectangle outline, sized in dp, with a gap near the top-right corner, plus a
 * filled circle placed in that corner.
 */
public class CircleDecorationDrawable extends Drawable {
    private final Path path = new Path();
    private final Paint paint =  new Paint();
    private final float strokeWidth;
    private final float density;

    public CircleDecorationDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // The stroke is 3.1 dp wide. For example, density 2 gives 6.2 px.
        strokeWidth = density * 3.1f;
        paint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        paint.setColor(-198161);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
        float radius = density * 39.0f;
        // The circle center sits 41.25 dp from the right edge and 51.25 dp from the top, with a 39
        // dp radius. It is recomputed from the current width on every draw.
        float centerX = ((float) getBounds().width()) - 41.25f * density;
        float centerY = 51.25f * density;
        paint.setColor(-664998);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setAlpha(int i) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        RectF rectF = new RectF();
        int width = rect.width();
        int height = rect.height();
        // The corner radius is 12.5 dp, so each corner arc spans a 25 dp box.
        float threeRadiuses = 12.5f * density;
        // Insetting by half the stroke keeps the whole stroke inside the bounds rather than
        // clipped at the edges.
        float hf = strokeWidth * 0.5f;
        // The top edge stops, and the right edge resumes, 90 dp from the top-right corner.
        float fourtyFive = density * 90.0f;
        path.rewind();
        float diameter = 2.0f * threeRadiuses;
        rectF.set(hf, hf, diameter - hf, diameter - hf);
        path.addArc(rectF, 180.0f, 90.0f);
        float f = (float) width;
        path.lineTo(f - fourtyFive, hf);
        path.lineTo(f - (70.5f * density), 19.375f * density);
        // moveTo lifts the pen, leaving the outline open around the circle between the two short
        // segments.
        path.moveTo(f - (density * 8.75f), 81.25f * density);
        path.lineTo(f - hf, fourtyFive);
        path.lineTo(f - hf, ((float) height) - threeRadiuses);
        float f2 = (((float) height) - diameter) - hf;
        float f3 = ((float) height) - hf;
        rectF.set((f - diameter) - hf, f2, f - hf, f3);
        path.arcTo(rectF, 0.0f, 90.0f);
        path.lineTo(threeRadiuses, ((float) height) - hf);
        rectF.set(hf, f2, diameter, f3);
        path.arcTo(rectF, 90.0f, 90.0f);
        // Ends at the start of the first arc, (half stroke, 12.5 dp), so the outline meets itself
        // without close().
        path.lineTo(hf, threeRadiuses);
    }
}
