// Stands in for com.lb.library.AndroidUtil of the maker's shared Android library (not
// published): app-wide init and starting/ending activities.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and ends activities; keeps the application context given at start-up.
 */
public class AndroidUtil {

    private static Application application;

    /** Called once from the app's start-up; the second value is the library's app key. */
    public static void init(Application app, int appKey) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
