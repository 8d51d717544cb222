package manager;

import player.PlayerManager;

/**
 * The app's one player under the name the lock-screen setting uses (refresh rebuilds the notification): getInstance() hands out {@link PlayerManager}.
 */
public final class PlaybackController {

    private PlaybackController() {
    }

    public static PlayerManager getInstance() {
        return PlayerManager.getInstance();
    }
}
