/*
 * Lets the user choose a shake sensitivity on a SeekBar2 and stores it as the fraction
 * progress/max. The label shows progress plus one, minus and plus step by one within the bar's
 * range, and the relabelled reset button jumps to the middle without saving. OK saves the fraction
 * to SettingsManager and ShakeManager, tells the host activity with ShakeChangedEvent, then
 * dismisses. On open, the stored fraction is turned back into a progress value.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.view.SeekBar2;

import util.DrawableUtils;
import util.ViewUtils;
import themecore.Theme;
import app.videoplayer.prefs.SettingsManager;
import shake.ShakeManager;
import online.video.hd.videoplayer.R;

public class ShakeLevelDialog extends BaseDialogFragment implements View.OnClickListener, SeekBar2.OnSeekChangeListener {

    private TextView numberText;
    private SeekBar2 seekBar;

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    /**
     * The cast assumes the host activity is a BaseActivity. The event carries no data, so
     * receivers re-read the level themselves.
     */
    private void saveShakeLevel(float shakeLevel) {
        SettingsManager.getInstance().setShakeLevel(shakeLevel);
        ShakeManager.getInstance().setShakeLevel(shakeLevel);
        ((BaseActivity) activity).onCustomEvent(new ShakeChangedEvent());
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        // Shows a 1-based value: progress 0 displays "1", and max displays max+1.
        numberText.setText(String.valueOf(progress + 1));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Both tags return true regardless of view type, so the base class never handles them.
        if ("dialogImageThemeButton".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getThemeColor()));
                ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                SeekBar2 seekBar2 = (SeekBar2) view;
                seekBar2.setThumbOverlayColor(ColorStateList.valueOf(theme.getThemeColor()));
                seekBar2.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.getPressedColor(), theme.getThemeColor(), 4));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    public void onClick(View v) {
        int progress;
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                // Reset only moves the bar to half of max (a max of 10 gives 5); nothing is saved
                // until OK.
                seekBar.setProgress((int) (seekBar.getMax() * 0.5f));
                return;
            case R.id.dialog_button_ok:
                // Float division keeps the fraction; with integer division anything below max
                // would become 0. For example, progress 4 of max 10 saves 0.4.
                saveShakeLevel(((float) seekBar.getProgress()) / ((float) seekBar.getMax()));
                dismiss();
                return;
            case R.id.shake_level_minus:
                // Clamped at 0 so minus on an empty bar stays at 0.
                progress = Math.max(0, seekBar.getProgress() - 1);
                break;
            case R.id.shake_level_plus:
                // Clamped at max so plus never goes past the end of the bar.
                progress = Math.min(seekBar.getMax(), seekBar.getProgress() + 1);
                break;
            default:
                return;
        }
        seekBar.setProgress(progress);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        numberText = (TextView) view.findViewById(R.id.shake_level_number);
        seekBar = (SeekBar2) view.findViewById(R.id.shake_level_seek);
        // The listener is attached before the initial setProgress, so a change callback from that
        // call can fill the number label.
        seekBar.setOnSeekBarChangeListener(this);
        float shakeLevel = SettingsManager.getInstance().getShakeLevel();
        // The fraction is truncated back to a step: 0.45 of max 10 gives 4.
        seekBar.setProgress((int) (seekBar.getMax() * shakeLevel));
        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        TextView resetBtn = (TextView) view.findViewById(R.id.dialog_button_cancel);
        // The cancel button becomes the reset control and keeps the cancel id, which onClick
        // handles as reset.
        resetBtn.setText(R.string.reset);
        resetBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
    }

    /**
     * A marker with no fields, sent to the host through onCustomEvent.
     */
    public static class ShakeChangedEvent {
    }
}
