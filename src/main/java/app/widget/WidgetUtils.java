/*
 * Static helpers that turn player state and the stored widget skin into text, drawable ids and
 * colors for the home-screen widgets. The skin index kept in SettingsManager runs over 0 to 4:
 * changeMode advances it cyclically, and the background and color lookups map it to resources.
 */
package app.widget;

import app.videoplayer.prefs.SettingsManager;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import playmode.PlayMode;
import playmode.PlayModeUtil;

public abstract class WidgetUtils
{
    public static String getIndexText()
    {
        int index = PlayerManager.getInstance().getCurrentIndex();
        int count = PlayerManager.getInstance().getItemCount();
        // Shows a one-based position, e.g. index 2 of 5 gives "3 / 5"; an empty queue gives "0 /
        // 0" whatever the index.
        return count == 0 ? "0 / 0" : (index + 1) + " / " + count;
    }

    public static int getBackgroundResource(int widgetId)
    {
        int backgroundStyle = SettingsManager.getInstance().getWidgetSkin(widgetId);
        // Styles 0 to 3 each have their own drawable; 4 and any other value fall through to
        // widget_bg_b.
        return backgroundStyle == 0 ? R.drawable.widget_bg_w_t :
                backgroundStyle == 1 ? R.drawable.widget_bg_w :
                        backgroundStyle == 2 ? R.drawable.widget_bg_t : backgroundStyle == 3 ? R.drawable.widget_bg_b_t : R.drawable.widget_bg_b;
    }

    public static int getSkinSelector(boolean big)
    {
        return big ? R.drawable.widget_skin_selector_b : R.drawable.widget_skin_selector;
    }

    public static int getAlbumPicResource(int widgetId, int backgroundResource)
    {
        // Light backgrounds (widget_bg_w, widget_bg_w_t) get the _w art; ids 4 and 5 get large art
        // and any other id small, e.g. id 6 on widget_bg_b gives widget_default_album_small.
        return backgroundResource == R.drawable.widget_bg_w || backgroundResource == R.drawable.widget_bg_w_t ? (widgetId == 4 ? R.drawable.widget_default_album_large_w_t : widgetId == 5 ? R.drawable.widget_default_album_large_w : R.drawable.widget_default_album_small_w) : widgetId != 4 && widgetId != 5 ? R.drawable.widget_default_album_small : R.drawable.widget_default_album_large;
    }

    public static int getWidgetBackgroundColor(int widgetId)
    {
        int backgroundStyle = SettingsManager.getInstance().getWidgetSkin(widgetId);
        // Style 2 and any unmatched style share one value, so only four distinct ints come back.
        int colorBase = (backgroundStyle == 0 ? 436207616 :
                backgroundStyle == 1 ? 486539264 :
                        (backgroundStyle == 2) ? 553648127 :
                                (backgroundStyle == 3) ? 452984831 :
                                        553648127);
        return colorBase;
    }

    public static int getFavouriteIcon(boolean bigIcon, boolean favourite)
    {
        // A favourite always gets the selected icon at either size; only non-favourites differ by
        // size.
        int favoriteResource = R.drawable.widget_favourite_selected;
        if (bigIcon)
        {
            if (!favourite)
            {
                favoriteResource = R.drawable.widget_favourite_b;
            }
        } else
        {
            if (!favourite)
            {
                favoriteResource = R.drawable.widget_favourite;
            }
        }
        return favoriteResource;
    }

    public static int getModeIcon(boolean big)
    {
        PlayMode playMode = PlayerManager.getInstance().getPlayMode();
        return big ? PlayModeUtil.getLargeWidgetIcon(playMode) : PlayModeUtil.getWidgetIcon(playMode);
    }

    public static int getNextIcon(boolean big)
    {
        return big ? R.drawable.widget_next_selector_b : R.drawable.widget_next_selector;
    }

    public static int getPlayPauseIcon(boolean big)
    {
        if (big)
        {
            return PlayerManager.getInstance().isPlaying() ? R.drawable.widget_pause_selector_b
                    : R.drawable.widget_play_selector_b;
        } else
        {
            return PlayerManager.getInstance().isPlaying() ? R.drawable.widget_pause_selector
                    : R.drawable.widget_play_selector;
        }
    }

    public static int getPreviousIcon(boolean big)
    {
        return big ? R.drawable.widget_previous_selector_b : R.drawable.widget_previous_selector;
    }

    public static void changeMode(int widgetId)
    {
        int modeIndex = SettingsManager.getInstance().getWidgetSkin(widgetId);
        // Cycles through the five skins, e.g. 4 wraps back to 0.
        modeIndex = (modeIndex + 1) % 5;
        SettingsManager.getInstance().setWidgetSkin(widgetId, modeIndex);
    }
}
