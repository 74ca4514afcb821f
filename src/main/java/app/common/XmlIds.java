/*
 * Both fields copy their ids from R.xml when the class initialises and can be reassigned
 * afterwards.
 */
package app.common;

/**
 * Static ids only. The fields are not final, so they are read at run time.
 */
public abstract class XmlIds {
	public static int aboutPreferences = R.xml.about_preferences;
	/** The settings screen reads its preference tree (res/xml/preferences.xml) from here. */
	public static int preferences = R.xml.preferences;
}
