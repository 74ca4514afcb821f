/*
 * Four attribute ids held as non-final statics, read at run time.
 */
package app.common;

public abstract class AttrIds {
   public static int attrFirst = 0x7f010019;
   public static int attrSecond = 0x7f01001a;
   public static int attrThird = 0x7f01001b;
   public static int attrFourth = 0x7f01001c;
}
