package com.prisario.videoyoutube.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import online.video.hd.videoplayer.R;

/**
 * Tells that the video can't be played and asks what next: play the next video (confirm) or
 * leave the player (exit, also on back).
 */
public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /** Told the user's answer. */
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final int message;
    private final int confirmText;
    private Callback callback;

    public ConfirmDialog() {
        this(R.string.video_error, R.string.play_next);
    }

    /** The same question with another message and confirm button (see RetryDialog). */
    protected ConfirmDialog(int message, int confirmText) {
        this.message = message;
        this.confirmText = confirmText;
    }

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton(confirmText, this)
                .setNegativeButton(R.string.exit, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (callback != null) {
                callback.onConfirm();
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
