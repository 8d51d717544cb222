package effect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;

/**
 * The equalizer bands as the screens show them (five, or ten with the ten-band setting) and the
 * conversion between a bar fraction (0..1) and a band level in millibels (-1500..1500).
 */
public abstract class EqualizerUtils {

    static final int[] FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    public static boolean isTenBands() {
        return AppContext.getInstance().getContext().getSharedPreferences("audio_effect", Context.MODE_PRIVATE).getBoolean("ten_bands", false);
    }

    /** The band labels, e.g. "62Hz", "1kHz". */
    public static List<String> getBands() {
        List<String> bands = new ArrayList<>();
        boolean ten = isTenBands();
        for (int i = ten ? 0 : 1; i < 10; i += ten ? 1 : 2) {
            int f = FREQUENCIES[i];
            bands.add(f >= 1000 ? f / 1000 + "kHz" : f + "Hz");
        }
        return bands;
    }

    public static int percentToBandValue(float percent) {
        return Math.round(percent * 3000f) - 1500;
    }

    public static int toBandLevel(float percent) {
        return percentToBandValue(percent);
    }

    public static float bandValueToPercent(int value) {
        return (value + 1500) / 3000f;
    }
}
