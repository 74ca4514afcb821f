/*
 * Attribute id arrays for obtainStyledAttributes, each followed by int constants that give an
 * attribute's position in that array. Those positions are the indices to pass to TypedArray
 * getters. Each index constant must equal its attribute's position in the array above it, so
 * inserting or reordering an id means renumbering the constants. For example, arcValueIndex is 2
 * because R.attr.arcValue is the third entry of arcAttrs.
 */
package app.common;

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
     * Literal attribute ids; the seven index constants below follow this array's order from 0 to
     * 6.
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
    /*
     * The arrays below are read by the custom views. Each lists its attributes in the order
     * res/values/attrs.xml declares them (alphabetical), which is ascending id order.
     */
    public static int[] CoachMark = new int[]{R.attr.backgroundColor, R.attr.centered, R.attr.cornerRadius, R.attr.pointeeId, R.attr.text1, R.attr.text2};
    public static int CoachMark_backgroundColor = 0;
    public static int CoachMark_centered = 1;
    public static int CoachMark_cornerRadius = 2;
    public static int CoachMark_pointeeId = 3;
    public static int CoachMark_text1 = 4;
    public static int CoachMark_text2 = 5;
    public static int[] FlowLayout = new int[]{R.attr.alignment, R.attr.orientation};
    public static int FlowLayout_alignment = 0;
    public static int FlowLayout_orientation = 1;
    /** Read by MaxDimensionsFrameLayout and MaxDimensionsScrollView. */
    public static int[] MaxDimensions = new int[]{R.attr.maxHeight, R.attr.maxWidth};
    /**
     * These constants, like the ScrabbleButton indices, have no array prefix; only their position
     * after an array ties them to it.
     */
    public static int maxHeight = 0;
    public static int maxWidth = 1;
    public static int[] ScrabbleButton = new int[]{R.attr.buttonIcon, R.attr.circular, R.attr.foregroundColor, R.attr.inverseShadow, R.attr.shadowColor, R.attr.text, R.attr.textSize};
    public static int buttonIcon = 0;
    public static int circular = 1;
    public static int foregroundColor = 2;
    public static int inverseShadow = 3;
    public static int shadowColor = 4;
    public static int text = 5;
    public static int textSize = 6;
    public static int[] TabletLayout = new int[]{R.attr.selectedView};
    public static int TabletLayout_selectedView = 0;
    public static int[] TimerWidget = new int[]{R.attr.heightLimit, R.attr.widthLimit};
    public static int TimerWidget_heightLimit = 0;
    public static int TimerWidget_widthLimit = 1;
}
