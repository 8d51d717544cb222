package effect;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.ArrayList;
import java.util.List;

import audio.AudioEffectManager;
import audio.EffectPresets;
import bus.EventBus;
import c6.EffectRepository;
import online.video.hd.videoplayer.R;
import util.AppContext;

/**
 * The equalizer's effects: the custom one (list index 0), the presets and the user's effects; the
 * selected one and its levels. A band moved by hand turns the selection into the custom effect.
 * Changes go to the audio effect and the bus (ChangeEvent).
 */
public class Equalizer {

    /** What changed: the selected effect, the on/off state, the band levels. */
    public static class ChangeEvent {
        private final boolean effect, enabled, bands;

        public ChangeEvent(boolean effect, boolean enabled, boolean bands, boolean ignored) {
            this.effect = effect;
            this.enabled = enabled;
            this.bands = bands;
        }

        public boolean isEffectChanged() {
            return effect;
        }

        public boolean isPresetChanged() {
            return effect;
        }

        public boolean isEnabledChanged() {
            return enabled;
        }

        public boolean isBandsChanged() {
            return bands;
        }

        public boolean isBandChanged() {
            return bands;
        }
    }

    private final SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("audio_effect", Context.MODE_PRIVATE);
    private int selected;
    private final int[] custom = new int[10];

    public Equalizer() {
        selected = prefs.getInt("effect_index", 0);
        String[] v = prefs.getString("custom", "0,0,0,0,0,0,0,0,0,0").split(",");
        for (int i = 0; i < 10 && i < v.length; i++) {
            custom[i] = Integer.parseInt(v[i]);
        }
    }

    public static void notifyEffectsChanged() {
        EventBus.getInstance().post(new ChangeEvent(true, false, true, false));
    }

    public List<Effect> getEffects() {
        List<Effect> list = new ArrayList<>();
        list.add(new Effect(1, AppContext.getInstance().getContext().getString(R.string.equalizer_custom), false, custom));
        list.addAll(EffectPresets.getPresets());
        list.addAll(EffectRepository.getEffects());
        return list;
    }

    public int getSelectedIndex() {
        return selected;
    }

    public int getEffectIndex() {
        return selected;
    }

    public int getPresetIndex() {
        return selected;
    }

    public Effect getCurrentEffect() {
        List<Effect> list = getEffects();
        return list.get(selected < list.size() ? selected : 0);
    }

    public Effect getPreset() {
        return getCurrentEffect();
    }

    /** Selects the effect at the list index and applies its levels. */
    public void selectEffect(int index) {
        List<Effect> list = getEffects();
        selected = index >= 0 && index < list.size() ? index : 0;
        System.arraycopy(list.get(selected).getValues(), 0, custom, 0, 10);
        save();
        AudioEffectManager.getInstance().applyEqualizer();
        EventBus.getInstance().post(new ChangeEvent(true, false, true, false));
    }

    /** The level (millibels) of a shown band. */
    public int getBandValue(int band) {
        return getCurrentEffect().getValues()[bandIndex(band)];
    }

    private static int bandIndex(int band) {
        return EqualizerUtils.isTenBands() ? band : band * 2 + 1;
    }

    /** Moves a shown band (five-band view: both of its ten bands); the effect becomes the custom one. */
    public void setBandValue(int band, int value) {
        boolean changed = selected != 0;
        if (changed) {
            System.arraycopy(getCurrentEffect().getValues(), 0, custom, 0, 10);
            selected = 0;
        }
        int i = bandIndex(band);
        custom[i] = value;
        if (!EqualizerUtils.isTenBands()) {
            custom[i - 1] = value;
        }
        save();
        AudioEffectManager.getInstance().applyEqualizer();
        if (changed) {
            EventBus.getInstance().post(new ChangeEvent(true, false, false, false));
        }
    }

    public void setBandLevel(int band, int value) {
        setBandValue(band, value);
    }

    /** The levels now applied. */
    public int[] getLevels() {
        return custom;
    }

    public void removeEffect(Effect effect) {
        deleteEffect(effect, false);
    }

    /** Deletes a user effect; if it was selected, its levels stay as the custom effect. */
    public void deleteEffect(Effect effect, boolean ignored) {
        if (effect.equals(getCurrentEffect())) {
            selected = 0;
            save();
        } else if (getEffects().indexOf(effect) < selected) {
            selected--;
            save();
        }
        EffectRepository.getInstance().delete(effect);
    }

    /** Switches between five and ten bands. */
    public void applyTenBands() {
        prefs.edit().putBoolean("ten_bands", !EqualizerUtils.isTenBands()).apply();
        EventBus.getInstance().post(new ChangeEvent(false, false, true, false));
    }

    /** Back to the flat custom effect. */
    public void reset() {
        java.util.Arrays.fill(custom, 0);
        selected = 0;
        save();
        AudioEffectManager.getInstance().applyEqualizer();
        EventBus.getInstance().post(new ChangeEvent(true, true, true, false));
    }

    private void save() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(i == 0 ? "" : ",").append(custom[i]);
        }
        prefs.edit().putInt("effect_index", selected).putString("custom", sb.toString()).apply();
    }
}
