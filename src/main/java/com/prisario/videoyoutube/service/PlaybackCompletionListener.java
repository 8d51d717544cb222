package com.prisario.videoyoutube.service;

import android.media.MediaPlayer;

import database.MediaQuery;

/**
 * The float window's video played to its end: it is kept as played through (position 0) and the
 * next one of the list plays; with none the window closes.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoPlayService service;

    PlaybackCompletionListener(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (VideoPlayService.currentItem != null) {
            VideoPlayService.currentItem.setPlayPosition(0);
            MediaQuery.updatePlayPosition(VideoPlayService.currentItem, 0);
        }
        VideoPlayService.currentItem = VideoPlayService.nextItem();
        if (VideoPlayService.currentItem != null) {
            service.switchWindowMode(service.fullSize);
            service.startPlayback();
        } else {
            service.closeWindow();
            service.stopSelf();
        }
    }
}
