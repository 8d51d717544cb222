package app.playback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.prisario.music.activity.ActivityFeedback;

/**
 * The app-level gate the screens pass through when they open a player, a list or a tool, start
 * or leave (the place where interstitial ads and the rate prompt would run: no ads are shown, so
 * every gate runs its action at once), with the session flags the screens report, rating and
 * feedback.
 */
public abstract class MediaEditState {
    private static boolean active;
    private static boolean editMode;
    private static boolean searching;
    private static boolean changed;

    /** Runs the action after the gate (at once: no ad). */
    public static void runAfterCheck(Activity activity, boolean countAsOpen, Runnable action) {
        action.run();
    }

    public static void runChecked(Activity activity, boolean countAsOpen, Runnable action) {
        runAfterCheck(activity, countAsOpen, action);
    }

    public static void runIfEditable(Activity activity, boolean countAsOpen, Runnable action) {
        runAfterCheck(activity, countAsOpen, action);
    }

    /** Leaving the app: the exit action runs (no exit ad). */
    public static void checkOnExit(Activity activity, Runnable exit) {
        exit.run();
    }

    public static void showExitDialog(Activity activity, Runnable exit) {
        checkOnExit(activity, exit);
    }

    public static void checkOnStart(Activity activity) {
    }

    public static void notifyOpen(Activity activity, boolean fromUser) {
    }

    public static void notifyEnter(Activity activity, boolean fromUser, Runnable next) {
        if (next != null) {
            next.run();
        }
    }

    public static void handleIntent(Intent intent) {
    }

    /** A new session: the flags start over. */
    public static void resetState(Activity activity) {
        active = editMode = searching = changed = false;
    }

    /** A player screen was opened from a list. */
    public static void setActive(boolean value) {
        active = value;
    }

    public static void setEnabled(boolean value) {
        active = value;
    }

    public static void setEditMode(boolean value) {
        editMode = value;
    }

    public static void setSearching(boolean value) {
        searching = value;
    }

    public static void setSearchOpened(boolean value) {
        searching = value;
    }

    public static void setSearchEntered(boolean value) {
        searching = value;
    }

    public static void setChanged(boolean value) {
        changed = value;
    }

    /** Opens the app's page in the store (the market app, else the web page). */
    public static void rateApp(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void showRateDialog(Activity activity) {
        rateApp(activity);
    }

    /** Opens the feedback form. */
    public static void sendFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityFeedback.class));
    }
}
