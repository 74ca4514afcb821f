package app.common;

public abstract class LayoutIds {
   public static int layoutFirst = 0x7f030000;
   public static int layoutSecond = 0x7f030001;
   public static int layoutThird = 0x7f030002;
   public static int layoutFourth = 0x7f030003;
   public static int layoutFifth = 0x7f030004;
   public static int layoutSixth = 0x7f030005;
   public static int layoutSeventh = 0x7f030006;
   public static int scrabbleSetNames = R.array.scrabble_set_names;
   public static int scrabbleSetCodes = R.array.scrabble_set_codes;
   public static int gameScreenValues = R.array.game_screen_values;
   public static int gameScreenNames = R.array.game_screen_names;
}
