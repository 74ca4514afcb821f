// Stand-in for the Play Billing library (com.android.billingclient:billing), which is not served.
// It answers unpaid: the connection succeeds, product details come from the small table below,
// queryPurchasesAsync answers no purchases unless a test recorded one with recordTestPurchase, and
// launchBillingFlow opens no payment screen: the flow ends as if the user cancelled it, with no
// purchase. As in the library (4.0 and later), onBillingSetupFinished arrives on a background
// thread; every other answer is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The one-time ("inapp") products the app asks for, with a formatted price each. */
    private static final Map<String, String> PRICES = new LinkedHashMap<>();

    static {
        PRICES.put("premium.version", "\u20ac1.99");
        PRICES.put("professional.version", "\u20ac4.99");
        PRICES.put("professional.upgrade", "\u20ac2.99");
        PRICES.put("dict.en.csw15", "\u20ac0.99");
        PRICES.put("dict.en.csw19", "\u20ac0.99");
    }

    /** Purchases recorded by tests; nothing else adds to this list. */
    private static final List<Purchase> recordedPurchases = new ArrayList<>();
    private static int purchaseCount;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, while the library uses it to bind to the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing in this stub, while the library turns on pending-purchase support with it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set, while the library's build throws
         * IllegalArgumentException in that case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** TEST ONLY: records a completed purchase of productId, which later purchase queries return. */
    public static void recordTestPurchase(String productId) {
        synchronized (recordedPurchases) {
            recordedPurchases.add(new Purchase(productId, "test-purchase-token-" + (++purchaseCount)));
        }
    }

    /** TEST ONLY: forgets every purchase recorded by recordTestPurchase. */
    public static void clearTestPurchases() {
        synchronized (recordedPurchases) {
            recordedPurchases.clear();
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        new Thread(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(OK, "connected"));
        }, "billing-setup").start();
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        final BillingResult result;
        if (!connected) {
            result = new BillingResult(SERVICE_DISCONNECTED, "not connected");
        } else {
            result = new BillingResult(OK, "");
            for (QueryProductDetailsParams.Product product : params.productList) {
                final String price = PRICES.get(product.productId);
                if (price != null && "inapp".equals(product.productType)) {
                    details.add(new ProductDetails(product.productId, price));
                }
            }
        }
        postToMain(() -> listener.onProductDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        final BillingResult result;
        if (!connected) {
            result = new BillingResult(SERVICE_DISCONNECTED, "not connected");
        } else {
            result = new BillingResult(OK, "");
            // Subscription ("subs") queries always answer an empty list here, while the library
            // returns the subscriptions the user owns.
            if ("inapp".equals(params.productType)) {
                synchronized (recordedPurchases) {
                    purchases.addAll(recordedPurchases);
                }
            }
        }
        postToMain(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    /**
     * Shows no payment screen. Answers OK (the flow "started"); then the PurchasesUpdatedListener
     * hears USER_CANCELED with no purchases, so the flow never completes.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(SERVICE_DISCONNECTED, "not connected");
        }
        if (purchasesUpdatedListener != null) {
            postToMain(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(USER_CANCELED, "no payment in the stand-in"), null));
        }
        return new BillingResult(OK, "");
    }

    /** Consuming removes a recorded purchase, as consuming ends ownership in the library. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        boolean removed = false;
        if (connected) {
            synchronized (recordedPurchases) {
                for (int i = 0; i < recordedPurchases.size(); i++) {
                    if (recordedPurchases.get(i).getPurchaseToken().equals(token)) {
                        recordedPurchases.remove(i);
                        removed = true;
                        break;
                    }
                }
            }
        }
        final BillingResult result = !connected ? new BillingResult(SERVICE_DISCONNECTED, "not connected")
                : removed ? new BillingResult(OK, "") : new BillingResult(ITEM_NOT_OWNED, "no such purchase");
        postToMain(() -> listener.onConsumeResponse(result, token));
    }

    private static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
