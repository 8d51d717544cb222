package display;

import player.PlayerManager;

/**
 * The app's one player under the name the music set screens use to read the display state: getInstance() hands out {@link PlayerManager}.
 */
public final class DisplayController {

    private DisplayController() {
    }

    public static PlayerManager getInstance() {
        return PlayerManager.getInstance();
    }
}
