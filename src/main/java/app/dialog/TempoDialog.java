/*
 * A bottom sheet with seek bars for playback pitch and speed. Each bar's progress becomes a
 * fraction of its max. A drag by the user sends the matching value to PlayerManager, stores the
 * pitch step in SettingsManager and writes the label from that fraction. Changes made in code,
 * which come from onCustomEvent, rebuild the labels from SettingsManager's text instead. The
 * dialog listens to PlayerManager from onCreateContentView until onDestroyView, and
 * PlayerEffectEvent.Update events move the bars unless the user is holding them.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SeekBar.OnSeekBarChangeListener;

import themecore.Theme;
import app.videoplayer.prefs.SettingsManager;
import online.video.hd.videoplayer.R;
import v6.PlayerEffectEvent;
import player.PlayerManager;

public class TempoDialog extends BaseBottomDialog implements OnSeekBarChangeListener, OnClickListener {
    private SeekBar pitchSeek;
    private TextView pitchText;
    private SeekBar speedSeek;
    private TextView speedText;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setSeeking(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setSeeking(true);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_tempo, null);
        this.pitchText = (TextView) view.findViewById(R.id.popup_text_pitch);
        this.speedText = (TextView) view.findViewById(R.id.popup_text_speed);
        this.pitchSeek = (SeekBar) view.findViewById(R.id.popup_seek_pitch);
        // The pitch bar has 24 steps. The speed bar keeps whatever max it already has.
        this.pitchSeek.setMax(24);
        this.pitchSeek.setOnSeekBarChangeListener(this);
        this.speedSeek = (SeekBar) view.findViewById(R.id.popup_seek_speed);
        this.speedSeek.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_speed).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        // The bars are synced with the current effect state before the listener is registered.
        onCustomEvent(PlayerEffectEvent.getCurrent());
        PlayerManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView textView;
        StringBuilder sb;
        // For example, progress 12 on the pitch bar with max 24 gives a fraction of 0.5.
        float fraction = ((float) progress) / seekBar.getMax();
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            // A user drag writes its label straight from the fraction and returns early, so it
            // skips the shared setText at the end.
            if (fromUser) {
                StringBuilder pitchLabel = new StringBuilder();
                pitchLabel.append(this.activity.getString(R.string.equalizer_pitch));
                pitchLabel.append(": ");
                pitchLabel.append(PlayerEffectEvent.formatPitch(fraction));
                this.pitchText.setText(pitchLabel.toString());
                PlayerManager.getInstance().setPitch(PlayerEffectEvent.toPitch(fraction), true);
                // Only pitch keeps a step in SettingsManager. Speed changes are sent to the player
                // alone.
                SettingsManager.getInstance().setPitchStep(PlayerEffectEvent.toPitchStep(fraction));
                return;
            }
            // A change made in code, such as setProgress from onCustomEvent, rebuilds the label
            // from SettingsManager's stored text.
            textView = this.pitchText;
            sb = new StringBuilder();
            sb.append(this.activity.getString(R.string.equalizer_pitch));
            sb.append(": ");
            sb.append(SettingsManager.getInstance().getPitchText());
        } else if (fromUser) {
            StringBuilder speedLabel = new StringBuilder();
            speedLabel.append(this.activity.getString(R.string.equalizer_speed));
            speedLabel.append(": ");
            speedLabel.append(PlayerEffectEvent.formatSpeed(fraction));
            speedLabel.append(" x");
            this.speedText.setText(speedLabel.toString());
            PlayerManager.getInstance().setSpeed(PlayerEffectEvent.toSpeed(fraction), true);
            return;
        } else {
            textView = this.speedText;
            sb = new StringBuilder();
            sb.append(this.activity.getString(R.string.equalizer_speed));
            sb.append(": ");
            sb.append(SettingsManager.getInstance().getSpeedText());
            sb.append(" x");
        }
        textView.setText(sb.toString());
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if (tag.equals("seekbar")) {
            ((SeekBar) view).setThumbColor(theme.getThemeColor());
            return true;
        } else if (!tag.equals("linear")) {
            return super.interpretTag(theme, tag, view);
        } else {
            // A "linear" tag gets one of two fixed background colours, depending on whether the
            // theme background is light.
            view.setBackgroundColor(theme.isLightBackground() ? 436207616 : 452984831);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.popup_refresh_pitch) {
            // Reset sets the pitch step to 0 and the pitch to 1.0. The bars and labels are not
            // changed here; they follow only if an Update event reaches onCustomEvent.
            SettingsManager.getInstance().setPitchStep(0);
            PlayerManager.getInstance().setPitch(1.0f, true);
        } else if (id == R.id.popup_refresh_speed) {
            // Speed reset sets the speed to 1.0 and stores no setting.
            PlayerManager.getInstance().setSpeed(1.0f, true);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof PlayerEffectEvent.Update) {
            PlayerEffectEvent.Update update = (PlayerEffectEvent.Update) event;
            // A bar the user is pressing is skipped, so events from the player don't fight a drag.
            // For example, a speed progress of 0.5 on a bar with max 24 sets progress to 12, with
            // any fraction cut off by the int cast.
            if (update.isSpeedChanged() && !this.speedSeek.isPressed()) {
                this.speedSeek.setProgress((int) (update.getSpeedProgress() * this.speedSeek.getMax()));
            }
            if (update.isPitchChanged() && !this.pitchSeek.isPressed()) {
                this.pitchSeek.setProgress((int) (update.getPitchProgress() * this.pitchSeek.getMax()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in onCreateContentView, so events stop reaching this
        // dialog once its views are gone.
        PlayerManager.getInstance().removeListener(this);
    }
}
