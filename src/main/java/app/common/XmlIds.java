package app.common;

/**
 * Static ids only. The fields are not final, so they are read at run time.
 */
public abstract class XmlIds {
	public static int aboutPreferences = R.xml.about_preferences;
}
