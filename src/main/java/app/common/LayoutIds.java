package app.common;

public abstract class LayoutIds {
   public static int layoutFirst = 0x7f030000;
   public static int layoutSecond = 0x7f030001;
   public static int layoutThird = 0x7f030002;
   public static int layoutFourth = 0x7f030003;
   public static int layoutFifth = 0x7f030004;
   public static int layoutSixth = 0x7f030005;
   public static int layoutSeventh = 0x7f030006;
}
