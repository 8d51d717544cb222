package util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File name and path helpers.
 */
public class FileNameUtil {

    /** The last path segment. */
    private static String getName(String path) {
        if (path == null) return "";
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /** The extension of a name or path, with or without the dot; "" when there is none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getName(path);
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(withDot ? i : i + 1);
    }

    /** The file name of a path, without its extension. */
    public static String getNameWithoutExtension(String path) {
        return removeExtension(getName(path));
    }

    public static String removeExtension(String name) {
        if (name == null) return "";
        int i = name.lastIndexOf('.');
        return i > name.lastIndexOf('/') ? name.substring(0, i) : name;
    }

    /** The file name of a path, with or without its extension. */
    public static String getFileName(String path, boolean withExtension) {
        return withExtension ? getName(path) : getNameWithoutExtension(path);
    }

    public static String stripExtension(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    /** The folder of a path, without the closing "/". */
    public static String getParentDir(String path) {
        if (path == null) return "";
        int i = path.lastIndexOf('/');
        return i > 0 ? path.substring(0, i) : (i == 0 ? "/" : "");
    }

    public static String parentPath(String path) {
        return getParentDir(path);
    }

    public static boolean delete(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** The app's own root folder on the external storage, ending with "/". */
    public static String getRootPath() {
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath() + "/";
    }

    /** The root folders of the mounted storage volumes, the primary one first. */
    public static List<String> getStorageVolumePaths(Context context) {
        List<String> paths = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) paths.add(primary.getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int i = path.indexOf("/Android/data/");
            if (i > 0) path = path.substring(0, i);
            if (!paths.contains(path) && new File(path).exists()) paths.add(path);
        }
        return paths;
    }

    /** True for the root folder of a storage volume. */
    public static boolean isDeviceRoot(String path) {
        if (path == null) return false;
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return getStorageVolumePaths(AppContext.getInstance().getContext()).contains(p);
    }
}
