package app.playback;

public abstract class ClickGuard {
    private static long lastClickTime;

    /**
     * The first call passes; a call within 1000 ms of the last allowed one fails.
     */
    public static boolean isClickAllowed() {
        return isClickAllowed(1000);
    }

    /**
     * The first call passes; a call within ms of the last allowed one fails.
     */
    public static boolean isClickAllowed(long ms) {
        long now = System.currentTimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < ms) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
