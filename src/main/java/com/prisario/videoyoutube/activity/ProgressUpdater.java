package com.prisario.videoyoutube.activity;

import android.view.View;

import com.prisario.videoyoutube.mode.player.PlayerController;
import com.prisario.videoyoutube.util.TimeUtil;

/**
 * Shows the stream screen's position on its seek bar and time text, and the play state on its
 * play button, every second while playing. Each run drops any other pending run of it, so one
 * chain runs however often it is posted.
 */
class ProgressUpdater implements Runnable {
    private final NetworkStreamActivity activity;

    ProgressUpdater(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.removeCallbacks(this);
        PlayerController controller = PlayerController.getInstance();
        activity.seekBar.setProgress(controller.getProgress());
        activity.startTimeText.setText(TimeUtil.formatTime(controller.getCurrentPosition() / 1000));
        activity.playButton.setSelected(controller.isPlaying());
        if (controller.getDuration() > 0) {
            activity.loadingProgressBar.setVisibility(View.GONE);
        }
        if (controller.isPlaying()) {
            activity.handler.postDelayed(this, 1000);
        }
    }
}
