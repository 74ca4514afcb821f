package app.common;

/**
 * Each array lists attribute ids, and each Index field is an attribute's position in its array;
 * for example, arcAttrs[maxValueIndex] is R.attr.maxValue. Reordering an array means updating its
 * indexes to match.
 */
public abstract class StyleableIds {
    public static int[] fontFamilyAttrs = new int[]{R.attr.fontFamily};
    public static int fontFamilyIndex = 0;
    public static int[] arcAttrs = new int[]{R.attr.arcSides, R.attr.arcThickness, R.attr.arcValue, R.attr.centerText, R.attr.maxValue, R.attr.minValue};
    public static int arcSidesIndex = 0;
    public static int arcThicknessIndex = 1;
    public static int arcValueIndex = 2;
    public static int centerTextIndex = 3;
    public static int maxValueIndex = 4;
    public static int minValueIndex = 5;
    public static int[] fastScrollAttrs = new int[]{R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable};
    public static int fastScrollEnabledIndex = 0;
    public static int fastScrollHorizontalThumbDrawableIndex = 1;
    public static int[] layoutManagerAttrs = new int[]{R.attr.layoutManager, R.attr.reverseLayout};
    public static int layoutManagerIndex = 0;
    public static int reverseLayoutIndex = 1;
    /**
     * These are literal ids. Each attrNNNIndex name repeats the last three digits of the id at
     * that position.
     */
    public static int[] buttonAttrs = new int[]{2130968642, 2130968657, 2130968744, 2130968759, 2130968847, 2130968876, 2130968891};
    public static int attr642Index = 0;
    public static int attr657Index = 1;
    public static int attr744Index = 2;
    public static int attr759Index = 3;
    public static int attr847Index = 4;
    public static int attr876Index = 5;
    public static int attr891Index = 6;
    public static int[] keylinesAttrs = new int[]{R.attr.keylines};
    public static int keylinesIndex = 0;
}
