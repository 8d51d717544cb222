/*
 * Sets up the ten-band equalizer switch, which is shown only when FeatureChecker reports feature 1
 * and starts from the type of the current equalizer preset.
 */
package app.settings;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import audio.AudioEffectManager;

import feature.FeatureChecker;

import online.video.hd.videoplayer.R;

public class EqualizerPreference extends BasePreference implements PreferenceItemView.OnPreferenceChangedListener {
    public EqualizerPreference(BaseActivity activity) {
        super(activity);
        PreferenceItemView soundDspView = (PreferenceItemView) activity.findViewById(R.id.preference_use_ten_bands);
        // Feature 1 gates the ten-band switch. Without it the item is hidden and gets no
        // listener.
        boolean isSupported = FeatureChecker.isSupported(1);
        if (isSupported) {
            // The switch starts on when the current preset's type is 1, and off otherwise.
            soundDspView.setDefaultValue(AudioEffectManager.getInstance().getEqualizer().getPreset().getType() == 1);
            soundDspView.setOnPreferenceChangedListener(this);
        } else {
            soundDspView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean selected) {
        if (view.getId() == R.id.preference_use_ten_bands) {
            // applyTenBands is called on every change, whether the switch was turned on or off;
            // the selected flag is not used here.
            AudioEffectManager.getInstance().getEqualizer().applyTenBands();
        }
    }
}
