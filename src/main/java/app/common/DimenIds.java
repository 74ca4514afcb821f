/*
 * Two dimension ids: one literal and one taken from the R class in this package.
 */
package app.common;

public abstract class DimenIds {
   public static int dimenValue = 0x7f07007e;
   public static int borderRadius = R.dimen.border_radius;
}
