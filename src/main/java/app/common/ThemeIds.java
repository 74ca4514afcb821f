package app.common;

/**
 * Style resource ids, held in mutable static fields like the other id classes.
 */
public abstract class ThemeIds {
    public static int scrabbleTheme = R.style.ScrabbleTheme;
    public static int scrabbleThemeSettings = R.style.ScrabbleTheme_Settings;
    /** The settings screen reads its preference tree (res/xml/preferences.xml) from here. */
    public static int preferences = R.xml.preferences;
}
