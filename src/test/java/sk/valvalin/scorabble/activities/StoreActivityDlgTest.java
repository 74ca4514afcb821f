/*
 * Checks the purchase dialog opened for one product id, with an optional header message, through
 * PurchaseContract. The dialog shows the message and the price, and buying leaves the product
 * unpaid. An unknown id gives a toast, and an owned product closes the dialog with a result code.
 * A premium owner who asks for the professional version is shown the upgrade price instead. Each
 * case first starts the main screen and waits for its purchase check, as the app's own screens do.
 */
package sk.valvalin.scorabble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.common.BillingManager2;
import app.common.ProUtils;
import app.common.ResourceIdsSecondary;
import purchase.PurchaseContract;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreActivityDlgTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    /** Starts the app, as the gates open the dialog from its screens, then the dialog for sku. */
    private static StoreActivityDlg openDialog(String sku, String msg) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen starts the purchase check; waiting for it means the dialog opens with
        // ownership already known.
        assertTrue(TestApp.idleUntil(ProUtils::hasPurchases));
        return Robolectric.buildActivity(StoreActivityDlg.class,
                new PurchaseContract().createIntent(main, new PurchaseContract.PurchaseRequest(sku, msg))).setup().get();
    }

    private static String text(StoreActivityDlg dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsProductAndPriceAndBuyStaysUnpaid() throws Exception {
        StoreActivityDlg dialog = openDialog("premium.version", "More than two players need the premium version.");
        assertEquals("More than two players need the premium version.", text(dialog, ResourceIdsSecondary.headerView));
        // The price label fills in only after the product details arrive, hence the wait. At this
        // point the only product owned is none, so the premium price shows.
        assertTrue(TestApp.idleUntil(() -> text(dialog, ResourceIdsSecondary.labelView).equals("Buy for \u20ac1.99")));
        TestApp.screenshot(dialog, "store-dialog");

        dialog.findViewById(ResourceIdsSecondary.labelView).performClick();
        // The billing queue runs the purchase flow first, then this query.
        AtomicBoolean flowDone = new AtomicBoolean();
        // The query is queued behind the purchase flow, so its callback runs only after that flow
        // has answered.
        BillingManager2.queryPurchases((result, purchases) -> flowDone.set(true));
        assertTrue(TestApp.idleUntil(flowDone::get));
        assertFalse(ProUtils.isPremium());
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void unknownOwnedAndUpgradeSkus() throws Exception {
        openDialog("no.such.product", null);
        assertEquals("Unknown product: no.such.product", ShadowToast.getTextOfLatestToast());

        // Resets the app so the purchase recorded next is the only ownership in play.
        TestApp.reset();
        BillingClient.recordTestPurchase("premium.version");
        // An owned product closes the dialog with its result.
        StoreActivityDlg owned = openDialog("premium.version", null);
        assertTrue(TestApp.idleUntil(owned::isFinishing));
        // The exact result code is compared, so it must match the value the dialog sets for an
        // owned product.
        assertEquals(0x11D618E, shadowOf(owned).getResultCode());
        // A premium owner is offered the professional upgrade, not the full version.
        StoreActivityDlg upgrade = openDialog("professional.version", null);
        // With premium owned, the label shows the upgrade price of 2.99 rather than the 4.99 full
        // price.
        assertTrue(TestApp.idleUntil(() -> text(upgrade, ResourceIdsSecondary.labelView).equals("Buy for \u20ac2.99")));
        assertFalse(upgrade.isFinishing());
    }
}
