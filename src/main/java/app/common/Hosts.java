/*
 * Rewrites a URL onto the base given by a system property, read afresh on each call, and keeps the
 * URL's path.
 */
package app.common;

/**
 * The one setting that points the app's hosts elsewhere: with the system property
 * scorabble.hosts set to a base URL such as http://127.0.0.1:8080, every request to the app's
 * hosts goes there with the same path. Unset, the built-in URLs are used as they are.
 */
public abstract class Hosts {
    public static final String PROPERTY = "scorabble.hosts";

    public static String url(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        // Searching from just past "://" skips the scheme's slashes; the base loses its trailing
        // slashes, and a URL with no path gets a single "/".
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
