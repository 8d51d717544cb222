/*
 * Draws the control layer over a playing video and keeps it in step with the player. The
 * constructor inflates the layout and wires the buttons, seek bars and inset handling. Attaching
 * to a window registers with PlayerManager and the EventBus, then replays the current item,
 * position, volume and speed so the views match the player before any event arrives. Clicks,
 * seek-bar drags and fast-seek presses are turned into player, preference or activity calls. The
 * overlayShowing and adjusting flags and the 3-second hideControlsTask decide what is visible, and
 * each change reports the bars' screen geometry to PlayerManager.
 */
package com.prisario.mediaplayer.model.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.playback.FloatWindowPermissionHelper;
import app.playback.VideoTransformUtil;
import app.playback.WindowInsetsPadding;

import app.video.panel.OverlayAnimator;

import app.ui.play.VideoMenuFragment;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.VideoPrefs;

import themecore.TagInterpreter;
import themecore.Theme;
import skin.ThemeManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.mediaplayer.view.ContinuePlayView;
import com.prisario.music.activity.base.MediaEventListener;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.PlayTopIconView;
import com.prisario.music.view.SeekBar2;

import bus.Subscribe;

import controllerevent.ControllerEvent;
import controllerevent.ViewportUpdate;

import app.playback.ClickGuard;
import util.DensityUtils;
import util.DeviceUtil;
import util.DrawableUtils;
import util.MainThreadExecutor;
import util.ScreenUtils;
import util.ToastUtil;
import util.ViewUtils;

import resources.DrawableLoader;

import event.MusicChangedEvent;

import playerevent.ABSelectedEvent;
import playerevent.ABStateEvent;
import playerevent.FastTimeEvent;
import playerevent.MediaPreparedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import playerevent.SpeedChangedEvent;
import playerevent.VolumeState;

import java.util.List;

import bus.EventBus;

import online.video.hd.videoplayer.R;

import player.PlayTypeFactory;
import playtype.PlayTypeManager;

import touch.FastSeekTouchListener;

import buffering.BufferProgressEvent;

import player.PlayerManager;
import player.PlayerManager2;
import player.VolumeConfig;

