/*
 * Gives colour resource ids camelCase names, read from R.color when the class initialises. Because
 * the fields are not final, they are not compile-time constants and any code may overwrite them.
 */
package app.common;

/**
 * Colour resource ids from R.color under camelCase names, held in mutable static fields like the
 * other id classes.
 */
public abstract class ColorIds {
    public static int background = R.color.background;
    public static int bgStart = R.color.bg_start;
    public static int bgEnd = R.color.bg_end;
    public static int buttonText = R.color.button_text;
    public static int first = R.color.first;
    public static int second = R.color.second;
    public static int hintText = R.color.hint_text;
    public static int overlayBackground = R.color.overlay_background;
    public static int textLight = R.color.text_light;
    public static int textSecondary = R.color.text_secondary;
    /**
     * Two numbered tile colours are separate fields; choosing one by a number needs an explicit
     * mapping, since no array holds them.
     */
    public static int tileColor1 = R.color.tile_color_1;
    public static int tileColor2 = R.color.tile_color_2;
    public static int tileScore = R.color.tile_score;
    public static int tileShadow = R.color.tile_shadow;
    public static int tileText = R.color.tile_text;
}
