/*
 * A full-screen overlay for the video player: it inflates the control layout, wires its buttons,
 * seek bar and press-and-hold rewind and fast-forward icons, and mirrors player state that arrives
 * as event-bus events. Two flags drive it: overlayShown tracks whether the control panes are
 * showing, and seeking marks a reduced mode where only the bottom seek bar is visible, used while
 * locked or during a gesture seek. While playing, an auto-hide runnable is posted 3000 ms after
 * each touch release, play press or showOverlay call. setController must be called before any
 * touch, click or lock call, because isLocked and most actions go through the controller.
 * onAttachedToWindow loads the current player state and registers for events, and
 * onDetachedFromWindow unregisters.
 */
package com.prisario.music.model.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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

import annotation.EventHandler;

import anim.ControlsHideHelper;

import bookmark.BookmarkPoint;

import bus.EventManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.ContinuePlayView;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.PlayTopIconView;
import com.prisario.music.view.SeekBar2;

import common.MediaTitle;
import common.PlaySettings;
import common.TimeFormat;

import drawable.GradientDrawables;

import event.FastTimeEvent;
import event.MediaPreparedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import event.SpeedEvent;
import event.VolumeEvent;

import fragment.PlaySettingsFragment;

import java.util.List;

import listener.Updatable;

import media.MediaItemChangeEvent;

import online.video.hd.videoplayer.R;

import player.MusicPlayer;
import player.VolumeController;

import skin.SkinConfig;
import skin.SkinManager;
import skin.ViewBinder;

import touch.RepeatTouchListener;

import ui.FloatWindowUtils;
import ui.UiUtils;

import util.ClickUtils;
import util.DeviceUtils;
import util.DisplayUtils;
import util.DrawableUtils;
import util.FeatureFlags;
import util.ToastUtils;
import util.ViewUtils;

public class VideoOverlayView extends FrameLayout implements Updatable, View.OnClickListener, RepeatTouchListener.Callback, SeekBar2.OnSeekBarChangeListener {
    private VideoPlayActivity activity;
    private View bottomController;
    private View bottomView;
    private TextView currentTimeText;

    /**
     * Set through setController; isLocked and every seek-preview, queue, speed and capture action
     * use it.
     */
    private VideoController controller;
    private VideoDisplayView displayView;
    private ImageView fastForwardIcon;
    private ControlsHideHelper hideHelper;
    private Runnable hideRunnable;
    private PlayTopIconView floatIcon;
    private PlayTopIconView captureIcon;
    private ContinuePlayView continuePlayView;
    private PlayTopIconView lockedIcon;
    private View leftView;
    private PlayTopIconView volumeIcon;
    private LinearLayout timingLayout;

    private TextView timingText;
    private MediaItem mediaItem;
    private TextView maxTimeText;
    private TextView residueTimeText;

    /**
     * True while the top, side and bottom panes are up; showOverlay sets it, hideControls clears
     * it, and onClick checks it so that a first tap only reveals the overlay.
     */
    private boolean overlayShown = false;
    private ImageView playButton;
    private PlayTopIconView rotateIcon;
    private ImageView rewindIcon;
    private ImageView scaleIcon;
    /**
     * True while in the reduced seek-bar-only mode that startSeek enters and endSeek or
     * restoreControls leaves.
     */
    private boolean seeking = false;
    private SeekBar2 seekBar;
    private View rightView;
    private LinearLayout speedLayout;
    private TextView speedText;
    private View topView;
    private TextView titleText;
    private ViewSwitcher timeSwitcher;
    /**
     * Parallel to ratioNames: the same index in both arrays is one ratio mode, so both must keep
     * the same order and length (8).
     */
    private int[] ratioIcons;
    private int[] ratioNames;


    public VideoOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // onClick cycles the ratio through these indices and wraps at ratioIcons.length, and
        // setRatioIcon indexes both arrays directly.
        this.ratioIcons = new int[]{R.drawable.video_vector_ratio_best, R.drawable.video_vector_ratio_fill, R.drawable.video_vector_ratio_original, R.drawable.video_vector_ratio_189, R.drawable.video_vector_ratio_169, R.drawable.video_vector_ratio_43, R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};
        this.ratioNames = new int[]{R.string.best_fit, R.string.fill, R.string.ratio_original, R.string.ratio189, R.string.ratio169, R.string.ratio43, R.string.fit_horizontal, R.string.fit_vertical};
        // Hides the controls after the auto-hide delay
        this.hideRunnable = new Runnable() {
            // Posted with a 3000 ms delay and removed on every touch-down; on firing it returns to
            // full screen and runs the animated hide path.
            @Override
            public void run() {
                UiUtils.setFullScreen(VideoOverlayView.this.activity, true);
                VideoOverlayView.this.hideControls(true);
            }
        };
        // The context must be a VideoPlayActivity, or this cast throws.
        this.activity = (VideoPlayActivity) context;
        inflate(context, R.layout.layout_video_overlay_controller, this);
        this.hideHelper = new ControlsHideHelper(this);

