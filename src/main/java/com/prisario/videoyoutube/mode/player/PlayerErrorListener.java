package com.prisario.videoyoutube.mode.player;

/**
 * Told by {@link PlayerController} when the player fails while playing (MediaPlayer's what and
 * extra codes).
 */
public interface PlayerErrorListener {
    void onPlayerError(int what, int extra);
}
