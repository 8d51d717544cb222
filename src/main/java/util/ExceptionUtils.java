package util;

/**
 * Text of a throwable for logs.
 */
public class ExceptionUtils {

    /** The class and message of the throwable, "null" for none. */
    public static String getMessage(Throwable t) {
        return t == null ? "null" : t.getClass().getSimpleName() + ": " + t.getMessage();
    }
}
