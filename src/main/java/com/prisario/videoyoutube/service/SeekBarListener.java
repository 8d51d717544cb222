package com.prisario.videoyoutube.service;

import android.widget.SeekBar;

/**
 * Seeks the float window's player to a dragged position (the bar is in percent) and keeps the
 * controls shown while dragging.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoPlayService service;

    SeekBarListener(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && service.mediaPlayer != null) {
            service.mediaPlayer.seekTo((int) ((long) service.mediaPlayer.getDuration() * progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        service.hideCountdown = 6;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        service.hideCountdown = 6;
    }
}
