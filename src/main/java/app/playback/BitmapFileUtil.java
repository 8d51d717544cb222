package app.playback;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import util.IoUtils;

/**
 * Writes a bitmap to a file as JPEG (its folder is made when missing).
 */
public abstract class BitmapFileUtil {

    /** True when the file was written. */
    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        OutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
