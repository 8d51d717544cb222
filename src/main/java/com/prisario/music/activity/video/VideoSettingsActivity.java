/*
 * Builds the video settings screen, where each row either opens a chooser dialog or screen, or
 * flips a boolean preference held by the VideoPrefs singleton. initView binds every view,
 * registers this activity as the single click listener and copies the stored preference values
 * onto the switch and label views. onClick then sends each tap, by view id, to a dialog, an
 * activity start or an inline toggle; some toggles also post a bus event so that other screens can
 * refresh. onResume refreshes the orientation label and reloads the deleted-video count, which
 * comes from a background query and is shown by onDataLoaded. interpretTag styles tagged views for
 * light and dark themes, and onVipChanged keeps the ad-related row and menu item in step with
 * AdConfig.showAds.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.playback.FloatWindowPermissionHelper;
import app.playback.ArrayUtils;
import app.playback.MediaEditState;

import bus.Subscribe;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.billing.activity.SubscriptionManagerActivity;
import com.prisario.mediaplayer.view.SettingScrollView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import app.holder.RecentPlayEvent;
import app.holder.ResumeStatusEvent;

import themecore.Theme;
import skin.ThemeManager;

import database.MediaQuery;

import app.videoplayer.prefs.VideoPrefs;

import util.DeviceUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ColorUtil;
import util.ViewUtils;
import util.ListUtil;
import app.playback.ClickGuard;

import event.RestoreEvent;

import app.ads.AdConfig;

import events.PlaybackEvent;

import java.util.List;

import dialogs.LoadingDialog;

import policy.PrivacyPolicyConfig;

import update.UpdateManager;
import update.UpdateStatusEvent;

import online.video.hd.videoplayer.R;

import bus.EventBus;

import player.PlayerManager2;

import app.video.dialog.VideoDialogs;

import language.LanguageManager;

import vip.VipChangedEvent;

/**
 * Settings screen for video playback; one OnClickListener (this) serves every clickable row and
 * switch, so onClick tells them apart only by view id.
 */
