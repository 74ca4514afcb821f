/*
 * Checks the store screen reached from the main menu. It lists one row per product with its price,
 * and buying leaves nothing owned. The billing queue keeps answering after a purchase. The feature
 * matrix fills in prices, and every owned product is marked and unlocks the right level. openStore
 * starts the main screen, waits for its purchase check, clicks the store button and builds the
 * started activity from the captured intent. rows() maps each row's product id to its view, and
 * owned() reads a row's purchased marker and buy button.
 */
package sk.valvalin.scorabble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.BillingManager2;
import app.common.ProUtils;
import app.common.ResourceIdsSecondary;
import sk.valvalin.scorabble.ScrabbleApplication;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    /** Starts the app, waits for its purchase check, and opens the store from the main menu. */
    private static StoreActivity openStore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestApp.idleUntil(ProUtils::hasPurchases));
        main.findViewById(ResourceIdsSecondary.fourthActionButton).performClick();
        // Robolectric records the intent instead of launching it, so the store is built from it by
        // hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        LinearLayout layout = store.findViewById(ResourceIdsSecondary.loadingLayout);
        // Rows are added only once product details arrive, so a non-empty layout means the list is
        // ready.
        assertTrue(TestApp.idleUntil(() -> layout.getChildCount() > 0));
        return store;
    }

    /** Product id to its row. */
    private static Map<String, View> rows(StoreActivity store) {
        LinearLayout layout = store.findViewById(ResourceIdsSecondary.loadingLayout);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            rows.put(((ProductDetails) row.getTag()).getProductId(), row);
        }
        return rows;
    }

    private static Button buyButton(View row) {
        return row.findViewById(ResourceIdsSecondary.buyButton);
    }

    /**
     * Both conditions must hold: the purchased marker shows and the buy button is removed from the
     * layout, not just hidden.
     */
    private static boolean owned(View row) {
        return row.findViewById(ResourceIdsSecondary.purchasedView).getVisibility() == View.VISIBLE
                && buyButton(row).getVisibility() == View.GONE;
    }

    @Test
    public void storeShowsPricesBuyStaysUnpaidAndFeatureMatrixFillsPrices() throws Exception {
        StoreActivity store = openStore();
        Map<String, View> rows = rows(store);
        // One professional offer: the full version, as no premium is owned.
        assertEquals("[dict.en.csw15, dict.en.csw19, premium.version, professional.version]", new TreeSet<>(rows.keySet()).toString());
        assertEquals("Buy for \u20ac1.99", buyButton(rows.get("premium.version")).getText().toString());
        assertEquals("Buy for \u20ac4.99", buyButton(rows.get("professional.version")).getText().toString());
        assertEquals("Buy for \u20ac0.99", buyButton(rows.get("dict.en.csw19")).getText().toString());
        TestApp.screenshot(store, "store");

        // Buying starts the flow; the stand-in answers cancelled, so nothing is owned.
        buyButton(rows.get("premium.version")).performClick();
        // The billing queue goes on answering: later requests are not stuck behind the purchase.
        AtomicInteger answers = new AtomicInteger();
        // Ten queries queued after the purchase click. All ten must answer, so none waits forever
        // behind the purchase flow.
        for (int i = 0; i < 10; i++) {
            BillingManager2.queryPurchases((result, purchases) -> answers.incrementAndGet());
        }
        assertTrue("billing queue hangs", TestApp.idleUntil(() -> answers.get() == 10));
        assertFalse(ProUtils.isPremium());
        // The rows are read again from the layout, as they may have been rebuilt after the
        // purchase answer.
        assertFalse(owned(rows(store).get("premium.version")));

        rows.get("premium.version").findViewById(ResourceIdsSecondary.featureLink).performClick();
        Intent matrixIntent = shadowOf(store).getNextStartedActivity();
        FeatureMatrixActivity matrix = Robolectric.buildActivity(FeatureMatrixActivity.class, matrixIntent).setup().get();
        WebView page = matrix.findViewById(ResourceIdsSecondary.webView);
        // The page HTML holds "[[price-" placeholders until the prices are known. The wait's
        // result is not asserted; if it times out, the next assertion fails and prints the HTML.
        TestApp.idleUntil(() -> !shadowOf(page).getLastLoadDataWithBaseURL().data.contains("[[price-"));
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Premium 1.99, professional 4.99 and upgrade 2.99 must all appear in the page.
        assertTrue(html, html.contains("\u20ac1.99") && html.contains("\u20ac4.99") && html.contains("\u20ac2.99"));
    }

    @Test
    public void eachOwnedProductIsMarkedAndUnlocks() throws Exception {
        String[] products = {"premium.version", "professional.version", "professional.upgrade", "dict.en.csw15", "dict.en.csw19"};
        for (String product : products) {
            TestApp.reset();
            // Clears saved preferences, so no ownership known from an earlier product leaks into
            // this pass.
            PreferenceManager.getDefaultSharedPreferences(ScrabbleApplication.getInstance()).edit().clear().commit();
            if (product.equals("professional.upgrade")) {
                // The upgrade is recorded on top of premium, so the store has a premium owner to
                // sell it to.
                BillingClient.recordTestPurchase("premium.version"); // the upgrade is sold to premium owners
            }
            BillingClient.recordTestPurchase(product);
            // Twice: the second time the app knows the purchase before the store shows its rows.
            for (int open = 0; open < 2; open++) {
                // Opens the store twice per product. The first open learns of the purchase from
                // billing; the second has it from the app at once.
                Map<String, View> rows = rows(openStore());
                assertTrue(product + " open " + open, owned(rows.get(product)));
                assertTrue(ProUtils.hasProduct(product));
                // Every product except the dictionaries unlocks premium. Only professional.version
                // and professional.upgrade unlock professional. For example, dict.en.csw15 gives
                // isPremium false, isProfessional false and a premium row not owned.
                assertEquals(product, !product.startsWith("dict"), ProUtils.isPremium());
                assertEquals(product, product.startsWith("professional"), ProUtils.isProfessional());
                assertEquals(product, product.startsWith("dict"), !owned(rows.get("premium.version")));
            }
        }
    }
}
