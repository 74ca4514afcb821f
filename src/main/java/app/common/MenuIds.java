/*
 * Menu ids for other code: three fields hold literal numbers, and two are copied from R.menu when
 * the class initialises.
 */
package app.common;

/**
 * Static ids only. The fields are not final, so they are read at run time.
 */
public abstract class MenuIds {
	public static int resIdSmallA = 2131558400;
	public static int resIdSmallB = 2131558401;
	public static int resIdSmallC = 2131558402;
	public static int playerSelectionMenu = R.menu.player_selection_menu;
	public static int statisticsMenu = R.menu.statistics_menu;
}
