/*
 * Arranges its children row by row in a centered grid of equal-width cells. computeGrid derives
 * the column count, row count and cell width from a width, and both onMeasure and onLayout pass it
 * the width inside the padding. onMeasure gives each child the exact cell width and lets it choose
 * its height; onLayout then places the children at those measured heights.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ScoreLayout extends ViewGroup {
    private static class GridSpec {
        int columns;
        int rows;
        int spacing;
        int cellSize;
    }

    public ScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GridSpec computeGrid(int width) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int minCellSize = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 120, dm));
        int maxCellSize = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 180, dm));

        GridSpec spec = new GridSpec();

        spec.spacing = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm));

        // With no children the spec keeps zero columns and rows, so the measure and layout loops
        // do nothing and no division by a zero column count happens.
        if (getChildCount() == 0) {
            return spec;
        }

        // At least two columns and at most one per child; e.g. width 1000px, a 240px minimum cell
        // and 30px spacing fit 1000 / 300 = 3 columns, and four children are then set to 2x2
        // instead of 3 plus 1.
        spec.columns = Math.max(2, width / (minCellSize + spec.spacing * 2));
        spec.columns = Math.min(getChildCount(), spec.columns);

        if (spec.columns == 3 && getChildCount() == 4) {
            spec.columns = 2;
        }

        spec.rows = (int) Math.ceil(getChildCount() / (double) spec.columns);

        // Each column gives up two spacings before the width is split, and the result is capped at
        // 180sp.
        spec.cellSize = width - spec.spacing * 2 * spec.columns;
        spec.cellSize /= spec.columns;
        spec.cellSize = Math.min(maxCellSize, spec.cellSize);
        return spec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        GridSpec spec = computeGrid(width - getPaddingLeft() - getPaddingRight());

        // Centers the grid: the width left after the cells and the 2*spacing gaps between columns
        // is split evenly between both sides.
        int horizontalMargin = (width - getPaddingLeft() - getPaddingRight() - spec.columns * spec.cellSize - (spec.columns - 1) * spec.spacing * 2) / 2;
        left = getPaddingLeft() + horizontalMargin;
        top = getPaddingTop();
        int index = 0;
        for (int y = 0; y < spec.rows; y++) {
            int cellLeft = left;
            int rowHeight = 0;
            for (int x = 0; x < spec.columns && index < getChildCount(); x++, index++) {
                View view = getChildAt(index);
                view.layout(cellLeft, top, cellLeft + spec.cellSize, top + view.getMeasuredHeight());

                cellLeft += spec.cellSize + spec.spacing * 2;
                rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
            }
            // Rows are stacked with a 2*spacing gap, each as tall as its tallest child.
            top += rowHeight + spec.spacing * 2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact width the layout reports a fixed 100x100 pixels and does not measure
        // its children.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(100, 100);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        GridSpec spec = computeGrid(width);

        int index = 0;
        int height = 0;
        for (int y = 0; y < spec.rows; y++) {
            int rowHeight = 0;
            for (int x = 0; x < spec.columns && index < getChildCount(); x++, index++) {
                View view = getChildAt(index);
                view.measure(
                        MeasureSpec.makeMeasureSpec(spec.cellSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
            }
            // The gap is added after every row, including the last.
            height += rowHeight + spec.spacing * 2;
        }

        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
    }
}
