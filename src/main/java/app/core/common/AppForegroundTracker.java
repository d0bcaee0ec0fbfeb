/*
 * Turns activity resume and pause callbacks into app-level foreground and background events for
 * registered listeners. One instance is created by init, or lazily by the get overloads that take
 * an Application or Context, and is registered with that Application. The no-argument get throws
 * until one of those has run. A resume cancels any pending check and, if the app was in
 * background, notifies listeners at once. A pause schedules a check CHECK_DELAY ms later that
 * reports background only if no resume came in between, so moving from one activity to the next
 * produces no background/foreground pair.
 */
package app.core.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared singleton; init assigns it only while it is still null.
     */
    public static AppForegroundTracker instance;
    /**
     * Both start in the background state, so the first resume seen after registration counts as a
     * move to foreground and notifies listeners.
     */
    public boolean foreground = false, paused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the tracker, so
     * the delayed check runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Copy-on-write: each loop walks a snapshot, so a listener may add or remove listeners inside
     * its callback without breaking the loop.
     */
    public List<ForegroundListener> listeners =
            new CopyOnWriteArrayList<ForegroundListener>();
    /**
     * Latest posted background check, kept so a later resume or pause can cancel it before it
     * runs.
     */
    public Runnable check;

    public static final String TAG = AppForegroundTracker.class.getName();
    public static final long CHECK_DELAY = 500;

    public static interface ForegroundListener {
        public void onBecameForeground();

        public void onBecameBackground();
    }

    public static AppForegroundTracker get(Application application) {
        if (instance == null) init(application);
        return instance;
    }

    /**
     * Falls back to the Context's application context, and throws if that is not an Application
     * and nothing has initialised the tracker yet.
     */
    public static AppForegroundTracker get(Context ctx) {
        if (instance == null) {
            Context appContext = ctx.getApplicationContext();
            if (appContext instanceof Application) init((Application) appContext);
            else throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
        }
        return instance;
    }

    public static AppForegroundTracker get() {
        if (instance == null)
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        return instance;
    }

    /**
     * Callbacks are registered only on the first call; later calls return the existing instance,
     * even when given a different Application.
     */
    public static AppForegroundTracker init(Application application) {
        if (instance == null) {
            instance = new AppForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }


    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Read before foreground is set, so only a background-to-foreground change notifies
        // listeners.
        boolean wasBackground = !foreground;
        foreground = true;

        // Example: activity A pauses, then B resumes 200 ms later; the check is removed here and
        // never runs, so listeners hear nothing.
        if (check != null) handler.removeCallbacks(check);

        if (wasBackground) {
            for (ForegroundListener l : listeners) {
                // Each listener is guarded, so an exception from one is logged and the rest are
                // still notified.
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    String str = "Listener threw exception!:" + exc.toString();
                    Log.e(TAG, str, exc);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Drops the earlier check so that at most one is pending.
        if (check != null) handler.removeCallbacks(check);

        // Report background only if no activity resumes within CHECK_DELAY.
        check = new Runnable() {
            public void run() {
                // Both must still hold when the check fires: any resume within the delay sets
                // paused to false, and foreground is already false if background was reported.
                if (foreground && paused) {
                    foreground = false;
                    for (ForegroundListener l : listeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception exc) {
                            String str = "Listener threw exception!:" + exc.toString();
                        }
                    }
                }
            }
        };

        handler.postDelayed(check, CHECK_DELAY);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    public void onActivityStarted(Activity activity) {

    }


    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    public void onActivityDestroyed(Activity activity) {

    }
}
