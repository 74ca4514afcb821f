package d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * A contract that allows callers to request multiple permissions.
 */
public final class RequestMultiplePermissions extends ActivityResultContract {
    /**
     * Holds createIntent so that the single-permission contract can build the same request intent
     * without an instance of this class.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // The PERMISSIONS extra key must match the key that parseResult reads back from the result
            // intent.
            return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (String[]) input);
    }

    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        return getSynchronousResult(context, (String[]) input);
    }

    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request is answered at once, so no intent is launched and no permission is
        // checked.
        if (input.length == 0) {
            return new ActivityResultContract.SynchronousResult(MapsKt.emptyMap());
        }
        // Stops at the first permission not yet granted. One missing permission makes the method
        // return null for the whole array.
        boolean allGranted = true;
        for (String perm : input) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            // LinkedHashMap keeps the input order. A permission listed twice collapses into a
            // single key.
            Map output = new LinkedHashMap(capacity);
            for (String perm : input) {
                Pair pair = TuplesKt.to(perm, Boolean.TRUE);
                output.put(pair.getFirst(), pair.getSecond());
            }
            return new ActivityResultContract.SynchronousResult(output);
        } else {
            return null;
        }
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // A non-OK result and a missing intent return the same value as missing extras.
        if (resultCode != Activity.RESULT_OK) return MapsKt.emptyMap();
        if (intent == null) return MapsKt.emptyMap();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

        if (grantResults == null || permissions == null) return MapsKt.emptyMap();

        // Only PERMISSION_GRANTED maps to true. A denial or any other code counts as false.
        Collection collection = new ArrayList(grantResults.length);
        for (int result : grantResults) {
            collection.add(result == PackageManager.PERMISSION_GRANTED);
        }
        return MapsKt.toMap((Iterable) CollectionsKt.zip((Iterable) ArraysKt.filterNotNull(permissions), collection));
    }
}
