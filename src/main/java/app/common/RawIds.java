/*
 * Three fields hold literal numbers and three take theirs from R.raw when the class initialises;
 * all of them can be reassigned later.
 */
package app.common;

/**
 * Static ids only. The fields are not final, so they are read at run time.
 */
public abstract class RawIds {
	public static int resIdGroupA = 2131689472;
	public static int resIdGroupB = 2131689473;
	public static int resIdGroupC = 2131689475;
	public static int alarmSound = R.raw.alarm_sound;
	public static int featureMatrix = R.raw.feature_matrix;
	public static int timingHelp = R.raw.timing_help;
}
