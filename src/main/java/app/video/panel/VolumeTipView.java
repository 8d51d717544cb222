/*
 * Overlay on the video player that shows the volume level with a bar, an icon and a label, and can
 * push the level past the system maximum as a boost. Levels run from 0 to twice maxVolume: up to
 * maxVolume they map straight to the system volume, and the part above it becomes a boost ratio
 * for the audio effect manager. adjustVolume rebuilds the current level from the stored volume and
 * boost, moves it one step and passes it to showVolume. showVolume updates the views, syncs volume
 * and boost, and schedules the overlay to hide.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.ArrayUtils;

import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.SeekBarNoThumb;

import util.DensityUtils;
import util.ScreenUtils;

import skin.ThemeManager;
import audio.AudioEffectManager;
import player.PlayerManager2;
import player.VolumeConfig;
import androidx.core.math.MathUtils;

import online.video.hd.videoplayer.R;

public class VolumeTipView extends BaseOverlay {

    /**
     * Read once when the class loads; every level and step in this class is derived from it.
     */
    private static final int maxVolume = VolumeConfig.getInstance().getMaxVolume();
    private ImageView volumeIcon;
    private SeekBarNoThumb volumeSeekBar;
    private TextView volumeText;
    /**
     * One step is a fifteenth of maxVolume, rounded down; if maxVolume were 150, each step would
     * be 10.
     */
    private int stepSize = maxVolume / 15;
    private LinearLayout seekParent;

    public VolumeTipView(VideoPlayActivity activity) {
        super(activity);
    }

    // ====================================================
    //                      ICON
    // ====================================================
    private void updateIcon(int volume) {
        // Boost is decided here from the level alone.
        int iconRes = selectIconRes(volume, volume > maxVolume);
        if (iconRes != 0) {
            volumeIcon.setImageResource(iconRes);
        } else {
            volumeIcon.setVisibility(View.GONE);
        }
    }

    // ====================================================
    //                    PROGRESS
    // ====================================================
    private void updateProgressDrawable(boolean boost) {
        int r = DensityUtils.dp2px(activity, 5f);

        // In normal mode the track is translucent white and the progress uses the theme color. In
        // boost mode the track itself uses the theme color, showing the base volume as full, and
        // the orange progress shows the boosted part.
        Drawable normal = ArrayUtils.createProgressDrawable(
                0x80FFFFFF, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), r);

        Drawable boostD = ArrayUtils.createProgressDrawable(
                ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0xFFFF5B39, r);

        volumeSeekBar.setProgressDrawable(boost ? boostD : normal);
    }

    // ====================================================
    //                   SYSTEM SYNC
    // ====================================================
    private void syncSystemVolume(int volume) {
        // Above maxVolume the system volume is pinned at the maximum and the excess becomes a
        // ratio. Because levels are clamped to twice maxVolume, the ratio stays between 0 and 1: a
        // maximum of 150 and a level of 225 give 0.5. At or below the maximum, the boost is reset
        // to 0 and turned off.
        if (volume > maxVolume) {
            VolumeConfig.getInstance().setVolume(maxVolume);
            float ratio = (float) (volume - maxVolume) / maxVolume;
            AudioEffectManager.getInstance().setVolumeBoost(ratio, true);
            AudioEffectManager.getInstance().setVolumeBoostEnabled(true, true);
        } else {
            VolumeConfig.getInstance().setVolume(volume);
            AudioEffectManager.getInstance().setVolumeBoost(0f, true);
            AudioEffectManager.getInstance().setVolumeBoostEnabled(false, true);
        }
    }


    // ====================================================
    //                   PUBLIC API
    // ====================================================
    public void adjustVolume(boolean increase) {
        cancelHide();
        PlayerManager2.getInstance().onVolumeChange(increase);

        // Raises the step to 1 when maxVolume is under 15, so a press always moves the level and
        // the later divisions by stepSize have a nonzero divisor.
        if (stepSize < 1) stepSize = 1;

        // Drops a pending hide so that showVolume's new 700 ms delay starts fresh.
        if (hideRunnable != null) volumeSeekBar.removeCallbacks(hideRunnable);

        int current = VolumeConfig.getInstance().getVolume();
        float boost = AudioEffectManager.getInstance().getVolumeBoost();
        // At the system maximum the active boost is added back, so a maximum of 150 with a boost
        // of 0.5 resumes from 225; below the maximum, any boost is ignored.
        if (current == maxVolume) current = (int) (current + boost * maxVolume);

        // Moves one step up or down, held within 0 to 2 × maxVolume: with a maximum of 150 and a
        // step of 10, increasing from 295 gives 300, and increasing from 300 stays at 300.
        int newVol = MathUtils.clamp(
                increase ? current + stepSize : current - stepSize,
                0,
                maxVolume * 2
        );

        showVolume(newVol);
    }


    /**
     * Icon 3 is for boost, icon 2 for any audible level, and icon 1 for zero.
     */
    protected int selectIconRes(float volume, boolean isBoost) {
        if (isBoost) {
            return R.drawable.video_ic_player_volume_dialog_3;
        }
        return volume > 0f
                ? R.drawable.video_ic_player_volume_dialog_2
                : R.drawable.video_ic_player_volume_dialog_1;
    }

    /**
     * The normal-mode drawable used when the view is first built; updateProgressDrawable replaces
     * it on each update.
     */
    protected Drawable createProgressDrawable() {
        int r = DensityUtils.dp2px(activity, 5f);
        return ArrayUtils.createProgressDrawable(
                0x80FFFFFF, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), r);
    }

    public void showVolume(int progress) {

        // The boost label shows the full base steps plus the boost steps: a maximum of 150, a step
        // of 10 and a progress of 230 give ": 15  +8". The last four characters are colored
        // orange, which covers "  +8" exactly when the boost step count has one digit.
        if (progress > maxVolume) {
            // ---- Boost mode ----
            String text = activity.getString(R.string.cl_volume_boost)
                    + ": "
                    + (maxVolume / stepSize)
                    + "  +"
                    + ((progress - maxVolume) / stepSize);

            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            sb.setSpan(
                    new ForegroundColorSpan(0xFFFF5B39),
                    text.length() - 4,
                    text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            volumeText.setText(sb);

            // The bar's max is maxVolume, so in boost mode the bar shows only the excess over the
            // maximum.
            volumeSeekBar.setProgress(progress - maxVolume);
            updateProgressDrawable(true);

        } else {
            // ---- Normal mode ----
            String text = activity.getString(R.string.cl_volume)
                    + ": "
                    + (progress / stepSize);

            volumeText.setText(text);

            // The label counts steps, so a level of 70 with a step of 10 reads 7.
            volumeSeekBar.setProgress(progress);
            updateProgressDrawable(false);

            VolumeConfig.getInstance().setVolume(progress);
        }

        updateIcon(progress);
        syncSystemVolume(progress);

        // Hides the overlay 700 ms after the latest update.
        volumeSeekBar.postDelayed(hideRunnable, 700);
    }


    // ====================================================
    //                    LIFE CYCLE
    // ====================================================
    @Override
    protected void syncSeekBar() {
        super.syncSeekBar();
        // Resets the bar to the normal range and to the stored system volume, so no boost excess
        // is shown here.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(VolumeConfig.getInstance().getVolume());
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_player_volume_tip, null);

        volumeIcon = view.findViewById(R.id.video_play_tip_image);
        volumeText = view.findViewById(R.id.video_play_tip_text);

        volumeSeekBar = view.findViewById(R.id.video_play_tip_progress);
        volumeSeekBar.setProgressDrawable(createProgressDrawable());
        seekParent = view.findViewById(R.id.layout_seek_parent);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
        // Uses a 36 dp left margin when the screen is wider than it is tall and 12 dp otherwise;
        // onConfigChanged repeats this choice from the new orientation.
        lp.leftMargin = ScreenUtils.getScreenWidth(activity) > ScreenUtils.getScreenHeight(activity)? DensityUtils.dp2px(activity,36f): DensityUtils.dp2px(activity,12f);

        return view;
    }

    @Override
    public void cancelHide() {
        super.cancelHide();
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * A single shared instance, so removeCallbacks can cancel a hide posted earlier.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected int getContentWidth() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getContentHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }
    @Override
    public void onConfigChanged(Configuration configuration) {
        super.onConfigChanged(configuration);
        if (seekParent != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
            lp.leftMargin = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? DensityUtils.dp2px(activity,36f): DensityUtils.dp2px(activity,12f);
        }
    }
}
