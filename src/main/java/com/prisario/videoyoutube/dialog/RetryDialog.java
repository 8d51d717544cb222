package com.prisario.videoyoutube.dialog;

import online.video.hd.videoplayer.R;

/**
 * Tells that the video could not be loaded and offers to try again (confirm) or to leave the
 * player (exit, also on back).
 */
public class RetryDialog extends ConfirmDialog {

    public RetryDialog() {
        super(R.string.video_load_failed, R.string.retry);
    }

    public static RetryDialog newInstance() {
        return new RetryDialog();
    }
}
