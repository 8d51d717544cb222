/*
 * Keeps one set of system audio effects bound to the player's current audio session and drives
 * them from stored values. attach creates the effects for a session and release frees them. Every
 * setter writes its preference and then reapplies the whole set through applyAll. The equalizer
 * switch can also be held in memory only. Left and right balance go to the player engine, not to
 * an effect.
 */
package audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import app.videoplayer.prefs.SettingsManager;
import bus.EventBus;
import c6.EffectRepository;
import effect.Equalizer;
import engine.PlayerEngine;
import util.AppContext;

/**
 * The player's audio effects on android.media.audiofx: equalizer (with presets and custom
 * effects), bass boost, virtualizer, reverb, volume boost (loudness gain) and left/right balance.
 * Values are fractions 0..1, kept in the preferences, applied to the player's audio session.
 */
public class AudioEffectManager {

    /** The visual effect style of the music screen: -1 when none is on. */
    public static class EffectState {
        private final int effectId;

        EffectState(int effectId) {
            this.effectId = effectId;
        }

        public int getEffectId() {
            return effectId;
        }
    }

    private static AudioEffectManager instance;
    /**
     * Stored values live in the private "audio_effect" preferences file, apart from the music
     * settings.
     */
    private final SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("audio_effect", Context.MODE_PRIVATE);
    /**
     * This is the app's own band model; applyEqualizer copies its levels onto the device
     * equalizer.
     */
    private final Equalizer equalizer = new Equalizer();
    private int session = -1;
    /**
     * An equalizer switch that is not stored; null means the stored value counts.
     */
    private Boolean unsavedEnabled;
    /**
     * Each effect stays null when it was never made or the device refused it, and every use checks
     * for that.
     */
    private android.media.audiofx.Equalizer eq;
    private BassBoost bass;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    private LoudnessEnhancer loudness;

    public static synchronized AudioEffectManager getInstance() {
        if (instance == null) {
            instance = new AudioEffectManager();
        }
        return instance;
    }

    /** Puts the effects on the player's audio session (again when it changed). */
    public void attach(int audioSession) {
        // Same session with live effects: nothing to do. After release eq is null, so the same
        // session gets new effects.
        if (audioSession == session && eq != null) {
            return;
        }
        // Frees the effects of the old session before new ones are made on the new one.
        release();
        session = audioSession;
        // Each effect is made in its own try, so one that the device does not support leaves the
        // others working; priority 0 is the normal priority.
        try {
            eq = new android.media.audiofx.Equalizer(0, audioSession);
        } catch (Throwable ignored) {
        }
        try {
            bass = new BassBoost(0, audioSession);
        } catch (Throwable ignored) {
        }
        try {
            virtualizer = new Virtualizer(0, audioSession);
        } catch (Throwable ignored) {
        }
        try {
            reverb = new PresetReverb(0, audioSession);
        } catch (Throwable ignored) {
        }
        try {
            loudness = new LoudnessEnhancer(audioSession);
        } catch (Throwable ignored) {
        }
        applyAll();
    }

    public void release() {
        for (android.media.audiofx.AudioEffect e : new android.media.audiofx.AudioEffect[]{eq, bass, virtualizer, reverb, loudness}) {
            if (e != null) {
                e.release();
            }
        }
        // Clearing unsavedEnabled here makes the stored switch count again for the next session.
        eq = null;
        unsavedEnabled = null;
        bass = null;
        virtualizer = null;
        reverb = null;
        loudness = null;
    }

    private void applyAll() {
        applyEqualizer();
        // Bass, virtualizer and reverb follow the equalizer switch and are on only with a value
        // above 0; the volume boost has its own switch.
        boolean on = isEqualizerEnabled();
        try {
            if (bass != null) {
                // Fractions become the effect's 0 to 1000 strength scale: 0.5 gives 500.
                bass.setStrength((short) (getBassBoost() * 1000));
                bass.setEnabled(on && getBassBoost() > 0);
            }
            if (virtualizer != null) {
                virtualizer.setStrength((short) (getVirtualizer() * 1000));
                virtualizer.setEnabled(on && getVirtualizer() > 0);
            }
            if (reverb != null) {
                // The stored value is a preset number, not a fraction; preset 0 keeps reverb off.
                reverb.setPreset((short) getReverb());
                reverb.setEnabled(on && getReverb() > 0);
            }
            if (loudness != null) {
                // The loudness gain is in millibels: a boost of 0.5 asks for 750 mB.
                loudness.setTargetGain((int) (getVolumeBoost() * 1500));
                loudness.setEnabled(isVolumeBoostEnabled() && getVolumeBoost() > 0);
            }
        } catch (Throwable ignored) {
        }
        boolean balance = isBalanceEnabled();
        // With balance off, both channels play at full volume, 1.
        PlayerEngine.getInstance().setBalance(balance ? getLeftBalance() : 1f, balance ? getRightBalance() : 1f);
    }

