package player;

import android.view.Surface;

/**
 * Where the player sends the picture: a surface on screen (mode 0), audio only (1), the float
 * window (2), or nowhere (-1, the player screen is gone). Built by {@link PlayTypeFactory}.
 */
public class PlayType {
    private final int mode;
    private final Surface surface;

    PlayType(int mode, Surface surface) {
        this.mode = mode;
        this.surface = surface;
    }

    public int getMode() {
        return mode;
    }

    public Surface getSurface() {
        return surface;
    }
}