        this.leftView = findViewById(R.id.video_overlay_Left);
        this.topView = findViewById(R.id.video_overlay_top);
        this.rightView = findViewById(R.id.video_overlay_right);
        this.bottomView = findViewById(R.id.video_overlay_bottom);
        // Passing true applies 30 dp left and right margins to the bottom pane, so landscape gets
        // side insets here, the same as onConfigurationChanged does later.
        setBottomViewMargins(DeviceUtils.isLandscape(this.activity));
        this.bottomController = findViewById(R.id.video_overlay_bottom_controller);
        this.titleText = (TextView) findViewById(R.id.video_overlay_title);
        this.currentTimeText = (TextView) findViewById(R.id.video_overlay_current_time);
        this.maxTimeText = (TextView) findViewById(R.id.video_overlay_max_time);
        this.residueTimeText = (TextView) findViewById(R.id.video_overlay_residue_time);
        this.timeSwitcher = (ViewSwitcher) findViewById(R.id.time_switcher);
        this.timeSwitcher.setInAnimation(this.activity, R.anim.fade_in);
        this.timeSwitcher.setOutAnimation(this.activity, R.anim.fade_out);
        // The stored mode is 0 or 1, which matches the switcher's two child indices;
        // toggleTimeSwitcher keeps the two in step.
        this.timeSwitcher.setDisplayedChild(PlaySettings.getInstance().getTimeDisplayMode());
        this.timeSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoOverlayView.this.toggleTimeSwitcher();
            }
        });


        this.speedLayout = (LinearLayout) findViewById(R.id.ll_speed);
        this.speedText = (TextView) findViewById(R.id.video_overlay_speed);
        this.speedLayout.setOnClickListener(this);
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.speedLayout.setVisibility(FeatureFlags.isSpeedEnabled() ? 0 : 8);
        this.seekBar = (SeekBar2) findViewById(R.id.video_overlay_seek);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playButton = (ImageView) findViewById(R.id.video_overlay_play);
        this.playButton.setOnClickListener(this);
        this.lockedIcon = (PlayTopIconView) findViewById(R.id.video_overlay_locked);
        this.lockedIcon.setOnClickListener(this);
        this.volumeIcon = (PlayTopIconView) findViewById(R.id.video_overlay_volume);
        this.volumeIcon.setOnClickListener(this);
        this.timingLayout = (LinearLayout) findViewById(R.id.video_overlay_timing_parent);
        ImageView imageView = (ImageView) findViewById(R.id.video_overlay_timing);
        this.timingText = (TextView) findViewById(R.id.tv_timing);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_setting).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        this.rotateIcon = (PlayTopIconView) findViewById(R.id.video_overlay_rotate);
        this.rotateIcon.setOnClickListener(this);
        UiUtils.setupIcon(this.rotateIcon.getImageView());
        this.floatIcon = (PlayTopIconView) findViewById(R.id.video_overlay_float);
        this.floatIcon.setOnClickListener(this);

        this.captureIcon = (PlayTopIconView) findViewById(R.id.video_overlay_capture);
        this.captureIcon.setOnClickListener(this);

        this.scaleIcon = (ImageView) findViewById(R.id.video_overlay_scale);
        this.scaleIcon.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        findViewById(R.id.video_overlay_queue).setOnClickListener(this);
        this.rewindIcon = (ImageView) findViewById(R.id.video_overlay_rewind);
        // Both icons use this view as their RepeatTouchListener callback, and onRepeatTouch tells
        // them apart by view id.
        this.rewindIcon.setOnTouchListener(new RepeatTouchListener(this));
        this.fastForwardIcon = (ImageView) findViewById(R.id.video_overlay_fast_forward);
        this.fastForwardIcon.setOnTouchListener(new RepeatTouchListener(this));
        // The icons come from the same fast-time index that onRepeatTouch uses to pick its step
        // size, so each icon matches the jump it makes.
        updateSeekIcons(PlaySettings.getInstance().getFastTimeIndex());
        applySkin(SkinManager.getInstance().getCurrentSkin());
        this.continuePlayView = (ContinuePlayView) findViewById(R.id.contine_play);
        this.continuePlayView.setActivity(this.activity);
        this.continuePlayView.refresh();
        // overlayShown is still false here, so the continue-play prompt starts 16 dp above the
        // bottom edge.
        setContinuePlayBottomMargin(isOverlayShown());
    }

    /**
     * True gives a 58 dp top margin and false gives 178 dp. The view's parent must be a
     * LinearLayout, because the layout params are cast to that type.
     */
    private void setLayoutTopMargin(LinearLayout linearLayout, boolean p) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params.topMargin = p ? DisplayUtils.dp2px(this.activity, 58.0f) : DisplayUtils.dp2px(this.activity, 178.0f);
        linearLayout.setLayoutParams(params);
    }

    /**
     * Reads the drawable ids at the same index from two typed arrays. A missing entry yields
     * resource id 0. Each array is recycled right after use to release it.
     */
    private void updateSeekIcons(int settingIndex) {
        TypedArray array = getResources().obtainTypedArray(R.array.forword_id);
        this.fastForwardIcon.setImageResource(array.getResourceId(settingIndex, 0));
        array.recycle();

        TypedArray rewindIcons = getResources().obtainTypedArray(R.array.rewind_id);
        this.rewindIcon.setImageResource(rewindIcons.getResourceId(settingIndex, 0));
        rewindIcons.recycle();
    }

    /**
     * With the overlay showing, the prompt sits flush at the bottom; with it hidden, the prompt
     * moves up 16 dp.
     */
    private void setContinuePlayBottomMargin(boolean overlay) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.continuePlayView.getLayoutParams();
        layoutParams.bottomMargin = overlay ? 0 : DisplayUtils.dp2px(this.activity, 16.0f);
        this.continuePlayView.setLayoutParams(layoutParams);
    }

    /**
     * onConfigurationChanged passes true in landscape, giving 58 dp, and false in portrait, giving
     * 178 dp.
     */
    private void setCaptureTopMargin(boolean isPortrait) {
        setLayoutTopMargin(this.captureIcon, isPortrait);
    }

    /**
     * Flips the stored mode between 0 and 1 and advances the switcher one child. A ViewSwitcher
     * holds two children, so showNext lands on the child whose index equals the new mode.
     */
    private void toggleTimeSwitcher() {
        int index = PlaySettings.getInstance().getTimeDisplayMode();
        PlaySettings.getInstance().setTimeDisplayMode(index == 0 ? 1 : 0);
        this.timeSwitcher.showNext();
    }

    /**
     * true puts 30 dp on both sides, false puts 0 on both.
     */
    private void setBottomViewMargins(boolean portrait) {
        int margin = 0;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bottomView.getLayoutParams();
        layoutParams.leftMargin = portrait ? DisplayUtils.dp2px(this.activity, 30.0f) : 0;
        if (portrait) {
            margin = DisplayUtils.dp2px(this.activity, 30.0f);
        }
        layoutParams.rightMargin = margin;
        this.bottomView.setLayoutParams(layoutParams);
    }

    /**
     * When locked, the bar is 12 dp high, or 48 dp once expanded, with no padding and no thumb.
     * With the 10 dp base, the bottom pane gets padding of 10, 5, 10 and 2 dp in pixels, using
     * integer division. When unlocked, the bar is always 48 dp with 10 dp padding and a thumb, and
     * the bottom padding is half the base. Call it again whenever the lock state or the seek mode
     * changes.
     */
    public void updateSeekBarLayout() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.seekBar.getLayoutParams();
        int bottomMargin = DisplayUtils.dp2px(this.activity, 10.0f);
        if (isLocked()) {
            params.height = this.seekBar.isExpanded() ? DisplayUtils.dp2px(this.activity, 48.0f) : DisplayUtils.dp2px(this.activity, 12.0f);
            this.seekBar.setPadding(0, 0, 0, 0);
            this.seekBar.setDrawThumb(false);
            this.bottomView.setPadding(bottomMargin, bottomMargin / 2, bottomMargin, bottomMargin / 4);
        } else {
            this.seekBar.setDrawThumb(true);
            params.height = DisplayUtils.dp2px(this.activity, 48.0f);
            int seekPadding = DisplayUtils.dp2px(this.activity, 10.0f);
            this.seekBar.setPadding(seekPadding, seekPadding, seekPadding, seekPadding);
            this.bottomView.setPadding(bottomMargin, bottomMargin / 2, bottomMargin, bottomMargin / 2);
        }
        this.seekBar.setLayoutParams(params);
    }


    /**
     * In A-B repeat, releasing outside the range jumps to the A point instead of the touched spot.
     * Otherwise the seek goes to the released progress. The controller's seeking flag is then
     * cleared, and if the overlay is in seek-only mode, that mode is left.
     */
    @Override
    public void onSeekBarStop(SeekBar2 bar) {
        MusicPlayer.getInstance().seekTo((MusicPlayer.getInstance().isAbRepeat() && !MusicPlayer.getInstance().isInAbRange(bar.getProgress())) ? MusicPlayer.getInstance().getAbStart() :
                bar.getProgress(), false);
        this.controller.moveThumbPreview(bar.getThumbCenter());
        this.controller.setSeeking(false);
        if (this.seeking) {
            endSeek(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar2 bar, int progress, boolean fromUser) {
        // Only user drags move the preview thumbnail; progress pushed from player events just
        // updates the time texts.
        if (fromUser) {
            this.controller.showSeekPreview(this.mediaItem, progress);
            this.controller.moveThumbPreview(bar.getThumbCenter());
        }
        this.currentTimeText.setText(TimeFormat.format(progress));
        // The remaining time is the duration minus progress. For example, a duration of 90000 and
        // progress of 30000 display "-" followed by the formatted 60000. mediaItem must already be
        // set, which is why onAttachedToWindow runs onMediaPrepared before it pushes progress.
        this.residueTimeText.setText("-" + TimeFormat.format(this.mediaItem.getDuration() - progress));
    }

    /**
     * Does nothing unless in seek-only mode. It brings back the bottom controls and time texts,
     * marks the overlay as shown and re-lays out the bar. The display view is set visible first
     * and then settles on visible only for a user action, or gone otherwise.
     */
    public void restoreControls(boolean fromUser) {
        if (this.seeking) {
            this.seeking = false;
            this.bottomController.setVisibility(View.VISIBLE);
            this.currentTimeText.setVisibility(View.VISIBLE);
            this.timeSwitcher.setVisibility(View.VISIBLE);
            this.overlayShown = true;
            updateSeekBarLayout();
            if (this.displayView != null) {
                this.displayView.setVisibility(View.VISIBLE);
            }
            this.seekBar.setEnabled(true);
            if (this.displayView != null) {
                this.displayView.setVisibility(fromUser ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through here, including those a child consumes. Any interaction
        // therefore restarts the auto-hide countdown while playing.
        resetHideTimer(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * true takes the animated path through the hide helper. false hides the four panes at once,
     * hides the lock icon too when locked, drops the continue-play prompt by 16 dp and goes full
     * screen. Both paths clear overlayShown, cancel any pending auto-hide and show the display
     * view again.
     */
    public void hideControls(boolean isPortrait) {
        if (isPortrait) {
            this.hideHelper.hideWithAnimation();
        } else {
            this.topView.setVisibility(View.GONE);
            this.leftView.setVisibility(View.GONE);
            this.rightView.setVisibility(View.GONE);
            this.bottomView.setVisibility(View.GONE);
            if (isLocked()) {
                this.lockedIcon.setVisibility(8);
            }
            setContinuePlayBottomMargin(false);
            UiUtils.setFullScreen(this.activity, true);
        }
        this.overlayShown = false;
        removeCallbacks(this.hideRunnable);
        if (this.displayView != null) {
            this.displayView.setVisibility(View.VISIBLE);
        }
    }

    public View getBottomView() {
        return this.bottomView;
    }

    public View getLeftView() {
        return this.leftView;
    }

    public MediaItem getMediaItem() {
        return this.mediaItem;
    }

    public View getRightView() {
        return this.rightView;
    }

    public SeekBar2 getSeekBar() {
        return this.seekBar;
    }

    /**
     * Looks the frame up by id on every call instead of caching it.
     */
    public FrameLayout getThumbViewParent() {
        return (FrameLayout) findViewById(R.id.fl_thumb);
    }

    public View getTopView() {
        return this.topView;
    }

    /**
     * ACTION_DOWN (0) stops both the pending hide and any running hide animation. ACTION_UP (1) or
     * ACTION_CANCEL (3) restarts the 3000 ms countdown while playing.
     */
    protected void resetHideTimer(MotionEvent event) {
        if (event.getAction() == 0) {
            this.hideHelper.cancel();
            removeCallbacks(this.hideRunnable);
        } else if (event.getAction() == 1 || event.getAction() == 3) {
            removeCallbacks(this.hideRunnable);
            if (MusicPlayer.getInstance().isPlaying()) {
                postDelayed(this.hideRunnable, 3000L);
            }
        }
    }

    /**
     * The step comes from the fast_time array at the current fast-time index, times 1000 and the
     * repeat count. For example, a 10-second step at repeat 3 moves 30000 ms. Rewind clamps at 0,
     * or at the A point in A-B repeat. Fast-forward clamps at the duration, or at the B point.
     */
    @Override
    public void onRepeatTouch(View view, int repeatCount) {
        int stepSeconds = getResources().getIntArray(R.array.fast_time)[PlaySettings.getInstance().getFastTimeIndex()];
        if (view.getId() == R.id.video_overlay_rewind) {
            int start = 0;
            if (MusicPlayer.getInstance().isAbRepeat()) {
                start = MusicPlayer.getInstance().getAbStart();
            }
            int fastTime = Math.max(start, MusicPlayer.getInstance().getPosition() - (stepSeconds * 1000 * repeatCount));
            // When rewind reaches 0 outside A-B repeat, a toast is shown instead of the seek
            // indicator. When it hits the A point, the indicator shows with count 0.
            if (fastTime == 0 && !MusicPlayer.getInstance().isAbRepeat()) {
                ToastUtils.show(this.activity, R.string.video_play_rewind_start);
            } else if (fastTime == start && MusicPlayer.getInstance().isAbRepeat()) {
                this.controller.showFastSeek(false, 0);
            } else {
                this.controller.showFastSeek(false, repeatCount);
            }
            MusicPlayer.getInstance().seekTo(fastTime, false);
        } else if (view.getId() == R.id.video_overlay_fast_forward) {
            int end = this.mediaItem.getDuration();
            if (MusicPlayer.getInstance().isAbRepeat()) {
                end = MusicPlayer.getInstance().getAbEnd();
            }
            int fastTime2 = Math.min(end, MusicPlayer.getInstance().getPosition() + (stepSeconds * 1000 * repeatCount));
            // Reaching the full duration seeks to one millisecond before the end, with the second
            // flag set to true, and skips the indicator. The end-of-video toast is suppressed when
            // the play mode's value is 3.
            if (fastTime2 == this.mediaItem.getDuration()) {
                if (MusicPlayer.getInstance().getPlayMode().getMode() != 3) {
                    ToastUtils.show(this.activity, R.string.video_play_fast_end);
                }
                MusicPlayer.getInstance().seekTo(this.mediaItem.getDuration() - 1, true);
                return;
            }
            // When clamped at the B point, the forward indicator shows with count 0 instead of the
            // repeat count.
            if (fastTime2 == end && MusicPlayer.getInstance().isAbRepeat()) {
                this.controller.showFastSeek(true, 0);
            } else {
                this.controller.showFastSeek(true, repeatCount);
            }
            MusicPlayer.getInstance().seekTo(fastTime2, false);
        }
    }

    /**
     * Plays the end-seek animation only if seek mode was active and the flag is set. It then
     * re-enables the bar, clears seeking, goes full screen and hides the bottom pane if it was
     * visible.
     */
    public void endSeek(boolean isPortrait) {
        if (this.seeking && isPortrait) {
            this.hideHelper.endSeekAnimation();
        }
        this.seekBar.setEnabled(true);
        this.seeking = false;
        UiUtils.setFullScreen(this.activity, true);
        if (this.bottomView.getVisibility() == 0) {
            this.bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the controller, so setController must have run first.
     */
    public boolean isLocked() {
        return this.controller.isLocked();
    }

    public boolean isOverlayShown() {
        return this.overlayShown;
    }


    /**
     * Only views tagged "playSeekBar" are restyled: the progress drawable takes the theme color at
     * a 4 dp width, and the thumb overlay is tinted the same color. The binder returns false for
     * every view.
     */
    @Override
    public void applySkin(SkinConfig skin) {
        SkinManager.getInstance().bindViews(this, new ViewBinder() {
            @Override
            public boolean bind(SkinConfig config, Object tag, View view) {
                if ("playSeekBar".equals(tag)) {
                    int color = config.getThemeColor();
                    int width = DisplayUtils.dp2px(view.getContext(), 4.0f);
                    SeekBar2 bar = (SeekBar2) view;
                    bar.setProgressDrawable(DrawableUtils.createProgressDrawable(1308622847, color, width));
                    bar.setThumbOverlayColor(ColorStateList.valueOf(color));
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Enters seek-only mode. The bottom pane is forced visible, and the start animation runs only
     * on the first entry when the flag is set. While locked, the bar is disabled and the time
     * texts are hidden. updateSeekBarLayout runs before seeking is set and reads the lock state,
     * not this flag. Finally, the transport row and the display view are hidden.
     */
    public void startSeek(boolean isPortrait) {
        if (this.bottomView.getVisibility() == 8) {
            this.bottomView.setVisibility(View.VISIBLE);
        }
        if (!this.seeking && isPortrait) {
            this.hideHelper.startSeekAnimation();
        }
        this.seekBar.setEnabled(!isLocked());
        this.currentTimeText.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
        this.timeSwitcher.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
        updateSeekBarLayout();
        this.seeking = true;
        this.bottomController.setVisibility(View.GONE);
        if (this.displayView != null) {
            this.displayView.setVisibility(View.GONE);
        }
    }

    public void cancelHideTimer() {
        Runnable runnable = this.hideRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
        }
    }

    /**
     * Replays the player's current state through the same handlers that events use, so the
     * controls are correct before the first event arrives. onMediaPrepared comes first because the
     * progress handler needs mediaItem. The view then registers for events and starts with the
     * controls hidden, without animation.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onMediaPrepared(MediaPreparedEvent.create(MusicPlayer.getInstance().getCurrentItem(), MusicPlayer.getInstance().isPreparing()));
        onMusicProgressChanged(MusicProgressEvent.create(MusicPlayer.getInstance().getPosition()));
        onMusicStateChanged(MusicStateEvent.create(MusicPlayer.getInstance().isPlaying()));
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(VolumeEvent.create(VolumeController.getInstance().getVolume()));
        onSpeedChanged(SpeedEvent.create(PlaySettings.getInstance().isGlobalSpeed() ? PlaySettings.getInstance().getGlobalSpeed() : MusicPlayer.getInstance().getSpeed(1)));
        EventManager.getInstance().register(this);
        hideControls(false);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View view) {
        // While the overlay is hidden and not locked, any click only reveals the controls and does
        // not run that button's action.
        if (!this.overlayShown && !isLocked()) {
            toggleControls();
            return;
        }
        int id = view.getId();
        if (id == R.id.video_overlay_scale) {
            // Advances to the next ratio mode and wraps to 0 past the last index. For example,
            // mode 7 becomes 8, which equals the length, so it becomes 0.
            int scale = this.activity.getRatioMode() + 1;
            if (scale >= ratioIcons.length) {
                scale = 0;
            }
            PlaySettings.getInstance().setRatioMode(scale);
            this.activity.applyRatio(scale, true, true);
        } else if (id == R.id.video_overlay_setting) {
            hideControls(true);
            this.activity.showFragment(new PlaySettingsFragment(), true);
            UiUtils.setFullScreen(this.activity, true);
        } else if (id == R.id.video_overlay_play) {
            // Pausing cancels the auto-hide so the controls stay up; playing schedules it for 3000
            // ms.
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
                removeCallbacks(this.hideRunnable);
                return;
            }
            MusicPlayer.getInstance().play();
            postDelayed(this.hideRunnable, 3000L);
        } else if (id == R.id.video_overlay_rotate) {
            // Cycles the stored orientation mode from 0 to 2 to 1 and back to 0. The requests are
            // sensor landscape (6), full sensor (10) and sensor portrait (7), and the icon and
            // toast match the new mode.
            switch (PlaySettings.getInstance().getOrientationMode()) {
                case 0:
                    this.activity.setRequestedOrientation(6);
                    PlaySettings.getInstance().setOrientationMode(2);
                    this.rotateIcon.setIcon(R.drawable.video_ic_player_screen_landscape);
                    ToastUtils.show(this.activity, R.string.video_settings_screen_orientation_case3);
                    return;
                case 1:
                    this.activity.setRequestedOrientation(10);
                    PlaySettings.getInstance().setOrientationMode(0);
                    this.rotateIcon.setIcon(R.drawable.video_ic_player_screen_rotate);
                    ToastUtils.show(this.activity, R.string.video_settings_screen_orientation_case1);
                    return;
                case 2:
                    this.activity.setRequestedOrientation(7);
                    PlaySettings.getInstance().setOrientationMode(1);
                    this.rotateIcon.setIcon(R.drawable.video_ic_player_screen_portrait);
                    ToastUtils.show(this.activity, R.string.video_settings_screen_orientation_case2);
                    return;
                default:
                    return;
            }
        } else if (id == R.id.video_overlay_float) {
            if (FloatWindowUtils.hasPermission(this.activity)) {
                MusicPlayer.getInstance().startFloatPlay(true);
            } else {
                FloatWindowUtils.requestPermission(this.activity, true);
            }
        } else if (id == R.id.video_overlay_previous) {
            // Presses less than 1000 ms apart are ignored. With one item or none in the queue, a
            // toast is shown; otherwise, bookmarks are cleared before switching items.
            if (!ClickUtils.isClickAllowed(1000L)) {
                return;
            }
            if (MusicPlayer.getInstance().getQueueSize() <= 1) {
                ToastUtils.show(this.activity, R.string.player_previous_no_more_tips);
            } else {
                setVideoBookmarks(null);
                MusicPlayer.getInstance().previous();
            }
        } else if (id == R.id.video_overlay_next) {
            if (!ClickUtils.isClickAllowed(1000L)) {
                return;
            }
            if (MusicPlayer.getInstance().getQueueSize() <= 1) {
                ToastUtils.show(this.activity, R.string.player_next_no_more_tips);
            } else {
                setVideoBookmarks(null);
                MusicPlayer.getInstance().next();
            }
        } else if (id == R.id.video_overlay_queue) {
            this.controller.showQueue();
        } else if (id == R.id.video_overlay_locked) {
            this.controller.setLocked(false, true);
            UiUtils.setFullScreen(this.activity, false);
        } else if (id == R.id.video_overlay_unlocked) {
            // Locking is applied after a 100 ms delay rather than at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoOverlayView.this.controller.setLocked(true, true);
                    UiUtils.setFullScreen(VideoOverlayView.this.activity, true);
                }
            }, 100L);
        } else if (id == R.id.ll_speed) {
            this.controller.showSpeedDialog();
        } else if (id == R.id.video_overlay_volume) {
            // Mute follows the icon's new selected state: selected means muted.
            view.setSelected(!view.isSelected());
            MusicPlayer.getInstance().setMute(view.isSelected(), false);
        } else if (id == R.id.video_overlay_capture) {
            this.controller.capture(this.mediaItem);
        } else if (id == R.id.video_overlay_back) {
            this.activity.finish();
        }
    }

    /**
     * A small window counts as portrait even in a landscape configuration. Portrait hides the
     * rewind and fast-forward icons and removes the bottom side margins.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean isPortrait = (configuration != null && configuration.orientation == 1) || this.activity.isSmallWindow();
        this.rewindIcon.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        this.fastForwardIcon.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        setBottomViewMargins(!isPortrait);
        setCaptureTopMargin((isPortrait) ? false : true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregister(this);
    }

    @EventHandler
    public void onFastTimeChange(FastTimeEvent event) {
        // Swaps the rewind and fast-forward icons to match the new step index.
        updateSeekIcons(event.getIndex());
    }

    /**
     * Refreshes the speed label for the new item. When speed is per item rather than global, the
     * item's own speed is also pushed to the controller.
     */
    @EventHandler
    public void onMediaItemChange(MediaItemChangeEvent event) {
        this.controller.onMediaItemChanged();
        onSpeedChanged(SpeedEvent.create(PlaySettings.getInstance().isGlobalSpeed() ? PlaySettings.getInstance().getGlobalSpeed() : MusicPlayer.getInstance().getSpeed(1)));
        if (!PlaySettings.getInstance().isGlobalSpeed()) {
            this.controller.setSpeed(MusicPlayer.getInstance().getSpeed(1));
        }
    }

    /**
     * The title is set on every event. The seek bar maximum and the total-time text are set only
     * once preparation has finished, and left as they were while still preparing.
     */
    @EventHandler
    public void onMediaPrepared(MediaPreparedEvent event) {
        this.mediaItem = event.getMediaItem();
        if (!event.isPreparing()) {
            this.seekBar.setMax(this.mediaItem.getDuration());
            this.maxTimeText.setText(TimeFormat.format(event.getMediaItem().getDuration()));
        }
        this.titleText.setText(MediaTitle.getTitle(this.mediaItem));
    }

    @EventHandler
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Ignores player progress while the user is holding the bar, so a drag is not pulled back
        // to the playing position.
        if (!this.seekBar.isPressed()) {
            this.seekBar.setProgress(event.getProgress());
        }
    }

    @EventHandler
    public void onMusicStateChanged(MusicStateEvent event) {
        this.playButton.setSelected(event.isPlaying());
    }

    /**
     * Whole speeds lose their ".0" and use the medium style, and others use the regular style. For
     * example, 1.0 shows "1x" and 1.25 shows "1.25x".
     */
    @EventHandler
    public void onSpeedChanged(SpeedEvent event) {
        if (this.speedText != null) {
            String speedText = String.valueOf(event.getSpeed());
            if (!TextUtils.isEmpty(speedText)) {
                if (speedText.endsWith(".0")) {
                    speedText = speedText.replace(".0", "");
                    this.speedText.setTextAppearance(this.activity, R.style.SpeedTextApperanceMedium);
                } else {
                    this.speedText.setTextAppearance(this.activity, R.style.SpeedTextApperanceRegular);
                }
            }

            this.speedText.setText(speedText + "x");
        }
    }

    @EventHandler
    public void onVolumeChanged(VolumeEvent event) {
        // The icon is selected when the player is muted or the volume is 0.
        ViewUtils.setSelected(this.volumeIcon, MusicPlayer.getInstance().isMute() || event.getVolume() == 0);
    }

    /**
     * ratio must be within 0 to 7, the bounds of both arrays. The tip names the same index in
     * ratioNames.
     */
    public void setRatioIcon(int ratio, boolean showTip) {
        ImageView view = this.scaleIcon;
        if (view != null) {
            view.setImageResource(this.ratioIcons[ratio]);
            if (showTip) {
                this.controller.showTip(this.activity.getString(this.ratioNames[ratio]));
            }
        }
    }

    public void setController(VideoController controller) {
        this.controller = controller;
    }

    public void setDisplayView(VideoDisplayView displayView) {
        this.displayView = displayView;
    }

    /**
     * Locking hides the top and side panes and the bottom gradient, and enters seek-only mode
     * without animation. Unlocking restores the controls and leaves full screen. The background
     * and the mode branch read the controller's isLocked(), not the parameter.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean locked) {
        this.lockedIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
        this.hideHelper.updateLockState();
        this.topView.setVisibility(locked ? View.GONE : View.VISIBLE);

        this.rightView.setVisibility(locked ? View.GONE : View.VISIBLE);

        this.leftView.setVisibility(locked ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_bottom).setBackground(isLocked() ?
                new ColorDrawable(Color.TRANSPARENT) : GradientDrawables.getDrawable(getContext(), R.drawable.shape_float_gradient1));
        if (isLocked()) {
            startSeek(false);
        } else {
            restoreControls(false);
            UiUtils.setFullScreen(this.activity, false);
        }
        // Orientation is changed only in stored mode 0, the full-sensor choice of the rotate
        // cycle. Unlocking requests sensor orientation (4).
        if (PlaySettings.getInstance().getOrientationMode() == 0) {
            if (locked) {
                // On API 18 and later, locking requests SCREEN_ORIENTATION_LOCKED (14). On older
                // versions, the current reverse orientation (9 or 8) is kept if requested, or else
                // plain portrait (1) or landscape (0) is used.
                if (Build.VERSION.SDK_INT >= 18) {
                    this.activity.setRequestedOrientation(14);
                    return;
                } else {
                    int i2 = getResources().getConfiguration().orientation;
                    if (i2 == 1) {
                        if (this.activity.getRequestedOrientation() == 9) {
                            this.activity.setRequestedOrientation(9);
                            return;
                        }
                        this.activity.setRequestedOrientation(1);
                        return;
                    } else if (this.activity.getRequestedOrientation() == 8) {
                        this.activity.setRequestedOrientation(8);
                        return;
                    } else {
                        this.activity.setRequestedOrientation(0);
                        return;
                    }
                }
            }
            this.activity.setRequestedOrientation(4);
        }
    }

    /**
     * Passing null clears the markers on the bar, which is done before switching to another item.
     */
    public void setVideoBookmarks(List<BookmarkPoint> bookmarkPoints) {
        this.seekBar.setTagPoints(bookmarkPoints);
    }

    /**
     * Marks the controller as seeking and places the preview at the thumb before any progress
     * change arrives.
     */
    @Override
    public void onSeekBarStart(SeekBar2 bar) {
        this.controller.setSeeking(true);
        this.controller.moveThumbPreview(bar.getThumbCenter());
    }

    public void showTiming() {
        this.timingLayout.setVisibility(View.VISIBLE);
        // Shows the time left in the current item, its duration minus the player position.
        this.timingText.setText(TimeFormat.format(MusicPlayer.getInstance().getCurrentItem().getDuration() - MusicPlayer.getInstance().getPosition()));
    }

    /**
     * Status 0 shows the timer row, and any other status hides it; the text is updated either way.
     */
    public void updateTiming(int status, long timing) {
        this.timingLayout.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        this.timingText.setText(TimeFormat.format(timing));
    }

    /**
     * While locked, a tap toggles only the lock icon and the bottom bar, and schedules an
     * auto-hide when revealing during playback. While unlocked, a tap toggles the whole overlay
     * along with full-screen mode.
     */
    public void toggleControls() {
        if (isLocked()) {
            if (this.lockedIcon.getVisibility() == 0) {
                this.lockedIcon.setVisibility(View.GONE);
                this.bottomView.setVisibility(View.GONE);
                removeCallbacks(this.hideRunnable);
                setContinuePlayBottomMargin(false);
            } else {
                this.lockedIcon.setVisibility(View.VISIBLE);
                this.bottomView.setVisibility(View.VISIBLE);
                if (MusicPlayer.getInstance().isPlaying()) {
                    postDelayed(this.hideRunnable, 3000L);
                }
                setContinuePlayBottomMargin(true);
            }
        }
        if (!this.overlayShown) {
            if (!isLocked()) {
                UiUtils.setFullScreen(this.activity, false);
                showOverlay(true);
            }
        } else if (!isLocked()) {
            UiUtils.setFullScreen(this.activity, true);
            hideControls(true);
        }
    }

    /**
     * The gesture seek starts with the current item's duration on every call. If the overlay is
     * hidden, seek-only mode is entered so the bar can be seen while dragging.
     */
    public void seekByGesture(MotionEvent event, float progress) {
        this.seekBar.startGestureSeek(true, MusicPlayer.getInstance().getCurrentItem().getDuration());
        if (!isOverlayShown()) {
            startSeek(true);
        }
        this.seekBar.moveGestureSeek(event, progress);
    }

    public void showOverlay(boolean needHideReset) {
        // The panes are made visible only on a change from hidden; the show animation runs only
        // when asked for.
        if (!this.overlayShown) {
            setVisibility(View.VISIBLE);
            this.topView.setVisibility(View.VISIBLE);
            this.bottomView.setVisibility(View.VISIBLE);
            this.bottomController.setVisibility(View.VISIBLE);
            this.leftView.setVisibility(View.VISIBLE);
            this.rightView.setVisibility(View.VISIBLE);
            if (needHideReset) {
                this.hideHelper.showWithAnimation();
            }
        }
        // The steps below run even if the overlay was already shown, so each call restarts the
        // 3000 ms auto-hide while playing.
        this.overlayShown = true;
        updateSeekBarLayout();
        this.hideHelper.cancel();
        removeCallbacks(this.hideRunnable);
        if (MusicPlayer.getInstance().isPlaying()) {
            postDelayed(this.hideRunnable, 3000L);
        }
        if (this.displayView != null) {
            this.displayView.setVisibility(View.GONE);
        }
        setContinuePlayBottomMargin(true);
    }

    @Override
    public void onUpdate(Object obj) {
    }

    /**
     * The continue-play prompt appears only in continue-play mode 2 and when the activity has not
     * disabled it. The disabled flag is then cleared, so it suppresses a single check only.
     */
    public void checkContinuePlay() {
        VideoPlayActivity videoPlayActivity = this.activity;
        if (videoPlayActivity != null && !videoPlayActivity.isContinueDisabled() && PlaySettings.getInstance().getContinuePlayMode() == 2) {
            this.continuePlayView.show();
        }
        this.activity.setContinueDisabled(false);
    }
}
