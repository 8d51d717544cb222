/*
 * A confirmation dialog at 70% of the window width that shows only its confirm button. Pressing it
 * dismisses the dialog and then finishes the hosting activity, so the user leaves that screen.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseDialog;

import online.video.hd.videoplayer.R;

public class FeedbackCompletedDialog extends BaseDialog {

    public static FeedbackCompletedDialog newInstance() {
        return new FeedbackCompletedDialog();
    }

    /**
     * The dialog is dismissed before the activity is finished, so it is removed while its host is
     * still running.
     */
    private void onConfirmClicked(View view) {
        dismiss();
        this.activity.finish();
    }

    @Override
    protected float getWidthRatio() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout holds both buttons, so the cancel button has to be hidden in code.
        View view = layoutInflater.inflate(R.layout.dialog_feedback_completed, null);
        // Only the confirm button remains.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> onConfirmClicked(v));
        return view;
    }
}
