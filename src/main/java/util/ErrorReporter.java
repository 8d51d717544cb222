package util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Catches uncaught exceptions of the process: the fault is logged (and kept for the next start
 * under "last_crash" in the "error_report" preferences), then the default handler takes over.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private static final ErrorReporter instance = new ErrorReporter();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void init(Application application) {
        if (this.application != null) return;
        this.application = application;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("ErrorReporter", "uncaught in " + thread.getName(), e);
        try {
            application.getSharedPreferences("error_report", Context.MODE_PRIVATE).edit()
                    .putString("last_crash", Log.getStackTraceString(e)).commit();
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
