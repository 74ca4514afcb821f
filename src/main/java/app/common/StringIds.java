package app.common;

public abstract class StringIds {
   public static int stringFirst = 0x7f06001b;
   public static int stringSecond = 0x7f06001e;
   public static int stringThird = 0x7f06001f;
   public static int stringFourth = 0x7f060024;
   public static int stringFifth = 0x7f06002d;
   public static int stringSixth = 0x7f06004f;
   public static int stringSeventh = 0x7f060050;
   public static int stringEighth = 0x7f060051;
   public static int stringNinth = 0x7f060052;
   public static int stringTenth = 0x7f060061;
   public static int stringEleventh = 0x7f060062;
   public static int stringTwelfth = 0x7f060063;
   public static int stringThirteenth = 0x7f060070;
   public static int stringFourteenth = 0x7f060071;
   public static int stringFifteenth = 0x7f060072;
   public static int stringSixteenth = 0x7f060073;
   public static int stringSeventeenth = 0x7f060074;
   public static int stringEighteenth = 0x7f060075;
   public static int stringNineteenth = 0x7f060076;
   public static int stringTwentieth = 0x7f060077;
}