public class VideoOverlayView extends FrameLayout
        implements MediaEventListener, View.OnClickListener, FastSeekTouchListener.Callback, SeekBar2.OnSeekChangeListener,
        TagInterpreter {
    /**
     * Set by casting the constructor's context, so inflating this view from any context that is
     * not a VideoPlayActivity throws a ClassCastException.
     */
    private VideoPlayActivity activity;
    private View topView;
    private View leftView;
    private View rightView;
    private View bottomView;
    private View bottomController;
    private TextView titleText;
    private LinearLayout speedLayout, timingLayout;
    private ImageView timingIcon;
    private TextView speedText, timingText;
    private TextView currentTimeText;
    private TextView maxTimeText;
    private TextView residueTimeText;
    private ViewSwitcher timeSwitcher;
    private SeekBar2 seekBar;
    private SeekBar2 bufferSeekBar;
    private ImageView playButton;
    private PlayTopIconView lockButton;
    private ImageView scaleButton;
    private PlayTopIconView rotateButton;
    private PlayTopIconView floatButton;
    private PlayTopIconView volumeButton;
    private PlayTopIconView captureButton;
    private ImageView rewindButton;
    private ImageView fastForwardButton;
    /**
     * Posted with a 3000 ms delay whenever controls are shown during playback; each caller removes
     * it before posting again, so the countdown restarts rather than piling up several hides.
     */
    private Runnable hideControlsTask;
    /**
     * Set to true by showControls and exitAdjustMode and to false by hideControls; onClick,
     * toggleControls and onCustomEvent read it to choose between revealing controls and acting.
     */
    private boolean overlayShowing = false;
    /**
     * True between enterAdjustMode and exitAdjustMode or endSeekMode; while true,
     * postViewportUpdate reports a height offset of 0, and a released drag ends seek mode.
     */
    private boolean adjusting = false;
    private View abBottomLayout;
    /**
     * Null until setController is called; while it is null, isFullScreen returns false.
     */
    private OverlayController controller;
    private OverlayAnimator overlayHelper;
    /**
     * Kept opposite to the controls: hidden whenever the bars are shown and made visible again
     * when they are hidden.
     */
    private VideoDisplayView displayView;
    private VideoABView abView;

    private ContinuePlayView continuePlayView;

    /**
     * Shows the continue-play prompt only when the activity exists, was not opened from the float
     * window and the resume preference equals 2.
     */
    public void resumeContinuePlay() {
        if (null != activity && !activity.isFromFloat() && VideoPrefs.getInstance().getResumePlayVideo() == 2)
            continuePlayView.show();
    }



    private ViewSwitcher.OnClickListener timeSwitcherListener = new ViewSwitcher.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleTimeSwitcher();
        }
    };

    /**
     * The constructor set the switcher's child from the stored index, so flipping the index
     * together with showNext keeps the saved choice and the displayed child in step; a stored 0
     * becomes 1 and any other value becomes 0.
     */
    private void toggleTimeSwitcher() {
        int time = VideoPrefs.getInstance().getPlayTimeShowIndex();
        VideoPrefs.getInstance().setPlayTimeShowIndex(time == 0 ? 1 : 0);
        timeSwitcher.showNext();
    }

    public void showResidueTime() {
        timingLayout.setVisibility(View.VISIBLE);
        // Remaining time is duration minus position, for example 600000 - 150000 = 450000,
        // formatted in the player's units.
        timingText.setText(DurationFormatter.format(PlayerManager2.getInstance().getCurrentItem().getDuration() - PlayerManager2.getInstance().getCurrentPosition()));
    }

    public void showTiming(int type, long time) {
        // Only type 0 makes the timing row visible, but the text is updated for every type so it
        // is current if the row is shown later.
        timingLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        timingText.setText(DurationFormatter.format(time));
    }

    /**
     * Indexed by display mode; the scale button wraps at this array's length of 8, so any new mode
     * needs an icon here and a name at the same position in ratioNames.
     */
    private int[] ratioIcons = new int[]{
            R.drawable.video_vector_ratio_best, R.drawable.video_vector_ratio_fill,
            R.drawable.video_vector_ratio_original, R.drawable.video_vector_ratio_189,
            R.drawable.video_vector_ratio_169, R.drawable.video_vector_ratio_43,
            R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};
    /**
     * Read with the same index as ratioIcons in updateRatioIcon, so both arrays must keep the same
     * length and order.
     */
    private int[] ratioNames = new int[]{
            R.string.best_fit, R.string.fill,
            R.string.ratio_original, R.string.ratio189,
            R.string.ratio169, R.string.ratio43,
            R.string.fit_horizontal, R.string.fit_vertical};

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                hideControls(true);
            }
        };
        activity = (VideoPlayActivity) context;
        // Inflation must come before every findViewById below; until then the children do not
        // exist.
        View.inflate(context, R.layout.layout_video_overlay_controller, this);
        overlayHelper = new OverlayAnimator(this);
        leftView = findViewById(R.id.video_overlay_Left);
        topView = findViewById(R.id.video_overlay_top);
        rightView = findViewById(R.id.video_overlay_right);
        bottomView = findViewById(R.id.video_overlay_bottom);
        abBottomLayout = findViewById(R.id.fl_bottom_ab);
        // Each bar is padded only on the edges it touches, so system bars and cutouts do not cover
        // its buttons.
        WindowInsetsPadding.applyHorizontalAndTopInsets(topView);
        WindowInsetsPadding.applyRelativeHorizontalInsets(leftView, true);
        WindowInsetsPadding.applyRelativeHorizontalInsets(rightView, false);
        WindowInsetsPadding.applyHorizontalAndBottomInsets(bottomView);
        bottomController = findViewById(R.id.video_overlay_bottom_controller);
        abView = findViewById(R.id.video_ab_view);
        titleText = findViewById(R.id.video_overlay_title);
        currentTimeText = findViewById(R.id.video_overlay_current_time);
        maxTimeText = findViewById(R.id.video_overlay_max_time);
        residueTimeText = findViewById(R.id.video_overlay_residue_time);
        timeSwitcher = findViewById(R.id.time_switcher);
        timeSwitcher.setInAnimation(activity, R.anim.fade_in);
        timeSwitcher.setOutAnimation(activity, R.anim.fade_out);
        // Restores whichever time display, elapsed or remaining, was chosen last.
        timeSwitcher.setDisplayedChild(VideoPrefs.getInstance().getPlayTimeShowIndex());
        timeSwitcher.setOnClickListener(timeSwitcherListener);
        speedLayout = findViewById(R.id.ll_speed);
        speedText = findViewById(R.id.video_overlay_speed);
        speedLayout.setOnClickListener(this);
        // The speed button is shown only on tablets; on other devices speed is reached through the
        // controller.
        speedLayout.setVisibility(DeviceUtil.isTablet() ? VISIBLE : GONE);
        seekBar = findViewById(R.id.video_overlay_seek);
        seekBar.setOnSeekBarChangeListener(this);
        // Registering with this object as interpreter routes the seek bar's theme tags to
        // interpretTag.
        ThemeManager.getInstance().register(seekBar, this);
        bufferSeekBar = findViewById(R.id.video_overlay_buffer_seek);
        // The buffer bar only displays progress: no thumb, and disabled so touches cannot seek
        // through it.
        bufferSeekBar.setDrawThumb(false);
        bufferSeekBar.setEnabled(false);
        ThemeManager.getInstance().register(bufferSeekBar, this);
        playButton = findViewById(R.id.video_overlay_play);
        // Starts selected; onMusicStateChanged later sets the selected state to whether the player
        // is playing.
        playButton.setSelected(true);
        playButton.setOnClickListener(this);
        lockButton = findViewById(R.id.video_overlay_locked);
        lockButton.setOnClickListener(this);
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The larger of the left and right system-bar insets becomes the lock button's end
                // margin, with 8dp when both are 0; for example insets 0 and 96 px give a 96 px
                // margin.
                Insets bars = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars());
                int topInset = Math.max(bars.left, bars.right);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lockButton.getLayoutParams();
                layoutParams.setMarginEnd(topInset == 0 ? DensityUtils.dp2px(activity, 8f) : topInset);
                lockButton.setLayoutParams(layoutParams);
                return insets;

            }
        });
        volumeButton = findViewById(R.id.video_overlay_volume);
        volumeButton.setOnClickListener(this);
        findViewById(R.id.video_overlay_play_as_audio).setOnClickListener(this);
        timingLayout = findViewById(R.id.video_overlay_timing_parent);
        timingIcon = findViewById(R.id.video_overlay_timing);
        timingText = findViewById(R.id.tv_timing);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_setting).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        rotateButton = findViewById(R.id.video_overlay_rotate);
        rotateButton.setOnClickListener(this);

        // Sets the rotate icon at startup; later presses change it directly in onClick.
        VideoTransformUtil.updateScreenRotateIcon(rotateButton.getImageView());
        floatButton = findViewById(R.id.video_overlay_float);
        floatButton.setOnClickListener(this);
        captureButton = findViewById(R.id.video_overlay_capture);
        captureButton.setOnClickListener(this);
        scaleButton = findViewById(R.id.video_overlay_scale);
        scaleButton.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        findViewById(R.id.video_overlay_queue).setOnClickListener(this);
        rewindButton = findViewById(R.id.video_overlay_rewind);
        // Each fast-seek button gets its own touch listener, and both report back to onFastSeek,
        // which branches on the view id.
        rewindButton.setOnTouchListener(new FastSeekTouchListener(this));
        fastForwardButton = findViewById(R.id.video_overlay_fast_forward);
        fastForwardButton.setOnTouchListener(new FastSeekTouchListener(this));
        // Picks the fast-forward and rewind icons for the saved step index; onFastTimeChange
        // repeats this when the step changes.
        updateFastIcons(VideoPrefs.getInstance().getFastForwardTime());
        onThemeChanged(ThemeManager.getInstance().getTheme());

        continuePlayView = findViewById(R.id.contine_play);
        continuePlayView.setActivity(activity);
        continuePlayView.refreshLayout();
        // overlayShowing is still false here, so the prompt starts with the 16dp bottom margin.
        setContinuePlayMargin(isOverlayShowing());
    }

    /**
     * The same index selects matching entries from the forward and rewind typed arrays; each array
     * is recycled right after use, and a missing entry yields resource id 0.
     */
    private void updateFastIcons(int index) {
        TypedArray array = getResources().obtainTypedArray(R.array.forword_id);
        fastForwardButton.setImageResource(array.getResourceId(index, 0));
        array.recycle();
        array = getResources().obtainTypedArray(R.array.rewind_id);
        rewindButton.setImageResource(array.getResourceId(index, 0));
        array.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch that reaches the overlay or its children first pauses or restarts the
        // auto-hide timer, then is dispatched as usual with an unchanged result.
        handleTouchTimer(event);
        return super.dispatchTouchEvent(event);
    }

    public boolean isSeekBarActive() {
        return seekBar.isActive();
    }

    public View getTopView() {
        return topView;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public View getBottomView() {
        return bottomView;
    }

    public MediaItem getMediaItem() {
        // Null until the first onMediaPrepared, which onAttachedToWindow triggers.
        return mediaItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayerManager.getInstance().registerListener(this);
        // Replays the current player state synchronously so the title, seek bar and times are
        // correct before any bus event arrives; onMediaPrepared must run before the progress call
        // because later callbacks read mediaItem.
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager2.getInstance().getCurrentItem(), false));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager2.getInstance().getCurrentPosition()));
        if (activity.isFromVideoAsAudio()) {
            // Only the video-as-audio entry replays play state; otherwise the play button keeps
            // its initial selected state until a state event arrives.
            onMusicStateChanged(MusicStateEvent.create(PlayerManager2.getInstance().isPlaying(), 1));
        }
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(VolumeState.create(VolumeConfig.getInstance().getVolume()));
        onSpeedChanged(SpeedChangedEvent
                .create(VideoPrefs.getInstance().getPlaySpeedSave() ? VideoPrefs.getInstance().getPlaySpeed() : PlayerManager2.getInstance().getSpeed()));
        EventBus.getInstance().register(this);
        // Starts with controls hidden and no animation, which also reports a viewport with zero
        // offsets.
        hideControls(false);
        // Restore the A-B repeat state
        if (PlayerManager2.getInstance().isRangeMode()) {
            seekBar.setIsRangeState(true);
            PlayerManager2.getInstance().setRangeStart(PlayerManager2.getInstance().getRangeStart());
            PlayerManager2.getInstance().setRangeEnd(PlayerManager2.getInstance().getRangeEnd());
            // The A-B strip is shown again when range mode survived a detach, matching the range
            // state just restored on the seek bar.
            abView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // While controls are hidden and not full screen, the first tap on any control only reveals
        // the controls and does not trigger that button.
        if (!overlayShowing && !isFullScreen()) {
            toggleControls();
            return;
        }
        switch (v.getId()) {
            // Open MenuFragment
            case R.id.video_overlay_setting:
                // Controls are hidden before the menu fragment opens so they do not stay behind
                // it.
                hideControls(true);
                activity.openFragment(new VideoMenuFragment(), true);
                VideoTransformUtil.setSystemUiState(activity, true);
                break;
            case R.id.video_overlay_back:
                // finish video activity
                activity.finish();
                break;
            case R.id.video_overlay_play_as_audio:
                PlayTypeManager.getInstance().setPlayType(PlayTypeFactory.getAudioPlayType(), true);
                if (!PlayerManager2.getInstance().isPlaying()) {
                    PlayerManager2.getInstance().play();
                }
                break;
            case R.id.video_overlay_capture:
                if (controller != null)
                    controller.capture(mediaItem);
                break;
            case R.id.ll_speed:
                if (controller != null)
                    controller.onSpeedClicked();
                break;
            case R.id.video_overlay_volume:
                // The button's selected state is the mute flag: toggled first, then handed to the
                // player.
                v.setSelected(!v.isSelected());
                PlayerManager2.getInstance().setMuted(v.isSelected());
                break;
            case R.id.video_overlay_scale:
                // Cycles the display mode and wraps at the icon count, for example mode 7 gives 8,
                // which is at least 8 and becomes 0; the new mode is saved before the display is
                // refreshed.
                int index = activity.getDisplayMode() + 1;
                if (index >= ratioIcons.length) {
                    index = 0;
                }
                VideoPrefs.getInstance().setAspectRatio(index);
                activity.refreshVideoDisplay(index, true, true);
                break;
            case R.id.video_overlay_rotate:
                // Cycles the saved orientation 0 to 2 (landscape), 2 to 1 (portrait) and 1 to 0
                // (full sensor), updating icon and toast each time; any other stored value does
                // nothing.
                switch (VideoPrefs.getInstance().getScreenOrientation()) {
                    case 1:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        VideoPrefs.getInstance().setScreenOrientation(0);
                        rotateButton.setIcon(R.drawable.video_ic_player_screen_rotate);
                        ToastUtil.showToast(activity, R.string.video_settings_screen_orientation_case1);
                        break;
                    case 2:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        VideoPrefs.getInstance().setScreenOrientation(1);
                        rotateButton.setIcon(R.drawable.video_ic_player_screen_portrait);
                        ToastUtil.showToast(activity, R.string.video_settings_screen_orientation_case2);
                        break;
                    case 0:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        VideoPrefs.getInstance().setScreenOrientation(2);
                        rotateButton.setIcon(R.drawable.video_ic_player_screen_landscape);
                        ToastUtil.showToast(activity, R.string.video_settings_screen_orientation_case3);
                        break;
                }
                break;
            case R.id.video_overlay_float:
                // Float mode needs the overlay permission; without it only the permission dialog
                // is shown.
                if (FloatWindowPermissionHelper.checkOverlayPermission(activity)) {
                    PlayerManager2.getInstance().setFloatMode(true);
                } else {
                    FloatWindowPermissionHelper.showFloatWindowPermissionDialog(activity, true);
                }
                break;
            case R.id.video_overlay_queue:
                if (controller != null)
                    controller.showQueue();
                break;
            case R.id.video_overlay_next:
                // Presses less than 1000 ms apart are dropped; the early return skips the rest of
                // the handler, and a queue of 0 or 1 items shows a toast instead of skipping.
                if (!ClickGuard.isClickAllowed(1000)) {
                    return;
                }
                if (PlayerManager2.getInstance().getQueueSize() <= 1) {
                    ToastUtil.showToast(activity, R.string.player_next_no_more_tips);
                } else {
                    PlayerManager2.getInstance().playNext();
                }
                break;
            case R.id.video_overlay_previous:
                if (!ClickGuard.isClickAllowed(1000)) {
                    return;
                }
                if (PlayerManager2.getInstance().getQueueSize() <= 1) {
                    ToastUtil.showToast(activity, R.string.player_previous_no_more_tips);
                } else {
                    PlayerManager2.getInstance().playPrevious();
                }
                break;
            case R.id.video_overlay_play:
                // Pausing cancels auto-hide so controls stay while paused; resuming restarts the
                // 3-second countdown.
                if (PlayerManager2.getInstance().isPlaying()) {
                    PlayerManager2.getInstance().pause();
                    removeCallbacks(hideControlsTask);
                } else {
                    PlayerManager2.getInstance().play();
                    postDelayed(hideControlsTask, 3000);
                }
                break;
            case R.id.video_overlay_locked:
                // Pressing the lock button unlocks through the controller and brings back the A-B
                // view if setAbVisible last turned it on.
                if (controller != null) {
                    controller.setLocked(false, true);
                }
                if (abVisible) {
                    abView.setVisibility(View.VISIBLE);
                }
                VideoTransformUtil.setSystemUiState(activity, false);
                break;
            case R.id.video_overlay_unlocked:
                // Locking is applied after a 100 ms delay and also hides the A-B view.
                postDelayed(() -> {
                    if (controller != null) {
                        controller.setLocked(true, true);
                    }
                    abView.setVisibility(View.GONE);
                    VideoTransformUtil.setSystemUiState(activity, true);
                }, 100);
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait or multi-window hides the rewind and fast-forward buttons; a null configuration
        // counts as portrait only in multi-window mode.
        boolean isPortrait = (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) || activity.isMultiWindowMode();
        int visibility = isPortrait ? View.GONE : View.VISIBLE;
        rewindButton.setVisibility(visibility);
        fastForwardButton.setVisibility(visibility);
        // layoutChanged is true so the viewport listener knows the overlay was measured under a
        // new configuration.
        postViewportUpdate(overlayShowing, false, true);
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof BufferProgressEvent) {
            int progress = ((BufferProgressEvent) event).getProgress();
            // Nearly complete buffering is shown as complete
            bufferSeekBar.setProgress(progress > 95 ? 100 : progress);
        } else if (event instanceof ControllerEvent && isOverlayShowing()) {
            // Controller events restart the countdown only while the overlay is showing, so
            // activity in the controller keeps visible controls up.
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes both registrations from onAttachedToWindow; without this the view would keep
        // receiving player and bus events after leaving the window.
        PlayerManager.getInstance().unregisterListener(this);
        EventBus.getInstance().unregister(this);
    }

    public void setController(OverlayController controller) {
        this.controller = controller;
    }

    public void setDisplayView(VideoDisplayView displayView) {
        this.displayView = displayView;
    }

    public boolean isFullScreen() {
        return controller != null && controller.isPlayerFullScreen();
    }

    public boolean isOverlayShowing() {
        return overlayShowing;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean isLocked) {
        lockButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        overlayHelper.resetViews();
        topView.setVisibility(isLocked ? GONE : VISIBLE);
        rightView.setVisibility(isLocked ? GONE : VISIBLE);
        leftView.setVisibility(isLocked ? GONE : VISIBLE);
        findViewById(R.id.fl_bottom).setBackground(isFullScreen() ? new ColorDrawable(Color.TRANSPARENT) : DrawableLoader.getDrawable(getContext(), R.drawable.shape_float_gradient1));
        if (isFullScreen()) {
            enterAdjustMode(false);
        } else {
            exitAdjustMode(false);
            VideoTransformUtil.setSystemUiState(activity, false);
        }
        if (VideoPrefs.getInstance().getScreenOrientation() == 0)
            activity.setRequestedOrientation(isLocked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void showControls(boolean immediate) {
        // Views are made visible only on the hidden-to-shown transition, and the animation runs
        // only when immediate; the lines after the if run on every call.
        if (!overlayShowing) {
            setVisibility(VISIBLE);
            topView.setVisibility(VISIBLE);
            bottomView.setVisibility(VISIBLE);
            bottomController.setVisibility(VISIBLE);
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);
            abView.setTipsBarVisibility(true);
            if (immediate)
                overlayHelper.show();
        }
        overlayShowing = true;
        updateSeekBarLayout();
        overlayHelper.cancelAnimation();
        removeCallbacks(hideControlsTask);
        // Auto-hide is scheduled only during playback, so paused controls stay until tapped.
        if (PlayerManager2.getInstance().isPlaying())
            postDelayed(hideControlsTask, 3000);
        if (displayView != null)
            displayView.setVisibility(GONE);
        setContinuePlayMargin(true);
        // Sent with the 100 ms delay so the bars have been laid out before the offsets are
        // measured.
        postViewportUpdate(true, true, false);
    }

    public void hideControls(boolean immediate) {
        // immediate hides through the animator; otherwise the bars are set to GONE directly, and
        // only this path hides the lock button in full screen and resets the prompt margin.
        if (immediate) {
            overlayHelper.hide();
        } else {
            topView.setVisibility(GONE);
            leftView.setVisibility(GONE);
            rightView.setVisibility(GONE);
            bottomView.setVisibility(GONE);
            abView.setTipsBarVisibility(false);
            if (isFullScreen())
                lockButton.setVisibility(View.GONE);
            setContinuePlayMargin(false);
        }
        // The steps from here run on both paths: system UI state, flag, timer and display view are
        // reset each time.
        VideoTransformUtil.setSystemUiState(activity, true);
        overlayShowing = false;
        removeCallbacks(hideControlsTask);
        if (displayView != null)
            displayView.setVisibility(VISIBLE);
        // Sent directly rather than through postViewportUpdate, so listeners get zero offsets at
        // once instead of measured ones.
        PlayerManager.getInstance().updateViewport(ViewportUpdate.create(false, 0, 0, false));
    }

    /**
     * Pressing stops the fade and the timer. Releasing or cancelling restarts the 3-second
     * countdown during playback, so controls stay while a finger is down or the video is paused.
     */
    protected void handleTouchTimer(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            overlayHelper.cancelAnimation();
            removeCallbacks(hideControlsTask);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(hideControlsTask);
            if (PlayerManager2.getInstance().isPlaying())
                postDelayed(hideControlsTask, 3000);
        }
    }

    public void toggleControls() {
        // In full screen the lock button's visibility is the toggle state: it and the bottom bar
        // appear or disappear together, and overlayShowing is not changed here.
        if (isFullScreen()) {
            if (lockButton.getVisibility() == View.VISIBLE) {
                lockButton.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                postViewportUpdate(false, false, false);
                displayView.setVisibility(VISIBLE);
                removeCallbacks(hideControlsTask);
                setContinuePlayMargin(false);
            } else {
                lockButton.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                displayView.setVisibility(View.GONE);
                postViewportUpdate(true, false, false);
                if (PlayerManager2.getInstance().isPlaying())
                    postDelayed(hideControlsTask, 3000);
                setContinuePlayMargin(true);
            }
        }
        // Outside full screen the overlay flag decides: hidden controls are shown with animation,
        // shown controls are hidden with animation.
        if (!overlayShowing) {
            if (!isFullScreen()) {
                VideoTransformUtil.setSystemUiState(activity, false);
                showControls(true);
            }
        } else {
            if (!isFullScreen()) {
                VideoTransformUtil.setSystemUiState(activity, true);
                hideControls(true);
            }
        }
    }

    public void enterAdjustMode(boolean anim) {
        // Shows only the seek row: the bottom view is made visible while bottomController is
        // hidden; the adjust-bar animation runs only on the first entry and only when anim is
        // true.
        if (bottomView.getVisibility() == GONE)
            bottomView.setVisibility(VISIBLE);
        if (!adjusting && anim)
            overlayHelper.showAdjustBar();
        // In full screen the seek bar is disabled, so dragging goes through handleSeekTouch
        // instead.
        seekBar.setEnabled(!isFullScreen());
        updateSeekBarLayout();
        // Set before postViewportUpdate runs so the reported height offset is 0.
        adjusting = true;
        bottomController.setVisibility(View.GONE);
        if (displayView != null)
            displayView.setVisibility(GONE);
        postViewportUpdate(true, false, false);
    }

    /**
     * Stops a pending auto-hide without changing what is visible.
     */
    public void cancelHideTask() {
        if (hideControlsTask != null) {
            removeCallbacks(hideControlsTask);
        }
    }

    public void exitAdjustMode(boolean showDisplayView) {
        // Does nothing unless adjust mode is active; it brings back the full bottom controller and
        // marks the overlay as showing.
        if (adjusting) {
            adjusting = false;
            bottomController.setVisibility(View.VISIBLE);
            overlayShowing = true;
            updateSeekBarLayout();
            if (displayView != null)
                displayView.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            if (displayView != null) {
                // This later assignment decides the display view's final visibility, from
                // showDisplayView.
                displayView.setVisibility(showDisplayView ? VISIBLE : GONE);
            }
            postViewportUpdate(true, false, false);
        }
    }

    public void endSeekMode(boolean anim) {
        // Unlike exitAdjustMode, this hides the bottom view and reports the overlay as not
        // visible, ending seek mode with the controls gone.
        if (adjusting && anim)
            overlayHelper.hideAdjustBar();
        seekBar.setEnabled(true);
        adjusting = false;
        VideoTransformUtil.setSystemUiState(activity, true);
        if (bottomView.getVisibility() == VISIBLE)
            bottomView.setVisibility(GONE);
        postViewportUpdate(false, false, false);
    }

    /**
     * Remembered so that unlocking can bring back the A-B view after locking hid it.
     */
    private boolean abVisible = false;

    public void setAbVisible(boolean abVisible) {
        this.abVisible = abVisible;
        abView.setVisibility(abVisible ? VISIBLE : GONE);
        // Showing the A-B view resets it each time, so an earlier selection does not carry over.
        if (abVisible) {
            abView.reset();
        }
    }

    public void handleSeekTouch(MotionEvent event, float bottomLayoutTop) {
        // Range handling is enabled with the current item's duration before each touch is
        // forwarded, so the seek bar can map the touch to a position.
        seekBar.setRangeEnabled(true, PlayerManager2.getInstance().getCurrentItem().getDuration());
        if (!isOverlayShowing()) {
            // When controls are hidden, a seek gesture shows only the seek row in adjust mode
            // rather than the full overlay.
            enterAdjustMode(true);
        }
        seekBar.handleTouch(event, bottomLayoutTop);
    }

    public void updateSeekBarLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
        int padding = DensityUtils.dp2px(activity, 10);
        if (isFullScreen()) {
            // Full screen uses 48dp when an A-B range or bookmarks must be drawn and 12dp
            // otherwise, for example 12dp at density 3 is 36 px; outside full screen it is always
            // 48dp. Padding is 10dp on every side.
            layoutParams.height = DensityUtils.dp2px(activity, (seekBar.isRangeState() || seekBar.hasTagPoints()) ? 48 : 12);
            seekBar.setPadding(padding, padding, padding, padding);
            seekBar.setDrawThumb(true);
        } else {
            seekBar.setDrawThumb(true);
            layoutParams.height = DensityUtils.dp2px(activity, 48);
            padding = DensityUtils.dp2px(activity, 10);
            seekBar.setPadding(padding, padding, padding, padding);
        }
        bufferSeekBar.setPadding(padding, padding, padding, padding);
        seekBar.setLayoutParams(layoutParams);
        // Both bars get the same params object and padding, so the buffer bar lines up under the
        // seek bar.
        bufferSeekBar.setLayoutParams(layoutParams);
    }

    // SeekBar
    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        // In range mode a release outside the A-B range jumps to the range start, for example
        // range 10000-20000 and release at 25000 seek to 10000.
        if (PlayerManager2.getInstance().isRangeMode() && !PlayerManager2.getInstance().isInRange(seekBar.getProgress())) {
            PlayerManager2.getInstance().seekTo(PlayerManager2.getInstance().getRangeStart());
        } else {
            PlayerManager2.getInstance().seekTo(seekBar.getProgress());
        }
        if (controller != null) {
            controller.updateThumbPosition(seekBar.getThumbCenter());
            controller.setSeeking(false);
        }
        if (adjusting) {
            endSeekMode(true);
        }
        // Brings back the A-B bottom layout that onStartTrackingTouch hid for the drag.
        abBottomLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Only user drags show the preview; player-driven updates refresh the times but not the
        // preview.
        if (fromUser) {
            controller.showSeekPreview(mediaItem, progress);
            controller.updateThumbPosition(seekBar.getThumbCenter());
        }
        currentTimeText.setText(DurationFormatter.format(progress));
        // Remaining time carries a minus sign, for example duration 90000 and progress 30000 give
        // "-" followed by the formatted 60000.
        residueTimeText.setText("-" + DurationFormatter.format(mediaItem.getDuration() - progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        if (controller != null) {
            controller.setSeeking(true);
            controller.updateThumbPosition(seekBar.getThumbCenter());
        }
        // Hidden during a drag and shown again in onStopTrackingTouch.
        abBottomLayout.setVisibility(GONE);
    }

    public void updateRatioIcon(int index, boolean showMessage) {
        // index must lie in 0 to 7, the range of both arrays; the message is shown only when asked
        // for and a controller exists.
        if (scaleButton != null) {
            scaleButton.setImageResource(ratioIcons[index]);
            if (showMessage && controller != null) {
                controller.showMessage(activity.getString(ratioNames[index]));
            }
        }
    }

    @Subscribe
    public void onABSelected(ABSelectedEvent event) {
        // Draws the chosen A-B bounds on the seek bar; the player's range itself is not changed
        // here.
        seekBar.setAbRange(event.getStart(), event.getEnd());
    }

    @Subscribe
    public void onABState(ABStateEvent event) {
        // Range state also affects bar height the next time updateSeekBarLayout runs in full
        // screen.
        seekBar.setIsRangeState(event.isRange());
    }

    @Subscribe
    public void onFastTimeChange(FastTimeEvent event) {
        updateFastIcons(event.getTime());
    }

    @Subscribe
    public void onMediaItemChange(MusicChangedEvent event) {
        if (controller != null) {
            controller.refreshTitle();
        }
        onSpeedChanged(SpeedChangedEvent
                .create(VideoPrefs.getInstance().getPlaySpeedSave() ? VideoPrefs.getInstance().getPlaySpeed() : PlayerManager2.getInstance().getSpeed()));
        // When speed saving is off the player's speed for the new item is also handed to the
        // controller, so its speed display agrees with the label.
        if (!VideoPrefs.getInstance().getPlaySpeedSave() && controller != null)
            controller.updateSpeed(PlayerManager2.getInstance().getSpeed());
    }

    private MediaItem mediaItem;

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        mediaItem = event.getMediaItem();
        seekBar.setMax(mediaItem.getDuration());
        int lastPosition = mediaItem.getLastPosition();
        // The saved position is dropped to 0 when the resume preference is 1 or when it is at or
        // past the end, for example duration 60000 and saved 60000 give 0.
        if (VideoPrefs.getInstance().getResumePlayVideo() == 1 || lastPosition >= mediaItem.getDuration()) {
            lastPosition = 0;
        }
        seekBar.setProgress(lastPosition);
        currentTimeText.setText(DurationFormatter.format(lastPosition));
        maxTimeText.setText(DurationFormatter.format(event.getMediaItem().getDuration()));
        titleText.setText(EditTextUtil.getDisplayTitle(mediaItem));
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Player progress is ignored while the seek bar is pressed so the thumb does not jump away
        // from the finger.
        if (!seekBar.isPressed()) {
            seekBar.setProgress(event.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        playButton.setSelected(event.isPlaying());
    }

    @Subscribe
    public void onSpeedChanged(SpeedChangedEvent event) {
        if (null != speedText) {
            String s = String.valueOf(event.getSpeed());
            if (!TextUtils.isEmpty(s)) {
                // Whole speeds lose the ".0" and use the medium style, so 1.0 shows "1x"; others
                // keep their digits in the regular style, so 1.25 shows "1.25x".
                if (s.endsWith(".0")) {
                    s = s.replace(".0", "");
                    speedText.setTextAppearance(activity, R.style.SpeedTextApperanceMedium);
                } else {
                    speedText.setTextAppearance(activity, R.style.SpeedTextApperanceRegular);
                }
            }
            speedText.setText(s + "x");
        }
    }

    @Subscribe
    public void onVolumeChanged(VolumeState event) {
        // Shown as muted when the player is muted or the volume is 0.
        ViewUtils.setSelected(volumeButton, PlayerManager2.getInstance().isMuted() || event.getVolume() == 0);
    }

    private void setContinuePlayMargin(boolean bottomVisible) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) continuePlayView.getLayoutParams();
        // The prompt sits at the bottom edge when the bottom bar is showing and is raised 16dp
        // when it is hidden.
        params.bottomMargin = bottomVisible ? 0 : DensityUtils.dp2px(activity, 16);
        continuePlayView.setLayoutParams(params);
    }

    @Override
    public void onFastSeek(View v, int time) {
        int newPosition;
        // The step is the fast_time entry at the saved index, multiplied by 1000 and by time; for
        // example entry 10 with time 2 from position 50000 rewinds to 30000.
        int fastTime = getResources().getIntArray(R.array.fast_time)[VideoPrefs.getInstance().getFastForwardTime()];
        if (v.getId() == R.id.video_overlay_rewind) {
            // Rewind is clamped to the range start in range mode, otherwise to 0; reaching 0
            // outside range mode shows a toast but still seeks to 0.
            int max = PlayerManager2.getInstance().isRangeMode() ? PlayerManager2.getInstance().getRangeStart() : 0;
            newPosition = Math.max(max, PlayerManager2.getInstance().getCurrentPosition() - fastTime * 1000 * time);
            if (newPosition == 0 && !PlayerManager2.getInstance().isRangeMode()) {
                ToastUtil.showToast(activity, R.string.video_play_rewind_start);
            } else {
                // Hitting the range start shows the indicator with 0 instead of the step count.
                if (newPosition == max && PlayerManager2.getInstance().isRangeMode()) {
                    if (controller != null) {
                        controller.showFastSeek(false, 0);
                    }
                } else {
                    if (controller != null) {
                        controller.showFastSeek(false, time);
                    }
                }
            }
        } else if (v.getId() == R.id.video_overlay_fast_forward) {
            // Forward is clamped to the range end in range mode, otherwise to the duration.
            int min = PlayerManager2.getInstance().isRangeMode() ? PlayerManager2.getInstance().getRangeEnd() : mediaItem.getDuration();
            newPosition = Math.min(min, PlayerManager2.getInstance().getCurrentPosition() + fastTime * 1000 * time);
            // Reaching the duration seeks to one unit before the end and returns; the toast is
            // skipped when the playback state is 3.
            if (newPosition == mediaItem.getDuration()) {
                if (PlayerManager2.getInstance().getPlayback().getState() != 3)
                    ToastUtil.showToast(activity, R.string.video_play_fast_end);
                PlayerManager2.getInstance().seekTo(mediaItem.getDuration() - 1);
                return;
            } else {
                // Hitting the range end only shows the indicator with 0 and returns without
                // seeking.
                if (newPosition == min && PlayerManager2.getInstance().isRangeMode()) {
                    if (controller != null) {
                        controller.showFastSeek(true, 0);
                    }
                    return;
                } else {
                    if (controller != null) {
                        controller.showFastSeek(true, time);
                    }
                }
            }
        } else
            return;
        // Reached only by the non-returning branches: every rewind and a forward step that stopped
        // short of both limits.
        PlayerManager2.getInstance().seekTo(newPosition);
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }

    @Override
    public boolean interpretTag(Theme theme, Object tagName, View tagValue) {
        // The seek bar gets a rounded drawable built from a fixed semi-transparent white and the
        // theme color with 4dp corners, and its thumb is tinted with the same theme color.
        if ("playSeekBar".equals(tagName)) {
            int color = theme.getThemeColor();
            int radius = DensityUtils.dp2px(tagValue.getContext(), 4);
            SeekBar2 seekBar2 = (SeekBar2) tagValue;
            seekBar2.setProgressDrawable(DrawableUtils.createRoundDrawable(0x4DFFFFFF, color, radius));
            seekBar2.setThumbOverlayColor(ColorStateList.valueOf(color));
            return true;
        }
        // Returns true for this tag even when the view is not a SeekBar2; only the two known tags
        // return true.
        if ("buffer_bar".equals(tagName)) {
            if (tagValue instanceof SeekBar2) {
                int radius = DensityUtils.dp2px(tagValue.getContext(), 20);
                ((SeekBar2) tagValue).setProgressDrawable(DrawableUtils.createRoundDrawable(Color.TRANSPARENT, Color.GRAY, radius));
            }
            return true;
        }
        return false;
    }

    public FrameLayout getThumbViewParent() {
        return findViewById(R.id.fl_thumb);
    }

    public SeekBar2 getSeekBar() {
        return seekBar;
    }

    public void setVideoBookmarks(List<VideoBookmark> list) {
        // Bookmarks become tag points on the seek bar and make it use the taller height in full
        // screen at the next layout update.
        seekBar.setTagPoints(list);
    }

    /**
     * Distance from the bottom bar's top edge to the bottom of the screen, measured in
     * postViewportUpdate.
     */
    private int viewTopOffset;
    /**
     * Height of the top bars, or 0 while adjusting.
     */
    private int viewHeightOffset;

    /**
     * Measures when the runnable runs, after an optional 100 ms, so adjusting and the bar
     * positions are read then rather than at the call; for example screen height 2400 with the
     * bottom bar at y 2100 gives a top offset of 300.
     */
    private void postViewportUpdate(boolean overlayVisible, boolean withDelay, boolean layoutChanged) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                bottomView.getLocationOnScreen(loc);
                viewTopOffset = ScreenUtils.getScreenHeight(activity) - loc[1];
                int topHeight = findViewById(R.id.top_bar).getHeight() + findViewById(R.id.top_menu).getHeight();
                viewHeightOffset = adjusting ? 0 : topHeight;
                PlayerManager.getInstance().updateViewport(ViewportUpdate.create(overlayVisible, viewHeightOffset, viewTopOffset, layoutChanged));
            }
        }, withDelay ? 100 : 0);
    }
}
