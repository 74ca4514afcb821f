/*
 * A FrameLayout whose height is derived from its width at 4:5. For example, a 1000px width gives
 * an 800px height. It must be measured with an exact width; any other width mode throws.
 */
package sk.valvalin.scorabble.activities.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyRatioFrameLayout extends FrameLayout {

    public MyRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Height is always 4/5 of the exact width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 4 / 5, MeasureSpec.EXACTLY));
        } else {
            throw new RuntimeException();
        }
    }
}
