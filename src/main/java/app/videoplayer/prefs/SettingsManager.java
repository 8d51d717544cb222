package app.videoplayer.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import player.PlayerManager;
import util.AppContext;

/**
 * The music player's settings, in the private "music_preference" file (the video settings are
 * in {@link VideoPrefs}).
 */
public class SettingsManager {
    private static SettingsManager instance;
    private final SharedPreferences prefs;

    private SettingsManager() {
        prefs = AppContext.getInstance().getContext().getSharedPreferences("music_preference", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) instance = new SettingsManager();
        return instance;
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, (String) value);
        e.apply();
    }

    /** A settings row's switch; "use_english" is the language switch the video settings share. */
    public boolean getBoolean(String key, boolean defValue) {
        if ("use_english".equals(key)) {
            return VideoPrefs.getInstance().getUseEnglishLanguage();
        }
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if ("use_english".equals(key)) {
            VideoPrefs.getInstance().setUseEnglishLanguage(value);
        } else {
            put(key, value);
        }
    }

    /** The web image search the artwork screen opens (%s = the keyword). */
    public String getImageSearchUrl() {
        return prefs.getString("image_search_url", "https://www.google.com/search?&source=lnms&tbm=isch&q=%s");
    }

    /** The lyric search service (lrclib's API: GET ?q= gives a JSON list with syncedLyrics). */
    public String getLyricSearchUrl() {
        return prefs.getString("lyric_search_url", "https://lrclib.net/api/search");
    }

    /** The album cover search (the iTunes Search API: JSON results with artworkUrl100). */
    public String getAlbumArtSearchUrl() {
        return prefs.getString("album_art_search_url", "https://itunes.apple.com/search");
    }

    /** The folder scanned for media besides the external storage; null for none. */
    public String getScanFolder() {
        return prefs.getString("scan_folder", null);
    }

    public void setScanFolder(String folder) {
        put("scan_folder", folder);
    }

    // lyrics

    /** Lyric text size in sp, 14 to 22. */
    public int getLyricSize() {
        return prefs.getInt("lyric_size", 18);
    }

    public void setLyricSize(int size) {
        put("lyric_size", size);
    }

    public int getLyricTextSize() {
        return getLyricSize();
    }

    public int getLyricColor() {
        return prefs.getInt("lyric_color", 0xFFFFCF4D);
    }

    public void setLyricColor(int color) {
        put("lyric_color", color);
    }

    public int getLyricTextColor() {
        return getLyricColor();
    }

    public boolean isDeskLyricShown() {
        return prefs.getBoolean("desk_lyric_shown", false);
    }

    public void setDeskLyricShown(boolean shown) {
        put("desk_lyric_shown", shown);
    }

    public void setShowLrcGuide(boolean show) {
        put("show_lrc_guide", show);
    }

    // tempo and shake

    /** The pitch in semitone steps, -12 to 12, as shown ("+2"). */
    public String getPitchText() {
        int step = prefs.getInt("pitch_step", 0);
        return step > 0 ? "+" + step : String.valueOf(step);
    }

    public void setPitchStep(int step) {
        put("pitch_step", step);
    }

    public String getSpeedText() {
        return String.format(Locale.US, "%.2f", PlayerManager.getInstance().getSpeed());
    }

    /** Shake sensitivity, 0 to 1. */
    public float getShakeLevel() {
        return prefs.getFloat("shake_level", 0.5f);
    }

    public void setShakeLevel(float level) {
        put("shake_level", level);
    }

    // shuffle: per kind of list (-1 tracks, -4 artists, -5 albums, -6 folders, -8 genres)

    public boolean isShuffleEnabled(int settingId) {
        return prefs.getBoolean("shuffle_" + settingId, true);
    }

    public void setShuffleEnabled(int settingId, boolean enabled) {
        put("shuffle_" + settingId, enabled);
    }

    public void setShuffleSwitchOn(boolean on) {
        put("shuffle_switch", on);
    }

    // sorting of the music sets

    public String getArtistSortKey() {
        return prefs.getString("artist_sort_key", "artist");
    }

    public void setArtistSortKey(String key) {
        put("artist_sort_key", key);
    }

    public boolean isArtistSortReverse() {
        return prefs.getBoolean("artist_sort_reverse", false);
    }

    public void setArtistSortReverse(boolean reverse) {
        put("artist_sort_reverse", reverse);
    }

    public String getAlbumSortKey() {
        return prefs.getString("album_sort_key", "title");
    }

    public void setAlbumSortKey(String key) {
        put("album_sort_key", key);
    }

    public boolean isAlbumSortReverse() {
        return prefs.getBoolean("album_sort_reverse", false);
    }

    public void setAlbumSortReverse(boolean reverse) {
        put("album_sort_reverse", reverse);
    }

    // lists

    /** Where added songs go in a list: 0 at the top, 1 at the end. */
    public int getAddPosition() {
        return prefs.getInt("add_position", 1);
    }

    public void setAddPosition(int position) {
        put("add_position", position);
    }

    /** Layout of a set list (0 list, 1 grid), per set kind. */
    public int getLayoutMode(int setId) {
        return prefs.getInt("layout_mode_" + setId, 0);
    }

    public void setLayoutMode(int setId, int mode) {
        put("layout_mode_" + setId, mode);
    }

    public int getLocalAudioPage() {
        return prefs.getInt("local_audio_page", 0);
    }

    public void setLocalAudioPage(int page) {
        put("local_audio_page", page);
    }

    /** The floating locate button of a kind of list. */
    public boolean isFloatingButtonVisible(int type) {
        return prefs.getBoolean("floating_button_" + type, true);
    }

    public boolean isIndexEnabled(int type) {
        return isFloatingButtonVisible(type);
    }

    public boolean isLocateButtonShown(int type) {
        return isFloatingButtonVisible(type);
    }

    public boolean isOpenPlayerOnClick() {
        return prefs.getBoolean("open_player_on_click", false);
    }

    /** The folder list must reload once (set when the storage changed). */
    public boolean isNeedRefresh() {
        return prefs.getBoolean("need_refresh", false);
    }

    public void setNeedRefresh(boolean needRefresh) {
        put("need_refresh", needRefresh);
    }

    public boolean isShowPlaylistGuide() {
        return prefs.getBoolean("show_playlist_guide", true);
    }

    public void setShowPlaylistGuide(boolean show) {
        put("show_playlist_guide", show);
    }

    public boolean isShowSlideTip() {
        return prefs.getBoolean("show_slide_tip", true);
    }

    public void setShowSlideTip(boolean show) {
        put("show_slide_tip", show);
    }

    // player look

    public boolean isEffectEnabled() {
        return prefs.getBoolean("effect_enabled", false);
    }

    public int getEffectStyle() {
        return prefs.getInt("effect_style", 0);
    }

    public void setEffectEnabled(boolean enabled) {
        put("effect_enabled", enabled);
    }

    public void setEffectStyle(int style) {
        put("effect_style", style);
    }

    /** Set only by a purchase; without one the app shows ads where it has them. */
    public boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }

    // lock screen, widgets, sleep, permissions

    /** The lock-screen player (row preference_lock_screen, whose default this is). */
    public boolean isLockScreenEnabled() {
        return prefs.getBoolean("lock_screen", !util.DeviceUtil.isLockScreenSupported());
    }

    /** The settings screen shows the change (LockScreenChangedEvent). */
    public void setLockScreenEnabled(boolean enabled) {
        put("lock_screen", enabled);
        bus.EventBus.getDefault().post(new event.LockScreenChangedEvent());
    }

    /** Lock screen clock: 0 for 12 hours, 1 for 24 hours. */
    public int getTimeFormat() {
        return prefs.getInt("time_format", 0);
    }

    public void setTimeFormat(int format) {
        put("time_format", format);
    }

    public int getWidgetSkin(int widgetId) {
        return prefs.getInt("widget_skin_" + widgetId, 0);
    }

    public void setWidgetSkin(int widgetId, int skin) {
        put("widget_skin_" + widgetId, skin);
    }

    /** What the sleep timer does at the end: 0 stops playback, 1 leaves the app. */
    public int getSleepEndAction() {
        return prefs.getInt("sleep_end_action", 0);
    }

    /** 0 stops playback when the sleep timer ends, 1 closes the app. */
    public void setSleepEndAction(int action) {
        put("sleep_end_action", action);
    }

    public void setPermissionRequested(boolean requested) {
        put("permission_requested", requested);
    }

    /** The explanation comes before a permission request unless one is already under way. */
    public boolean shouldShowPermissionDialog() {
        return !prefs.getBoolean("permission_requested", false);
    }
}
