/*
 * Fills the bounds with a solid background color, then paints over it a shape filled with a
 * vertical gradient whose top edge peaks at an anchor x. The peak comes from the anchor view's
 * center, else fallbackX when it is not negative, else the bounds center. The shape and the
 * gradient are rebuilt only in onBoundsChange, so a later move of the anchor view has no effect
 * until the bounds change.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.common.ResourceIdsSecondary;
import app.common.PinnedColorIds;

public class GradientBackgroundDrawable extends Drawable {
    private final View anchorView;
    private final Path path;
    private final Paint paint;
    private final Context context;
    private final int fallbackX;
    private LinearGradient gradient;

    public GradientBackgroundDrawable(Context context, View anchorView, int fallbackX) {
        path = new Path();
        paint = new Paint();
        this.context = context;
        this.anchorView = anchorView;
        this.fallbackX = fallbackX;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public static void attachTo(Context context, View container, View anchorView) {
        View target = container.findViewById(ResourceIdsSecondary.gradientBackground);
        if (target != null) {
            // Nothing happens if the container has no view with that id; passing -1 means a null
            // anchor falls back to the bounds center.
            target.setBackground(new GradientBackgroundDrawable(context, anchorView, -1));
        }
    }

    public void draw(Canvas canvas) {
        paint.setColor(context.getResources().getColor(PinnedColorIds.background));
        canvas.drawPaint(paint);
        paint.setShader(gradient);
        canvas.drawPath(path, paint);
        // Cleared so the next draw's solid fill is not painted with the gradient.
        paint.setShader(null);
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Both top edges fall away from the peak at 4 degrees; tan 4° is about 0.07, so a peak at
        // x 500 puts the left edge's top at y ≈ 35.
        float slope = (float) Math.tan(Math.toRadians(4.0));
        int anchorCenterX = bounds.centerX();
        if (anchorView != null) {
            anchorCenterX = anchorView.getLeft() + anchorView.getWidth() / 2;
        } else if (fallbackX >= 0) {
            anchorCenterX = fallbackX;
        }
        path.rewind();
        path.moveTo(0.0f, bounds.height());
        path.lineTo(0.0f, anchorCenterX * slope);
        path.lineTo(anchorCenterX, 0.0f);
        path.lineTo(bounds.width(), (bounds.width() - anchorCenterX) * slope);
        path.lineTo(bounds.width(), bounds.height());
        path.lineTo(0.0f, bounds.height());
        gradient = new LinearGradient(0.0f, 0.0f, 0.0f, bounds.height(),
                context.getResources().getColor(PinnedColorIds.bgStart),
                context.getResources().getColor(PinnedColorIds.bgEnd),
                Shader.TileMode.CLAMP);
    }
}
