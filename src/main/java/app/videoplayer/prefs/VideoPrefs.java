/*
 * Keeps the video player's settings in one private SharedPreferences file, with a typed getter and
 * setter per setting. Each getter or setter reads or writes a single key, and each getter has a
 * fixed default. Construction opens the file, copies two lock values from old keys to current
 * ones, and then deletes the old keys, so later reads see migrated data. Each setter opens its own
 * editor and calls apply, which updates the in-memory map at once and writes to disk in the
 * background, so a get right after a set returns the new value. Two URL lists are stored as JSON
 * array text and read back into fixed-size arrays.
 */
package app.videoplayer.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import util.AppContext;
import util.Logger;
import lock.LockDelayType;

import org.json.JSONArray;

public class VideoPrefs {
    private static volatile VideoPrefs instance;
    private SharedPreferences prefs;

    /**
     * Keys read only by migration; removeLegacyKeys deletes each of them, and key_video_sort is
     * dropped without being copied anywhere.
     */
    private static final String[] legacyKeys = new String[]{"key_safe_password_num", "key_lock_style_value", "key_video_sort"};

    /**
     * Being public, the constructor can run more than once; repeating it is harmless because after
     * the first run the old keys are gone, so both migration checks fail and no removal is
     * written.
     */
    public VideoPrefs() {
        // Migration has to run before removal, or the old values would be deleted before they
        // could be copied.
        this.prefs = AppContext.getApp().getContext().getSharedPreferences("videoplayer_preference", Context.MODE_PRIVATE);
        // prefs must already be assigned here, because migration reads and writes through it.
        migrateLegacyLock();
        removeLegacyKeys();
    }

    /**
     * The key helpers return fixed strings; changing one would leave values already stored under
     * the old text unread.
     */
    private String useEnglishLanguageKey() {
        return "use_english_language";
    }

    private String folderSortReverseKey() {
        return "pref_video_folder_sort_reverse";
    }

    private String playBrightnessKey() {
        return "preference_play_brightness";
    }

    private String folderSortStyleKey() {
        return "pref_video_folder_sort_style";
    }

    private String videoListPlayModeKey() {
        return "video_list_preference_play_mode";
    }

    private String rememberBrightnessKey() {
        return "video_setting_remember_brightness";
    }

    private String sortReverseKey() {
        return "pref_video_sort_reverse";
    }

    private String sortStyleKey() {
        return "pref_video_sort_style";
    }

    private String aspectRatioKey() {
        return "video_aspect_ratio";
    }

    private String doubleTapKey() {
        return "video_setting_double_tap";
    }

    private String markLastMediaKey() {
        return "video_setting_mark_last_media";
    }

    private String rememberAspectRatioKey() {
        return "video_setting_remember_aspect_ratio";
    }

    // Copies lock values stored under old keys to their current keys.
    private void migrateLegacyLock() {
        // Needs both the key and a non-null value before copying, and the copy overwrites whatever
        // key_hide_password already holds.
        if (this.prefs.contains("key_safe_password_num") && getSafePasswordNum() != null) {
            setHidePassword(getSafePasswordNum());
        }
        // Unlike the password, the style is copied whenever its old key exists, replacing the
        // current lock style.
        if (this.prefs.contains("key_lock_style_value")) {
            setLockStyle(getLockStyleValue());
        }
    }

    // Drops keys that are no longer used; only writes if something was removed.
    private void removeLegacyKeys() {
        // One editor batches all removals into a single apply.
        SharedPreferences.Editor editor = this.prefs.edit();
        boolean changed = false;
        for (String key : legacyKeys) {
            if (this.prefs.contains(key)) {
                editor.remove(key);
                changed = true;
            }
        }
        // Skipping apply when nothing matched avoids a disk write on every construction after the
        // first migration.
        if (changed) {
            editor.apply();
        }
    }

    private String rememberSubtitleKey() {
        return "video_setting_remember_subtitle_setting";
    }

    private String scrollLastMediaKey() {
        return "video_setting_scroll_last_media";
    }

