/*
 * Null-tolerant string and object checks; parseInt returns a fallback instead of throwing.
 */
package util;

/**
 * Null-safe text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            // A null s fails on trim() and text like "4x" fails to parse; the catch turns both
            // into defaultValue, so parseInt(" 42 ", 0) gives 42 and parseInt(null, 7) gives 7.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
