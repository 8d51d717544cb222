package lrc;

import desklyric.DeskLyricManager;

/**
 * The settings screen's name for the desk lyrics: getInstance() hands out {@link DeskLyricManager}.
 */
public final class DeskLrcManager {

    private DeskLrcManager() {
    }

    public static DeskLyricManager getInstance() {
        return DeskLyricManager.getInstance();
    }
}
