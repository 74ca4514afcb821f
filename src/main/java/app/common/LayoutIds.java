/*
 * Gives readable names to layout resource ids. There are twenty-six Low and twelve High ids
 * written as literal numbers, followed by named layouts taken from the R class in this package
 * when the class initializes. Callers read these fields instead of naming resources directly, so
 * every layout lookup in the app passes through this one class.
 */
package app.common;

/**
 * Holds only static ids and is abstract, so it is never instantiated. The fields are not final, so
 * readers get the value at run time rather than an inlined constant, and any reassignment is seen
 * by every reader.
 */
public abstract class LayoutIds {
	/**
	 * The High ids run consecutively from A to I, then jump ahead by seven for J through L, so
	 * they cannot be computed from A plus an offset.
	 */
	public static int resIdHighA = 2131492921;
	public static int resIdHighB = 2131492922;
	public static int resIdHighC = 2131492923;
	public static int resIdHighD = 2131492924;
	public static int resIdHighE = 2131492925;
	public static int resIdHighF = 2131492926;
	public static int resIdHighG = 2131492927;
	public static int resIdHighH = 2131492928;
	public static int resIdHighI = 2131492929;
	public static int resIdHighJ = 2131492936;
	public static int resIdHighK = 2131492937;
	public static int resIdHighL = 2131492938;
	/**
	 * The Low ids live in this same class.
	 */
	public static int resIdLowA = 2131492892;
	public static int resIdLowB = 2131492893;
	public static int resIdLowC = 2131492894;
	public static int resIdLowD = 2131492895;
	public static int resIdLowE = 2131492896;
	public static int resIdLowF = 2131492897;
	public static int resIdLowG = 2131492898;
	public static int resIdLowH = 2131492899;
	public static int resIdLowI = 2131492900;
	public static int resIdLowJ = 2131492901;
	public static int resIdLowK = 2131492902;
	public static int resIdLowL = 2131492903;
	public static int resIdLowM = 2131492904;
	public static int resIdLowN = 2131492905;
	public static int resIdLowO = 2131492906;
	public static int resIdLowP = 2131492907;
	public static int resIdLowQ = 2131492908;
	/**
	 * One value is skipped between Q and R, and single values are also skipped before U and before
	 * X, so Low letters do not map to a fixed offset either.
	 */
	public static int resIdLowR = 2131492910;
	public static int resIdLowS = 2131492911;
	public static int resIdLowT = 2131492912;
	public static int resIdLowU = 2131492914;
	public static int resIdLowV = 2131492915;
	public static int resIdLowW = 2131492916;
	public static int resIdLowX = 2131492918;
	public static int resIdLowY = 2131492919;
	/**
	 * Low Z is one below High A, so the two literal blocks meet with no gap between them.
	 */
	public static int resIdLowZ = 2131492920;
	/**
	 * From here on the values come from R.layout and follow resource changes without edits here.
	 * The literal values above do not follow them and would have to be changed by hand if the ids
	 * shift.
	 */
	public static int actionPanel = R.layout.action_panel;
	public static int avatar = R.layout.avatar;
	public static int boardControls = R.layout.board_controls;
	public static int boardView = R.layout.board_view;
	public static int cameraModeItem = R.layout.camera_mode_item;
	public static int cameraScoring = R.layout.camera_scoring;
	public static int correctionLayout = R.layout.correction_layout;
	/**
	 * Phone and tablet layouts are separate fields, and nothing here chooses between them; the
	 * caller picks one.
	 */
	public static int correctionLayoutTablet = R.layout.correction_layout_tablet;
	public static int dialog = R.layout.dialog;
	public static int dictionaryItem = R.layout.dictionary_item;
	public static int editor = R.layout.editor;
	public static int flipper = R.layout.flipper;
	public static int flowRack = R.layout.flow_rack;
	public static int gameDialog = R.layout.game_dialog;
	public static int gameScreen = R.layout.game_screen;
	public static int input = R.layout.input;
	public static int loading = R.layout.loading;
	public static int options = R.layout.options;
	public static int pagerIndicator = R.layout.pager_indicator;
	public static int playerInfo = R.layout.player_info;
	public static int playerRow = R.layout.player_row;
	public static int productRow = R.layout.product_row;
	public static int radioGroup = R.layout.radio_group;
	public static int scorePanel = R.layout.score_panel;
	public static int scoreSheet = R.layout.score_sheet;
	public static int scrollText = R.layout.scroll_text;
	public static int simpleLinear = R.layout.simple_linear;
	public static int timerBar = R.layout.timer_bar;
	public static int timingDialog = R.layout.timing_dialog;
	public static int webProgress = R.layout.web_progress;
	public static int webView = R.layout.web_view;
	/**
	 * As with correctionLayout, the caller chooses between gameActivity and gameActivityTablet.
	 */
	public static int gameActivity = R.layout.game_activity;
	public static int gameActivityTablet = R.layout.game_activity_tablet;
}