    private String showSuffixKey() {
        return "video_setting_show_suffix";
    }

    private String showBatteryKey() {
        return "video_setting_display_show_battery";
    }

    private String showCurrentTimeKey() {
        return "video_setting_display_show_current_time";
    }

    private String showRemainingKey() {
        return "video_setting_display_show_remaining";
    }

    private String showTopKey() {
        return "video_setting_display_show_top";
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the inner check stops two threads that both saw null from constructing twice.
     */
    public static VideoPrefs getInstance() {
        if (instance == null) {
            synchronized (VideoPrefs.class) {
                if (instance == null) {
                    instance = new VideoPrefs();
                }
            }
        }
        return instance;
    }

    private String subtitleLanguageKey() {
        return "subtitle_language";
    }

    private String showSkinDialogKey() {
        return "preference_show_skin_dialog";
    }

    public long getLockLastExitAppTime() {
        return this.prefs.getLong("key_lock_last_exit_app_time", 0L);
    }

    public String getUsbUri() {
        return this.prefs.getString("usb_uri", "");
    }

    public void setLongPressSpeed(boolean longPressSpeed) {
        this.prefs.edit().putBoolean("key_long_press_speed", longPressSpeed).apply();
    }

    /**
     * Null until set; migrateLegacyLock may fill it from the old password key during construction.
     */
    public String getHidePassword() {
        return this.prefs.getString("key_hide_password", null);
    }

    public void setLongPressVibrate(boolean longPressVibrate) {
        this.prefs.edit().putBoolean("key_long_press_vibrate", longPressVibrate).apply();
    }

    /**
     * Reads the old key that construction deletes; migrateLegacyLock uses it before that removal.
     */
    public String getSafePasswordNum() {
        return this.prefs.getString("key_safe_password_num", null);
    }

    public boolean getUseEnglishLanguage() {
        return this.prefs.getBoolean(useEnglishLanguageKey(), false);
    }

    public void setPlayingNightMode(boolean playingNightMode) {
        this.prefs.edit().putBoolean("playing_night_mode", playingNightMode).apply();
    }

    public String getSafePassword() {
        return this.prefs.getString("key_safe_password", null);
    }

    /**
     * Returns the raw JSON array text written by setOnlineVrUrls, or null if none was saved;
     * getOnlineVrUrls parses the same key.
     */
    public String getOnlineVrUrl() {
        return this.prefs.getString("online_vr_url_v1", null);
    }

    public void markPostNotificationPermissionOnce() {
        this.prefs.edit().putBoolean("key_video_post_notification_permission_once", true).apply();
    }

    /**
     * setLockStyle writes this exact key, both directly and during migration, so the strings must
     * change together.
     */
    public int getLockStyle() {
        return this.prefs.getInt("key_lock_sytle", 0);
    }

    /**
     * Fills an array of exactly size slots from the stored list; for stored ["a","b"] and size 3
     * the result is ["a","b",null].
     */
    public String[] getOnlineVrUrls(int size) {
        // A negative size throws here, before the try, so the catch does not cover it.
        String[] urls = new String[size];
        try {
            // When the key is absent the default "[]" parses to an empty list and every slot stays
            // null.
            JSONArray jsonArray = new JSONArray(this.prefs.getString("online_vr_url_v1", "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                // When the list is longer than size, writing index size throws
                // ArrayIndexOutOfBoundsException, which the catch absorbs; three stored URLs with
                // size 2 give just the first two.
                urls[i] = jsonArray.getString(i);
            }
        } catch (Exception e) {
            // The trace prints only when Logger.debug is set; either way the partly filled array
            // is returned.
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    public void setPhoneCall(boolean phoneCall) {
        this.prefs.edit().putBoolean("phone_call", phoneCall).apply();
    }

    /**
     * Read only by migration, which copies it to the current lock style key; 0 when absent.
     */
    public int getLockStyleValue() {
        return this.prefs.getInt("key_lock_style_value", 0);
    }

    public int getVideoDisplayStyle() {
        return this.prefs.getInt("key_video_display_style", 1);
    }

    public void setPlayBrightness(float playBrightness) {
        this.prefs.edit().putFloat(playBrightnessKey(), playBrightness).apply();
    }

    /**
     * The default comes from LockDelayType.TYPE_AFTER, so it follows that constant's value rather
     * than a literal here.
     */
    public int getNewLockImmediately() {
        return this.prefs.getInt("key_new_lock_immediately", LockDelayType.TYPE_AFTER.getValue());
    }

    public int getVideoFolderDisplayStyle() {
        return this.prefs.getInt("key_video_folder_display_style", 1);
    }

    public void setPlaySpeed(float playSpeed) {
        this.prefs.edit().putFloat("KEY_PLAY_SPEED", playSpeed).apply();
    }

    public int getLockVerifyPasswordErrorCount() {
        return this.prefs.getInt("key_lock_verify_password_error_count", 0);
    }

    public void setPlaySpeedSave(boolean playSpeedSave) {
        this.prefs.edit().putBoolean("PLAY_SPEED_SAVE", playSpeedSave).apply();
    }

    /**
     * Defaults to 2.0 until setLongPressSpeedOption stores a value.
     */
    public float getLongPressSpeedOption() {
        return this.prefs.getFloat("key_video_long_press_speed_option", 2.0f);
    }

    public boolean getFolderSortReverse() {
        return this.prefs.getBoolean(folderSortReverseKey(), false);
    }

    public void setPlayTimeShowIndex(int index) {
        this.prefs.edit().putInt("key_play_time_show_index", index).apply();
    }

    public void setQuestionSkip(boolean questionSkip) {
        this.prefs.edit().putBoolean("QUESTION_SKIP", questionSkip).apply();
    }

    /**
     * Returns -1.0 until setPlayBrightness has stored a value, letting callers detect that none
     * was saved.
     */
    public float getPlayBrightness() {
        return this.prefs.getFloat(playBrightnessKey(), -1.0f);
    }

    public String getFolderSortStyle() {
        return this.prefs.getString(folderSortStyleKey(), "video_folder_name");
    }

    public void setRememberBrightness(boolean rememberBrightness) {
        this.prefs.edit().putBoolean(rememberBrightnessKey(), rememberBrightness).apply();
    }

    public float getPlaySpeed() {
        return this.prefs.getFloat("KEY_PLAY_SPEED", 1.0f);
    }

    public void setResumePlayVideo(int resumePlayVideo) {
        this.prefs.edit().putInt("setting_resume_play_video", resumePlayVideo).apply();
    }

    public int getPlayTimeShowIndex() {
        return this.prefs.getInt("key_play_time_show_index", 0);
    }

    /**
     * Written by setListPlayMode through the same key helper; defaults to 2.
     */
    public int getVideoListPlayMode() {
        return this.prefs.getInt(videoListPlayModeKey(), 2);
    }

    public void setResumeStatusOpen(boolean resumeStatusOpen) {
        this.prefs.edit().putBoolean("setting_resume_status_open", resumeStatusOpen).apply();
    }

    public int getVideoSize() {
        return this.prefs.getInt("setting_video_size", 0);
    }

    public void setScreenOrientation(int screenOrientation) {
        this.prefs.edit().putInt("setting_screen_orientation", screenOrientation).apply();
    }

    /**
     * Returns true until setRememberBrightness stores false.
     */
    public boolean getRememberBrightness() {
        return this.prefs.getBoolean(rememberBrightnessKey(), true);
    }

    public void setSecurityAnswer(String securityAnswer) {
        this.prefs.edit().putString("key_security_answer", securityAnswer).apply();
    }

    public int getResumePlayVideo() {
        // Defaults to 2 until setResumePlayVideo stores a value.
        return this.prefs.getInt("setting_resume_play_video", 2);
    }

    public boolean getSortReverse() {
        return this.prefs.getBoolean(sortReverseKey(), false);
    }

    public void setSecurityQuestion(String securityQuestion) {
        this.prefs.edit().putString("key_security_question", securityQuestion).apply();
    }

    public boolean getResumeStatusOpen() {
        return this.prefs.getBoolean("setting_resume_status_open", true);
    }

    public void setBackgroundPlay(int backgroundPlay) {
        this.prefs.edit().putInt("setting_background_play", backgroundPlay).apply();
    }

    public int getScreenOrientation() {
        return this.prefs.getInt("setting_screen_orientation", 0);
    }

    public String getSortStyle() {
        return this.prefs.getString(sortStyleKey(), "video_date");
    }

    public void setDoubleTap(boolean doubleTap) {
        this.prefs.edit().putBoolean(doubleTapKey(), doubleTap).apply();
    }

    public String getSecurityAnswer() {
        return this.prefs.getString("key_security_answer", null);
    }

    public boolean getAutoPlayNext() {
        return this.prefs.getBoolean("setting_auto_play_next", true);
    }

    public void setMarkLastMedia(boolean markLastMedia) {
        this.prefs.edit().putBoolean(markLastMediaKey(), markLastMedia).apply();
    }

    public String getSecurityQuestion() {
        return this.prefs.getString("key_security_question", null);
    }

    /**
     * Stays true until markFirstTimeVideoDone runs.
     */
    public boolean getFirstTimeVideo() {
        return this.prefs.getBoolean("first_time_video", true);
    }

    public void setRememberAspectRatio(boolean rememberAspectRatio) {
        this.prefs.edit().putBoolean(rememberAspectRatioKey(), rememberAspectRatio).apply();
    }

    public boolean getLockImmediately() {
        return this.prefs.getBoolean("key_lock_immediately", false);
    }

    public void setRememberSubtitle(boolean rememberSubtitle) {
        this.prefs.edit().putBoolean(rememberSubtitleKey(), rememberSubtitle).apply();
    }

    public boolean getLongPressSpeed() {
        return this.prefs.getBoolean("key_long_press_speed", true);
    }

    public void setScrollLastMedia(boolean scrollLastMedia) {
        this.prefs.edit().putBoolean(scrollLastMediaKey(), scrollLastMedia).apply();
    }

    public boolean getDoubleTap() {
        return this.prefs.getBoolean(doubleTapKey(), true);
    }

    public boolean getLongPressVibrate() {
        return this.prefs.getBoolean("key_long_press_vibrate", true);
    }

    public void setShowSuffix(boolean showSuffix) {
        this.prefs.edit().putBoolean(showSuffixKey(), showSuffix).apply();
    }

    public boolean getPlayingNightMode() {
        return this.prefs.getBoolean("playing_night_mode", false);
    }

    public void setShowRecentOnHome(boolean showRecentOnHome) {
        this.prefs.edit().putBoolean("show_recent_on_home", showRecentOnHome).apply();
    }

    public boolean getMarkLastMedia() {
        return this.prefs.getBoolean(markLastMediaKey(), false);
    }

    /**
     * Stays false until markPostNotificationPermissionOnce sets it.
     */
    public boolean getPostNotificationPermissionOnce() {
        return this.prefs.getBoolean("key_video_post_notification_permission_once", false);
    }

    public void setShowSkinDialog(boolean firstShowSkin) {
        this.prefs.edit().putBoolean(showSkinDialogKey(), firstShowSkin).apply();
    }

    public boolean getPlaySpeedSave() {
        return this.prefs.getBoolean("PLAY_SPEED_SAVE", false);
    }

    /**
     * Replaces the whole stored list with urls in order, as JSON array text; a null array throws
     * in the loop before anything is written.
     */
    public void setOnlineSportsUrls(String[] urls) {
        JSONArray jsonArray = new JSONArray();
        for (String url : urls) {
            jsonArray.put(url);
        }
        this.prefs.edit().putString("online_sports_url_v1", jsonArray.toString()).apply();
    }

    public boolean getRememberAspectRatio() {
        return this.prefs.getBoolean(rememberAspectRatioKey(), false);
    }

    public void setSubtitleAlignment(int subtitleAlignment) {
        this.prefs.edit().putInt("subtitle_alignment", subtitleAlignment).apply();
    }

    public boolean getAskAutoPlay() {
        return this.prefs.getBoolean("key_ask_auto_play", true);
    }

    public void setAskAutoPlay(boolean askAutoPlay) {
        this.prefs.edit().putBoolean("key_ask_auto_play", askAutoPlay).apply();
    }

    public void setSubtitleAlpha(float subtitleAlpha) {
        this.prefs.edit().putFloat("subtitle_alpha", subtitleAlpha).apply();
    }

    public int getAspectRatio() {
        return this.prefs.getInt(aspectRatioKey(), 0);
    }

    public boolean getRememberSubtitle() {
        return this.prefs.getBoolean(rememberSubtitleKey(), true);
    }

    public void setAspectRatio(int aspectRatio) {
        this.prefs.edit().putInt(aspectRatioKey(), aspectRatio).apply();
    }

    public void setSubtitleBackgroundAlpha(float subtitleBackgroundAlpha) {
        this.prefs.edit().putFloat("subtitle_background_alpha", subtitleBackgroundAlpha).apply();
    }

    public boolean getAudioPermissionDeniedForever() {
        return this.prefs.getBoolean("key_audio_permission_denied_forever", false);
    }

    public void setAudioPermissionDeniedForever(boolean denied) {
        this.prefs.edit().putBoolean("key_audio_permission_denied_forever", denied).apply();
    }

    public void setSubtitleBackgroundColor(int subtitleBackgroundColor) {
        this.prefs.edit().putInt("subtitle_background_color", subtitleBackgroundColor).apply();
    }

    public int getBackgroundPlay() {
        return this.prefs.getInt("setting_background_play", 0);
    }

    public boolean getScrollLastMedia() {
        return this.prefs.getBoolean(scrollLastMediaKey(), false);
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.prefs.edit().putBoolean("setting_auto_play_next", autoPlayNext).apply();
    }

    public void setSubtitleBorderColor(int subtitleBorderColor) {
        this.prefs.edit().putInt("subtitle_border_color", subtitleBorderColor).apply();
    }

    public int getQuestionTipCount() {
        return this.prefs.getInt("key_count_question_tip", 0);
    }

    public void setQuestionTipCount(int key_count_question_tip) {
        this.prefs.edit().putInt("key_count_question_tip", key_count_question_tip).apply();
    }

    public void setSubtitleBorderSize(int subtitleBorderSize) {
        this.prefs.edit().putInt("subtitle_border_size", subtitleBorderSize).apply();
    }

    /**
     * Stored as a long with default 1, so setDecoderPriority must also write a long on this key.
     */
    public long getDecoderPriority() {
        return this.prefs.getLong("key_decoder_priority", 1);
    }

    public boolean getShowSuffix() {
        return this.prefs.getBoolean(showSuffixKey(), false);
    }

    public void setDecoderPriority(long key_decoder_priority) {
        this.prefs.edit().putLong("key_decoder_priority", key_decoder_priority).apply();
    }

    public void setSubtitleColor(int subtitleColor) {
        this.prefs.edit().putInt("subtitle_color", subtitleColor).apply();
    }

    public boolean getShowRecentOnHome() {
        return this.prefs.getBoolean("show_recent_on_home", true);
    }

    public void setShowBattery(boolean showBattery) {
        this.prefs.edit().putBoolean(showBatteryKey(), showBattery).apply();
    }

    public void setSubtitleEnable(boolean subtitleEnable) {
        this.prefs.edit().putBoolean("subtitle_enable", subtitleEnable).apply();
    }

    public boolean getShowBattery() {
        return this.prefs.getBoolean(showBatteryKey(), false);
    }

    /**
     * Returns true until setShowSkinDialog stores false.
     */
    public boolean getShowSkinDialog() {
        return this.prefs.getBoolean(showSkinDialogKey(), true);
    }

    public void setShowCurrentTime(boolean showCurrentTime) {
        this.prefs.edit().putBoolean(showCurrentTimeKey(), showCurrentTime).apply();
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.prefs.edit().putString(subtitleLanguageKey(), subtitleLanguage).apply();
    }

    public boolean getQuestionSkip() {
        return this.prefs.getBoolean("QUESTION_SKIP", false);
    }

    public void setShowRemaining(boolean showRemaining) {
        this.prefs.edit().putBoolean(showRemainingKey(), showRemaining).apply();
    }

    public void setSubtitleShadowEnable(boolean subtitleShadowEnable) {
        this.prefs.edit().putBoolean("subtitle_shadow_enable", subtitleShadowEnable).apply();
    }

    public boolean getShowCurrentTime() {
        return this.prefs.getBoolean(showCurrentTimeKey(), false);
    }

    /**
     * Raw JSON text of the sports list as written by setOnlineSportsUrls, or null when never
     * saved.
     */
    public String getOnlineSportsUrl() {
        return this.prefs.getString("online_sports_url_v1", null);
    }

    public void setShowTop(boolean showTop) {
        this.prefs.edit().putBoolean(showTopKey(), showTop).apply();
    }

    public void setSubtitleShadowSize(int subtitleShadowSize) {
        this.prefs.edit().putInt("subtitle_shadow_size", subtitleShadowSize).apply();
    }

    /**
     * Same parsing, padding and truncation rules as getOnlineVrUrls, applied to the sports key.
     */
    public String[] getOnlineSportsUrls(int size) {
        String[] urls = new String[size];
        try {
            JSONArray jsonArray = new JSONArray(this.prefs.getString("online_sports_url_v1", "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                urls[i] = jsonArray.getString(i);
            }
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    /**
     * getFastForwardTime reads this same key string, so both must change together.
     */
    public void setFastForwardTime(int fastForwardTime) {
        this.prefs.edit().putInt("fast_forword_time", fastForwardTime).apply();
    }

    public void setSubtitleSize(int subtitleSize) {
        this.prefs.edit().putInt("subtitle_size", subtitleSize).apply();
    }

    public boolean getShowRemaining() {
        return this.prefs.getBoolean(showRemainingKey(), false);
    }

    public int getSubtitleAlignment() {
        return this.prefs.getInt("subtitle_alignment", 1);
    }

    /**
     * One-way flag: the only writer here stores false, so getFirstTimeVideo stays false after this
     * call.
     */
    public void markFirstTimeVideoDone() {
        this.prefs.edit().putBoolean("first_time_video", false).apply();
    }

    public void setTopOptionLastUseIndex(int key_top_option_last_use_index) {
        this.prefs.edit().putInt("key_top_option_last_use_index", key_top_option_last_use_index).apply();
    }

    public float getSubtitleAlpha() {
        return this.prefs.getFloat("subtitle_alpha", 1.0f);
    }

    public void setGestureBrightness(boolean gestureBrightness) {
        this.prefs.edit().putBoolean("key_enable_gesture_control_brightness", gestureBrightness).apply();
    }

    public void setUsbUri(String usbUri) {
        this.prefs.edit().putString("usb_uri", usbUri).apply();
    }

    public boolean getShowTop() {
        return this.prefs.getBoolean(showTopKey(), true);
    }

    public float getSubtitleBackgroundAlpha() {
        return this.prefs.getFloat("subtitle_background_alpha", 1.0f);
    }

    public void setGestureSeek(boolean gestureSeek) {
        this.prefs.edit().putBoolean("key_enable_gesture_control_seek", gestureSeek).apply();
    }

    public void setUseEnglishLanguage(boolean useEnglishLanguage) {
        this.prefs.edit().putBoolean(useEnglishLanguageKey(), useEnglishLanguage).apply();
    }

    /**
     * Defaults to 1 until setFastForwardTime stores a value.
     */
    public int getFastForwardTime() {
        return this.prefs.getInt("fast_forword_time", 1);
    }

    public int getSubtitleBackgroundColor() {
        return this.prefs.getInt("subtitle_background_color", 0);
    }

    public void setGestureVolume(boolean gestureVolume) {
        this.prefs.edit().putBoolean("key_enable_gesture_control_volume", gestureVolume).apply();
    }

    /**
     * Writes the key that getOnlineVrUrl and getOnlineVrUrls read, replacing any earlier list.
     */
    public void setOnlineVrUrls(String[] urls) {
        JSONArray jsonArray = new JSONArray();
        for (String url : urls) {
            jsonArray.put(url);
        }
        this.prefs.edit().putString("online_vr_url_v1", jsonArray.toString()).apply();
    }

    public boolean getGestureBrightness() {
        return this.prefs.getBoolean("key_enable_gesture_control_brightness", true);
    }

    public int getSubtitleBorderColor() {
        return this.prefs.getInt("subtitle_border_color", 0);
    }

    public void setLinkDetected(String linkDetected) {
        this.prefs.edit().putString("key_video_link_detected", linkDetected).apply();
    }

    /**
     * Writes the key read by getVideoDisplayStyle, whose default is 1.
     */
    public void setDisplayStyle(int displayStyle) {
        this.prefs.edit().putInt("key_video_display_style", displayStyle).apply();
    }

    public boolean getGestureSeek() {
        return this.prefs.getBoolean("key_enable_gesture_control_seek", true);
    }

    public int getSubtitleBorderSize() {
        return this.prefs.getInt("subtitle_border_size", 10);
    }

    public void setLockCountDown(long lockCountDown) {
        this.prefs.edit().putLong("key_lock_time_count_down", lockCountDown).apply();
    }

    /**
     * Writes the key read by getVideoFolderDisplayStyle, whose default is 1.
     */
    public void setFolderDisplayStyle(int folderDisplayStyle) {
        this.prefs.edit().putInt("key_video_folder_display_style", folderDisplayStyle).apply();
    }

    public boolean getGestureVolume() {
        return this.prefs.getBoolean("key_enable_gesture_control_volume", true);
    }

    public int getSubtitleColor() {
        // Returns Color.WHITE until setSubtitleColor stores a colour.
        return this.prefs.getInt("subtitle_color", Color.WHITE);
    }

    public void setLockLastExitAppTime(long lockLastExitAppTime) {
        this.prefs.edit().putLong("key_lock_last_exit_app_time", lockLastExitAppTime).apply();
    }

    public void setFolderSortReverse(boolean folderSortReverse) {
        this.prefs.edit().putBoolean(folderSortReverseKey(), folderSortReverse).apply();
    }

    public boolean getSubtitleEnable() {
        return this.prefs.getBoolean("subtitle_enable", true);
    }

    /**
     * migrateLegacyLock also writes this key; a later call here replaces the migrated value.
     */
    public void setHidePassword(String hidePassword) {
        this.prefs.edit().putString("key_hide_password", hidePassword).apply();
    }

    public void setFolderSortStyle(String folderSortStyle) {
        this.prefs.edit().putString(folderSortStyleKey(), folderSortStyle).apply();
    }

    public boolean getFollowSleep() {
        return this.prefs.getBoolean("follow_sleep", false);
    }

    public String getSubtitleLanguage() {
        return this.prefs.getString(subtitleLanguageKey(), null);
    }

    public void setSafePassword(String safePassword) {
        this.prefs.edit().putString("key_safe_password", safePassword).apply();
    }

    public void setListPlayMode(int listPlayMode) {
        this.prefs.edit().putInt(videoListPlayModeKey(), listPlayMode).apply();
    }

    public boolean getPhoneCall() {
        return this.prefs.getBoolean("phone_call", true);
    }

    /**
     * Called by migrateLegacyLock during construction, before getInstance has assigned the
     * instance field.
     */
    public void setLockStyle(int lockStyle) {
        this.prefs.edit().putInt("key_lock_sytle", lockStyle).apply();
    }

    public void setVideoSize(int videoSize) {
        this.prefs.edit().putInt("setting_video_size", videoSize).apply();
    }

    public boolean getSubtitleShadowEnable() {
        return this.prefs.getBoolean("subtitle_shadow_enable", false);
    }

    public void setNewLockImmediately(int newLockImmediately) {
        this.prefs.edit().putInt("key_new_lock_immediately", newLockImmediately).apply();
    }

    public void setSortReverse(boolean sortReverse) {
        this.prefs.edit().putBoolean(sortReverseKey(), sortReverse).apply();
    }

    public String getLinkDetected() {
        return this.prefs.getString("key_video_link_detected", null);
    }

    public int getSubtitleShadowSize() {
        return this.prefs.getInt("subtitle_shadow_size", 5);
    }

    public void setLockUpdate(boolean lockUpdate) {
        this.prefs.edit().putBoolean("lock_update", lockUpdate).apply();
    }

    public void setSortStyle(String sortStyle) {
        this.prefs.edit().putString(sortStyleKey(), sortStyle).apply();
    }

    /**
     * Returns 0 until setLockCountDown stores a value.
     */
    public long getLockCountDown() {
        return this.prefs.getLong("key_lock_time_count_down", 0);
    }

    public int getSubtitleSize() {
        return this.prefs.getInt("subtitle_size", 16);
    }

    public void setLockVerifyPasswordErrorCount(int lockVerifyPasswordErrorCount) {
        this.prefs.edit().putInt("key_lock_verify_password_error_count", lockVerifyPasswordErrorCount).apply();
    }

    public void setFollowSleep(boolean followSleep) {
        this.prefs.edit().putBoolean("follow_sleep", followSleep).apply();
    }

    public boolean getLockUpdate() {
        return this.prefs.getBoolean("lock_update", false);
    }

    /**
     * Returns -1 until setTopOptionLastUseIndex stores an index.
     */
    public int getTopOptionLastUseIndex() {
        return this.prefs.getInt("key_top_option_last_use_index", -1);
    }

    public void setLongPressSpeedOption(float longPressSpeedOption) {
        this.prefs.edit().putFloat("key_video_long_press_speed_option", longPressSpeedOption).apply();
    }

    /**
     * Returns true until setFloatPromptEnabled stores false.
     */
    public boolean isFloatPromptEnabled() {
        return this.prefs.getBoolean("key_float_prompt_enabled", true);
    }

    public void setFloatPromptEnabled(boolean floatPromptEnabled) {
        this.prefs.edit().putBoolean("key_float_prompt_enabled", floatPromptEnabled).apply();
    }

    public boolean isKeepScreenOn() {
        return this.prefs.getBoolean("key_keep_screen_on", false);
    }

    public boolean isRememberOrientation() {
        return this.prefs.getBoolean("key_remember_orientation", true);
    }

    /**
     * True once the subtitle style was stored (its colour key exists) and is to be remembered, so
     * the player writes the default style once, or on each opening with remember subtitle off.
     */
    public boolean isSubtitleStyleSet() {
        // contains checks only that the key is present, so any setSubtitleColor call, even with
        // white, makes this true while remember subtitle is on.
        return getRememberSubtitle() && this.prefs.contains("subtitle_color");
    }

    /**
     * Returns 0 until setSubtitleShadowColor stores a colour.
     */
    public int getSubtitleShadowColor() {
        return this.prefs.getInt("subtitle_shadow_color", 0);
    }

    public void setSubtitleShadowColor(int subtitleShadowColor) {
        this.prefs.edit().putInt("subtitle_shadow_color", subtitleShadowColor).apply();
    }

    /**
     * Returns 20 until setSubtitleMargin stores a value.
     */
    public int getSubtitleMargin() {
        return this.prefs.getInt("subtitle_margin", 20);
    }

    public void setSubtitleMargin(int subtitleMargin) {
        this.prefs.edit().putInt("subtitle_margin", subtitleMargin).apply();
    }

    /**
     * Returns false until setSubtitleBold stores true.
     */
    public boolean isSubtitleBold() {
        return this.prefs.getBoolean("subtitle_bold", false);
    }

    public void setSubtitleBold(boolean subtitleBold) {
        this.prefs.edit().putBoolean("subtitle_bold", subtitleBold).apply();
    }
}
