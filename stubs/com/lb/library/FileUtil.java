// Stands in for com.lb.library.FileUtil of the maker's shared Android library (not
// published): file name helpers.
package com.lb.library;

/**
 * File name helpers.
 */
public class FileUtil {

    /** The extension of the path's file name with its dot (".mp4"), or "" when it has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot) : "";
    }
}
