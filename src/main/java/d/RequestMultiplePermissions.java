package d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import e4.i_2;

import i4.g_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import t3.l_2;
import t3.p_2;

import u3.b0_2;
import u3.e_2;
import u3.k_2;

/**
 * A contract that allows callers to request multiple permissions.
 */
public final class RequestMultiplePermissions extends a_2 {
    /**
     * Holds createIntent so that the single-permission contract can build the same request intent
     * without an instance of this class.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(e4.e_2 marker) {
            this();
        }

        private Companion() {
        }

        public Intent createIntent(String[] input) {
            i_2.e(input, "input");
            // The PERMISSIONS extra key must match the key that c reads back from the result
            // intent.
            return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
        }
    }

    @Override
    public Intent a(Context context, Object input) {
        return createIntent(context, (String[]) input);
    }

    @Override
    public a_2.a_3 b(Context context, Object input) {
        return e(context, (String[]) input);
    }

    public Intent createIntent(Context context, String[] input) {
        i_2.e(context, "context");
        i_2.e(input, "input");
        return Companion.createIntent(input);
    }

    public a_2.a_3 e(Context context, String[] input) {
        i_2.e(context, "context");
        i_2.e(input, "input");
        // An empty request is answered at once, so no intent is launched and no permission is
        // checked.
        if (input.length == 0) {
            return new a_2.a_3(b0_2.d());
        }
        // Stops at the first permission not yet granted. One missing permission makes the method
        // return null for the whole array.
        boolean allGranted = true;
        for (String perm : input) {
            if (androidx.core.content.a_2.a(context, perm) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            int capacity = g_2.a(b0_2.a(input.length), 16);
            // LinkedHashMap keeps the input order. A permission listed twice collapses into a
            // single key.
            Map output = new LinkedHashMap(capacity);
            for (String perm : input) {
                l_2 pair = p_2.a(perm, Boolean.TRUE);
                output.put(pair.c(), pair.d());
            }
            return new a_2.a_3(output);
        } else {
            return null;
        }
    }

    @Override
    public Map c(int resultCode, Intent intent) {
        // A non-OK result and a missing intent return the same value as missing extras.
        if (resultCode != Activity.RESULT_OK) return b0_2.d();
        if (intent == null) return b0_2.d();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

        if (grantResults == null || permissions == null) return b0_2.d();

        // Only PERMISSION_GRANTED maps to true. A denial or any other code counts as false.
        Collection collection = new ArrayList(grantResults.length);
        for (int result : grantResults) {
            collection.add(result == PackageManager.PERMISSION_GRANTED);
        }
        return b0_2.i((Iterable) k_2.u((Iterable) e_2.f(permissions), collection));
    }
}
