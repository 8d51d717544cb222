package utils;

/** Class tests by name. */
public class ClassUtils {

    /** True when the named class can be loaded and is type or a subclass of it. */
    public static boolean isSubclassOf(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