    /** Sets every device band to the level of the nearest equalizer band. */
    public void applyEqualizer() {
        if (eq == null) {
            return;
        }
        try {
            // Each device band takes the level of the model band whose frequency is closest on a
            // log scale, clamped to the device's range.
            int[] levels = equalizer.getLevels();
            short[] range = eq.getBandLevelRange();
            short n = eq.getNumberOfBands();
            for (short b = 0; b < n; b++) {
                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz.
                int hz = eq.getCenterFreq(b) / 1000;
                // The start guess goes by position: band 1 of 5 gives 1*10/5 = 2. It also stays
                // the answer when the centre frequency is 0.
                int nearest = b * 10 / n;
                for (int i = 0; hz > 0 && i < 10; i++) {
                    // Example: a band at 60 Hz lies 0.03 from 62 in log distance against 0.73 from
                    // 125, so model band 1 wins.
                    if (Math.abs(Math.log((double) hz / FREQ[i])) < Math.abs(Math.log((double) hz / FREQ[nearest]))) {
                        nearest = i;
                    }
                }
                // Clamped only when the device gives a real range; otherwise the level goes
                // through as it is.
                int level = range[0] < range[1] ? Math.max(range[0], Math.min(range[1], levels[nearest])) : levels[nearest];
                eq.setBandLevel(b, (short) level);
            }
            eq.setEnabled(isEqualizerEnabled());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Centre frequencies, in Hz, of the ten model bands.
     */
    private static final int[] FREQ = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private float get(String key, float def) {
        return prefs.getFloat(key, def);
    }

    /**
     * Either way the value is written and every effect reapplied; save picks apply or commit for
     * the write.
     */
    private void set(String key, float value, boolean save) {
        if (save) {
            prefs.edit().putFloat(key, value).apply();
        } else {
            prefs.edit().putFloat(key, value).commit();
        }
        applyAll();
    }

    private void setFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        applyAll();
    }

    // equalizer

    public boolean isEqualizerEnabled() {
        return unsavedEnabled != null ? unsavedEnabled : prefs.getBoolean("enabled", false);
    }

    /** Without save the switch holds only until the next saved one or the effects' release. */
    public void setEqualizerEnabled(boolean enabled, boolean save) {
        // A stored switch drops any in-memory one, so reads fall back to the preferences.
        unsavedEnabled = save ? null : enabled;
        if (save) {
            setFlag("enabled", enabled);
        } else {
            applyAll();
        }
        EventBus.getInstance().post(new Equalizer.ChangeEvent(false, true, false, false));
    }

    public boolean isEnabled() {
        return isEqualizerEnabled();
    }

    public void setEnabled(boolean enabled, boolean save) {
        setEqualizerEnabled(enabled, save);
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public Equalizer getEqualizerManager() {
        return equalizer;
    }

    public Equalizer getAudioEffect() {
        return equalizer;
    }

    public EffectRepository getEffectStore() {
        return EffectRepository.getInstance();
    }

    // reverb, bass, virtualizer

    public int getReverb() {
        return prefs.getInt("reverb", 0);
    }

    public int getReverbIndex() {
        return getReverb();
    }

    public void setReverb(int index, boolean save) {
        prefs.edit().putInt("reverb", index).apply();
        applyAll();
    }

    public float getBassBoost() {
        return get("bass", 0f);
    }

    public void setBassBoost(float value, boolean save) {
        set("bass", value, save);
    }

    public float getVirtualizer() {
        return get("virtualizer", 0f);
    }

    public void setVirtualizer(float value, boolean save) {
        set("virtualizer", value, save);
    }

    // volume boost

    public boolean isVolumeBoostEnabled() {
        return prefs.getBoolean("boost_enabled", false);
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean save) {
        setFlag("boost_enabled", enabled);
    }

    public float getVolumeBoost() {
        return get("boost", 0f);
    }

    public void setVolumeBoost(float value, boolean save) {
        set("boost", value, save);
    }

    public float getVolumeGain() {
        return getVolumeBoost();
    }

    public void setVolumeGain(float value, boolean save) {
        setVolumeBoost(value, save);
    }

    public void setVolumeGainEnabled(boolean enabled, boolean save) {
        setVolumeBoostEnabled(enabled, save);
    }

    // balance

    public boolean isBalanceEnabled() {
        return prefs.getBoolean("balance_enabled", false);
    }

    public void setBalanceEnabled(boolean enabled, boolean save) {
        setFlag("balance_enabled", enabled);
    }

    public float getLeftBalance() {
        return get("left", 1f);
    }

    public void setLeftBalance(float value, boolean save) {
        set("left", value, save);
    }

    public float getRightBalance() {
        return get("right", 1f);
    }

    public void setRightBalance(float value, boolean save) {
        set("right", value, save);
    }

    /** Everything back to off and flat. */
    public void reset() {
        // The equalizer switch "enabled" is not among the removed keys, so it keeps its state; the
        // removed keys read back as their defaults (0, or 1 for the balances).
        prefs.edit().remove("bass").remove("virtualizer").remove("reverb").remove("boost").remove("boost_enabled")
                .remove("balance_enabled").remove("left").remove("right").apply();
        // The band model is reset before applyAll, so the device equalizer gets the flat levels.
        equalizer.reset();
        applyAll();
    }

    public EffectState getEffectState() {
        return new EffectState(SettingsManager.getInstance().isEffectEnabled() ? SettingsManager.getInstance().getEffectStyle() : -1);
    }
}
