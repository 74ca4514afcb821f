/*
 * Maps colour names to fixed int literals rather than to R fields. The fields are public, static
 * and not final, so code reads each value when it uses it and may replace it at run time. The
 * class holds no logic.
 */
package app.common;

public abstract class PinnedColorIds {
   public static int background = 0x7f06001b;
   public static int bgStart = 0x7f06001e;
   public static int bgEnd = 0x7f06001f;
   public static int tileText = 0x7f060024;
   public static int colorFifth = 0x7f06002d;
   public static int playerColor1 = 0x7f06004f;
   public static int playerColor2 = 0x7f060050;
   public static int playerColor3 = 0x7f060051;
   public static int playerColor4 = 0x7f060052;
   public static int colorTenth = 0x7f060061;
   public static int colorEleventh = 0x7f060062;
   public static int colorTwelfth = 0x7f060063;
   public static int colorThirteenth = 0x7f060070;
   public static int tileColor1 = 0x7f060071;
   public static int colorFifteenth = 0x7f060072;
   public static int tileColor2 = 0x7f060073;
   public static int colorSeventeenth = 0x7f060074;
   public static int tileScore = 0x7f060075;
   public static int colorNineteenth = 0x7f060076;
   public static int tileShadow = 0x7f060077;
}
