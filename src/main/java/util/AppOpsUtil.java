package util;

/**
 * App-op checks of the settings. Op 2 is the vendor "show on lock screen" op of some ROMs; stock
 * Android has no such op, so it never counts as allowed here.
 */
public abstract class AppOpsUtil {

    public static boolean checkOp(String packageName, int op) {
        return false;
    }
}
