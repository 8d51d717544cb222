package com.prisario.videoyoutube.activity;

import com.prisario.videoyoutube.dialog.ConfirmDialog;

/**
 * The stream screen's answer to a load failure: open the video again (a stream by starting the
 * screen over with its address), or leave the player.
 */
class RetryDialogCallback implements ConfirmDialog.Callback {
    private final NetworkStreamActivity activity;

    RetryDialogCallback(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        if (activity.isLocal) {
            activity.playCurrentVideo();
        } else {
            activity.recreate();
        }
    }

    @Override
    public void onCancel() {
        activity.closePlayer();
        NetworkStreamActivity.releasePlayerListeners();
        activity.exitRequested = true;
    }
}
