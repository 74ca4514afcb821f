/*
 * Holds drawable ids as mutable static ints in two groups. The primaryResId fields are literal
 * numbers in ascending order. The rest are read from R.drawable when the class initialises.
 * Nothing here computes or checks them, so callers read each field by name.
 */
package app.common;

/**
 * Ascending integer ids, with gaps between some neighbours. The fields are static but not final,
 * so they are not compile-time constants: they cannot be switch case labels, and any code can
 * reassign them at runtime.
 */
abstract public class DrawableIds {
    /**
     * The field number is only a position: primaryResId4 is 2131230823 and primaryResId5 is
     * 2131230825, so an id cannot be computed from its index.
     */
    public static int primaryResId1 = 2131230820;
    public static int primaryResId2 = 2131230821;
    public static int primaryResId3 = 2131230822;
    public static int primaryResId4 = 2131230823;
    /**
     * Gap: no field holds 2131230824, between primaryResId4 and this one.
     */
    public static int primaryResId5 = 2131230825;
    public static int primaryResId6 = 2131230826;
    public static int primaryResId7 = 2131230827;
    public static int primaryResId8 = 2131230828;
    public static int primaryResId9 = 2131230829;
    public static int primaryResId10 = 2131230830;
    /**
     * 2131230831 is skipped between primaryResId10 and primaryResId11.
     */
    public static int primaryResId11 = 2131230832;
    public static int primaryResId12 = 2131230833;
    /**
     * Jumps by 3 from primaryResId12.
     */
    public static int primaryResId13 = 2131230836;
    public static int primaryResId14 = 2131230837;
    public static int primaryResId15 = 2131230840;
    public static int primaryResId16 = 2131230841;
    public static int primaryResId17 = 2131230842;
    public static int primaryResId18 = 2131230843;
    public static int primaryResId19 = 2131230844;
    /**
     * Jumps by 3 from primaryResId19; the next step, to primaryResId21, is 5.
     */
    public static int primaryResId20 = 2131230847;
    public static int primaryResId21 = 2131230852;
    public static int primaryResId22 = 2131230855;
    public static int primaryResId23 = 2131230857;
    /**
     * The widest step in the list: 2131230857 to 2131230871, a difference of 14.
     */
    public static int primaryResId24 = 2131230871;
    public static int primaryResId25 = 2131230872;
    public static int primaryResId26 = 2131230873;
    public static int primaryResId27 = 2131230874;
    public static int primaryResId28 = 2131230875;
    public static int primaryResId29 = 2131230876;
    public static int primaryResId30 = 2131230877;
    public static int primaryResId31 = 2131230878;
    /**
     * Jumps by 3 from primaryResId31.
     */
    public static int primaryResId32 = 2131230881;
    public static int primaryResId33 = 2131230882;
    public static int primaryResId34 = 2131230883;
    /**
     * From here on each value is taken from R.drawable rather than written as a literal. Some
     * names keep underscores, such as flash_auto, and must be used exactly as written.
     */
    public static int collinsLogo = R.drawable.collins_logo;
    public static int dictionaryIcon = R.drawable.dictionary_icon;
    public static int downloadLargeIcon = R.drawable.download_large_icon;
    public static int flash_auto = R.drawable.flash_auto;
    public static int flash_off = R.drawable.flash_off;
    public static int flash_on = R.drawable.flash_on;
    public static int linkBackground = R.drawable.link_background;
    public static int patternTile = R.drawable.pattern_tile;
    public static int premiumVersionIcon = R.drawable.premium_version_icon;
    public static int proVersionIcon = R.drawable.pro_version_icon;
    public static int rotateHintArrow = R.drawable.rotate_hint_arrow;
    public static int scoreItemBackground = R.drawable.score_item_background;
    public static int share_logo = R.drawable.share_logo;
    public static int summaryBackground = R.drawable.summary_background;
    /**
     * Four numbered variants held as separate fields, here and in the timer row and winner groups.
     * Picking one by an index needs an explicit switch or table, since there is no array.
     */
    public static int timerBarBackground0 = R.drawable.timer_bar_background0;
    public static int timerBarBackground1 = R.drawable.timer_bar_background1;
    public static int timerBarBackground2 = R.drawable.timer_bar_background2;
    public static int timerBarBackground3 = R.drawable.timer_bar_background3;
    public static int timerRowBackground0 = R.drawable.timer_row_background0;
    public static int timerRowBackground1 = R.drawable.timer_row_background1;
    public static int timerRowBackground2 = R.drawable.timer_row_background2;
    public static int timerRowBackground3 = R.drawable.timer_row_background3;
    public static int tutorial_icon_qmark = R.drawable.tutorial_icon_qmark;
    public static int tutorial_icon_warning = R.drawable.tutorial_icon_warning;
    public static int tutorial_tb_edges2 = R.drawable.tutorial_tb_edges2;
    public static int tutorial_tb_no_edges2 = R.drawable.tutorial_tb_no_edges2;
    public static int tutorial_tb_not_recognized = R.drawable.tutorial_tb_not_recognized;
    public static int tutorial_tb_uncertain_0 = R.drawable.tutorial_tb_uncertain_0;
    public static int tutorial_tb_warning_0 = R.drawable.tutorial_tb_warning_0;
    public static int tutorial_tb_warning_md = R.drawable.tutorial_tb_warning_md;
    /**
     * Last group of four numbered variants, with names that differ only in the final digit 0 to 3.
     */
    public static int winnerBackground0 = R.drawable.winner_background0;
    public static int winnerBackground1 = R.drawable.winner_background1;
    public static int winnerBackground2 = R.drawable.winner_background2;
    public static int winnerBackground3 = R.drawable.winner_background3;
}
