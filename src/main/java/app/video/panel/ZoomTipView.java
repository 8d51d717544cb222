/*
 * Overlay that briefly shows zoom feedback in a single label, either as free text at 36 sp or as a
 * percentage at 56 sp. Each call cancels any pending hide and posts a new one for 500 ms, so rapid
 * updates keep the overlay visible until 500 ms after the last one. Touches do not hide it, and
 * its background is transparent.
 */
package app.video.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import online.video.hd.videoplayer.R;

public class ZoomTipView extends BaseOverlay {
    private TextView zoomText;

    public ZoomTipView(VideoPlayActivity activity) {
        super(activity);
    }

    public void showText(String txt) {
        cancelHide();
        zoomText.setText(txt);
        if (hideRunnable != null) {
            zoomText.removeCallbacks(hideRunnable);
        }
        zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        zoomText.postDelayed(hideRunnable, 500);
    }

    public void showZoomPercent(float factor) {
        cancelHide();
        // Truncates toward zero: a factor of 1.25 shows "125%", and 0.999 shows "99%".
        String txt = ((int) (factor * 100)) + "%";
        zoomText.setText(txt);
        if (hideRunnable != null) {
            zoomText.removeCallbacks(hideRunnable);
        }
        zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        zoomText.postDelayed(hideRunnable, 500);
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_zoom, null);
        zoomText = view.findViewById(R.id.tv_scale);
        return view;
    }

    /**
     * A single shared instance, so removeCallbacks can cancel the hide posted by an earlier call.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };


    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected boolean shouldHideOnTouch() {
        return false;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
