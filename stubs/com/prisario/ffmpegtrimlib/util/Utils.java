// Stands in for com.prisario.ffmpegtrimlib.util.Utils of the maker's video-trim library (not
// published).
package com.prisario.ffmpegtrimlib.util;

import java.io.File;
import java.util.Locale;

/**
 * File size texts.
 */
public class Utils {

    /** The size of the file, or of everything under the folder, in B, KB, MB or GB. */
    public static String getAutoFileOrFilesSize(String path) {
        double size = path == null ? 0 : sizeOf(new File(path));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += sizeOf(child);
        }
        return total;
    }
}
