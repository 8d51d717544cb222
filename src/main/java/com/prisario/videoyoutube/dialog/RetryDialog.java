package com.prisario.videoyoutube.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import online.video.hd.videoplayer.R;

/**
 * Tells that the video could not be loaded and offers to try again (retry) or to leave the player
 * (exit, also on back).
 */
public class RetryDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /** Told the user's answer. */
    public interface Callback {
        void onRetry();

        void onCancel();
    }

    private Callback callback;

    public static RetryDialog newInstance() {
        return new RetryDialog();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.video_load_failed)
                .setPositiveButton(R.string.retry, this)
                .setNegativeButton(R.string.exit, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (callback != null) {
                callback.onRetry();
            }
        } else {
            onCancel(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
