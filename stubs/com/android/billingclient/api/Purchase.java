// Stand-in for the Play Billing library (com.android.billingclient:billing), which is not served:
// a purchase exists only when a test recorded it (BillingClient.recordTestPurchase).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Purchase {
    private final List<String> products;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    /** Always 1 (PurchaseState.PURCHASED): recorded purchases are completed ones. */
    public int getPurchaseState() {
        return 1;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Recorded purchases count as settled, so they are acknowledged. */
    public boolean isAcknowledged() {
        // Fixed to true here, while in the library a new purchase stays false until
        // acknowledgePurchase succeeds.
        return true;
    }

    /** Like the library's: two objects for the same purchase are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Purchase)) return false;
        Purchase other = (Purchase) o;
        return products.equals(other.products) && purchaseToken.equals(other.purchaseToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(products, purchaseToken);
    }

    @Override
    public String toString() {
        return "Purchase{" + products + ", " + purchaseToken + "}";
    }
}
