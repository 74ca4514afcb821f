package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.android.billingclient.api.BillingClient;

import app.common.AppPreferences;
import app.common.BillingManager;
import app.common.BillingManager2;
import app.common.DictionaryListCache;
import app.common.Hosts;
import app.common.ProUtils;
import app.common.SharedState;
import app.session.GameFileStorage;
import app.session.SharedGameData;
import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.scoring.CameraActivity;

/**
 * Robolectric keeps the app's static singletons between tests: reset them to the current test's
 * application, and keep the app off the network unless a test starts the stand-in server.
 */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Must run after Robolectric has created the test's application, since gameFile is built from
     * ScrabbleApplication's files folder.
     */
    public static void reset() {
        System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:9");
        setStatic(SharedGameData.class, "instance", null);
        setStatic(AppPreferences.class, "instance", null);
        // Each test gets a new application with its own files folder, so the game file path is
        // rebuilt from it.
        GameFileStorage.gameFile = new File(ScrabbleApplication.getInstance().getFilesDir(), "game.json.gz");
        BillingClient.clearTestPurchases();
        setStatic(ProUtils.class, "purchasedProducts", null);
        setStatic(BillingManager.class, "instance", null);
        // A billing loop of an earlier test may still wait for an answer on that test's looper
        setStatic(BillingManager2.class, "state", field(BillingManager2.class, "state").getType().getEnumConstants()[0]);
        // get(null) needs pendingTasks to be static, and the cast needs it to be a Collection;
        // clearing it drops tasks queued by an earlier test.
        try {
            ((java.util.Collection<?>) field(BillingManager2.class, "pendingTasks").get(null)).clear();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        // FileProvider keeps the first test's data folder for its authority
        setStatic(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        CameraActivity.camera = null;
        SharedState.bitmap = null;
        SharedState.grid = null;
        SharedState.oldLetters = null;
        setStatic(DictionaryListCache.class, "dictionaryMap", null);
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (the billing stand-in and the app answer on other threads). */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 2 ms for at most 15 s of wall-clock time, idling the looper before each
        // check so that answers posted by other threads are delivered first.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            // The receiver is null, so the field must be static; a static final field makes set
            // throw even after setAccessible, which ends as an AssertionError.
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        try {
            // getDeclaredField searches only type itself, not its superclasses, so the field must
            // be declared there.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        return screenshot(root, name);
    }

    public static File screenshot(View root, String name) throws Exception {
        // A view that is not laid out yet has size 0, which createBitmap rejects, so the bitmap is
        // at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
