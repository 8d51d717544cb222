package player;

/**
 * The app's one player under the video lists' name for the player: getInstance() hands out {@link PlayerManager}.
 */
public final class VideoPlayerManager {

    private VideoPlayerManager() {
    }

    public static PlayerManager getInstance() {
        return PlayerManager.getInstance();
    }
}
