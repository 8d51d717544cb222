/*
 * Resolves storage roots and classifies paths as internal storage or external SD card. The volume
 * list is fetched through FileNameUtil and cached in a static field. The SD card path is the first
 * volume that does not start with the primary external storage directory. getRelativeParentPath
 * strips the matching root to turn an absolute path into its parent folder relative to that root.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageUtils {

    private static List storagePaths;

    public static String getExtSdCardPath(Context context) {
        List paths = getStoragePaths(context);
        // With fewer than two volumes no SD card is assumed, and an empty string is returned.
        if (!paths.isEmpty() && paths.size() >= 2) {
            File file = Environment.getExternalStorageDirectory();
            String result = file != null ? file.getAbsolutePath() : "";
            for (String path : (List<String>)paths) {
                if (!path.startsWith(result)) return path;
            }
        }
        return "";
    }

    public static String getInternalStoragePath() {
        File file = Environment.getExternalStorageDirectory();
        if (file != null) {
            return file.getAbsolutePath();
        }
        return "/storage/emulated/0";
    }

    public static List getStoragePaths(Context context) {
        // An empty cache counts as unfilled, so the volumes are queried again on the next call.
        if (storagePaths == null || storagePaths.isEmpty()) {
            storagePaths = new ArrayList();
            storagePaths.addAll(FileNameUtil.getStorageVolumePaths(context));
        }
        return storagePaths;
    }

    public static boolean isOnExtSdCard(Context context, String path) {
        String extSdCardPath = getExtSdCardPath(context);
        if (TextUtils.isEmpty(extSdCardPath)) return false;
        return path.startsWith(extSdCardPath);
    }

    public static boolean isOnInternalStorage(String path) {
        String internalStoragePath = getInternalStoragePath();
        if (TextUtils.isEmpty(internalStoragePath)) return false;
        return path.startsWith(internalStoragePath);
    }

    public static String getRelativeParentPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return Environment.DIRECTORY_DOWNLOADS;
        }
        // Example: if the internal root is /storage/emulated/0, then
        // "/storage/emulated/0/Music/a.mp3" becomes "Music/a.mp3" with parent "Music", and a file
        // directly under the root gives a null parent. With no SD card the fallback root is just
        // the separator, so only a leading slash is removed.
        String rootPath = isOnInternalStorage(path) ? (getInternalStoragePath() + File.separator) : (getExtSdCardPath(context) + File.separator);
        String relativePath = path.startsWith(rootPath) ? path.substring(rootPath.length()) : path;
        return new File(relativePath).getParent();
    }

}
