package app.playback;

import android.app.Activity;
import android.view.View;

/** Shows or hides the system bars of a screen. */
public class WindowUtil {

    /** Immersive: the navigation bar hides and comes back on a swipe, the content stays laid out under it. */
    public static void applyImmersive(Activity activity, boolean immersive) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int bits = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(immersive ? flags | bits : flags & ~bits);
    }

    /** hide: the status bar goes away (full screen); otherwise it shows. */
    public static void applyStatusBar(Activity activity, boolean hide) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(hide ? flags | View.SYSTEM_UI_FLAG_FULLSCREEN : flags & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** hide: the navigation bar goes away; otherwise it shows. */
    public static void applyNavigationBar(Activity activity, boolean hide) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(hide ? flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : flags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /** translucent: the content is laid out under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int bits = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(translucent ? flags | bits : flags & ~bits);
        if (translucent) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
