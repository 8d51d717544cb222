/*
 * Counts the app's started activities and tells DeskLyricManager when the count leaves or reaches
 * zero: the step from 0 to 1 marks the app as in the foreground, and the drop back to 0 marks it
 * as in the background. The other lifecycle callbacks do nothing.
 */
package player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import desklyric.DeskLyricManager;

/**
 * Counts the app's started activities: the desk lyrics show only while the app is in the
 * background. Registered once by AppStartup.
 */
public class ForegroundListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it returns to 0 once every
     * started activity has stopped.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the step from 0 to 1 reports the
        // foreground.
        if (started++ == 0) {
            DeskLyricManager.getInstance().setAppForeground(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value, so only the last stop reports the background.
        if (--started == 0) {
            DeskLyricManager.getInstance().setAppForeground(false);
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