public class VideoSettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView screenSelectText;
    private TextView videoSizeText;
    private TextView resumePlayText;
    private TextView fastForwardText;
    private TextView backgroundText;
    private TextView deletedVideosText;
    private TextView decoderText;
    private TextView longPressSpeedText;
    private SettingScrollView scrollView;
    /**
     * Scroll offset, in pixels, that initView applies to the scroll view; it starts at 0 and is
     * overwritten with the current position just before the language toggle applies a new
     * language.
     */
    private int scrollPosition = 0;
    /**
     * Toggle views: each one's selected state mirrors a boolean preference, and onClick flips the
     * view and the stored value together.
     */
    public ImageView languageSwitch;
    public ImageView brightnessSwitch;
    public ImageView markLastMediaSwitch;
    public ImageView scrollLastMediaSwitch;
    public ImageView rememberSubtitleSwitch;
    public ImageView rememberPlaySpeedSwitch;
    public ImageView rememberAspectRatioSwitch;
    public ImageView showSuffixSwitch;
    public ImageView doubleTapSwitch;
    public ImageView phoneCallSwitch;
    public ImageView autoPlaySwitch;
    public ImageView resumeStatusSwitch;
    public ImageView recentPlayOnPageSwitch;
    public ImageView followSleepSwitch;
    /**
     * Badge on the update-check row, shown only while the latest UpdateStatusEvent reports a newer
     * version.
     */
    public ImageView newBadgeImage;
    public ImageView imageUpdateSwitch;
    public ImageView longPressSwitch;
    public ImageView longPressVibrateSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_settings;
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        initView();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object o) {
        // Runs off the main thread and returns the deleted-media list that the query returns for
        // argument 1; onDataLoaded receives it and turns it into a count.
        return MediaQuery.queryDeletedMedia(1);
    }

    @Override
    protected void onDataLoaded(Object o, Object o1) {
        // The second argument holds the background result; ListUtil.size gives the count used for
        // the deleted-videos label.
        List<?> list = (List<?>) o1;
        updateDeletedVideosText(ListUtil.size(list));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume so the orientation label picks up a value changed elsewhere, and
        // loadData refreshes the deleted-video count, which may have changed while another screen
        // was in front.
        updateScreenSelectText();
        loadData();
    }

    /**
     * Binds all views and listeners, then copies the stored preferences onto them; it runs from
     * bindView, so every update method below that reads a view field without a null check depends
     * on it having run first.
     */
    private void initView() {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.slidingmenu_setting), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.end(VideoSettingsActivity.this);
            }
        });

        scrollView = findViewById(R.id.scroll_view);
        // Restores the offset held in scrollPosition; on a fresh instance this is 0, the top.
        scrollView.scrollTo(0, scrollPosition);

        screenSelectText = findViewById(R.id.tv_settings_screen_select);
        videoSizeText = findViewById(R.id.tv_settings_video_size_select);
        resumePlayText = findViewById(R.id.tv_settings_resume_play_select);
        backgroundText = findViewById(R.id.tv_background_select);
        deletedVideosText = findViewById(R.id.tv_deleted_videos);
        newBadgeImage = findViewById(R.id.check_new);
        decoderText = findViewById(R.id.tv_decoder_sub);
        longPressSpeedText = findViewById(R.id.tv_long_press_speed);

        findViewById(R.id.layout_settings_screen).setOnClickListener(this);
        findViewById(R.id.layout_settings_video_size).setOnClickListener(this);
        findViewById(R.id.layout_settings_display_in_playback).setOnClickListener(this);
        findViewById(R.id.layout_settings_filter_duplicate).setOnClickListener(this);
        findViewById(R.id.layout_settings_find_delete_videos).setOnClickListener(this);
        findViewById(R.id.layout_settings_rate_of_us).setOnClickListener(this);
        // The ad row starts visible only when ads are enabled; onVipChanged, called at the end of
        // this method, sets the same state again and keeps it current later.
        findViewById(R.id.hot_layout).setVisibility(AdConfig.showAds ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_resume_play_videos).setOnClickListener(this);
        findViewById(R.id.layout_background_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_hide_from_list).setOnClickListener(this);
        findViewById(R.id.layout_fast_forword_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_update_check).setOnClickListener(this);
        findViewById(R.id.layout_settings_gesture_control_volume_brightness).setOnClickListener(this);
        findViewById(R.id.layout_decoder_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_manager_scription).setOnClickListener(this);
        findViewById(R.id.layout_settings_feedback).setOnClickListener(this);
        // The two long-press rows get click listeners here, but their visibility is set further
        // down from device support.
        findViewById(R.id.layout_settings_long_press_speed_select).setOnClickListener(this);

        languageSwitch = findViewById(R.id.image_language_switch);
        brightnessSwitch = findViewById(R.id.save_brightness_switch);
        markLastMediaSwitch = findViewById(R.id.mark_last_media_switch);
        scrollLastMediaSwitch = findViewById(R.id.scroll_last_media_switch);
        rememberSubtitleSwitch = findViewById(R.id.remember_subtitle_settings_switch);
        rememberPlaySpeedSwitch = findViewById(R.id.remember_play_speed_switch);
        rememberAspectRatioSwitch = findViewById(R.id.remember_aspect_ratio_switch);
        showSuffixSwitch = findViewById(R.id.show_suffix_switch);
        doubleTapSwitch = findViewById(R.id.double_tap_switch);

        languageSwitch.setOnClickListener(this);
        brightnessSwitch.setOnClickListener(this);
        markLastMediaSwitch.setOnClickListener(this);
        scrollLastMediaSwitch.setOnClickListener(this);
        rememberSubtitleSwitch.setOnClickListener(this);
        rememberPlaySpeedSwitch.setOnClickListener(this);
        rememberAspectRatioSwitch.setOnClickListener(this);
        showSuffixSwitch.setOnClickListener(this);
        doubleTapSwitch.setOnClickListener(this);

        phoneCallSwitch = findViewById(R.id.phone_call_switch);
        phoneCallSwitch.setOnClickListener(this);
        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        autoPlaySwitch.setOnClickListener(this);
        resumeStatusSwitch = findViewById(R.id.resume_status_switch);
        resumeStatusSwitch.setOnClickListener(this);

        fastForwardText = findViewById(R.id.tv_settings_fastTime);

        followSleepSwitch = findViewById(R.id.follow_sleep_switch);
        followSleepSwitch.setOnClickListener(this);
        recentPlayOnPageSwitch = findViewById(R.id.recent_play_on_page_switch);
        recentPlayOnPageSwitch.setOnClickListener(this);
        imageUpdateSwitch = findViewById(R.id.image_update_switch);
        imageUpdateSwitch.setOnClickListener(this);
        longPressSwitch = findViewById(R.id.long_press_switch);
        // On devices where DeviceUtil reports long press as unavailable, both long-press rows are
        // hidden with GONE; their switches are still bound, so the initial-state code below has
        // views to update.
        findViewById(R.id.layout_settings_long_press_speed).setVisibility(DeviceUtil.isLongPressAvailable() ? View.VISIBLE : View.GONE);
        longPressSwitch.setOnClickListener(this);
        longPressVibrateSwitch = findViewById(R.id.long_press_vibrate_switch);
        findViewById(R.id.layout_settings_long_press_vibrate).setVisibility(DeviceUtil.isLongPressAvailable() ? View.VISIBLE : View.GONE);
        longPressVibrateSwitch.setOnClickListener(this);

        // Passing true fills the label without posting the RestoreEvent that a user change would
        // post.
        updateVideoSizeText(true);
        updateResumePlayText();
        updateBackgroundText();
        // The fast-forward label takes its index directly from the stored setting;
        // updateFastForwardText expects a valid index into the options array.
        updateFastForwardText(VideoPrefs.getInstance().getFastForwardTime());
        updateDecoderText();
        updateLongPressSpeedText();
        ViewUtils.setSelected(languageSwitch, VideoPrefs.getInstance().getUseEnglishLanguage());
        ViewUtils.setSelected(brightnessSwitch, VideoPrefs.getInstance().getRememberBrightness());
        ViewUtils.setSelected(markLastMediaSwitch, VideoPrefs.getInstance().getMarkLastMedia());
        ViewUtils.setSelected(scrollLastMediaSwitch, VideoPrefs.getInstance().getScrollLastMedia());
        ViewUtils.setSelected(rememberSubtitleSwitch, VideoPrefs.getInstance().getRememberSubtitle());
        ViewUtils.setSelected(rememberPlaySpeedSwitch, VideoPrefs.getInstance().getPlaySpeedSave());
        ViewUtils.setSelected(rememberAspectRatioSwitch, VideoPrefs.getInstance().getRememberAspectRatio());
        ViewUtils.setSelected(showSuffixSwitch, VideoPrefs.getInstance().getShowSuffix());
        ViewUtils.setSelected(doubleTapSwitch, VideoPrefs.getInstance().getDoubleTap());

        ViewUtils.setSelected(phoneCallSwitch, VideoPrefs.getInstance().getPhoneCall());
        ViewUtils.setSelected(autoPlaySwitch, VideoPrefs.getInstance().getAutoPlayNext());
        ViewUtils.setSelected(resumeStatusSwitch, VideoPrefs.getInstance().getResumeStatusOpen());
        ViewUtils.setSelected(followSleepSwitch, VideoPrefs.getInstance().getFollowSleep());
        ViewUtils.setSelected(recentPlayOnPageSwitch, VideoPrefs.getInstance().getShowRecentOnHome());
        // The update switch reads its state from UpdateManager, not from VideoPrefs, and onClick
        // writes back to the same place.
        ViewUtils.setSelected(imageUpdateSwitch, UpdateManager.getInstance().isAutoCheckEnabled());
        ViewUtils.setSelected(longPressSwitch, VideoPrefs.getInstance().getLongPressSpeed());
        ViewUtils.setSelected(longPressVibrateSwitch, VideoPrefs.getInstance().getLongPressVibrate());
        // The listener keeps the new-version badge in step with each status event that
        // UpdateManager delivers.
        UpdateManager.getInstance().addListener(this, updateStatusEvent -> updateNewBadge(updateStatusEvent));

        findViewById(R.id.remove_ad_view).setOnClickListener(this);
        // Called directly with a blank event to set the initial ad and VIP state, because the
        // subscriber method otherwise runs only when such an event is posted.
        onVipChanged(new VipChangedEvent());
    }

    private void updateNewBadge(UpdateStatusEvent updateStatusEvent) {
        // hasNewVersion decides visibility: true shows the badge, false removes it from layout
        // with GONE.
        boolean enable = updateStatusEvent.hasNewVersion();
        newBadgeImage.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Each options getter returns a string-array resource whose positions match the integer values
     * stored in VideoPrefs; the update methods index into these arrays by the stored value.
     */
    public String[] getBackgroundPlayOptions() {
        return getResources().getStringArray(R.array.video_setting_background_play_simple);
    }

    public String[] getFastForwardTimeOptions() {
        return getResources().getStringArray(R.array.video_fast_forword_time);
    }

    public String[] getResumePlayOptions() {
        return getResources().getStringArray(R.array.video_seting_resume_play);
    }

    public String[] getScreenOrientationOptions() {
        return getResources().getStringArray(R.array.video_setting_screen_orientation);
    }

    public String[] getVideoSizeLimitOptions() {
        return getResources().getStringArray(R.array.video_size_limit);
    }

    public void showFloatWindowPermissionDialog() {
        FloatWindowPermissionHelper.showFloatWindowPermissionDialog(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result with request code 10119, the loading dialog is dismissed and background
        // play is set to option 1 whatever resultCode reports, then the label is refreshed from
        // the new value.
        if (requestCode == 10119) {
            LoadingDialog.dismiss();
            VideoPrefs.getInstance().setBackgroundPlay(1);
            updateBackgroundText();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard rejects within its 500 ms window are dropped entirely, so two
        // quick taps on a switch can flip it only once.
        if (!ClickGuard.isClickAllowed(500L)) {
            return;
        }
        // Row clicks open a dialog or another screen; switch clicks flip a preference and the
        // view, and in some cases post an event so that other screens update.
        switch (v.getId()) {
            case R.id.layout_settings_screen:
                VideoDialogs.showScreenOrientationDialog(this);
                break;
            case R.id.layout_settings_video_size:
                VideoDialogs.showVideoSizeDialog(this);
                break;
            case R.id.layout_settings_display_in_playback:
                VideoDialogs.showDisplayInPlaybackDialog(this);
                break;
            case R.id.layout_settings_filter_duplicate:
                ActivityFilterDuplicate.open(this);
                break;
            case R.id.layout_settings_gesture_control_volume_brightness:
                VideoDialogs.showGestureControlDialog(this);
                break;
            case R.id.layout_settings_find_delete_videos:
                AndroidUtil.start(this, ActivityRecoverVideo.class);
                break;
            case R.id.layout_settings_rate_of_us:
                MediaEditState.rateApp(this);
                break;
            case R.id.layout_privacy_policy: {
                // Builds the config for the policy page with a localized title, a default address
                // and a separate address for the China region, then opens it.
                PrivacyPolicyConfig ppConfig = new PrivacyPolicyConfig().setTitle(getResources().getString(R.string.privacy_policy_title)).setUrl("https://privacy.example/video/AppPrivacy.html").setChinaUrl("https://privacy.example/video/AppPrivacy_cn.html");
                PrivacyPolicyActivity.open(this, ppConfig);
                break;
            }
            case R.id.layout_share:
                ArrayUtils.shareApp(this);
                break;
            case R.id.layout_resume_play_videos:
                VideoDialogs.showResumePlayDialog(this);
                break;
            case R.id.layout_background_options:
                VideoDialogs.showBackgroundPlayDialog(this);
                break;
            case R.id.layout_settings_hide_from_list:
                AndroidUtil.start(this, ManagerScanListActivity.class);
                break;
            case R.id.layout_fast_forword_time:
                VideoDialogs.showFastForwardTimeDialog(this);
                break;
            case R.id.phone_call_switch: {
                // The view state is read before it flips, so the new value stored is !isSelected;
                // the next line flips the view to that same value.
                VideoPrefs.getInstance().setPhoneCall(!phoneCallSwitch.isSelected());
                phoneCallSwitch.setSelected(!phoneCallSwitch.isSelected());
                break;
            }
            case R.id.long_press_vibrate_switch: {
                VideoPrefs.getInstance().setLongPressVibrate(!longPressVibrateSwitch.isSelected());
                longPressVibrateSwitch.setSelected(!longPressVibrateSwitch.isSelected());
                break;
            }
            case R.id.image_update_switch: {
                // The current value comes from UpdateManager, so the switch always ends in the
                // opposite state even if the view had drifted out of step.
                boolean preResult = UpdateManager.getInstance().isAutoCheckEnabled();
                imageUpdateSwitch.setSelected(!preResult);
                UpdateManager.getInstance().setAutoCheckEnabled(!preResult);
                break;
            }
            case R.id.long_press_switch: {
                VideoPrefs.getInstance().setLongPressSpeed(!longPressSwitch.isSelected());
                longPressSwitch.setSelected(!longPressSwitch.isSelected());
                break;
            }
            case R.id.follow_sleep_switch: {
                // The new value is written first and then read back to set the switch, so the view
                // shows exactly what was stored.
                VideoPrefs.getInstance().setFollowSleep(!followSleepSwitch.isSelected());
                ViewUtils.setSelected(followSleepSwitch, VideoPrefs.getInstance().getFollowSleep());
                // When the player's sleep state is in mode 2, the new follow-sleep value is pushed
                // to the player at once instead of waiting for its next use.
                if (PlayerManager2.getInstance().getSleepState().getMode() == 2) {
                    PlayerManager2.getInstance().applyFollowSleep(VideoPrefs.getInstance().getFollowSleep());
                }
                break;
            }
            case R.id.layout_settings_update_check:
                UpdateManager.getInstance().checkUpdate(this);
                break;
            case R.id.resume_status_switch: {
                boolean selected = VideoPrefs.getInstance().getResumeStatusOpen();
                VideoPrefs.getInstance().setResumeStatusOpen(!selected);
                ViewUtils.setSelected(resumeStatusSwitch, !selected);
                // Subscribers of ResumeStatusEvent are told that the resume-status setting
                // changed.
                EventBus.getInstance().post(new ResumeStatusEvent());
                break;
            }
            case R.id.auto_play_switch: {
                boolean selected = VideoPrefs.getInstance().getAutoPlayNext();
                VideoPrefs.getInstance().setAutoPlayNext(!selected);
                ViewUtils.setSelected(autoPlaySwitch, !selected);
                break;
            }
            case R.id.image_language_switch: {
                // Saves the current offset before the language is applied, so the next initView on
                // this instance can scroll back to where the user was.
                scrollPosition = scrollView.getPosition();
                boolean selected = VideoPrefs.getInstance().getUseEnglishLanguage();
                VideoPrefs.getInstance().setUseEnglishLanguage(!selected);
                ViewUtils.setSelected(languageSwitch, !selected);
                // Runs after the preference is written, so LanguageManager sees the new choice.
                LanguageManager.applyLanguage(this);
                break;
            }
            case R.id.save_brightness_switch:
                boolean save = VideoPrefs.getInstance().getRememberBrightness();
                VideoPrefs.getInstance().setRememberBrightness(!save);
                ViewUtils.setSelected(brightnessSwitch, !save);
                break;
            case R.id.remove_ad_view:
                RemoveAdsActivity.open(this);
                break;
            case R.id.mark_last_media_switch:
                boolean value = VideoPrefs.getInstance().getMarkLastMedia();
                ViewUtils.setSelected(markLastMediaSwitch, !value);
                VideoPrefs.getInstance().setMarkLastMedia(!value);
                // After the mark-last-media setting changes, a RestoreEvent built with arguments 1
                // and -1 is posted; the scroll-last-media and show-suffix toggles post the same
                // event.
                EventBus.getInstance().post(RestoreEvent.create(1, -1));
                break;
            case R.id.scroll_last_media_switch: {
                boolean selected = VideoPrefs.getInstance().getScrollLastMedia();
                ViewUtils.setSelected(scrollLastMediaSwitch, !selected);
                VideoPrefs.getInstance().setScrollLastMedia(!selected);
                EventBus.getInstance().post(RestoreEvent.create(1, -1));
                break;
            }
            case R.id.remember_subtitle_settings_switch:
                // In this group of toggles the view is updated before the preference is written;
                // both end with the same inverted value, so the order has no visible effect.
                boolean preResult = VideoPrefs.getInstance().getRememberSubtitle();
                ViewUtils.setSelected(rememberSubtitleSwitch, !preResult);
                VideoPrefs.getInstance().setRememberSubtitle(!preResult);
                break;
            case R.id.remember_play_speed_switch:
                boolean preRememberPlaySpeed = VideoPrefs.getInstance().getPlaySpeedSave();
                ViewUtils.setSelected(rememberPlaySpeedSwitch, !preRememberPlaySpeed);
                VideoPrefs.getInstance().setPlaySpeedSave(!preRememberPlaySpeed);
                break;
            case R.id.remember_aspect_ratio_switch:
                boolean preRememberAspectRatio = VideoPrefs.getInstance().getRememberAspectRatio();
                ViewUtils.setSelected(rememberAspectRatioSwitch, !preRememberAspectRatio);
                VideoPrefs.getInstance().setRememberAspectRatio(!preRememberAspectRatio);
                break;
            case R.id.show_suffix_switch:
                boolean preShowSuffix = VideoPrefs.getInstance().getShowSuffix();
                ViewUtils.setSelected(showSuffixSwitch, !preShowSuffix);
                VideoPrefs.getInstance().setShowSuffix(!preShowSuffix);
                EventBus.getInstance().post(RestoreEvent.create(1, -1));
                break;
            case R.id.recent_play_on_page_switch:
                boolean preRecentPlay = VideoPrefs.getInstance().getShowRecentOnHome();
                VideoPrefs.getInstance().setShowRecentOnHome(!preRecentPlay);
                ViewUtils.setSelected(recentPlayOnPageSwitch, !preRecentPlay);
                // RecentPlayEvent lets subscribers show or hide the recent-play section to match
                // the new setting.
                EventBus.getInstance().post(new RecentPlayEvent());
                break;
            case R.id.layout_decoder_options: {
                VideoDialogs.showDecoderDialog(this);
                break;
            }
            case R.id.layout_settings_manager_scription:
                AndroidUtil.start(this, SubscriptionManagerActivity.class);
                break;
            case R.id.double_tap_switch: {
                boolean selected = VideoPrefs.getInstance().getDoubleTap();
                ViewUtils.setSelected(doubleTapSwitch, !selected);
                VideoPrefs.getInstance().setDoubleTap(!selected);
                break;
            }
            case R.id.layout_settings_feedback:
                MediaEditState.sendFeedback(this);
                break;
            case R.id.layout_settings_long_press_speed_select: {
                VideoDialogs.showLongPressSpeedDialog(this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops duplicate items when invalidateOptionsMenu makes the system call
        // this method again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_settings, menu);
        // The app-wall item is visible only when ads are enabled; its action view is a FrameLayout
        // that is themed directly, because themed styling is otherwise applied to tagged views.
        menu.findItem(R.id.menu_appwall).setVisible(AdConfig.showAds);
        FrameLayout frameLayout = (FrameLayout) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(frameLayout, this);
        return true;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View tagView) {
        if ("settingLayout".equals(tag)) {
            // Setting rows use the white or black selector drawable to match the theme's light or
            // dark mode.
            tagView.setBackgroundResource(theme.isLightTheme() ? R.drawable.simple_setting_layout_selector_white : R.drawable.simple_setting_layout_selector_black);
            return true;
        } else if ("vipTextColor".equals(tag)) {
            if (tagView instanceof TextView) {
                ((TextView) tagView).setTextColor(theme.isLightTheme() ? 0xFF21382D : 0xFFFFFFFF);
            }
            return true;
        } else if ("adItemBackground".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(theme.isLightTheme() ? 0xFFF1FBF7 : 0x33FFFFFF);
            // The background is a solid fill with a 40 dp corner radius, converted to pixels for
            // this device.
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(this, 40.0F));
            tagView.setBackground(gradientDrawable);
            return true;
        } else if ("settingADImage".equals(tag)) {
            if (tagView instanceof ImageView) {
                ((ImageView) tagView).setColorFilter(theme.isLightTheme() ? 0x99000000 : 0x99FFFFFF);
            }
            return true;
        } else if ("listImageIcon".equals(tag)) {
            ViewUtils.setImageColor((ImageView) tagView, theme.isLightTheme() ? 0x4D000000 : 0x4DFFFFFF);
            return true;
        } else if ("selectBox".equals(tag)) {
            if (tagView instanceof ImageView) {
                int color = theme.isLightTheme() ? 0xFFBDBDBD : 0xFFFFFFFF;
                // The third colour is the base colour at half alpha: in the light theme 0xFFBDBDBD
                // has alpha 255, 255 * 0.5 = 127.5, which truncates to 127, giving 0x7FBDBDBD.
                int color2 = androidx.core.graphics.ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * 0.5f));
                // The tint list combines the base grey or white, the theme colour and the
                // half-alpha colour, so the checkbox icon can change colour by view state.
                ImageViewCompat.setImageTintList((ImageView) tagView, ColorUtil.createColorStateList(color, theme.getThemeColor(), color2));
            }
            return true;
        } else if ("settingBackgroundColor".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xFFF1F2F5);
            // Light themes get a flat solid background; dark themes reuse the theme's own
            // background drawable.
            ViewUtils.setBackground(tagView, theme.isLightTheme() ? gradientDrawable : theme.getBackgroundDrawable());
            return true;
        } else if ("blockColor".equals(tag)) {
            tagView.setBackground(DrawableUtils.createRoundedDrawable(40.0F, theme.isLightTheme() ? 0xFFFFFFFF : 0x0DFFFFFF));
            return true;
        }
        return super.interpretTag(theme, tag, tagView);
    }

    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        findViewById(R.id.hot_layout).setVisibility(AdConfig.showAds ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.remove_ad_text)).setText(AdConfig.showAds ? R.string.remove_ads : R.string.vip_title);
        // Makes the system call onCreateOptionsMenu again, so the app-wall item's visibility is
        // recalculated from the current flag.
        invalidateOptionsMenu();
    }

    /**
     * Shows the label for the stored video-size index; init true only refreshes the text, while
     * false also posts a RestoreEvent so that other screens can react to the new size limit.
     */
    public void updateVideoSizeText(boolean init) {
        // The stored size value is used directly as an array index, so it must lie inside the
        // video_size_limit array or the lookup throws.
        videoSizeText.setText(getVideoSizeLimitOptions()[VideoPrefs.getInstance().getVideoSize()]);
        if (!init) {
            EventBus.getInstance().post(RestoreEvent.create(1, -1));
        }
    }

    /**
     * Accepts any count: 0 hides the label, 1 uses the singular string, any other value uses the
     * plural one; for example, 3 gives "3 " followed by the plural text.
     */
    public void updateDeletedVideosText(int count) {
        // The null check lets this method run safely even if the data arrives before the label has
        // been bound.
        if (null != deletedVideosText) {
            deletedVideosText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            if (count == 1) {
                deletedVideosText.setText(count + " " + getResources().getString(R.string.des_video_count));
            } else {
                deletedVideosText.setText(count + " " + getResources().getString(R.string.des_videos_count));
            }
        }
    }

    public void updateResumePlayText() {
        // The stored resume-play value selects the label by position in its options array and must
        // be a valid index.
        resumePlayText.setText(getResumePlayOptions()[VideoPrefs.getInstance().getResumePlayVideo()]);
    }

    public void updateBackgroundText() {
        // After the request-code-10119 result, the stored value is 1, so this shows the second
        // entry of the background-play array.
        backgroundText.setText(getBackgroundPlayOptions()[VideoPrefs.getInstance().getBackgroundPlay()]);
    }

    public void updateScreenSelectText() {
        // Guarded because onResume can run this before the label exists; the other update methods
        // assume initView has already bound their views.
        if (screenSelectText != null) {
            screenSelectText.setText(getScreenOrientationOptions()[VideoPrefs.getInstance().getScreenOrientation()]);
        }
    }

    /**
     * The caller passes the index itself instead of this method reading the preference, so a
     * dialog can show a value as soon as it is chosen.
     */
    public void updateFastForwardText(int selected) {
        fastForwardText.setText(getFastForwardTimeOptions()[selected]);
    }

    public void updateDecoderText() {
        // Priority 1 chooses the hardware-decoder wording and any other value the software
        // wording; the chosen word is then inserted into the subtitle format string.
        decoderText.setText(getResources().getString(R.string.video_decoder_subtitle, getResources().getString(VideoPrefs.getInstance().getDecoderPriority() == 1L ? R.string.video_decoder_hw : R.string.video_decoder_sw)));
    }

    @Override
    public void onCustomEvent(Object event) {
        // Only PlaybackEvent is handled here: it refreshes the long-press speed label, and every
        // other event is ignored.
        if (event instanceof PlaybackEvent) {
            final PlaybackEvent playEvent = (PlaybackEvent) event;
            updateLongPressSpeedText();
        }
    }

    public void updateLongPressSpeedText() {
        // The label is the stored speed value followed by "x"; a stored value of 2 shows "2x".
        String speed = VideoPrefs.getInstance().getLongPressSpeedOption() + "x";
        longPressSpeedText.setText(speed);
    }
}
