/*
 * Builds the personal screen: a set of entry blocks, three switches and a title bar, with every
 * click routed through one handler. onViewCreated binds each clickable view to this fragment and
 * asks the update manager for its status, which shows or hides the new-version badge. interpretTag
 * styles tagged views for the active theme and hands unknown tags to the base fragment. onResume
 * re-reads the switch states, and a VIP change event re-evaluates the hot section and reapplies
 * the theme.
 */
package app.video.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.playback.MediaEditState;
import app.bootstrap.AppStartup;
import app.dialog2.AudioPermissionTipDialog;
import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.LockUtil;
import app.videoplayer.prefs.VideoPrefs;

import com.prisario.music.activity.video.ActivitySelectVideoToMp3;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityFile;
import com.prisario.music.activity.video.ActivityOnline;
import com.prisario.music.activity.video.ActivityVideoHistory;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.activity.video.ThemeActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.video.activity.ActivityNetWork;
import com.lb.library.AndroidUtil;

import themecore.Theme;
import skin.ThemeManager;

import app.ads.AdConfig;

import policy.PrivacyPolicyConfig;

import update.UpdateManager;
import update.UpdateStatusEvent;

import util.AppContext;
import util.DensityUtils;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ViewUtils;

import language.LanguageManager;

import player.PlayerManager;

import bus.Subscribe;

import vip.VipChangedEvent;

