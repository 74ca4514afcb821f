/*
 * Lays out its children in two columns. onMeasure sizes each child to half the width and to a row
 * height clamped between 120 and 180 dp, less a margin on each side. onLayout then stacks the rows
 * using those sizes and centres the block vertically.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ChessClocksLayout extends ViewGroup {
    private int spacing;

    private void computeSpacing() {
        Resources res = getContext().getResources();
        // 5 dp in pixels. Each child gets this margin on every side, so neighbouring children are
        // 2×spacing apart.
        spacing = (int)(5*res.getDisplayMetrics().density);
    }

    public ChessClocksLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        computeSpacing();
    }

    // Children are placed two per row, the whole block centred vertically
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int rowHeight = 0;
        int calcHeight = 0;
        for (int k = 0; k < getChildCount(); ++k) {
            int childH = getChildAt(k).getMeasuredHeight();
            if (childH > rowHeight) rowHeight = childH;
            if (k%2 == 1) {
                calcHeight += rowHeight + spacing*2;
                rowHeight = 0;
            }
        }
        // With an even child count rowHeight was reset to 0, so only a trailing single child adds a
        // row here.
        if (rowHeight > 0) calcHeight += rowHeight + spacing*2;
        // Centres the rows. When the rows are taller than the view, the offset is 0 and the extra
        // height runs past the bottom.
        int y = Math.max(0, (bottom - top - calcHeight)/2);
        int x = 0;
        for (int k = 0, currentRowHeight = 0; k < getChildCount(); ++k) {
            View child = getChildAt(k);
            currentRowHeight = Math.max(currentRowHeight, child.getMeasuredHeight());
            child.layout(x + spacing, y + spacing, x + spacing + child.getMeasuredWidth(), y + spacing + child.getMeasuredHeight());
            if (k%2 == 0) {
                // An even index is the left column, so the next child starts after this child's
                // width plus both margins.
                x += child.getMeasuredWidth() + spacing*2;
            }
            else {
                x = 0;
                y += currentRowHeight + spacing*2;
                currentRowHeight = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        Resources res = getContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        // When the width is unconstrained, 100 dp is used.
        if (modeW == MeasureSpec.UNSPECIFIED) w = (int) (100*metrics.density);
        // Counts the rows, rounding up, so 3 children give 2 rows.
        int lines = (getChildCount() + 1)/2;
        float maxW = w/2f;
        float validH =  h/(float)lines;
        // Clamps the height per row. At density 2 with h=1000 and 2 rows, validH is 500, which is
        // capped at 360 px.
        float measureH = Math.min(180*metrics.density, Math.max(120*metrics.density, validH));

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec((int)(maxW - spacing*2), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)(measureH - spacing*2), MeasureSpec.EXACTLY));
        }
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is unconstrained, the view takes all rows at the clamped row height.
        if (modeH == MeasureSpec.UNSPECIFIED) h = (int) (measureH*lines);
        setMeasuredDimension(w, h);
    }
}
