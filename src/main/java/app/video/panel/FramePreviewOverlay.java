/*
 * Shows a floating frame preview above the video seek bar while the user drags: a thumbnail, a
 * progress bar and a time label. The label gives the target time and its signed offset from where
 * playback stood when the preview opened. onShow captures that start position from PlayerManager2
 * and dismiss clears it, so updateFrameInfo is meaningful only between them. updatePosition slides
 * the thumbnail box along the seek bar and keeps it on screen, moving the arrow instead once the
 * box reaches an edge. setThumbBitmap and updateFrameInfo do nothing unless the view is attached.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.videoplayer.prefs.DurationFormatter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;

import util.DensityUtils;
import util.ScreenUtils;
import player.PlayerManager2;

import online.video.hd.videoplayer.R;

public class FramePreviewOverlay extends BaseOverlay {

    private ImageView thumbImage;
    private TextView timeText;
    private ProgressBar progressBar;
    private View contentView;
    private VideoOverlayView overlayView;
    /**
     * Playback position in milliseconds when the preview opened; it is the reference for the +/-
     * offset in the label and is zero while hidden.
     */
    private int startPosition;
    private LinearLayout thumbLayout;
    private RelativeLayout thumbRelative;
    private AppCompatImageView indicator;

    public FramePreviewOverlay(VideoPlayActivity activity, VideoOverlayView overlayView) {
        super(activity);
        this.overlayView = overlayView;
    }

    /**
     * 重新设置图片的TranslationX
     *
     * @param translationX
     */
    private void setThumbTranslationX(float translationX) {
        if (thumbRelative != null) {
            thumbRelative.setTranslationX(translationX);
        }
    }

    /**
     * 重新设置箭头的TranslationX
     *
     * @param translationX
     */
    private void setIndicatorTranslationX(float translationX) {
        if (indicator != null) {
            indicator.setTranslationX(translationX);
        }
    }

    /**
     * Puts the box and the arrow back at their laid-out spots.
     */
    public void resetTranslation() {
        setIndicatorTranslationX(0);
        setThumbTranslationX(0);
    }

    public void updateFrameInfo(MediaItem musicItem, int targetProgress) {
        // The view's parent is null until attachView adds it, so updates that arrive before
        // showing are dropped rather than touching unattached views.
        if (null != view && null != view.getParent()) {
            progressBar.setMax(musicItem.getDuration());
            progressBar.setProgress(targetProgress);
            StringBuffer timeBuffer = new StringBuffer();
            timeBuffer.append(DurationFormatter.formatDuration(targetProgress)).append("[");
            long diff;
            // Example: preview opened at 60000 ms, finger at 45000 ms gives "-" and a difference
            // of 15000 ms, both formatted by DurationFormatter inside the brackets.
            if (targetProgress >= startPosition) {
                timeBuffer.append("+");
                diff = targetProgress - startPosition;
            } else {
                timeBuffer.append("-");
                diff = startPosition - targetProgress;
            }
            timeBuffer.append(DurationFormatter.formatDuration(diff)).append("]");
            timeText.setText(timeBuffer.toString());
        }
    }

    public void setThumbBitmap(Bitmap bitmap) {
        if (bitmap != null && view != null && view.getParent() != null) {
            thumbImage.setImageBitmap(bitmap);
        }
    }

    /**
     * progress is a horizontal pixel offset within the seek bar; adding the bar's left edge turns
     * it into an x within the bar's parent. The box is 180dp wide and is centred on that x when it
     * fits. Example at 3x density (180dp = 540 px) on a 1080 px window with x = 1000: 1000 + 270
     * exceeds 1080, so the box pins at 540 and the arrow moves 730 - 540 = 190 px right of its
     * rest place, staying under the finger.
     */
    public void updatePosition(float progress) {
        View seekBar = overlayView.getSeekBar();
        int width = ScreenUtils.getWindowWidth(activity);
        if (ScreenUtils.supportsMultiWindow(this.activity)) {
            this.activity.isMultiWindowMode();
        }
        float x = progress + seekBar.getLeft();
        float translationX = x - (DensityUtils.dp2px(this.activity, 180.0f) / 2.0f);
        // Near the left edge the box pins at 0 and the arrow takes the negative offset x - 90dp.
        if (x < DensityUtils.dp2px(this.activity, 180.0f) / 2.0f) {
            setThumbTranslationX(0);
        } else if (x + DensityUtils.dp2px(this.activity, 180.0f) / 2.0f <= width) {
            // When the box fits completely, the arrow stays at its rest position and the shared
            // call below is skipped.
            setThumbTranslationX(translationX);
            setIndicatorTranslationX(0);
            return;
        } else {
            setThumbTranslationX(width - DensityUtils.dp2px(this.activity, 180.0f));
            translationX -= width - DensityUtils.dp2px(this.activity, 180.0f);
        }
        setIndicatorTranslationX(translationX);
    }

    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected void attachView() {
        // Added as the last child so it draws above its siblings in the thumb container.
        ViewGroup viewGroup = overlayView.getThumbViewParent();
        viewGroup.addView(view, viewGroup.getChildCount());
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.video_frame_pop, null);
        thumbImage = contentView.findViewById(R.id.video_frame_image);
        timeText = contentView.findViewById(R.id.video_frame_text);
        progressBar = contentView.findViewById(R.id.video_frame_progress);
        thumbLayout = contentView.findViewById(R.id.ll_thumb);
        thumbRelative = contentView.findViewById(R.id.rl_thumb);
        indicator = contentView.findViewById(R.id.indicatie);
        // LightingColorFilter multiplies each colour channel by the black_90 colour and adds 1,
        // darkening the arrow image toward that colour.
        indicator.setColorFilter(new LightingColorFilter(activity.getResources().getColor(R.color.black_90), 1));
        return contentView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Recorded on every show so offsets are relative to the position when this drag began.
        startPosition = PlayerManager2.getInstance().getCurrentPosition();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        startPosition = 0;
        // Reverts to the loading image so the next show does not flash the last preview frame.
        if (thumbImage != null)
            thumbImage.setImageResource(R.drawable.player_frame_loading);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
