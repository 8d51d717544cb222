/*
 * Builds the fixed equalizer presets from two parallel tables, where row i of DB holds the ten
 * band levels for NAMES[i]. Both tables must therefore stay the same length and in the same order.
 * getNames and getPresets each build a new list on every call, so callers may change what they get
 * back.
 */
package audio;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in equalizer presets (ids 2..23, in the order of EffectListPopup's icons), levels in dB
 * for 31 Hz .. 16 kHz.
 */
public abstract class EffectPresets {

    private static final String[] NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop",
            "Jazz", "Pop", "Rock", "Acoustic", "Bass Booster", "Treble Booster", "Vocal Booster", "Headphone", "Deep",
            "Electronic", "Latin", "Loudness", "Lounge", "Piano", "R&B"};

    private static final int[][] DB = {
            {3, 2, 1, 0, 0, 0, 0, 1, 2, 3}, {5, 4, 3, 2, -1, -1, 0, 2, 3, 4}, {6, 5, 3, 0, 1, 3, 5, 4, 3, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {3, 2, 0, -1, 0, 2, 3, 3, 2, 1}, {4, 3, 3, 1, -1, 1, 3, 4, 4, 3},
            {5, 4, 1, 3, -1, -1, 1, -1, 2, 3}, {4, 3, 1, 2, -2, -2, 0, 1, 3, 4}, {-1, -1, 0, 2, 4, 4, 2, 0, -1, -2},
            {5, 4, 3, 1, -1, -1, 1, 3, 4, 5}, {5, 5, 4, 1, 2, 2, 3, 4, 3, 2}, {6, 5, 4, 3, 1, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 1, 2, 4, 5, 6}, {-2, -3, -3, 1, 4, 4, 3, 1, 0, -2}, {4, 6, 3, -1, -2, 1, 3, 5, 6, 7},
            {5, 4, 2, 1, 3, 2, 1, -2, -4, -5}, {4, 4, 1, 0, -2, 2, 1, 1, 4, 5}, {0, 0, 0, 0, -3, -3, -3, 0, 3, 5},
            {6, 4, 0, 0, -2, 0, -1, -5, 5, 1}, {-3, -2, -1, 1, 4, 3, 0, -2, 2, 1}, {3, 2, 0, 2, 3, 1, 3, 5, 3, 4},
            {3, 7, 6, 1, -2, -1, 2, 3, 3, 4}};

    public static List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (String name : NAMES) {
            names.add(name);
        }
        return names;
    }

    public static List<Effect> getPresets() {
        List<Effect> list = new ArrayList<>();
        // The loop count comes from NAMES, so DB needs at least as many rows as NAMES has entries,
        // or DB[i] throws.
        for (int i = 0; i < NAMES.length; i++) {
            int[] mb = new int[10];
            for (int b = 0; b < 10; b++) {
                // Levels are kept in whole dB and handed to Effect in hundredths of a dB:
                // Classical's first band, 5, becomes 500.
                mb[b] = DB[i][b] * 100;
            }
            // Ids come from the array index plus 2: Normal at index 0 gets id 2 and R&B at index
            // 21 gets id 23. The third argument is true here, while the user effects loaded from
            // preferences pass false.
            list.add(new Effect(i + 2, NAMES[i], true, mb));
        }
        return list;
    }
}
