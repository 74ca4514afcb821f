package d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * A contract that allows callers to prompt the user to grant a permission.
 */
public final class RequestPermission extends ActivityResultContract {

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (String) input);
    }

    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        return getSynchronousResult(context, (String) input);
    }

    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // Wraps the one permission in a one-element array, so the intent matches the one the
        // multiple-permission contract builds.
        return RequestMultiplePermissions.Companion.createIntent(new String[]{input});
    }

    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // Returns a non-null value only when the permission is already held. Otherwise it returns
        // null.
        if (ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return new ActivityResultContract.SynchronousResult(Boolean.TRUE);
        }
        return null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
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
