package app.video.panel;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import app.videoplayer.prefs.VideoPrefs;

/**
 * The player window's brightness as a fraction 0..1 (the system brightness until the player sets
 * its own); kept in the settings when "remember brightness" is on.
 */
public abstract class BrightnessUtils {

    public static float getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value >= 0) {
            return value;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Exception e) {
            return 0.5f;
        }
    }

    public static void setBrightness(Activity activity, float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, value));
        activity.getWindow().setAttributes(lp);
        if (VideoPrefs.getInstance().getRememberBrightness()) {
            VideoPrefs.getInstance().setPlayBrightness(lp.screenBrightness);
        }
    }
}
