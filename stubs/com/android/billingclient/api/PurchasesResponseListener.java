// Stand-in for the Play Billing library (com.android.billingclient:billing), which is not served.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    /**
     * The list holds Purchase objects. It is a raw List here (the library's is List<Purchase>)
     * because the app's lambda declares its parameter as a raw List.
     */
    void onQueryPurchasesResponse(BillingResult billingResult, List purchases);
}
