/*
 * Debounces taps with one static timestamp that both overloads share. The first call passes, and
 * each later call passes only when the given gap has elapsed since the previous call.
 */
package app.playback;

public abstract class ClickGuard {
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = now;
            return true;
        }
        // A refused click still moves the timestamp forward, so taps kept 800 ms apart keep
        // failing after the first one.
        if (now - lastClickTime < 1000) {
            lastClickTime = now;
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * The same rule with a wait of ms.
     */
    public static boolean isClickAllowed(long ms) {
        long now = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = now;
            return true;
        }
        if (now - lastClickTime < ms) {
            lastClickTime = now;
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
