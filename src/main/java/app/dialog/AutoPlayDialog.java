/*
 * A confirmation dialog for background playback: the OK button stores 1 through
 * VideoPrefs.setBackgroundPlay and closes, and cancel closes without writing anything. It supplies
 * its own dark rounded background and replaces the cancel button's label.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import app.videoplayer.prefs.VideoPrefs;
import util.AppContext;
import util.DensityUtils;

import online.video.hd.videoplayer.R;

public class AutoPlayDialog extends BaseDialog {

    public static AutoPlayDialog newInstance() {
        return new AutoPlayDialog();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background is built in code: a solid dark gray fill with a 12dp corner radius,
        // converted to pixels for the screen density.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xff262626);
        drawable.setCornerRadius(DensityUtils.dp2px(AppContext.getInstance().getContext(), 12));
        return drawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so any layout params on the layout file's root
        // are not resolved against a container.
        return inflater.inflate(R.layout.dialog_auto_play_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written only on this path, so cancelling leaves the stored
                // value unchanged.
                VideoPrefs.getInstance().setBackgroundPlay(1);
                dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.dialog_button_cancel);
        // Replaces whatever label the layout gives the cancel button.
        cancel.setText(R.string.dialog_auto_play_cancel);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
