package com.prisario.videoyoutube.service;

import android.media.MediaPlayer;
import android.widget.Toast;

import online.video.hd.videoplayer.R;

/**
 * The float window's player failed: the user is told and the window closes.
 */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private final VideoPlayService service;

    PlaybackErrorListener(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(service, R.string.video_error, Toast.LENGTH_SHORT).show();
        service.closeWindow();
        service.stopSelf();
        return true;
    }
}
