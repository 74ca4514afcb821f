/*
 * Wraps the store dialog for the activity result API. A caller registers this contract, launches
 * it with a PurchaseRequest, and gets the dialog's result code and data back unchanged.
 */
package purchase;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import sk.valvalin.scorabble.activities.StoreActivityDlg;

/**
 * Opens the purchase dialog for one product with a message that says why it is needed.
 */
public class PurchaseContract extends ActivityResultContract<PurchaseContract.PurchaseRequest, ActivityResult> {

    public static class PurchaseRequest {
        public final String sku;
        public final String msg;

        public PurchaseRequest(String sku, String msg) {
            this.sku = sku;
            this.msg = msg;
        }
    }

    @Override
    public Intent createIntent(Context context, PurchaseRequest input) {
        // StoreActivityDlg has to read the values under the extra names "sku" and "msg".
        return new Intent(context, StoreActivityDlg.class).putExtra("sku", input.sku).putExtra("msg", input.msg);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // No result code is interpreted here; the caller decides what counts as a purchase.
        return new ActivityResult(resultCode, intent);
    }
}
