package d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import e4.i_2;

/**
 * A contract that allows callers to prompt the user to grant a permission.
 */
public final class RequestPermission extends a_2 {

    @Override
    public Intent a(Context context, Object input) {
        return createIntent(context, (String) input);
    }

    @Override
    public a_2.a_3 b(Context context, Object input) {
        return e(context, (String) input);
    }

    public Intent createIntent(Context context, String input) {
        i_2.e(context, "context");
        i_2.e(input, "input");
        // Wraps the one permission in a one-element array, so the intent matches the one the
        // multiple-permission contract builds.
        return RequestMultiplePermissions.Companion.createIntent(new String[]{input});
    }

    public a_2.a_3 e(Context context, String input) {
        i_2.e(context, "context");
        i_2.e(input, "input");
        // Returns a non-null value only when the permission is already held. Otherwise it returns
        // null.
        if (androidx.core.content.a_2.a(context, input) == PackageManager.PERMISSION_GRANTED) {
            return new a_2.a_3(Boolean.TRUE);
        }
        return null;
    }

    @Override
    public Boolean c(int resultCode, Intent intent) {
        // A cancelled request, or one with no intent, reads as not granted.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return Boolean.FALSE;
        }
        // A missing grant-results array leaves granted false.
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        boolean granted = false;
        if (grantResults != null) {
            // Granted as soon as any result is PERMISSION_GRANTED
            boolean anyGrantedInLoop = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    anyGrantedInLoop = true;
                    break;
                }
            }
            if (anyGrantedInLoop) granted = true;
        }
        return granted;
    }


}
