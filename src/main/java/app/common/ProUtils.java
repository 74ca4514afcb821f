/*
 * Static helpers shared across the app, with one piece of shared state: the cached set of
 * purchased product ids. loadPurchases fills that set from stored preferences or, when none are
 * stored, from the billing manager's purchase list through handlePurchases, which also resets game
 * and preference options that the current products no longer allow. addProduct extends the set,
 * and hasProduct, isPremium and isProfessional read it. The other helpers stand alone: array
 * search and rotation, string joining, capitalizing and HTML escaping, GMT HTTP date formatting,
 * reading a file or stream into a string, a network check and opening the store page.
 */
package app.common;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import app.session.SharedGameData;

import sk.valvalin.scorabble.activities.ProductCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public abstract class ProUtils {
    /**
     * Float machine epsilon, computed once at class load; for IEEE single precision it comes out
     * as 2^-23.
     */
    public static final float epsilon;
    /**
     * SimpleDateFormat keeps internal state between calls, so this shared instance is used only
     * inside the synchronized formatHttpDate.
     */
    private static final SimpleDateFormat httpDateFormat;
    /**
     * Orders SortItem objects by category, then by weight, both descending. It is a raw
     * Comparator, so it must only be given SortItem instances.
     */
    public static final Comparator itemComparator;
    /**
     * Null until purchases are loaded or a product is added, which lets hasPurchases tell "not
     * loaded yet" from "loaded but empty". handlePurchases replaces the whole set rather than
     * editing it.
     */
    private static Set purchasedProducts;

    /**
     * Creates the set on first use and writes it to preferences only when the product is new, so a
     * duplicate returns false and stores nothing.
     */
    public static boolean addProduct(final String product) {
        if (purchasedProducts == null) {
            purchasedProducts = new HashSet();
        }
        final boolean result = purchasedProducts.add(product);
        if (result) {
            AppPreferences.getInstance().setSkus(purchasedProducts);
        }
        return result;
    }

    public static boolean hasPurchases() {
        // True once any set exists, even an empty one.
        return purchasedProducts != null;
    }

    public static int indexOf(final Object[] array, final Object valueToFind) {
        if (array == null) {
            return -1;
        }
        return indexOfRange(array, valueToFind, 0, array.length);
    }

    /**
     * Returns the first index in [startIndex, endIndex) whose element matches, or -1. A null
     * target matches only null elements; otherwise the target's equals decides, so it is never
     * called on a null element.
     */
    public static int indexOfRange(final Object[] array, final Object objectToFind, final int startIndex, final int endIndex) {
        int i;
        if (array == null) {
            return -1;
        }
        if (objectToFind == null) {
            for (i = startIndex; i < endIndex; ++i) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else {
            for (i = startIndex; i < endIndex; ++i) {
                if (objectToFind.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Upper-cases only the first char and leaves the rest as is, so "hELLO" becomes "HELLO".
     */
    public static String capitalize(final String string) {
        if (string == null) {
            return null;
        }
        if (string.length() == 0) {
            return "";
        }
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    /**
     * Null items are skipped, and a separator follows each kept item; the trailing one is cut off
     * at the end. For [a, null, b] and ", " the builder holds "a, b, " and is trimmed to "a, b".
     * An empty or all-null collection gives "".
     */
    public static String join(final Collection items, final String separator) {
        final StringBuilder result = new StringBuilder();
        for (final Object item : items) {
            if (item == null) {
                continue;
            }
            result.append(item);
            result.append(separator);
        }
        if (result.length() > 0) {
            result.setLength(result.length() - separator.length());
        }
        return result.toString();
    }

    public static String escapeHtml(final CharSequence string) {
        final StringBuilder out = new StringBuilder();
        appendEscaped(out, string, 0, string.length());
        return out.toString();
    }

    /**
     * Output uses English day and month names in GMT, in the form "EEE, dd MMM yyyy HH:mm:ss GMT".
     */
    public static synchronized String formatHttpDate(final long timeMillis) {
        return httpDateFormat.format(timeMillis);
    }

    /**
     * Creates the Scorable folder and any missing parents under the external storage root when
     * they are absent.
     */
    public static File getScorableDirectory() {
        final File result = new File(Environment.getExternalStorageDirectory(), "Scorable");
        result.mkdirs();
        return result;
    }

    /**
     * productIds and productNames are parallel arrays, and the name at the id's index is returned.
     * An id not in the list is returned unchanged.
     */
    public static String translateProductName(final Context context, final String product) {
        final String[] ids = context.getResources().getStringArray(ArrayIds.productIds);
        final String[] names = context.getResources().getStringArray(ArrayIds.productNames);
        final int index = indexOf(ids, product);
        return (index < 0) ? product : names[index];
    }

    /**
     * Either version id grants premium; professional.upgrade alone does not.
     */
    public static boolean isPremium() {
        return hasProduct("premium.version") || hasProduct("professional.version");
    }

    /**
     * professional.upgrade counts as professional here, although isPremium does not check it.
     */
    public static boolean isProfessional() {
        return hasProduct("professional.version") || hasProduct("professional.upgrade");
    }

    public static boolean hasProduct(final String product) {
        // The field is read once into a local, so the null check and the lookup see the same set
        // even if handlePurchases swaps it in between.
        final Set products = purchasedProducts;
        return products != null && products.contains(product);
    }

    public static boolean isNetworkConnected(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static void handlePurchases(final ProgressDialog dialog, final List purchases) {
        try {
            // Dismissing can throw if the dialog's window is gone. That is ignored, so the
            // purchase list is still processed.
            dialog.dismiss();
        } catch (final RuntimeException ex) {
        }
        // Kept to tell a first load (null) from a refresh, and to detect lost products below.
        final Set oldProducts = purchasedProducts;
        // A null list leaves the current set untouched; otherwise the set is rebuilt from scratch.
        if (purchases != null) {
            final Set newProducts = new HashSet();
            for (final Purchase purchase : (List<Purchase>) purchases) {
                // State 1 is the billing library's PURCHASED state, so pending and unspecified
                // purchases are skipped.
                if (purchase.getPurchaseState() != 1) {
                    continue;
                }
                for (final String product : purchase.getProducts()) {
                    // One purchase may cover several products, and each is reduced to its base id
                    // before it is stored.
                    newProducts.add(ProductCatalog.baseProductId(product));
                }
            }
            purchasedProducts = newProducts;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("Kupene produkty: ");
        builder.append(purchasedProducts);
        final AppPreferences prefs = AppPreferences.getInstance();
        // Only on the first load do premium owners get shutdown prevention and close blocking
        // switched on; later refreshes leave these settings alone.
        if (oldProducts == null && isPremium()) {
            prefs.setShutdownPrevented(true);
            prefs.setCloseBlocked(true);
        }
        // Without premium, premium-only options are forced back: both flags and camera rotation
        // off, warning time 30, rack size 7, then saved.
        if (!isPremium()) {
            prefs.setShutdownPrevented(false);
            prefs.setCloseBlocked(false);
            prefs.setEnableCameraRotation(false);
            SharedGameData.loadInstance().setWarningTime(30);
            SharedGameData.loadInstance().setRackTiles(7);
            SharedGameData.loadInstance().save();
        }
        if (!isProfessional()) {
            SharedGameData.loadInstance().setUseChessClock(false);
            SharedGameData.loadInstance().setChallengeMode(AppPreferences.AutoManualMode.AUTOMATIC);
            SharedGameData.loadInstance().save();
        }
        // Products are stored on the first load, or when some previously known product is missing
        // from the new set. A set that only grew is not written here.
        if (purchasedProducts != null && (oldProducts == null || !purchasedProducts.containsAll(oldProducts))) {
            prefs.setSkus(new HashSet(purchasedProducts));
        }
        // All preference edits above are committed together here.
        prefs.commitEditor();
    }

    /**
     * Higher category comes first, and within a category higher weight comes first. (category 2,
     * weight 1) sorts before (category 1, weight 9), and in category 1 weight 9 comes before
     * weight 3.
     */
    private static int compareItems(final SortItem it1, final SortItem it2) {
        if (it1.category == it2.category) {
            return Integer.compare(it2.weight, it1.weight);
        }
        return Integer.compare(it2.category, it1.category);
    }

    /**
     * With clearCache false, an existing set is kept. Otherwise stored product ids are used
     * whenever any exist, even with clearCache true, and the billing service is queried only when
     * none are stored.
     */
    public static void loadPurchases(final AppCompatActivity activity, final boolean clearCache) {
        if (purchasedProducts != null && !clearCache) {
            return;
        }
        final Set preferredSkus = AppPreferences.getInstance().getSkus();
        if (!preferredSkus.isEmpty()) {
            purchasedProducts = preferredSkus;
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getString(StringIds.searchInWeb));
        // The observer is bound to the activity's lifecycle, and every list it receives runs
        // handlePurchases again, which also dismisses the dialog.
        BillingManager.getInstance().getPurchases().observe(activity, given0 -> handlePurchases(dialog, (List) given0));
    }

    /**
     * Tries the store app through the market scheme. If no activity handles it, the store web page
     * for the same package id is opened instead.
     */
    public static void openStorePage(final Context context) {
        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            final Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(browserIntent);
        }
    }

    /**
     * Reads the whole file in 4096-char chunks in the given charset; buffer only sets the writer's
     * initial capacity. Any IOException, including a missing file or an unknown charset, is
     * rethrown unchecked.
     */
    public static String readFile(final File file, final String charset, final int buffer) {
        try {
            try (final InputStreamReader in = new InputStreamReader(new FileInputStream(file), charset)) {
                final StringWriter writer = new StringWriter(buffer);
                final char[] chunk = new char[4096];
                int count;
                while ((count = (in).read(chunk)) >= 0) {
                    writer.write(chunk, 0, count);
                }
                return writer.toString();
            }
        } catch (final IOException e2) {
            throw new RuntimeException(e2);
        }
    }

    /**
     * Rotates right in place. With [1,2,3,4,5] and 2, it copies [4,5] aside, shifts the first
     * three to indices 2 to 4 (arraycopy handles the overlap), then writes [4,5] in front, giving
     * [4,5,1,2,3]. A rotateBy of 7 wraps and acts like 2.
     */
    public static void rotateArray(final int[] items, final int rotateBy) {
        if (rotateBy < 0) {
            throw new IllegalArgumentException("rotateBy < 0");
        }
        if (rotateBy == 0) {
            return;
        }
        final int actualRotate = rotateBy % items.length;
        final int[] firstPart = new int[actualRotate];
        System.arraycopy(items, items.length - actualRotate, firstPart, 0, actualRotate);
        System.arraycopy(items, 0, items, actualRotate, items.length - actualRotate);
        System.arraycopy(firstPart, 0, items, 0, actualRotate);
    }

    /**
     * Same chunked read as readFile, but IOException reaches the caller. Closing the reader also
     * closes the given stream, and bufferHint is the builder's starting capacity.
     */
    public static String readStream(final InputStream in, final String encoding, final int bufferHint) throws IOException {
        final StringBuilder out = new StringBuilder(bufferHint);
        try (final Reader reader = new InputStreamReader(in, encoding)) {
            int count;
            final char[] buffer = new char[4096];
            while ((count = reader.read(buffer)) >= 0) {
                out.append(buffer, 0, count);
            }
        }
        return out.toString();
    }

    /**
     * Quotes pass through unchanged. Printable ASCII is copied as is, and other chars become
     * decimal references, for example é as &#233; and a tab as &#9;.
     */
    private static void appendEscaped(final StringBuilder buffer, final CharSequence data, int from, final int to) {
        while (from < to) {
            final char ch = data.charAt(from);
            if (ch == '<') {
                buffer.append("&lt;");
            } else if (ch == '>') {
                buffer.append("&gt;");
            } else if (ch == '&') {
                buffer.append("&amp;");
            } else if (ch >= '\ud800' && ch <= '\udfff') {
                // Only a high surrogate followed by a low surrogate is written; lone surrogates are dropped.
                if (ch < '\udc00' && from + 1 < to) {
                    final char ch2 = data.charAt(from + 1);
                    if (ch2 >= '\udc00' && ch2 <= '\udfff') {
                        buffer.append("&#");
                        // Builds the code point from the pair: (high - D800) * 1024 + 65536 + (low
                        // - DC00). For D83D DE00 that is 61 * 1024 + 65536 + 512 = 128512.
                        buffer.append((ch - '\ud800') * 1024 + 65536 + (ch2 - '\udc00'));
                        buffer.append(";");
                        // Steps past the low surrogate, since it was written with its pair.
                        ++from;
                    }
                }
            } else if (ch <= '~' && ch >= ' ') {
                // In a run of spaces, all but the last become &nbsp;, so "a   b" turns into
                // "a&nbsp;&nbsp; b". A single space stays as it is.
                if (ch == ' ') {
                    while (from + 1 < to && data.charAt(from + 1) == ' ') {
                        buffer.append("&nbsp;");
                        ++from;
                    }
                    buffer.append(' ');
                } else {
                    buffer.append(ch);
                }
            } else {
                // Control chars, DEL and all non-surrogate chars above '~' become decimal
                // references.
                buffer.append("&#");
                buffer.append((int) ch);
                buffer.append(";");
            }
            ++from;
        }
    }

    static {
        // Smallest power of two whose half no longer changes 1.0f when added to it.
        float e;
        for (e = 1.0f; 1.0f + e / 2.0f != 1.0f; e /= 2.0f) {
        }
        epsilon = e;
        itemComparator = (Comparator<SortItem>) (first, second) -> compareItems(first, second);
        // English names with a fixed GMT zone keep the output the same on any device locale.
        httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Immutable value ordered by itemComparator; label plays no part in the order.
     */
    public static class SortItem implements Serializable {
        public final int category;
        public final String label;
        public final int weight;

        public SortItem(final String label, final int category, final int weight) {
            this.label = label;
            this.category = category;
            this.weight = weight;
        }
    }
}
