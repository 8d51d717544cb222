package player;

import android.os.Handler;
import android.os.Looper;

/**
 * The progress tick of the player: every half second while playing it posts the position
 * (MusicProgressEvent) and keeps the A-B loop, through {@link PlayerManager}.
 */
public class PlaybackTimer implements Runnable {

    private static PlaybackTimer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static synchronized PlaybackTimer getInstance() {
        if (instance == null) {
            instance = new PlaybackTimer();
        }
        return instance;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void release() {
        stop();
    }

    @Override
    public void run() {
        if (running) {
            PlayerManager.getInstance().onTick();
            handler.postDelayed(this, 500);
        }
    }
}
