package com.prisario.videoyoutube.mode.player;

/**
 * Told by {@link PlayerController} when the source has played to its end.
 */
public interface PlayerCompletionListener {
    void onCompletion();
}
