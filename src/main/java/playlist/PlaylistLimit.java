package playlist;

import android.content.Context;

import app.data.PlaylistLimitConfig;

/**
 * The song limit of the automatic lists as the settings show it.
 */
public class PlaylistLimit {

    /** Posted when the limit changed. */
    public static class ChangedEvent {
    }

    public static String getLimitText(Context context) {
        return String.valueOf(PlaylistLimitConfig.getLimit());
    }
}
