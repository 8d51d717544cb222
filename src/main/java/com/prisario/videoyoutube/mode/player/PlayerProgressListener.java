package com.prisario.videoyoutube.mode.player;

/**
 * Told by {@link PlayerController} how opening goes for the screen that shows the player:
 * onLoadFailed when the source can't be opened, closePlayer when the player is released under the
 * screen.
 */
public interface PlayerProgressListener {
    void onLoadFailed();

    void closePlayer();
}
