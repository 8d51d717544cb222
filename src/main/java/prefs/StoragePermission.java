package prefs;

import android.app.Activity;

/**
 * True while file access is still missing, so the screen keeps its permission tip.
 */
public class StoragePermission {

    public static boolean check(Activity activity) {
        return !StorageAccessHelper.hasStorageAccess(activity);
    }
}
