package d;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import e4.e_2;
import e4.i_2;

/**
 * A contract for the generic startActivityForResult flow.
 */
public final class StartActivityForResult extends a_2 {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(e_2 marker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    public Intent a(Context context, Object input) {
        return createIntent(context, (Intent) input);
    }

    public Intent createIntent(Context context, Intent input) {
        i_2.e(context, "context");
        i_2.e(input, "input");
        // Returns the caller's intent object itself. Changes the caller makes to it later are seen
        // by whatever launches it.
        return input;
    }

    @Override
    public ActivityResult c(int resultCode, Intent intent) {
        // Every result code passes through unchanged, including cancellation. The intent may be
        // null.
        return new ActivityResult(resultCode, intent);
    }


}
