/*
 * Covers the player with an opaque black layer and no dim; a tap anywhere on it dismisses it, and
 * closing shows the sleep_close toast.
 */
package app.video.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.video.VideoPlayActivity;

import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class SleepOverlay extends BaseOverlay implements View.OnClickListener {

    public SleepOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_video_overlay_sleep, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void dismiss() {
        // The toast appears only when a showing overlay closes, not on repeated dismiss calls
        // while it is hidden.
        if (isShowing()) {
            ToastUtil.show(activity, R.string.sleep_close);
        }
        super.dismiss();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.BLACK);
    }

    @Override
    protected boolean hasDimBackground() {
        return false;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
