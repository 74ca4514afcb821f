/*
 * Fades a view's background in from transparent up to the given color's own alpha over 300 ms, or
 * out from that alpha when reverse is set, keeping the RGB part fixed. A reverse run leaves the
 * view INVISIBLE when it ends.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class BackgroundFadeAnimation extends Animation {
    private final View target;
    private final int colorRgb;
    private final int alphaValue;
    private final boolean reverse;

    public BackgroundFadeAnimation(View target, boolean reverse, int color) {
        this.target = target;
        this.reverse = reverse;
        // Splits the ARGB color: 0x80FF0000 gives alpha 128 and RGB 0xFF0000.
        alphaValue = color >>> 24 & 0xFF;
        colorRgb = color & 0xFFFFFF;
        setDuration(300L);
        setInterpolator(new DecelerateInterpolator(2.0f));
        if (reverse) {
            setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // The view is hidden only after a reverse fade finishes.
                    target.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public boolean willChangeBounds() {
        return false;
    }

    public boolean willChangeTransformationMatrix() {
        return false;
    }

    protected void applyTransformation(float progress, Transformation transformation) {
        float fraction = this.reverse ? 1 - progress : progress;
        // Reversed, progress 0.25 gives fraction 0.75, so alpha 128 becomes 96; the clamp keeps
        // the result between 0 and the color's alpha.
        int alpha = Math.max(0, Math.min(alphaValue, (int) (alphaValue * fraction)));
        target.setBackgroundColor((alpha << 24) + colorRgb);
    }
}
