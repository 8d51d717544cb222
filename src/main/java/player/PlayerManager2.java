package player;

/**
 * The app's one player under the video side of the player (VideoPlayActivity, overlays, video lists): getInstance() hands out {@link PlayerManager}.
 */
public final class PlayerManager2 {

    private PlayerManager2() {
    }

    public static PlayerManager getInstance() {
        return PlayerManager.getInstance();
    }
}
