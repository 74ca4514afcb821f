/*
 * Holds eight public, non-final static int fields whose values rise by one from the first to the
 * last.
 */
package app.common;

public abstract class ResourceIdsPlain {
	public static int resIdPlainA = 2131623936;
	public static int resIdPlainB = 2131623937;
	public static int resIdPlainC = 2131623938;
	public static int resIdPlainD = 2131623939;
	public static int resIdPlainE = 2131623940;
	public static int resIdPlainF = 2131623941;
	public static int resIdPlainG = 2131623942;
	public static int resIdPlainH = 2131623943;
}
