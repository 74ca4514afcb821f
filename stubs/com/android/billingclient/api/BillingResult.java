// Stand-in for the Play Billing library (com.android.billingclient:billing), which is not served:
// the result code of one billing request.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** 0 = OK, 1 = USER_CANCELED, -1 = SERVICE_DISCONNECTED, 8 = ITEM_NOT_OWNED. */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // debugMessage shows up only here, because this stub lacks the library's getDebugMessage.
        return "BillingResult{" + responseCode + ", " + debugMessage + "}";
    }
}
