// Stand-in for the Play Billing library (com.android.billingclient:billing), which is not served.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
