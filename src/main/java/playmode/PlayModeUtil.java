/*
 * Maps a PlayMode to a position in a fixed cycle. That position picks the next mode and indexes
 * parallel five-entry tables of icons and texts. indexOf is the one mapping every lookup goes
 * through; the fifth slot, the play-current-once mode, has icons and texts but is not in the
 * cycle.
 */
package playmode;

import online.video.hd.videoplayer.R;
import player.PlayerManager;

/**
 * Play mode cycle (loop list, loop one, shuffle, list once) and the icons and texts of each mode.
 */
public abstract class PlayModeUtil {

    /**
     * Cycle order is loop list, loop one, shuffle, list once; indices 0 to 3 match the first four
     * entries of each table below.
     */
    private static final PlayMode[] CYCLE = {PlayMode.create(1, 1), PlayMode.create(1, 0),
            PlayMode.create(0, 1), PlayMode.create(1, -1)};

    /**
     * Shuffle wins over any repeat code; repeat codes other than 1, 0 and 3 fall to list once.
     */
    private static int indexOf(PlayMode mode) {
        if (mode.isShuffle()) {
            return 2;
        }
        switch (mode.getRepeatMode()) {
            case 1:
                return 0;
            case 0:
                return 1;
            case 3:
                return 4;
            default:
                return 3;
        }
    }

    /** The mode after the one the player holds for the media type (0 music, 1 video). */
    public static PlayMode getNextMode(int mediaType) {
        int i = indexOf(PlayerManager.getInstance().getPlayMode(mediaType));
        // Example: loop one has index 1, giving CYCLE[2], shuffle; list once, index 3, wraps to
        // CYCLE[0]; the single mode, index 4, also goes to CYCLE[0].
        return CYCLE[(i >= CYCLE.length ? 0 : i + 1) % CYCLE.length];
    }

    public static PlayMode nextMode(int mediaType) {
        return getNextMode(mediaType);
    }

    public static int getModeIcon(PlayMode mode) {
        return new int[]{R.drawable.vector_mode_loop_all, R.drawable.vector_mode_loop_one, R.drawable.vector_mode_shuffle,
                R.drawable.vector_mode_order, R.drawable.vector_mode_single}[indexOf(mode)];
    }

    public static int getWidgetIcon(PlayMode mode) {
        return getModeIcon(mode);
    }

    /** The dark-icon variant, for light widget skins. */
    public static int getLargeWidgetIcon(PlayMode mode) {
        return new int[]{R.drawable.vector_mode_loop_all_b, R.drawable.vector_mode_loop_one_b, R.drawable.vector_mode_shuffle_b,
                R.drawable.vector_mode_order_b, R.drawable.vector_mode_single_b}[indexOf(mode)];
    }

    public static int getModeName(PlayMode mode) {
        return new int[]{R.string.play_mode_loop_all, R.string.play_mode_loop_one, R.string.play_mode_shuffle,
                R.string.play_mode_order, R.string.play_mode_single}[indexOf(mode)];
    }

    public static int getModeText(PlayMode mode) {
        return getModeName(mode);
    }

    public static int getModeTip(PlayMode mode, boolean ignored) {
        return getModeName(mode);
    }

    public static int getRepeatText(PlayMode mode, boolean ignored) {
        return getModeName(mode);
    }
}
