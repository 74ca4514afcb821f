/*
 * Tracks whether the app's UI is in the background, using one shared instance fed by activity
 * lifecycle and memory-trim callbacks. No callbacks arrive until register is called with the
 * Application, and later calls to it do nothing. A TRIM_MEMORY_UI_HIDDEN trim moves the flag to
 * background, and a later activity creation or resume moves it back. Listeners added through
 * addListener hear only about real changes.
 */
package app.foreground;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final ForegroundTracker instance = new ForegroundTracker();

    /**
     * Starts false, so the app counts as in the foreground until the first UI_HIDDEN trim.
     */
    private final AtomicBoolean inBackground = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();
    private final ArrayList listeners = new ArrayList();
    /**
     * Read and written only while holding the instance lock in register.
     */
    private boolean registered = false;

    public interface ForegroundListener {
        void onForegroundChanged(boolean inBackground);
    }

    private ForegroundTracker() {}

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public static void register(Application application) {
        ForegroundTracker foregroundTracker = getInstance();
        synchronized (foregroundTracker) {
            if (!foregroundTracker.registered) {
                application.registerActivityLifecycleCallbacks(foregroundTracker);
                application.registerComponentCallbacks(foregroundTracker);
                foregroundTracker.registered = true;
            }
        }
    }

    private final void notifyListeners(boolean inBack) {
        // Uses the same lock as addListener, so listeners are called while that lock is held.
        synchronized (instance) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ForegroundListener l = (ForegroundListener) it.next();
                l.onForegroundChanged(inBack);
            }
        }
    }

    public void addListener(ForegroundListener listener) {
        synchronized (instance) {
            listeners.add(listener);
        }
    }

    public boolean isInBackground() {
        return inBackground.get();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // compareAndSet makes only a background-to-foreground change notify: resuming a second
        // activity while already in the foreground leaves changed false and calls no listener.
        boolean changed = inBackground.compareAndSet(true, false);
        started.set(true);
        if (changed) {
            notifyListeners(false);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        boolean changed = inBackground.compareAndSet(true, false);
        started.set(true);
        if (changed) {
            notifyListeners(false);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onTrimMemory(int level) {
        // Other trim levels are ignored, and repeated UI_HIDDEN trims notify once until a create
        // or resume clears the flag.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && inBackground.compareAndSet(false, true)) {
            started.set(true);
            notifyListeners(true);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
    }
}
