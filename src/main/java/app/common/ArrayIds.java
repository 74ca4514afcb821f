/*
 * Gives string array resource ids camelCase names, copied from R.array when the class initialises.
 * The fields are static but not final, so any code can reassign them, and they cannot serve as
 * constant expressions.
 */
package app.common;

/**
 * String array resource ids from R.array under camelCase names, held in mutable static fields
 * like the other id classes.
 */
public abstract class ArrayIds {
    public static int cameraModeDescriptions = R.array.camera_mode_descriptions;
    public static int cameraModeNames = R.array.camera_mode_names;
    public static int cameraModeValues = R.array.camera_mode_values;
    // ProUtils.translateProductName's one caller (the settings screen) passes a tile set code.
    public static int productIds = R.array.scrabble_set_codes;
    public static int productNames = R.array.scrabble_set_names;
    public static int gameScreenValues = R.array.game_screen_values;
    public static int gameScreenNames = R.array.game_screen_names;
}
