/*
 * Lets the user choose which overlays the video player shows (remaining time, clock and battery)
 * and whether the bar sits at the top or the bottom. Each choice is held only as the selected
 * state of an ImageView, which is seeded from VideoPrefs when the view is created. The click
 * listeners flip those states without saving anything. OK copies all four states back into
 * VideoPrefs and closes, while cancel closes and leaves the stored settings untouched.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import app.playback.ArrayUtils;
import app.videoplayer.prefs.VideoPrefs;
import themecore.Theme;

import online.video.hd.videoplayer.R;

public class PlaybackDisplayDialog extends BaseDialog {

    public static PlaybackDisplayDialog newInstance() {
        return new PlaybackDisplayDialog();
    }

    /**
     * Handles the two tags used in this layout. dialogCheckBox views get the shared check-box
     * theming, and dialogView text views get the theme's text color. dialogView returns true
     * without calling the base class even when the view is not a TextView. Any other tag falls
     * through to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogCheckBox".equals(tag)) {
            ArrayUtils.applyCheckBoxTheme(theme, "dialogCheckBox", view);
            return true;
        } else if ("dialogView".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_playback_display_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView ivProgressTime = view.findViewById(R.id.image_remaining);
        ImageView ivTime = view.findViewById(R.id.image_clock);
        ImageView ivBattery = view.findViewById(R.id.image_battery);
        ImageView ivBarTop = view.findViewById(R.id.image_top);
        ImageView ivBarBottom = view.findViewById(R.id.image_bottom);

        ivProgressTime.setSelected(VideoPrefs.getInstance().getShowRemaining());
        ivTime.setSelected(VideoPrefs.getInstance().getShowCurrentTime());
        ivBattery.setSelected(VideoPrefs.getInstance().getShowBattery());
        ivBarTop.setSelected(VideoPrefs.getInstance().getShowTop());
        // Top and bottom are two views for one stored flag, so bottom is seeded as the inverse of
        // the top setting.
        ivBarBottom.setSelected(!VideoPrefs.getInstance().getShowTop());

        // The top and bottom listeners act as a radio pair: a click selects its own view and
        // clears the other, so exactly one of the two stays selected.
        ivBarTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBarTop.setSelected(true);
                ivBarBottom.setSelected(false);
            }
        });

        ivBarBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBarTop.setSelected(false);
                ivBarBottom.setSelected(true);
            }
        });

        // The three overlay toggles flip independently of each other; a second tap undoes the
        // first.
        ivProgressTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !ivProgressTime.isSelected();
                ivProgressTime.setSelected(b);

            }
        });

        ivTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !ivTime.isSelected();
                ivTime.setSelected(b);
            }
        });

        ivBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !ivBattery.isSelected();
                ivBattery.setSelected(b);
            }
        });

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPrefs.getInstance().setShowBattery(ivBattery.isSelected());
                VideoPrefs.getInstance().setShowCurrentTime(ivTime.isSelected());
                VideoPrefs.getInstance().setShowRemaining(ivProgressTime.isSelected());
                // Only the top view's state is saved; bottom needs no setting of its own because
                // it is always the opposite.
                VideoPrefs.getInstance().setShowTop(ivBarTop.isSelected());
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
