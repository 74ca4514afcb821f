// Stand-in for the Play Billing library (com.android.billingclient:billing), which is not served:
// the details of one product from the stand-in's product table (see BillingClient).
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    /** Present for the one-time ("inapp") products of the table. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // Never null here, while the library gives null for subscription products.
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
