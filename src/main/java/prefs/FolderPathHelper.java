package prefs;

import android.content.Context;

import app.storage.StorageUtils;

/**
 * The root of a removable storage device (USB or SD card), if one is mounted.
 */
public class FolderPathHelper {

    /** The root path of the removable device, or null; with refresh the volumes are read anew. */
    public static String getUsbPath(Context context, boolean refresh) {
        if (refresh) {
            StorageUtils.getStoragePaths(context).clear();
        }
        String path = StorageUtils.getExtSdCardPath(context);
        return path == null || path.isEmpty() ? null : path;
    }
}
