/*
 * Builds the settings panel shown over video playback. It holds a brightness bar and a volume bar
 * whose range runs to twice the system maximum, with the upper half applied as audio gain. It also
 * has repeat-mode and decoder selectors, three toggle buttons and a grid of action items.
 * updateMenuLayout inflates and wires every view: it runs first from onViewCreated and again from
 * onConfigurationChanged, and skips the rebuild when the orientation is unchanged. Choices are
 * written straight to player singletons such as PlayerManager2, VolumeConfig and
 * AudioEffectManager, and many actions close the menu through activity.onBackPressed before
 * calling VideoPlayActivity.
 */
package app.ui.play;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.VideoTransformUtil;

import app.dialog.CommonDialog;

import app.videoplayer.prefs.VideoPrefs;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.SeekBar2;
import com.prisario.music.view.SingleSelectGroup;
import com.prisario.music.view.VolumeSeekBar;

import util.BundleCache;
import util.ColorUtil;
import util.DensityUtils;
import util.ScreenUtils;
import util.StringUtils;
import util.ToastUtil;
import util.ViewUtils;

import playerevent.VolumeState;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import media.AudioTrackList;
import player.PlayerManager;
import player.PlayTypeFactory;

import player.PlayerManager2;
import player.SleepTimerConfig;
import player.VolumeConfig;

import playmode.PlayMode;
import playmode.PlayModeUtil;

import menu.action.ActionTarget;

import track.TrackSelectDialog;

import language.TrackLanguageResolver;

import themecore.Theme;
import skin.ThemeManager;

import audio.AudioEffectManager;

import app.video.panel.BrightnessUtils;

