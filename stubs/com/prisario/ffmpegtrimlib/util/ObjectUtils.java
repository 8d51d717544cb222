// Stands in for com.prisario.ffmpegtrimlib.util.ObjectUtils of the maker's video-trim library (not
// published).
package com.prisario.ffmpegtrimlib.util;

/**
 * Object helpers.
 */
public class ObjectUtils {

    /** Equal when both are null or a.equals(b). */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