import online.video.hd.videoplayer.R;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The switch views are kept as fields because onClick and onResume update them after the view
     * is created.
     */
    private AppCompatImageView languageSwitch;

    private AppCompatImageView dayModeSwitch;

    private AppCompatImageView updateSwitch;

    /**
     * Stays hidden unless the update status reports a new version.
     */
    private AppCompatImageView newBadge;

    /**
     * Takes no arguments, so no state has to be passed in to build this screen.
     */
    public static MeFragment newInstance() {
        return new MeFragment();
    }

    private void updateNewBadge(UpdateStatusEvent status) {
        newBadge.setVisibility(status.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_me;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Sizes the top spacer to the status bar height so the title bar sits below it.
        StatusBarUtil.setStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.video_me);
        view.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        // The shared title bar shows only search and exit on this screen; the more and gift
        // buttons are hidden.
        view.findViewById(R.id.main_title_image_more).setVisibility(View.GONE);
        view.findViewById(R.id.main_title_gift).setVisibility(View.GONE);
        view.findViewById(R.id.main_title_image_exit).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_title_image_exit).setOnClickListener(this);
        view.findViewById(R.id.history_block).setOnClickListener(this);
        view.findViewById(R.id.privacy_block).setOnClickListener(this);
        view.findViewById(R.id.playlist_block).setOnClickListener(this);
        view.findViewById(R.id.dirctory_block).setOnClickListener(this);
        view.findViewById(R.id.network_block).setOnClickListener(this);
        view.findViewById(R.id.online_block).setOnClickListener(this);
        view.findViewById(R.id.convetmp3_block).setOnClickListener(this);
        view.findViewById(R.id.theme_block).setOnClickListener(this);
        view.findViewById(R.id.setting_block).setOnClickListener(this);
        view.findViewById(R.id.layout_settings_feedback).setOnClickListener(this);
        languageSwitch = view.findViewById(R.id.image_language_switch);
        languageSwitch.setOnClickListener(this);
        dayModeSwitch = view.findViewById(R.id.image_day_mdoe_switch);
        dayModeSwitch.setOnClickListener(this);
        updateSwitch = view.findViewById(R.id.image_update_switch);
        updateSwitch.setOnClickListener(this);
        view.findViewById(R.id.layout_settings_update_check).setOnClickListener(this);
        view.findViewById(R.id.layout_settings_rate_of_us).setOnClickListener(this);
        view.findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        // The hot section is visible only while AdConfig.hotEnabled is set; onVipChanged repeats
        // this check.
        view.findViewById(R.id.hot_layout).setVisibility(AdConfig.hotEnabled ? View.VISIBLE : View.GONE);
        newBadge = view.findViewById(R.id.check_new);
        // newBadge is assigned just above, so the callback can use it even if it runs before this
        // call returns.
        UpdateManager.getInstance().getUpdateStatus(this.activity, this::updateNewBadge);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Returns true when the tag is handled here; unrecognised tags reach the base fragment's
        // interpreter at the end.
        if ("activityBackgroundColor".equals(tag)) {
            Drawable colorDrawable;
            // Light themes get a top-to-bottom two-colour gradient; other themes get a transparent
            // background.
            if (theme.isLightTheme()) {
                int[] colors = new int[2];
                colors[0] = -2167298;
                colors[1] = 16777215;
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColors(colors);
                gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                gradientDrawable.setLevel(100);
                colorDrawable = gradientDrawable;
            } else {
                colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            }
            view.setBackground(colorDrawable);
            return true;
        } else if ("block_view".equals(tag)) {
            GradientDrawable blockBackground = new GradientDrawable();
            // Rounded corners of 8dp are converted to pixels for the current screen density.
            blockBackground.setCornerRadius(DensityUtils.dp2px(this.activity, 8.0f));
            // Picks one of three fills: white for a light theme, and two different fixed colours
            // for the black theme and for other dark themes.
            blockBackground.setColor(!theme.isLightTheme() ? !theme.isBlackTheme() ? 452984831 : 234881023 : Color.WHITE);
            view.setBackground(blockBackground);
            return true;
        } else if ("CustomToolbarLayout".equals(tag)) {
            // Only a CustomToolbarLayout is restyled, but the tag counts as handled for any view.
            if (view instanceof CustomToolbarLayout) {
                Toolbar toolbar = ((CustomToolbarLayout) view).getToolbar();
                toolbar.setTitleTextAppearance(toolbar.getContext(), theme.isLightTheme() ? R.style.White_Toolbar_Title : R.style.Non_White_Toolbar_Title);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return true;
        } else if ("itemTextMenuColor".equals(tag)) {
            // In light themes text and images share one fixed colour; dark themes use the theme
            // text colour for text and white_60 for the image tint.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!theme.isLightTheme() ? theme.getTextColor() : -11380363);
            } else if (view instanceof ImageView) {
                ViewUtils.setImageTint((ImageView) view, !theme.isLightTheme() ? getResources().getColor(R.color.white_60) : -11380363);
            }
            return true;
        } else if ("nightMode".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!theme.isLightTheme() ? theme.getTextColor() : -11380363);
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // Also resets the icon itself, not only its tint, so the night-mode image is shown
                // whatever was set before.
                imageView.setImageResource(R.drawable.vector_me_night_mode);
                ViewUtils.setImageTint(imageView, !theme.isLightTheme() ? getResources().getColor(R.color.white_60) : -11380363);
            }
            return true;
        } else if ("settingLayout".equals(tag)) {
            view.setBackgroundResource(theme.isLightTheme() ? R.drawable.simple_setting_layout_selector_white : R.drawable.simple_setting_layout_selector_black);
            return true;
        } else if ("settingADImage".equals(tag)) {
            if (view instanceof ImageView) {
                // The tint is the reverse of the menu items: a fixed colour in light themes and
                // white_60 otherwise.
                ViewUtils.setImageTint((ImageView) view, theme.isLightTheme() ? -9539986 : getResources().getColor(R.color.white_60));
            }
            return true;
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                int baseColor = theme.isLightTheme() ? -4342339 : Color.WHITE;
                // Halves the base colour's alpha; for opaque white, 255 * 0.5 = 127.5 truncates to
                // 127.
                int halfAlphaColor = ColorUtils.setAlphaComponent(baseColor, (int) (Color.alpha(baseColor) * 0.5f));
                // The tint list is built from the base colour, the theme accent and the half-alpha
                // colour, so the box's look follows the view's state rather than a single tint.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(baseColor, theme.getAccentColor(), halfAlphaColor));
            }
            return true;
        } else if (!"me_background".equals(tag)) {
            return super.interpretTag(theme, tag, view);
        } else {
            view.setBackgroundColor(theme.isLightTheme() ? -920843 : Color.TRANSPARENT);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click target registered in onViewCreated lands here; unknown ids fall to default
        // and do nothing.
        switch (view.getId()) {
            case R.id.convetmp3_block:
                // Without the permission, a tip dialog is shown instead of opening the converter.
                if (LockUtil.hasPermission((BaseActivity) this.activity)) {
                    ActivitySelectVideoToMp3.start(this.activity);
                    return;
                } else {
                    new AudioPermissionTipDialog().show(getChildFragmentManager(), (String) null);
                    return;
                }
            case R.id.dirctory_block:
                AndroidUtil.start(this.activity, ActivityFile.class);
                return;
            case R.id.history_block:
                // History opens only through MediaEditState.runAfterCheck, which gets true here
                // while the privacy block passes false.
                MediaEditState.runAfterCheck(this.activity, true, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.start(MeFragment.this.activity, ActivityVideoHistory.class);
                    }
                });
                return;
            case R.id.image_day_mdoe_switch:
                // The preference is written first so the later reads return the new value, which
                // both the theme manager and the switch then receive.
                VideoPrefs.getInstance().setPlayingNightMode(!VideoPrefs.getInstance().getPlayingNightMode());
                ((app.theme.ThemeManager) ThemeManager.getInstance().getProvider()).toggleNightMode(VideoPrefs.getInstance().getPlayingNightMode());
                ViewUtils.setSwitchState(dayModeSwitch, VideoPrefs.getInstance().getPlayingNightMode());
                return;
            case R.id.image_language_switch:
                // Reads the old value once, stores its negation, shows that negation on the
                // switch, then applies the language to the activity.
                boolean useEnglishLanguage = VideoPrefs.getInstance().getUseEnglishLanguage();
                VideoPrefs.getInstance().setUseEnglishLanguage(!useEnglishLanguage);
                ViewUtils.setSwitchState(languageSwitch, !useEnglishLanguage);
                LanguageManager.applyLanguage(this.activity);
                return;
            case R.id.image_update_switch:
                // The new value is the negation of the current setting; it is shown through
                // setSelected and then stored.
                boolean autoCheck = !UpdateManager.getInstance().isAutoCheckEnabled();
                updateSwitch.setSelected(autoCheck);
                UpdateManager.getInstance().setAutoCheckEnabled(autoCheck);
                return;
            case R.id.layout_privacy_policy:
                // Opens the in-app policy page with a title and two addresses, one general and one
                // for China.
                PrivacyPolicyActivity.open(this.activity, new PrivacyPolicyConfig().setTitle(getResources().getString(R.string.privacy_policy_title)).setUrl("https://docs.example/video/AppPrivacy.html").setChinaUrl("https://docs.example/video/AppPrivacy_cn.html"));
                return;
            case R.id.layout_settings_feedback:
                MediaEditState.sendFeedback(this.activity);
                return;
            case R.id.layout_settings_rate_of_us:
                MediaEditState.showRateDialog(this.activity);
                return;
            case R.id.layout_settings_update_check:
                UpdateManager.getInstance().checkUpdate(this.activity);
                return;
            case R.id.main_title_image_exit:
                MediaEditState.showExitDialog(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        // When nothing is playing, only background work is stopped; while playback
                        // is active, the whole app exits.
                        if (!PlayerManager.getInstance().isPlaying()) {
                            new AppStartup().stopBackgroundWork();
                        } else {
                            AppContext.getInstance().exit();
                        }
                    }
                });
                return;
            case R.id.main_title_image_search:
                AndroidUtil.start(this.activity, SearchVideoActivity.class);
                // Records that search was entered, after starting the search screen.
                MediaEditState.setSearchEntered(true);
                return;
            case R.id.network_block:
                AndroidUtil.start(this.activity, ActivityNetWork.class);
                return;
            case R.id.online_block:
                AndroidUtil.start(this.activity, ActivityOnline.class);
                return;
            case R.id.playlist_block:
                VideoPlayListActivity.start(this.activity);
                return;
            case R.id.privacy_block:
                // While the guide is still due, it is shown and the privacy screen does not open
                // on this click.
                if (EditTextUtil.shouldShowGuide()) {
                    EditTextUtil.showGuide(this.activity);
                    return;
                } else {
                    MediaEditState.runAfterCheck(this.activity, false, new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtil.start(MeFragment.this.activity, VideoPrivacyActivity.class);
                        }
                    });
                    return;
                }
            case R.id.setting_block:
                AndroidUtil.start(this.activity, VideoSettingsActivity.class);
                return;
            case R.id.theme_block:
                ThemeActivity.start(this.activity);
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        // The switches are re-read on every resume so changes made on other screens show up; the
        // day switch follows the current theme's night mode, not the stored preference.
        super.onResume();
        ViewUtils.setSwitchState(updateSwitch, UpdateManager.getInstance().isAutoCheckEnabled());
        ViewUtils.setSwitchState(dayModeSwitch, ThemeManager.getInstance().getCurrentTheme().isNightMode());
        ViewUtils.setSwitchState(languageSwitch, VideoPrefs.getInstance().getUseEnglishLanguage());
    }

    @Subscribe
    public void onVipChanged(VipChangedEvent vipChangedEvent) {
        // Re-evaluates the hot section's visibility, then reapplies the theme to the whole root so
        // views that just became visible are styled too.
        rootView.findViewById(R.id.hot_layout).setVisibility(AdConfig.hotEnabled ? View.VISIBLE : View.GONE);
        ThemeManager.getInstance().applyTheme(rootView, this);
    }
}
