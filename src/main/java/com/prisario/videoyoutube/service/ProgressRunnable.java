package com.prisario.videoyoutube.service;

import com.prisario.videoyoutube.util.TimeUtil;

/**
 * Shows the float window's position on its seek bar and time text, every second while the
 * window has a player.
 */
class ProgressRunnable implements Runnable {
    private final VideoPlayService service;

    ProgressRunnable(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.mediaPlayer == null || service.floatRoot == null) {
            return;
        }
        int duration = service.mediaPlayer.getDuration();
        int position = service.mediaPlayer.getCurrentPosition();
        service.seekBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        service.startTime.setText(TimeUtil.formatTime(position / 1000));
        service.progressHandler.postDelayed(this, 1000);
    }
}
