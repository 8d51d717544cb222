package com.prisario.music.activity.base;

/**
 * A listener registered with player.PlayerManager (addListener/removeListener): it hears theme
 * changes and the player's custom events.
 */
public interface MediaEventListener extends ThemeChangeListener {
    void onCustomEvent(Object event);
}
