/*
 * Singleton counter that mirrors the lock-verify password error count stored in VideoPrefs. The
 * value is read once, when the instance is built. After that, increment and reset each update the
 * field and write it straight back to VideoPrefs.
 */
package app.playback;

import app.videoplayer.prefs.VideoPrefs;

public class PlayCounter {
    private int count = VideoPrefs.getInstance().getLockVerifyPasswordErrorCount();
    private static volatile PlayCounter instance;

    private PlayCounter() {
    }

    public static PlayCounter getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (PlayCounter.class) {
                if (instance == null) {
                    instance = new PlayCounter();
                }
            }
        }
        return instance;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
        VideoPrefs.getInstance().setLockVerifyPasswordErrorCount(count);
    }

    public void reset() {
        count = 0;
        VideoPrefs.getInstance().setLockVerifyPasswordErrorCount(count);
    }
}
