/*
 * A one-button notice that hidden folders were hidden successfully. It reuses the common dialog
 * layout with its own title and message. The cancel button is removed, and OK only closes the
 * dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import online.video.hd.videoplayer.R;

public class HideSuccessDialog extends BaseDialog {

    public static HideSuccessDialog newInstance() {
        return new HideSuccessDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        title.setText(activity.getString(R.string.hide_video_list_success));
        message.setText(activity.getString(R.string.hide_video_list_success_msg));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The shared layout has both buttons, so cancel is hidden to leave OK as the only action.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
    }
}
