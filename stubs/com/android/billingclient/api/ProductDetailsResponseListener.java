// Stand-in for the Play Billing library (com.android.billingclient:billing), which is not served.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    /**
     * The list holds ProductDetails. It is a raw List here (the library's is List<ProductDetails>)
     * because the app's lambda declares its parameter as a raw List.
     */
    void onProductDetailsResponse(BillingResult billingResult, List productDetailsList);
}
