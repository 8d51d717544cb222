/*
 * Handles a pick from the stream screen's list. The playing video's position is read from
 * PlayerController and saved on the item and through MediaQuery, then the picked item and its list
 * position become current and are played.
 */
package com.prisario.videoyoutube.activity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.videoyoutube.mode.player.PlayerController;
import com.prisario.videoyoutube.popup.PlayListPopup;

import database.MediaQuery;

/**
 * Plays the video picked in the stream screen's list, after keeping where the one playing was
 * left.
 */
class PlayListCallback implements PlayListPopup.Callback {
    private final NetworkStreamActivity activity;

    PlayListCallback(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int position, MediaItem item) {
        // With no current video, there is nothing to save.
        if (activity.currentVideo != null) {
            int played = PlayerController.getInstance().getCurrentPosition();
            activity.currentVideo.setPlayPosition(played);
            MediaQuery.updatePlayPosition(activity.currentVideo, played);
        }
        // Both fields are set before playCurrentVideo is called.
        activity.listPosition = position;
        activity.currentVideo = item;
        activity.playCurrentVideo();
    }
}
