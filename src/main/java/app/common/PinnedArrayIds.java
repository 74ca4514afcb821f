/*
 * Seven fixed int literals under array names, in public static fields that any code can read or
 * reassign while the app runs.
 */
package app.common;

public abstract class PinnedArrayIds {
   public static int arrayFirst = 0x7f030000;
   public static int arraySecond = 0x7f030001;
   public static int arrayThird = 0x7f030002;
   public static int arrayFourth = 0x7f030003;
   public static int arrayFifth = 0x7f030004;
   public static int scrabbleSetNames = 0x7f030005;
   public static int scrabbleSetCodes = 0x7f030006;
}
