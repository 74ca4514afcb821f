/*
 * Each field takes its value from R.plurals when the class first initialises; later reads see any
 * value that code has assigned since.
 */
package app.common;

/**
 * Plurals resource ids from R.plurals under camelCase names, held in mutable static fields like
 * the other id classes.
 */
public abstract class PluralIds {
    public static int minutes = R.plurals.minutes;
    public static int overtimePenalty = R.plurals.overtime_penalty;
    public static int seconds = R.plurals.seconds;
    public static int points = R.plurals.points;
    public static int tiles = R.plurals.tiles;
}
