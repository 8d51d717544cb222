/*
 * Lets the user choose between hardware and software video decoding, stored in VideoPrefs as a
 * decoder priority of 1 or 0. It fills the two rows of the gesture-control layout with decoder
 * text and uses their images as selection marks. OK saves the choice and, when the dialog was
 * opened from VideoSettingsActivity, asks that activity to refresh its decoder text. Cancel closes
 * without saving.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoSettingsActivity;

import app.playback.ArrayUtils;
import app.videoplayer.prefs.VideoPrefs;
import themecore.Theme;

import online.video.hd.videoplayer.R;

public class VideoDecoderDialog extends BaseDialog {

    public static VideoDecoderDialog newInstance() {
        return new VideoDecoderDialog();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogCheckBox".equals(tag)) {
            ArrayUtils.applyCheckBoxTheme(theme, "dialogCheckBox", view);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gesture_control_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_dialog_title)).setText(R.string.video_decoder_title);
        TextView hw = view.findViewById(R.id.content1);
        TextView sw = view.findViewById(R.id.content2);
        hw.setText(R.string.video_decoder_hw);
        sw.setText(R.string.video_decoder_sw);

        ImageView ivHw = view.findViewById(R.id.image_volume);
        ImageView ivSw = view.findViewById(R.id.image_brightness);
        long priority = VideoPrefs.getInstance().getDecoderPriority();
        // A stored value other than 1 or 0 leaves both marks cleared.
        ivHw.setSelected(priority == 1);
        ivSw.setSelected(VideoPrefs.getInstance().getDecoderPriority() == 0);

        ivHw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mark toggles on its own and clears the other only when it becomes selected,
                // so both marks may end up cleared but never both selected.
                boolean b = !ivHw.isSelected();
                ivHw.setSelected(b);
                if (ivSw.isSelected() && b) {
                    ivSw.setSelected(false);
                }
            }
        });

        ivSw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !ivSw.isSelected();
                ivSw.setSelected(b);
                if (ivHw.isSelected() && b) {
                    ivHw.setSelected(false);
                }
            }
        });

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the hardware mark is read: selected saves 1 and anything else saves 0, so
                // with both marks cleared, software (0) is stored.
                boolean hwSelected = ivHw.isSelected();
                VideoPrefs.getInstance().setDecoderPriority(hwSelected ? 1L : 0L);
                // The settings screen is refreshed only when it is the host activity.
                if (activity instanceof VideoSettingsActivity) {
                    ((VideoSettingsActivity) activity).updateDecoderText();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
