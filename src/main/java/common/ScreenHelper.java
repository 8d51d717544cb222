package common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a full-screen player window draw into the display cutout (notch) area; the layout's fit
 * root pads the content away from it.
 */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
