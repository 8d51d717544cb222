package playtype;

import player.PlayerManager;

/**
 * The app's one player under the name the video overlay uses to switch the output: getInstance() hands out {@link PlayerManager}.
 */
public final class PlayTypeManager {

    private PlayTypeManager() {
    }

    public static PlayerManager getInstance() {
        return PlayerManager.getInstance();
    }
}
