package app.compat.throwable;

import app.compat.SuppressionHelper;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends SuppressionHelper {
    private final boolean isSdkAtLeast(int i) {
        Integer num = ThrowableSuppressor.SdkVersion.sdkInt;
        // A null SDK level means it could not be read, so it counts as new enough and the native
        // call is used.
        return num == null || num.intValue() >= i;
    }

    @Override
    public void addSuppressed(Throwable th, Throwable th2) {
        Intrinsics.checkNotNullParameter(th, "cause");
        Intrinsics.checkNotNullParameter(th2, "exception");
        // Throwable.addSuppressed is available from API 19; older levels fall back to the
        // superclass.
        if (isSdkAtLeast(19)) {
            th.addSuppressed(th2);
        } else {
            super.addSuppressed(th, th2);
        }
    }

    // Reads Build.VERSION.SDK_INT reflectively so this also works off Android.
    private static final class SdkVersion {
        public static final ThrowableSuppressor.SdkVersion INSTANCE = new ThrowableSuppressor.SdkVersion();
        public static final Integer sdkInt;

        static {
            Integer num;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get((Object) null);
                if (!(obj instanceof Integer)) {
                    obj = null;
                }
                num = (Integer) obj;
            } catch (Throwable unused) {
                num = null;
            }
            // Zero or negative values are treated as unknown, the same as a failed lookup.
            sdkInt = num != null && num.intValue() > 0 ? num : null;
        }
    }
}
