/*
 * Lets the user pick a sleep timer length on a seek bar that opens at the currently stored
 * minutes. On OK, it restarts the timer with the chosen value. Cancel only closes the dialog,
 * leaving any running timer as it was.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.SeekBar2;
import com.prisario.music.view.SleepSeekBar;

import player.PlayerManager2;
import player.SleepTimerConfig;
import themecore.Theme;
import util.DrawableUtils;

import online.video.hd.videoplayer.R;

public class SleepTimerDialog extends BaseDialog implements View.OnClickListener {

    private SleepSeekBar sleepSeekBar;

    public static SleepTimerDialog newInstance() {
        return new SleepTimerDialog();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Seek bars tagged dialogSeekBar get the theme color on both the thumb and the progress
        // drawable; the tag is consumed even when the view is not a SeekBar2.
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                SeekBar2 seekBar = (SeekBar2) view;
                seekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getThemeColor()));
                seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(0x1AFFFFFF, theme.getThemeColor(), 4));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_ok:
                // The current timer is cancelled before a new one starts from the seek bar's
                // progress, and the missing break lets this case close the dialog too.
                PlayerManager2.getInstance().cancelSleepTimer();
                SleepTimerConfig.getInstance().startTimer(activity, sleepSeekBar.getProgress());
                // falls through to dismiss
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_custom_sleep_select, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sleepSeekBar = view.findViewById(R.id.seek_bar);
        sleepSeekBar.setShowProgressText(true);
        // Because the stored minutes are preloaded, pressing OK without moving the bar restarts
        // the timer with the same length.
        sleepSeekBar.setProgress(SleepTimerConfig.getInstance().getSleepMinutes());

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

    }

}
