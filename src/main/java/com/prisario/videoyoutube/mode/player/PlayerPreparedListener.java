package com.prisario.videoyoutube.mode.player;

/**
 * Told by {@link PlayerController} when the opened source is prepared (and playing).
 */
public interface PlayerPreparedListener {
    void onPrepared();
}
