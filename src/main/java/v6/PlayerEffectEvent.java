package v6;

import java.util.Locale;

import player.PlayerManager;

/**
 * Speed and pitch as the tempo controls show them: a bar fraction 0..1 with 0.5 for normal.
 * Speed runs 0.5x..2x, pitch 24 semitone steps (-12..+12). getCurrent() is what the player sends
 * its listeners when either changes; it is both an Update and an Effect.
 */
public class PlayerEffectEvent {

    /** Tempo and pitch as bar fractions (0.5 = normal). */
    public static class Effect {
        final float tempo, pitch;

        Effect(float tempo, float pitch) {
            this.tempo = tempo;
            this.pitch = pitch;
        }

        public float getTempo() {
            return tempo;
        }

        public float getPitch() {
            return pitch;
        }
    }

    public static class Update extends Effect {
        Update(float tempo, float pitch) {
            super(tempo, pitch);
        }

        public boolean isSpeedChanged() {
            return true;
        }

        public boolean isPitchChanged() {
            return true;
        }

        public float getSpeedProgress() {
            return tempo;
        }

        public float getPitchProgress() {
            return pitch;
        }
    }

    public static Update getCurrent() {
        PlayerManager player = PlayerManager.getInstance();
        return new Update(toSpeedProgress(player.getSpeed()), (float) (12 + 12 * Math.log(player.getPitch()) / Math.log(2)) / 24f);
    }

    public static float toSpeed(float progress) {
        return progress <= 0.5f ? 0.5f + progress : 1f + (progress - 0.5f) * 2f;
    }

    static float toSpeedProgress(float speed) {
        return speed <= 1f ? speed - 0.5f : 0.5f + (speed - 1f) / 2f;
    }

    public static String formatSpeed(float progress) {
        return String.format(Locale.US, "%.2f", toSpeed(progress));
    }

    public static int toPitchStep(float progress) {
        return Math.round(progress * 24) - 12;
    }

    public static float toPitch(float progress) {
        return (float) Math.pow(2, toPitchStep(progress) / 12.0);
    }

    public static String formatPitch(float progress) {
        int step = toPitchStep(progress);
        return step > 0 ? "+" + step : String.valueOf(step);
    }
}
