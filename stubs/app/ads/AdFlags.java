// Stands in for the app-open ad flags of the maker's ad library (not published). Plain stand-in:
// the flag is kept, no ad reads it.
package app.ads;

/**
 * Whether the app itself just opened one of its screens (an app-open ad would skip that return).
 */
public class AdFlags {

    private static boolean innerActivityStarted;

    public static void setInnerActivityStarted(boolean started) {
        innerActivityStarted = started;
    }
}
