package com.prisario.videoyoutube.activity;

import com.prisario.videoyoutube.dialog.ConfirmDialog;

/**
 * The stream screen's answer to a play error: next video (as at the end of one: the next local
 * video, or the end of a stream), or leave the player.
 */
class ConfirmDialogCallback implements ConfirmDialog.Callback {
    private final NetworkStreamActivity activity;

    ConfirmDialogCallback(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.onCompletion();
    }

    @Override
    public void onCancel() {
        activity.closePlayer();
        NetworkStreamActivity.releasePlayerListeners();
        activity.exitRequested = true;
    }
}
