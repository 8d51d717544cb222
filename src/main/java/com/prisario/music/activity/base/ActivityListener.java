package com.prisario.music.activity.base;

/** A screen registered with player.PlayerManager; getActivities() lists these. */
public interface ActivityListener extends MediaEventListener {
}
