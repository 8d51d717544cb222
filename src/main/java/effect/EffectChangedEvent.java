/*
 * Immutable bus event carrying the AudioEffectManager.EffectState given at construction, returned
 * unchanged by getEffectState.
 */
package effect;

import audio.AudioEffectManager;

/**
 * The player's visual effect (style) changed.
 */
public class EffectChangedEvent {
    private final AudioEffectManager.EffectState effectState;

    public EffectChangedEvent(AudioEffectManager.EffectState effectState) {
        this.effectState = effectState;
    }

    public AudioEffectManager.EffectState getEffectState() {
        return effectState;
    }
}
