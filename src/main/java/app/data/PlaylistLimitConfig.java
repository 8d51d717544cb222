package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/**
 * How many songs the automatic lists (recently played, most played) hold: one of the preset
 * sizes (index 0 to 6) or a custom number (index 7).
 */
public class PlaylistLimitConfig {
    static final int[] LIMITS = {50, 100, 200, 300, 500, 1000, 2000};
    static final int DEFAULT_INDEX = 4;

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("music_preference", Context.MODE_PRIVATE);
    }

    public static int getLimitIndex() {
        return prefs().getInt("playlist_limit_index", DEFAULT_INDEX);
    }

    /** The custom number, or -1 when none was given. */
    public static int getCustomLimit() {
        return prefs().getInt("playlist_limit_custom", -1);
    }

    public static void setLimit(int index, int custom) {
        prefs().edit().putInt("playlist_limit_index", index).putInt("playlist_limit_custom", custom).apply();
        bus.EventBus.getDefault().post(new playlist.PlaylistLimit.ChangedEvent());
    }

    /** The number of songs in force. */
    public static int getLimit() {
        int index = getLimitIndex();
        if (index >= 0 && index < LIMITS.length) return LIMITS[index];
        int custom = getCustomLimit();
        return custom > 0 ? custom : LIMITS[DEFAULT_INDEX];
    }
}
