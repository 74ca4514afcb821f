/*
 * Paints a fixed opaque color, then a repeating bitmap tile over the bounds, then a shape along
 * the top edge in the background color. onBoundsChange builds that shape and sizes the tile, so
 * draw depends on bounds having been set first.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.common.DrawableIds;
import app.common.PinnedColorIds;

public class PatternBackgroundDrawable extends Drawable {
    private final Path path = new Path();
    private final Paint paint = new Paint();
    private final Context context;
    private final BitmapDrawable tileDrawable;

    public PatternBackgroundDrawable(Context context) {
        this.paint.setAntiAlias(true);
        this.context = context;
        // The cast and the unguarded uses in draw and onBoundsChange require this id to resolve to
        // a BitmapDrawable.
        this.tileDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, DrawableIds.patternTile);
        if (this.tileDrawable != null) {
            this.tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    public void draw(Canvas canvas) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xFFFC6B4A);
        canvas.drawPaint(this.paint);
        this.tileDrawable.draw(canvas);
        this.paint.setColor(this.context.getResources().getColor(PinnedColorIds.background));
        canvas.drawPath(this.path, this.paint);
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
        // The shape hangs from the top edge with zero depth at the center and is deepest at both
        // sides, by half the width times tan 4°, about 35 px for a 1000 px width.
        float tan = (float) Math.tan(Math.toRadians(4.0d));
        this.path.rewind();
        this.path.moveTo(0.0f, 0.0f);
        this.path.lineTo(0.0f, rect.width() / 2.0f * tan);
        this.path.lineTo(rect.width() / 2.0f, 0.0f);
        this.path.lineTo(rect.width(), (rect.width() / 2.0f) * tan);
        this.path.lineTo(rect.width(), 0.0f);
        this.path.lineTo(0.0f, 0.0f);
        // Keeps the tile covering exactly this drawable's bounds.
        this.tileDrawable.setBounds(getBounds());
    }
}
