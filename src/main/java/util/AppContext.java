package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the Application. It tracks the activities (current one, how many are
 * visible), hands lifecycle calls to the registered listeners and runs the start-up listener once.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    /** Runs once the Application object exists. */
    public interface StartupListener {
        void startupAfterApplicationInitialized(Application application);
    }

    private static final AppContext instance = new AppContext();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    private final List<Application.ActivityLifecycleCallbacks> listeners = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks lockState;
    private int visibleCount;
    private boolean debugMode;
    private boolean launched;

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getApp() {
        return instance;
    }

    /** The process flags (launched) live here too. */
    public static AppContext getPrefs() {
        return instance;
    }

    /**
     * Called from Application.onCreate: keeps the application, starts tracking activities and runs
     * the start-up listener.
     */
    public void init(Application application, StartupListener listener) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        if (listener != null) {
            listener.startupAfterApplicationInitialized(application);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public int getVisibleActivityCount() {
        return visibleCount;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    public void addActivityListener(Application.ActivityLifecycleCallbacks listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The lock state watches the activities like any other listener; a new one replaces the old. */
    public void setLockState(Application.ActivityLifecycleCallbacks lockState) {
        listeners.remove(this.lockState);
        this.lockState = lockState;
        addActivityListener(lockState);
    }

    /** Sends the task to the back, as the Home key would; playback goes on. */
    public void moveToBack() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (!activity.moveTaskToBack(true)) {
                Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(home);
            }
        }
    }

    /** Leaving the app while music plays keeps the process, so this is moveToBack. */
    public void exit() {
        moveToBack();
    }

    /** Finishes every open activity; the app is closed. */
    public void release() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        launched = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        for (Application.ActivityLifecycleCallbacks l : new ArrayList<>(listeners)) {
            l.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        visibleCount++;
        for (Application.ActivityLifecycleCallbacks l : new ArrayList<>(listeners)) {
            l.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // the resumed activity becomes the current one
        if (activities.remove(activity)) {
            activities.add(activity);
        }
        for (Application.ActivityLifecycleCallbacks l : new ArrayList<>(listeners)) {
            l.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks l : new ArrayList<>(listeners)) {
            l.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        visibleCount = Math.max(0, visibleCount - 1);
        for (Application.ActivityLifecycleCallbacks l : new ArrayList<>(listeners)) {
            l.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks l : new ArrayList<>(listeners)) {
            l.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        for (Application.ActivityLifecycleCallbacks l : new ArrayList<>(listeners)) {
            l.onActivityDestroyed(activity);
        }
    }
}
