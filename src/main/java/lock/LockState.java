package lock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.videoplayer.prefs.VideoPrefs;

/**
 * Whether the private folder must be unlocked before it is shown again. As an activity listener
 * it locks by the lock delay setting: at once when the app goes to the background
 * ({@link LockDelayType#TYPE_IMMEDIATELY}), or when the app comes back more than a minute after
 * it was left ({@link LockDelayType#TYPE_AFTER}). Leaving the private screen locks for
 * {@link LockDelayType#TYPE_LEAVE}.
 */
public class LockState implements Application.ActivityLifecycleCallbacks {
    private static final long AFTER_DELAY = 60 * 1000;

    /** The private folder must be unlocked (always in a new process: a lock set before it ended is not lost). */
    public static boolean locked = true;

    private int started;
    /** The last stopped activity is being recreated (e.g. on rotation): no leaving, no coming back. */
    private boolean recreating;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && !recreating) {
            VideoPrefs prefs = VideoPrefs.getInstance();
            long left = prefs.getLockLastExitAppTime();
            if (prefs.getNewLockImmediately() == LockDelayType.TYPE_AFTER.getValue() && left > 0
                    && System.currentTimeMillis() - left > AFTER_DELAY) {
                locked = true;
            }
        }
        recreating = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0 && !(recreating = activity.isChangingConfigurations())) {
            VideoPrefs prefs = VideoPrefs.getInstance();
            prefs.setLockLastExitAppTime(System.currentTimeMillis());
            if (prefs.getNewLockImmediately() == LockDelayType.TYPE_IMMEDIATELY.getValue()) {
                locked = true;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
