/*
 * Holds the style resource ids of the main theme and its settings variant.
 */
package app.common;

public abstract class ThemeIds {
    public static int scrabbleTheme = R.style.ScrabbleTheme;
    public static int scrabbleThemeSettings = R.style.ScrabbleTheme_Settings;
}
