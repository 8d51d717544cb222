package com.prisario.videoyoutube.activity;

import com.lb.library.ToastUtil;
import com.prisario.videoyoutube.mode.player.PlayerController;
import com.prisario.videoyoutube.util.TimeUtil;

import online.video.hd.videoplayer.R;

/**
 * The held rewind or fast-forward button of the stream screen: every 300 ms the position moves 5
 * seconds back or on (seekStep counts the moves, so the release adds no jump of its own), until
 * the start or the end is reached or the button is let go.
 */
class LongPressRunnable implements Runnable {
    private final NetworkStreamActivity activity;

    LongPressRunnable(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PlayerController controller = PlayerController.getInstance();
        int duration = controller.getDuration();
        if (duration <= 0) {
            return;
        }
        activity.currentPosition = activity.seekStep == 0 ? controller.getCurrentPosition() : activity.targetPosition;
        activity.seekStep++;
        if (activity.fastForward) {
            activity.targetPosition = Math.min(duration, activity.currentPosition + 5000);
        } else {
            activity.targetPosition = Math.max(0, activity.currentPosition - 5000);
        }
        controller.seekTo(activity.targetPosition);
        activity.seekBar.setProgress((int) (activity.targetPosition * 100L / duration));
        activity.startTimeText.setText(TimeUtil.formatTime(activity.targetPosition / 1000));
        if (activity.targetPosition == duration || activity.targetPosition == 0) {
            ToastUtil.show(activity, activity.fastForward ? R.string.video_play_fast_end : R.string.video_play_rewind_start);
        } else {
            activity.handler.postDelayed(this, 300);
        }
    }
}
