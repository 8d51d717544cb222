/*
 * Lets the user switch volume, brightness and seek gestures on or off. Each image's selected state
 * holds the pending choice. The states are loaded from VideoPrefs when the view is created,
 * toggled locally by taps, and written back all together only when OK is pressed. Cancel discards
 * every toggle.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseDialog;

import app.playback.ArrayUtils;
import themecore.Theme;
import app.videoplayer.prefs.VideoPrefs;

import online.video.hd.videoplayer.R;

public class GestureControlDialog extends BaseDialog {

    public static GestureControlDialog newInstance() {
        return new GestureControlDialog();
    }

    @Override
    public boolean interpretTag(Theme theme, Object value, View view) {
        // Checkbox-style views tagged "dialogCheckBox" are tinted with the theme; other tags go to
        // the base class.
        if ("dialogCheckBox".equals(value)) {
            ArrayUtils.tintCheckBox(theme, "dialogCheckBox", view);
            return true;
        }
        return super.interpretTag(theme, value, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gesture_control_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView ivGestureVolume = view.findViewById(R.id.image_volume);
        final ImageView ivGestureBrightness = view.findViewById(R.id.image_brightness);
        final View seekLayout = view.findViewById(R.id.item_seek_position);
        // The seek row is made visible explicitly so all three options appear.
        seekLayout.setVisibility(View.VISIBLE);
        final ImageView ivGestureSeek = view.findViewById(R.id.image_seek);

        // The selected state mirrors each stored preference: selected means the gesture is
        // enabled.
        ivGestureVolume.setSelected(VideoPrefs.getInstance().getGestureVolume());
        ivGestureBrightness.setSelected(VideoPrefs.getInstance().getGestureBrightness());
        ivGestureSeek.setSelected(VideoPrefs.getInstance().getGestureSeek());

        ivGestureVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only flips the view's selected state; nothing is saved yet, so
                // cancelling after toggles leaves the preferences as they were.
                boolean gestureVolume = !ivGestureVolume.isSelected();
                ivGestureVolume.setSelected(gestureVolume);
            }
        });

        ivGestureBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean gestureBrightness = !ivGestureBrightness.isSelected();
                ivGestureBrightness.setSelected(gestureBrightness);
            }
        });

        ivGestureSeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean gestureSeek = !ivGestureSeek.isSelected();
                ivGestureSeek.setSelected(gestureSeek);
            }
        });

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three flags are saved together from the current selected states, including
                // ones that were not toggled.
                VideoPrefs.getInstance().setGestureVolume(ivGestureVolume.isSelected());
                VideoPrefs.getInstance().setGestureBrightness(ivGestureBrightness.isSelected());
                VideoPrefs.getInstance().setGestureSeek(ivGestureSeek.isSelected());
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