public class VideoMenuFragment extends BaseFragment implements View.OnClickListener,
        SeekBar2.OnSeekChangeListener, SingleSelectGroup.OnSingleSelectListener, VolumeSeekBar.OnVolumeChangeListener {

    /**
     * Read once when the class is initialised, so later changes to the configured maximum are not
     * seen here.
     */
    private static final int normalVolumeMax = VolumeConfig.getInstance().getMaxVolume();
    /**
     * Parallel to menuIcons and indexed by grid position; MoreItemViewHolder.onClick switches on
     * the same positions 0 to 7, so the order of both arrays must match that switch.
     */
    private final int[] menuTitles = new int[]{
            R.string.subtitle,
            R.string.player_audio_text,
            R.string.equalizer,
            R.string.player_select_audio_text,
            R.string.player_screen_ratio,
            R.string.player_ab_repeat,
            R.string.video_delete,
            R.string.settings_other_setting
    };
    private final int[] menuIcons = new int[]{
            R.drawable.vector_subtitle,
            R.drawable.video_ic_player_audio,
            R.drawable.video_vector_left_eq,
            R.drawable.video_ic_player_select_audio,
            R.drawable.vector_play_setting_screen_ratio,
            R.drawable.video_ic_player_ab_repeat,
            R.drawable.video_ic_player_delete,
            R.drawable.vector_other
    };
    /**
     * Each count must equal the length of its title and icon arrays, because bind indexes those
     * arrays with the adapter position; a larger count would throw ArrayIndexOutOfBoundsException.
     */
    private final int fullItemCount = 8;
    private final int reducedItemCount = 3;
    private final int[] reducedMenuTitles = new int[]{
            R.string.subtitle,
            R.string.player_audio_text,
            R.string.equalizer
    };
    private final int[] reducedMenuIcons = new int[]{
            R.drawable.vector_subtitle,
            R.drawable.video_ic_player_audio,
            R.drawable.video_vector_left_eq
    };
    /**
     * Starts at -1, which matches no Configuration orientation constant, so the first
     * updateMenuLayout call always builds the views.
     */
    private int orientation = -1;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private MoreItemAdapter adapter;
    private SingleSelectGroup decoderGroup;
    private SingleSelectGroup repeatModeGroup;
    private VolumeSeekBar volumeSeekBar;
    private SeekBar2 brightnessSeekBar;
    private TextView brightnessValueText;
    private TextView volumeValueText;
    /**
     * Seek-bar units per displayed volume number; with a maximum of 150 the step is 10, so the
     * bar's 0 to 300 range is labelled 0 to 30. A maximum below 15 gives 0, which updateMenuLayout
     * raises to 1 before any division.
     */
    private int volumeStep = normalVolumeMax / 15;

    private void updateMenuLayout(int orientation) {
        ViewGroup fragmentRoot = (ViewGroup) rootView;
        // rootView is null until the fragment's view exists, so there is nothing to rebuild yet.
        if (fragmentRoot == null) {
            return;
        }
        // Rebuilding only on a real orientation change avoids redoing the inflation on repeated
        // configuration callbacks with the same orientation.
        if (this.orientation == orientation) {
            return;
        }

        if (volumeStep < 1) {
            volumeStep = 1;
        }

        fragmentRoot.findViewById(R.id.video_player_more_fragment).setOnClickListener(this);
        this.orientation = orientation;
        // Clears the previously inflated panel; without this the inflate below would append a
        // second copy.
        fragmentRoot.removeAllViews();
        boolean isLandscape = this.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Both orientations inflate the same layout. Inflating with a non-null root attaches the
        // layout to it and returns fragmentRoot itself.
        View fragmentView = activity.getLayoutInflater().inflate(
                R.layout.layout_player_menu_protrait, fragmentRoot);
        boolean isProtrait = !isLandscape;
        FrameLayout moreRootView = fragmentRoot.findViewById(R.id.more_root_view);
        FrameLayout.LayoutParams moreRootLp = (FrameLayout.LayoutParams) moreRootView.getLayoutParams();
        // Portrait makes a bottom sheet the full screen width and 60% of the screen height, e.g.
        // 1080 by 1404 on a 1080 by 2340 screen. Landscape puts the panel at the end edge with a
        // 32dp margin, 0.6 times getScreenHeight wide and getScreenWidth tall.
        if (isProtrait) {
            fragmentRoot.setBackground(new ColorDrawable(Color.TRANSPARENT));
            moreRootView.setBackground(getResources().getDrawable(R.drawable.video_play_more_bg));
            moreRootLp.gravity = Gravity.BOTTOM;
            moreRootLp.width = ScreenUtils.getScreenWidth(activity);
            moreRootLp.height = (int) (ScreenUtils.getScreenHeight(activity) * 0.6f);
        } else {
            fragmentRoot.setBackground(activity.getResources().getDrawable(R.drawable.video_play_more_shape_lr));
            moreRootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            moreRootLp.width = (int) (0.6 * ScreenUtils.getScreenHeight(activity));
            moreRootLp.height = ScreenUtils.getScreenWidth(activity);
            moreRootLp.rightMargin = DensityUtils.dp2px(activity, 32f);
            moreRootLp.gravity = Gravity.END;
        }
        moreRootView.setLayoutParams(moreRootLp);
        scrollView = fragmentView.findViewById(R.id.id_scroll_view);

        fragmentView.findViewById(R.id.more_root_view).setOnClickListener(this);
        fragmentView.findViewById(R.id.more_view).setOnClickListener(this);
        // The three toggles take their selected state from the activity here; onClick refreshes it
        // after each toggle.
        ViewUtils.setSelected(fragmentView.findViewById(R.id.play_setting_night_mode), getPlayActivity().isControllerVisible());
        fragmentView.findViewById(R.id.play_setting_night_mode).setOnClickListener(this);
        ViewUtils.setSelected(fragmentView.findViewById(R.id.play_setting_mirror), getPlayActivity().isFitScreen());
        fragmentView.findViewById(R.id.play_setting_mirror).setOnClickListener(this);
        // Selected whenever any sleep timer or stop-after-current is active, since only the "off"
        // case gives index 0.
        ViewUtils.setSelected(fragmentView.findViewById(R.id.play_setting_sleep_timer), getSleepTimerIndex() > 0);
        fragmentView.findViewById(R.id.play_setting_sleep_timer).setOnClickListener(this);
        recyclerView = fragmentView.findViewById(R.id.recycler_player_more);
        adapter = new MoreItemAdapter();
        // Four columns, so eight items fill two rows and three items fill one. Vertical scrolling
        // is off so the grid lays out in full and the enclosing ScrollView does the scrolling.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        brightnessValueText = fragmentView.findViewById(R.id.brightness_value);
        brightnessSeekBar = fragmentView.findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        volumeValueText = fragmentView.findViewById(R.id.volume_value);
        volumeSeekBar = fragmentView.findViewById(R.id.voice_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // Progress above the system maximum is turned into audio gain in onVolumeChanged.
        volumeSeekBar.setMax(2 * VolumeConfig.getInstance().getMaxVolume());
        updateVolumeDisplay(VolumeState.from(VolumeConfig.getInstance().getVolume()));
        // Brightness is a 0 to 1 fraction scaled to the bar's maximum. With a maximum of 100 and
        // brightness 0.5, progress is 50 and the label shows 5.
        brightnessSeekBar.setProgress((int) (brightnessSeekBar.getMax() * BrightnessUtils.getBrightness(
                activity)));
        brightnessValueText.setText(String.valueOf(brightnessSeekBar.getProgress() / 10));
        repeatModeGroup = fragmentView.findViewById(R.id.player_repeat_mode_group);
        repeatModeGroup.setOnSingleSelectListener(this);
        repeatModeGroup.setSelectIndex(getRepeatModeIndex());

        decoderGroup = fragmentView.findViewById(R.id.player_decoder_group);
        decoderGroup.setOnSingleSelectListener(this);
        decoderGroup.setSelectIndex(getDecoderIndex());
    }

    /**
     * The host must be a VideoPlayActivity, otherwise this cast throws ClassCastException.
     */
    private VideoPlayActivity getPlayActivity() {
        return (VideoPlayActivity) activity;
    }

    /**
     * 是否启用硬件解码
     */
    private int getDecoderIndex() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // An item decoder type of -1 falls back to the stored priority. A value of 1 maps to group
        // index 0, the index onSingleSelected treats as hardware, and any other value maps to
        // index 1.
        long decoder = item.getDecoderType() == -1 ? VideoPrefs.getInstance().getDecoderPriority() : item.getDecoderType();
        return decoder == 1 ? 0 : 1;
    }

    /**
     * 播放方式
     */
    private int getRepeatModeIndex() {
        // Shuffle takes precedence: whatever the repeat code is, the group shows index 1.
        if (PlayerManager2.getInstance().getPlayMode().isShuffle()) {
            return 1;
        }

        // Inverse of the mapping in onSingleSelected: code 1 gives 0, 0 gives 2, 3 gives 4, and
        // any other code, such as the -1 written for index 3, gives 3.
        int code = PlayerManager2.getInstance().getPlayMode().getRepeatMode();
        switch (code) {
            case 1:
                return 0;
            case 0:
                return 2;
            case 3:
                return 4;
        }
        return 3;
    }

    private int getSleepTimerIndex() {
        // Stop-after-current wins over a minute-based timer. Preset minutes 10, 30 and 60 give 1
        // to 3, zero or less gives 0, and any other positive value, e.g. 45, gives 5.
        if (PlayerManager2.getInstance().isSleepAfterCurrent()) return 4;
        int minute = SleepTimerConfig.getInstance().getMinutes();
        if (minute == 10) {
            return  1;
        }
        if (minute == 30) {
            return 2;
        }
        if (minute == 60) {
            return 3;
        }
        if (minute <= 0) {
            return 0;
        }
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_player_menu;
    }

    @Override
    protected void onViewCreated(View root, LayoutInflater inflater, Bundle state) {
        // The orientation field is still -1 here, so this call always performs the first build.
        updateMenuLayout(activity.getResources().getConfiguration().orientation);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Views tagged "select_view" get a white-to-theme-colour selector. Text views take the
        // colour from ThemeManager's current theme and image views from the theme passed in.
        // Returning true tells the caller the tag was handled.
        if ("select_view".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createSelectorColor(Color.WHITE, ThemeManager.getInstance().getTheme().getThemeColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectorColor(Color.WHITE, theme.getThemeColor()));
            }
            return true;
        }
        return false;
    }

    public void updateVolumeDisplay(VolumeState volumeState) {
        // Only at exactly the system maximum is the stored gain added back. With a maximum of 150
        // and gain 0.4, progress becomes 210 and the label with step 10 shows 21. Below the
        // maximum the gain is not shown.
        if (volumeState.getVolume() == normalVolumeMax) {
            int currentProgress = normalVolumeMax + (int) (AudioEffectManager.getInstance().getVolumeGain() * normalVolumeMax);
            volumeSeekBar.setProgress(currentProgress);
            volumeValueText.setText(String.valueOf(currentProgress / volumeStep));
        } else {
            volumeSeekBar.setProgress(volumeState.getVolume());
            volumeValueText.setText(String.valueOf(volumeState.getVolume() / volumeStep));
        }
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Only user drags write brightness, so the setProgress call in updateMenuLayout does not
        // feed back into the window brightness.
        if (fromUser && seekBar.getId() == R.id.brightness_seekbar) {
            brightnessValueText.setText(String.valueOf(progress / 10));
            BrightnessUtils.setBrightness(activity, ((float) progress / seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        // Stops the ScrollView from taking over the drag while a seek bar is being moved; it is
        // released in onStopTrackingTouch.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onVolumeChanged(VolumeSeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.voice_seekbar) {
            volumeValueText.setText(String.valueOf(progress / volumeStep));
            // Past the system maximum, system volume stays pinned at the maximum and the excess
            // becomes a gain fraction. For example, progress 225 with a maximum of 150 gives gain
            // 0.5.
            if (progress > normalVolumeMax) {
                VolumeConfig.getInstance().setVolume(normalVolumeMax);
                AudioEffectManager.getInstance().setVolumeGain((float) (progress - normalVolumeMax) / normalVolumeMax, true);
                AudioEffectManager.getInstance().setVolumeGainEnabled(true, true);
            } else {
                // At or below the maximum, only user changes write the system volume. The gain is
                // still reset and disabled for every change in this range.
                if (fromUser) {
                    // The direction is compared against the stored volume before it is overwritten
                    // with the new progress.
                    PlayerManager2.getInstance().onVolumeAdjusted(progress > VolumeConfig.getInstance().getVolume());
                    VolumeConfig.getInstance().setVolume(progress);
                }
                AudioEffectManager.getInstance().setVolumeGain(0f, true);
                AudioEffectManager.getInstance().setVolumeGainEnabled(false, true);
            }
        }
    }

    @Override
    public void onVolumeTouchStart(VolumeSeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onVolumeTouchEnd(VolumeSeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Moves the bar by one displayed unit, e.g. from 120 to 130 with step 10. updateProgress then
     * drives onVolumeChanged, which applies the volume.
     */
    public void stepVolume(boolean increase) {
        PlayerManager2.getInstance().onVolumeAdjusted(increase);
        int progress = volumeSeekBar.getProgress();
        progress = increase ? progress + volumeStep : progress - volumeStep;
        volumeSeekBar.updateProgress(progress, true);
    }

    @Override
    public boolean onSingleSelectIntercept(ViewGroup viewGroup, View child, int index) {
        // Returning false never blocks a selection, so every tap reaches onSingleSelected.
        return false;
    }

    @Override
    public void onSingleSelected(ViewGroup viewGroup, View child, int index) {
        switch (viewGroup.getId()) {
            case R.id.player_repeat_mode_group:
                // Each index writes one PlayMode. The first argument is 0 only for index 1, the
                // index getRepeatModeIndex reports for shuffle. The second argument is the repeat
                // code read back there: 1, 0, -1 and 3 for indices 0, 2, 3 and 4.
                if (index == 0) {
                    PlayerManager2.getInstance().setPlayMode(
                            PlayMode.create(1, 1));
                } else if (index == 1) {
                    PlayerManager2.getInstance().setPlayMode(
                            PlayMode.create(0, 1));
                } else if (index == 2) {
                    PlayerManager2.getInstance().setPlayMode(
                            PlayMode.create(1, 0));
                } else if (index == 3) {
                    PlayerManager2.getInstance().setPlayMode(
                            PlayMode.create(1, -1));
                } else if (index == 4) {
                    PlayerManager2.getInstance().setPlayMode(
                            PlayMode.create(1, 3));
                    // Index 4 shows the repeat text and returns early, so the general mode toast
                    // below is skipped.
                    ToastUtil.show(activity, PlayModeUtil.getRepeatText(
                            PlayerManager2.getInstance().getPlayMode(), false));
                    return;
                }
                ToastUtil.show(activity, PlayModeUtil.getModeText(PlayerManager2.getInstance().getPlayMode()));
                break;
            case R.id.player_decoder_group:
                PlayerManager2.getInstance().setUseHardwareDecoder(index == 0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Assigned in every case that breaks out of the switch; cases that return never reach the
        // setSelected call.
        boolean selected;
        switch (v.getId()) {
            // Tapping outside the panel dismisses it. It also resets the system UI state and
            // toggles the overlay controls when an overlay exists.
            case R.id.more_root_view:
            case R.id.more_view:
            case R.id.video_player_more_fragment:
                activity.onBackPressed();
                VideoTransformUtil.setSystemUiState(activity, false);
                VideoOverlayView overlayView = getPlayActivity().getOverlayView();
                if (overlayView != null) {
                    overlayView.toggleControls();
                }
                return;
            case R.id.play_setting_night_mode:
                getPlayActivity().toggleControlView();
                selected = getPlayActivity().isControllerVisible();
                break;
            case R.id.play_setting_mirror:
                // The flipped value is stored on the activity and applied to the texture view, and
                // the button then shows the stored value.
                boolean mirror = !getPlayActivity().isFitScreen();
                getPlayActivity().setFitScreen(mirror);
                VideoTransformUtil.setVideoMirror(getPlayActivity().getTextureView(),
                        mirror);
                selected = getPlayActivity().isFitScreen();
                break;
            case R.id.play_setting_sleep_timer:
                // Returns straight after delegating, so this button's selected state is not
                // touched here.
                activity.onBackPressed();
                getPlayActivity().onControlSeekBackward();
                return ;
            default:
                return;
        }
        ViewUtils.setSelected(v, selected);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Undefined or other orientations do not rebuild, but the theme is reapplied in every
        // case.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            updateMenuLayout(newConfig.orientation);
        }
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    /**
     * Holds the position from the last bind, which onClick uses to pick the action.
     */
    public class MoreItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView iconView;
        TextView titleView;
        int position;

        public MoreItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_player_more_item);
            titleView = itemView.findViewById(R.id.text_player_more_item);
            // Both areas route to the same onClick; a tap on outside only closes the menu.
            itemView.findViewById(R.id.outside).setOnClickListener(this);
            itemView.findViewById(R.id.root).setOnClickListener(this);

            // 设置item主题
            ThemeManager.getInstance().applyTheme(itemView, VideoMenuFragment.this);
        }

        void bind(int position) {
            this.position = position;
            // Media type 2 uses the three-item reduced arrays, matching the reducedItemCount that
            // getItemCount returns for that type.
            if ((PlayerManager2.getInstance().getPlayingItem().getMediaType() == 2)) {
                iconView.setImageResource(reducedMenuIcons[this.position]);
                titleView.setText(reducedMenuTitles[this.position]);
            } else {
                iconView.setImageResource(menuIcons[this.position]);
                // Position 4 shows as selected when an aspect ratio preference above 0 is stored,
                // and position 5 when AB repeat is on. The title always mirrors the icon's state.
                if (position == 4) {
                    ViewUtils.setSelected(iconView, VideoPrefs.getInstance().getAspectRatio() > 0);
                } else if (position == 5){
                    ViewUtils.setSelected(iconView, PlayerManager2.getInstance().isABRepeatEnabled());
                } else {
                    ViewUtils.setSelected(iconView, false);
                }
                ViewUtils.setSelected(titleView, iconView.isSelected());
                titleView.setText(menuTitles[this.position]);
            }
        }

        @Override
        public void onClick(View v) {
            // Stays null in every case that returns. Only cases 3 and 6 assign it and break to the
            // show call at the end.
            BaseDialogFragment dialog = null;
            if (v.getId() == R.id.outside) {
                activity.onBackPressed();
                return;
            }

            switch (position) {
                case 0:
                    // A missing playing item is treated the same as an item without subtitle
                    // support.
                    if (PlayerManager2.getInstance().getPlayingItem() == null || !PlayerManager2.getInstance().getPlayingItem().isSubtitleSupported()) {
                        ToastUtil.show(activity, R.string.unsupport_media_file);
                        return;
                    }
                    activity.onBackPressed();
                    getPlayActivity().onControlPrevious();
                    return;
                case 1:
                    // Switches to audio playback and starts it if it is paused; the menu stays
                    // open.
                    PlayerManager.getInstance().setPlayType(PlayTypeFactory.createAudio(), true);
                    if (!PlayerManager2.getInstance().isPlaying()) {
                        PlayerManager2.getInstance().play();
                    }
                    return;
                case 2:
                    activity.onBackPressed();
                    getPlayActivity().onControlPause();
                    return;
                case 3: // 选择音轨
                    List<String> datas = new ArrayList<>();
                    AudioTrackList list = PlayerManager2.getInstance().getAudioTrackList();
                    int audioCounts = list.getCount();
                    if (audioCounts <= 0) {
                        ToastUtil.showMessage(activity, getString(R.string.select_audio_none));
                        return;
                    }
                    // The first entry is the "none" choice, so track i appears at list index i +
                    // 1. An untitled track gets a numbered label followed by its language name, or
                    // "und" when the name cannot be resolved.
                    datas.add(activity.getString(R.string.none_audio));
                    for (int i = 0; i < audioCounts; i++) {
                        String audioLang = list.getLanguage(i);
                        String audioDesc = list.getTitle(i);
                        String iso = TrackLanguageResolver.getInstance(activity)
                                .getLanguageName(audioLang);
                        if (StringUtils.isEmpty(audioDesc)) {
                            audioDesc = activity.getString(R.string.select_audio_audio,
                                    "" + (i + 1)) + (iso == null ? "und" : iso);
                        } else {
                            audioDesc = audioDesc + " - " + (iso == null ? "und" : iso);
                        }
                        datas.add(audioDesc);
                    }

                    // The labels are handed to the dialog through BundleCache under the key
                    // "datas" instead of fragment arguments.
                    BundleCache.put("datas", datas);
                    int choice = PlayerManager.getInstance().getCurrentItem().getAudioTrackIndex();
                    // A stored index of -100 means no saved choice. In that case the player's
                    // selected track is used, shifted by one for the "none" entry, so selected
                    // track 0 preselects row 1.
                    dialog = TrackSelectDialog.newInstance(choice == -100 ? list.getSelectedIndex() + 1 : choice);
                    break;
                case 4:
                    getPlayActivity().onControlSeekForward();
                    activity.onBackPressed();
                    return;
                case 5:
                    // Enabling only pauses the player and leaves the AB flag unchanged. Disabling
                    // clears the flag, resumes playback and shows an exit toast.
                    if (PlayerManager2.getInstance().isABRepeatEnabled()) {
                        PlayerManager2.getInstance().setABRepeatEnabled(false);
                        getPlayActivity().setPlayerPaused(false);
                        ToastUtil.show(activity, R.string.player_ab_repeat_exit);
                    } else {
                        getPlayActivity().setPlayerPaused(true);
                    }
                    ViewUtils.setSelected(v, PlayerManager2.getInstance().isABRepeatEnabled());
                    activity.onBackPressed();
                    return;
                case 6:
                    // Records whether playback was running before pausing it, then opens a dialog
                    // of type 1 for the playing item.
                    getPlayActivity().setStoppedByUser(PlayerManager2.getInstance().isPlaying());
                    PlayerManager2.getInstance().pause();
                    dialog = CommonDialog.newInstanceWithData(1,
                            new ActionTarget().setItem(PlayerManager2.getInstance().getPlayingItem()));
                    break;
                case 7:
                    activity.onBackPressed();
                    getPlayActivity().onControlNext();
                    return;
                default:
                    return;
            }

            // Only reached with a non-null dialog from case 3 or case 6.
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    /**
     * A raw Adapter, so onBindViewHolder casts each holder back to MoreItemViewHolder before
     * binding.
     */
    public class MoreItemAdapter extends RecyclerView.Adapter {
        @Override
        public MoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MoreItemViewHolder(activity.getLayoutInflater().inflate(
                    R.layout.layout_item_player_more, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((MoreItemViewHolder) holder, position);
        }

        public void bindItemView(MoreItemViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Reads the media type from PlayerManager's current item, while bind chooses its
            // arrays from PlayerManager2's playing item.
            return PlayerManager.getInstance().getCurrentItem().getMediaType() == 2
                    ? reducedItemCount : fullItemCount;
        }
    }
}
