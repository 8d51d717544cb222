/*
 * Plays a list of local video files full screen through a VideoMediaPlayer drawn on a SurfaceView,
 * with overlay controls, touch gestures for seeking, brightness and volume, and remembered
 * playback positions. onCreate wires the views and restores fromType, position, playingPosition
 * and the item list from CacheStore. surfaceCreated and onResume each create a VideoMediaPlayer
 * and call startPlayback, which opens the file and prepares it asynchronously. onPrepared then
 * sizes the surface, picks the orientation, seeks to the resume point, starts playback and the
 * once-a-second progress loop. Control visibility follows isLocked and controlsVisible through
 * refreshControlsState and a 3-second hide timer on the shared handler. onStop saves progress and
 * releases the player; completion, errors and the previous and next buttons go through
 * changeVideo, which releases the player and builds a new one for the chosen item.
 */
package com.prisario.videoyoutube.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.dialog.ConfirmDialog;
import com.prisario.videoyoutube.dialog.PermissionDialogManager;
import com.prisario.videoyoutube.entity.VideoItem;
import com.prisario.videoyoutube.mode.AppDataManager;
import com.prisario.videoyoutube.mode.cache.CacheStore;
import com.prisario.videoyoutube.mode.equalizer.EqualizerManager;
import com.prisario.videoyoutube.mode.player.PlayHistoryManager;
import com.prisario.videoyoutube.mode.player.PlayStateListener;
import com.prisario.videoyoutube.mode.player.PlayerHelper;
import com.prisario.videoyoutube.mode.player.TouchSeekHelper;
import com.prisario.videoyoutube.mode.player.VideoMediaPlayer;
import com.prisario.videoyoutube.popup.GestureOverlay;
import com.prisario.videoyoutube.popup.PlayListPopup;
import com.prisario.videoyoutube.service.VideoPlayService;
import com.prisario.videoyoutube.util.ActivityUtil;
import com.prisario.videoyoutube.util.LayoutSizeUtil;
import com.prisario.videoyoutube.util.MediaCallbackHolder;
import com.prisario.videoyoutube.util.ScreenUtil;
import com.prisario.videoyoutube.util.TimeUtil;
import com.prisario.videoyoutube.util.VideoListStore;
import com.prisario.videoyoutube.view.seekbar.TextMoveLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtil;
import com.lb.library.LogUtil;
import com.lb.library.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import online.video.hd.videoplayer.R;

/**
 * The activity is its own listener for MediaPlayer preparation, completion and errors, for the
 * surface lifecycle, for clicks and touches, for the progress bar and for VideoMediaPlayer
 * play-state changes. startPlayback registers it on each new MediaPlayer.
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlayStateListener {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String MY_TEST = "MyTest";

    /**
     * Values passed to setControlsMode. refreshControlsState maps the two flags to them: unlocked
     * and visible gives MODE_LOCKED, unlocked and hidden gives MODE_NORMAL, locked and visible
     * gives MODE_UNLOCKED, locked and hidden gives MODE_FULL.
     */
    private static final int MODE_NORMAL = 1;
    private static final int MODE_LOCKED = 2;
    private static final int MODE_UNLOCKED = 3;
    private static final int MODE_FULL = 4;

    /**
     * Values of fromType. With FROM_PLAYLIST, saveProgress writes to VideoListStore and onPrepared
     * skips the history time stamp. With any other value, positions go to PlayHistoryManager.
     * onPrepared reads the resume point from the item itself only for FROM_VIDEO.
     */
    private static final int FROM_VIDEO = 0;
    private static final int FROM_PLAYLIST = 1;

    // gesture modes of the overlay
    private static final int GESTURE_BRIGHTNESS = 0;
    private static final int GESTURE_VOLUME = 1;
    private static final int GESTURE_SEEK = 2;

    /**
     * Static handle set in onCreate and cleared in onDestroy, so it is non-null only while an
     * instance of this screen exists.
     */
    public static VideoPlayActivity instance;
    /**
     * Item being played; set from the list in restoreInitialData and replaced by changeVideo. Most
     * player paths check it for null before use.
     */
    VideoItem currentVideo;

    /**
     * Written in onCreate from LayoutSizeUtil.isTablet; static, so it keeps the value of the last
     * instance created.
     */
    public static boolean isTablet = false;
    private TextView titleName;
    TextView scaleText;
    private ImageView lockButton;
    private ImageView flipButton;
    private LinearLayout topTitleLayout;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomRightLayout;
    private ImageView scaleButton;
    private ImageView playButton;
    TextView startTimeText;
    private TextView endTimeText;
    SeekBar progressSeekBar;
    TextMoveLayout seekTextLayout;
    private RelativeLayout contentLayout;
    private LinearLayout playButtonLayout;
    private RelativeLayout progressLayout;
    private ImageView lockScreenButton;
    private View bottomNavigation;
    private View rightNavigation;
    private View statusBarView;
    private View helpView;
    private View decorView;
    private ImageView soundButton;
    private ImageView equalizeButton;
    /**
     * Music-stream volume captured when the mute button mutes. The mute button and both volume
     * keys restore it when they leave the muted state.
     */
    private int savedVolume;

    /**
     * Button icons indexed by scaleMode, so the order must match the 0 to 6 cases in
     * updateSurfaceSize and in the bottom_scale click handler.
     */
    private int[] scaleDrawables = new int[]{R.drawable.scale_best_selector, R.drawable.scale_horizontal_selector, R.drawable.scale_vertical_selector, R.drawable.scale_fill_selector, R.drawable.scale_43_selector, R.drawable.scale_169_selector, R.drawable.scale_center_selector};
    /**
     * Current surface sizing rule, 0 to 6. The scale button advances it and wraps from 6 back to
     * 0.
     */
    private int scaleMode = 0;
    /**
     * The resources' Configuration object. onConfigurationChanged copies each new orientation into
     * it, and the flip button reads that orientation to decide which way to rotate.
     */
    private Configuration configuration;
    /**
     * Index of currentVideo in videoList. getNextVideo and getPreviousVideo move it, and it is
     * saved in the instance state and passed to VideoPlayService.
     */
    private int fromType;
    int position;
    /**
     * Seek target in milliseconds from the launch intent or saved state. When greater than 0 it
     * overrides any remembered position in onPrepared. changeVideo and onCompletion reset it to 0,
     * so it applies only to the first item played.
     */
    private static int playingPosition;
    /**
     * Raw list of VideoItem copied from CacheStore; entries that are null or have id -1 are
     * skipped when stepping to the next or previous item.
     */
    private ArrayList videoList = new ArrayList();
    /**
     * Fade applied to the percent label when a progress-bar drag ends. Its end listener then sets
     * the label to GONE.
     */
    private Animation fadeOutAnimation;
    private PlayerHelper playerHelper;
    private TouchSeekHelper touchHelper;

    /**
     * Created with the activity on the main thread, so every runnable posted here runs on the UI
     * thread. It is shared by the progress loop and the control-hide timer.
     */
    Handler handler = new Handler();

    private SurfaceHolder surfaceHolder;
    private AudioManager audioManager;
    private int screenWidth;
    private int screenHeight;
    private int maxVolume;

    /**
     * Refreshes the progress bar as a percentage of the duration. For example, position 30000 ms
     * of 120000 ms gives 30000 * 100 / 120000 = 25. A duration of 0 skips the update but keeps the
     * loop going.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
                int duration = videoMediaPlayer.getDuration();
                if (duration > 0) {
                    progressSeekBar.setProgress(videoMediaPlayer.getCurrentPosition() * 100 / duration);
                }
                // The loop reposts itself only inside the ready check, so it stops by itself once
                // the player is released or not ready. releaseMediaPlayer also removes any pending
                // post.
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Set by onPause to whether the video was playing. onPrepared uses it to decide between
     * resuming playback and only seeking, then sets it back to true.
     */
    private boolean shouldAutoPlay = true;
    /**
     * While false, onPlayStateChanged leaves the play button's selected state unchanged.
     * handleButtonTouch clears it for as long as the rewind or fast-forward button is held.
     */
    private boolean playStateUpdatable = true;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms ends
     * the activity.
     */
    private long lastBackPressTime = 0;


    /**
     * Replaced each time playback restarts, and null after releaseMediaPlayer has released a ready
     * player. Code outside this class reads it through the public field.
     */
    public VideoMediaPlayer videoMediaPlayer;

    /**
     * Percent position, 0 to 100, built up during a horizontal drag. It starts from the progress
     * bar on ACTION_DOWN and is only applied in finishGesture when the finger lifts.
     */
    private int seekProgress = 0;
    /**
     * The down point is kept for the whole gesture to tell a tap from a drag with a 10 px
     * tolerance. The last point is updated on moves to find the direction of each step.
     */
    private float lastTouchX, lastTouchY, downTouchX, downTouchY;
    /**
     * Created lazily on the first touch and dropped in finishGesture. Its mode is set by the first
     * gesture of a touch and blocks the other two gesture kinds until the overlay is dropped.
     */
    private GestureOverlay gestureOverlay;
    /**
     * Counts vertical move events on the right side of the screen. The volume changes by one step
     * on every third event, after which the counter returns to 0.
     */
    private int volumeStep = 0;
    /**
     * Set when a seek gesture paused playback, so finishGesture resumes only a video that was
     * playing before the drag.
     */
    private boolean wasPlayingBeforeSeek = false;
    /**
     * Selects which branch onPrepared uses to show the bar placeholders. onResume and onPrepared
     * both set it to false.
     */
    private boolean isFirstPrepare = true;
    private boolean isInitialized = true;

    /**
     * Playlist popup currently or last shown. startPlayback updates its highlighted item, and
     * onConfigurationChanged dismisses it and clears the field.
     */
    private PlayListPopup playlistDialog;

    /**
     * True after the lock button; touches on the content then only toggle controlsVisible, and the
     * progress bar is detached and disabled.
     */
    private boolean isLocked = false;
    /**
     * Whether the controls are meant to be shown. Taps toggle it, the hide timer clears it, and
     * refreshControlsState turns it into a mode.
     */
    boolean controlsVisible = false;

    /**
     * Restarts the 3-second hide countdown. Removing any pending post first keeps at most one hide
     * scheduled, so repeated calls extend the visible time instead of stacking.
     */
    final void showControlsTemporarily() {
        cancelHideControls();
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    private void cancelHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Hides the controls when the countdown expires by clearing the flag and re-applying the mode.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlsVisible = false;
            refreshControlsState();
        }
    };

    /**
     * Single place that turns the two flags into a visible layout. Call it after changing isLocked
     * or controlsVisible so the views, system bars and hide timer stay consistent.
     */
    final void refreshControlsState() {
        if (isLocked) {
            if (controlsVisible) {
                setControlsMode(MODE_UNLOCKED);
            } else {
                setControlsMode(MODE_FULL);
            }
        } else {
            if (controlsVisible) {
                setControlsMode(MODE_LOCKED);
            } else {
                setControlsMode(MODE_NORMAL);
            }
        }
    }

    @Override
    public final void onPlayStateChanged(boolean isPlaying) {
        LogUtil.log(MY_TEST, "--->>> onPlayState 播放状态：" + isPlaying);
        if (playStateUpdatable) {
            playButton.setSelected(isPlaying);
        }
        if (MyApplication.instance.musicPlayer != null && MyApplication.instance.musicPlayer.isPlaying()) {
            MyApplication.instance.musicPlayer.pause();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.video_play_activity);

        // On API 21 and later, lets the layout draw behind a transparent status bar while keeping
        // stable insets.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        decorView = getWindow().getDecorView();
        // Starts in full screen; the system bars come back only in MODE_LOCKED.
        ScreenUtil.setFullScreen(decorView);
        instance = this;

        // Closes the service's floating player window, if one exists, so two players do not run at
        // once.
        if (VideoPlayService.getInstance() != null) {
            VideoPlayService.getInstance().closeWindow();
        }

        topTitleLayout = (LinearLayout) findViewById(R.id.controller_top_title_view);
        contentLayout = (RelativeLayout) findViewById(R.id.content);

        // All gestures on the video area go through onTouch.
        contentLayout.setOnTouchListener(this);

        helpView = findViewById(R.id.help_view);
        helpView.setOnClickListener(this);
        videoSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = videoSurfaceView.getHolder();
        // Registering the callback makes surfaceCreated fire once the surface exists, and that is
        // where the first playback starts.
        surfaceHolder.addCallback(this);

        lockButton = (ImageView) findViewById(R.id.bottom_lock);
        flipButton = (ImageView) findViewById(R.id.bottom_flip);
        bottomLeftLayout = (LinearLayout) findViewById(R.id.controller_bottom_middle_left_view);
        bottomRightLayout = (LinearLayout) findViewById(R.id.controller_bottom_middle_right_view);

        lockButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);

        scaleText = (TextView) findViewById(R.id.scale_text);
        soundButton = (ImageView) findViewById(R.id.btn_sound);
        soundButton.setSelected(false);
        soundButton.setOnClickListener(this);

        equalizeButton = (ImageView) findViewById(R.id.equalize_btn);
        equalizeButton.setOnClickListener(this);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_capture).setOnClickListener(this);
        findViewById(R.id.title_list).setOnClickListener(this);

        titleName = (TextView) findViewById(R.id.title_name);

        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);

        seekTextLayout = (TextMoveLayout) findViewById(R.id.seekbar_text);
        progressSeekBar = (SeekBar) findViewById(R.id.bottom_seekbar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        // Called once by hand so the percent label and position are set before any change from the
        // user or the progress loop.
        onProgressChanged(progressSeekBar, progressSeekBar.getProgress(), false);

        scaleButton = (ImageView) findViewById(R.id.bottom_scale);

        fadeOutAnimation = AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.seekbar_text_fade_out);
        // Keeps the faded-out state after the animation finishes, until onStartTrackingTouch makes
        // the label visible again.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                seekTextLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.bottom_previous).setOnClickListener(this);
        // Rewind and fast-forward take touch events rather than clicks, so they act for as long as
        // they are held; see handleButtonTouch.
        findViewById(R.id.bottom_rewind).setOnTouchListener(this);
        playButton = (ImageView) findViewById(R.id.bottom_play);
        findViewById(R.id.bottom_speed).setOnTouchListener(this);
        findViewById(R.id.bottom_next).setOnClickListener(this);
        findViewById(R.id.bottom_float).setOnClickListener(this);

        scaleButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        bottomNavigation = findViewById(R.id.navigation_bottom);
        rightNavigation = findViewById(R.id.navigation_right);
        statusBarView = findViewById(R.id.status_top);
        LinearLayout.LayoutParams mBottomNavigationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams mRightNavigationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams mStatusTopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The navigation placeholders are sized from the larger screen side on extra-large devices
        // and the smaller side otherwise. The status placeholder takes the status bar height.
        if (MyApplication.isXLarge) {
            mBottomNavigationParams.width = ScreenUtil.getLargeSide(this);
            mRightNavigationParams.height = ScreenUtil.getLargeSide(this);
        } else {
            mBottomNavigationParams.width = ScreenUtil.getSmallSide(this);
            mRightNavigationParams.height = ScreenUtil.getSmallSide(this);
        }
        mStatusTopParams.height = LayoutSizeUtil.getStatusBarHeight(this);

        rightNavigation.setLayoutParams(mBottomNavigationParams);
        bottomNavigation.setLayoutParams(mRightNavigationParams);
        statusBarView.setLayoutParams(mStatusTopParams);
        LogUtil.log("MyTest-Screen", "MaxHeight" + DisplayUtil.getMaxHeight(this) + "当前屏幕宽高：" + ScreenUtil.getScreenSize(this)[0] + "xxx" + ScreenUtil.getScreenSize(this)[1]);
        playButtonLayout = (LinearLayout) findViewById(R.id.controller_bottom_play_btn);
        progressLayout = (RelativeLayout) findViewById(R.id.controller_bottom_progress_layout);
        lockScreenButton = (ImageView) findViewById(R.id.bottom_lock_screen_lock);
        lockScreenButton.setOnClickListener(this);

        // Must run before playback starts, since startPlayback needs currentVideo and the list.
        restoreInitialData(savedInstanceState);

        isTablet = LayoutSizeUtil.isTablet(this);

        screenWidth = DisplayUtil.getScreenWidth(this);
        screenHeight = DisplayUtil.getScreenHeight(this);

        playerHelper = new PlayerHelper((MyApplication) getApplication());
        playerHelper.initialize();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Upper bound for the volume gesture.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        touchHelper = new TouchSeekHelper();
        configuration = getResources().getConfiguration();

        Log.e(MY_TEST, ">>>>OnCreate");

        // The help overlay is shown once; the preference is marked right away, and a tap on the
        // overlay hides it.
        if (MyApplication.preferences.isHelpNeeded()) {
            helpView.setVisibility(View.VISIBLE);
            MyApplication.preferences.setHelpShown();
        }
        // The mute icon mirrors a zero music volume at start, even when the volume was lowered
        // outside this screen.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            soundButton.setSelected(true);
        } else {
            soundButton.setSelected(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (view.getId()) {
            case R.id.content:
                // A new overlay is needed after each finished gesture, because finishGesture sets
                // the field to null.
                if (gestureOverlay == null) {
                    gestureOverlay = new GestureOverlay(VideoPlayActivity.this);
                }
                // When locked, gestures are ignored. Only the finger lift toggles controlsVisible,
                // which switches between MODE_UNLOCKED and MODE_FULL.
                if (isLocked) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_UP:
                            controlsVisible = !controlsVisible;
                            refreshControlsState();
                            break;
                    }
                    return true;
                }
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = e.getX();
                        lastTouchY = e.getY();
                        downTouchX = e.getX();
                        downTouchY = e.getY();
                        // The seek gesture starts from the bar's current percentage.
                        seekProgress = progressSeekBar.getProgress();

                        // Stops the hide countdown while a finger is down over visible controls;
                        // the tap or drag handling restarts or changes it on release.
                        if (controlsVisible) {
                            cancelHideControls();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float currentX = e.getX();
                        float currentY = e.getY();

                        // Moves that stay within 10 px of the down point on both axes are ignored,
                        // so a slightly shaky tap is not read as a drag.
                        if (Math.abs(currentX - downTouchX) < 10 && Math.abs(currentY - downTouchY) < 10) {
                            return true;
                        }

                        float diffX = currentX - lastTouchX;
                        float diffY = currentY - lastTouchY;

                        // The dominant axis of this step picks the gesture: horizontal means seek,
                        // vertical means brightness or volume depending on the side of the screen.
                        // Once a mode is set, the other kinds are refused for the rest of the
                        // touch.
                        if (Math.abs(diffX) > Math.abs(diffY)) {
                            int mode = gestureOverlay.getMode();
                            if (mode != GESTURE_BRIGHTNESS && mode != GESTURE_VOLUME) {
                                gestureOverlay.setMode(GESTURE_SEEK);
                                // Playback is paused for the length of the drag, and the flag
                                // tells finishGesture to resume it.
                                if (videoMediaPlayer != null && videoMediaPlayer.isReady() && videoMediaPlayer.mediaPlayer.isPlaying()) {
                                    videoMediaPlayer.pause();
                                    wasPlayingBeforeSeek = true;
                                }

                                // Each move event shifts the target by exactly one percent,
                                // however far the finger moved. For example, 30 rightward events
                                // from 40 give 70. The value is clamped to 0 to 100.
                                if (diffX > 0) {
                                    seekProgress++;
                                } else {
                                    seekProgress--;
                                }
                                if (seekProgress > 100) {
                                    seekProgress = 100;
                                }
                                if (seekProgress < 0) {
                                    seekProgress = 0;
                                }
                                if (!gestureOverlay.isShowing()) {
                                    gestureOverlay.show(view);
                                }
                                gestureOverlay.setProgress(seekProgress);
                            }
                            // Updated even when a vertical mode blocked the seek, so the next step
                            // is measured from this point.
                            lastTouchX = currentX;
                        } else if (Math.abs(diffY) > Math.abs(diffX)) {
                            // Left two-fifths adjusts brightness, the right side from three-fifths
                            // adjusts volume, and the middle fifth does nothing. On a 1080 px wide
                            // screen the limits are 432 and 648. lastTouchX here is the x of the
                            // down point or of the last horizontal step.
                            if (lastTouchX <= screenWidth * 2 / 5) {
                                int mode = gestureOverlay.getMode();
                                if (mode != GESTURE_SEEK && mode != GESTURE_VOLUME) {
                                    gestureOverlay.setMode(GESTURE_BRIGHTNESS);
                                    // Brightness changes by 0.02 per move event: up, where y
                                    // falls, brightens. The result is clamped to 0 to 1, so a
                                    // negative value, including the window's no-override value,
                                    // ends at 0 after a step.
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    if (diffY < 0) {
                                        lp.screenBrightness += 0.02;
                                    } else {
                                        lp.screenBrightness -= 0.02;
                                    }
                                    if (lp.screenBrightness > 1) {
                                        lp.screenBrightness = 1;
                                    }
                                    if (lp.screenBrightness < 0) {
                                        lp.screenBrightness = 0;
                                    }
                                    if (!gestureOverlay.isShowing()) {
                                        gestureOverlay.show(view);
                                    }
                                    // The overlay shows brightness as a value out of 100; for
                                    // example, 0.46 shows as 46.
                                    gestureOverlay.setValue((int) (lp.screenBrightness * 100), 100);
                                    getWindow().setAttributes(lp);
                                }
                                lastTouchY = currentY;
                            } else if (lastTouchX >= screenWidth * 3 / 5) {
                                int mode = gestureOverlay.getMode();
                                if (mode != GESTURE_SEEK && mode != GESTURE_BRIGHTNESS) {
                                    gestureOverlay.setMode(GESTURE_VOLUME);

                                    // With the counter, only every third qualifying event changes
                                    // the volume, by one step each time.
                                    volumeStep++;

                                    if (volumeStep > 2) {
                                        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                                        if (diffY < 0) {
                                            currentVolume++;
                                        } else {
                                            currentVolume--;
                                        }

                                        if (currentVolume > maxVolume) {
                                            currentVolume = maxVolume;
                                        }

                                        if (currentVolume < 0) {
                                            currentVolume = 0;
                                        }

                                        if (!gestureOverlay.isShowing()) {
                                            gestureOverlay.show(view);
                                        }

                                        gestureOverlay.setValue(currentVolume, maxVolume);
                                        // FLAG_PLAY_SOUND asks the system to play its feedback
                                        // tone for the change.
                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);

                                        volumeStep = 0;
                                        // A gesture volume change leaves the muted state shown by
                                        // the button.
                                        if (soundButton.isSelected()) {
                                            soundButton.setSelected(false);
                                        }
                                    }
                                }
                                lastTouchY = currentY;
                            }
                        }
                        // After every move, the mute icon is synced to whether the music volume is
                        // now 0.
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                            soundButton.setSelected(true);
                        } else {
                            soundButton.setSelected(false);
                        }
                        break;

                    // Cancel is handled like a lift, so an interrupted gesture still applies its
                    // seek and removes the overlay.
                    case MotionEvent.ACTION_CANCEL:
                        handleSingleTap(e);
                        break;

                    case MotionEvent.ACTION_UP:
                        handleSingleTap(e);
                        break;

                }
                break;
            case R.id.bottom_rewind:
                handleButtonTouch(view, e, false);
                break;
            case R.id.bottom_speed:
                handleButtonTouch(view, e, true);
                break;
        }
        return true;
    }

    /**
     * Sets the pressed state by hand, because onTouch consumes the event before the view could do
     * so. TouchSeekHelper runs the seeking from press to release.
     */
    private void handleButtonTouch(View view, MotionEvent e, boolean forward) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (controlsVisible) {
                    cancelHideControls();
                }
                // The play icon is frozen while the helper seeks, and released again on lift or
                // cancel.
                playStateUpdatable = false;
                touchHelper.start(videoMediaPlayer, forward);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                playStateUpdatable = true;
                touchHelper.stop();

                showControlsTemporarily();
                break;
        }
    }

    /**
     * Applies a seek gesture when the finger lifts. The percent is turned into milliseconds: for
     * example, a 200000 ms video and seekProgress 35 seek to 70000. No seek is made if the target
     * equals the bar's current value. Playback resumes only if the gesture paused it. Dropping the
     * overlay resets the mode for the next touch.
     */
    private void finishGesture() {
        if (gestureOverlay.getMode() == GESTURE_SEEK && videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            if (seekProgress != progressSeekBar.getProgress()) {
                videoMediaPlayer.mediaPlayer.seekTo(videoMediaPlayer.getDuration() * seekProgress / 100);
            }
            if (wasPlayingBeforeSeek) {
                videoMediaPlayer.play();
                wasPlayingBeforeSeek = false;
            }
        }
        if (gestureOverlay != null && gestureOverlay.isShowing()) {
            gestureOverlay.dismiss();
        }
        gestureOverlay = null;
    }

    /**
     * Uses the same 10 px tolerance as the move handling. A tap toggles the controls. A drag ends
     * the gesture and shows the controls with a fresh countdown.
     */
    private void handleSingleTap(MotionEvent e) {
        LogUtil.log(MY_TEST, "--->>> 响应单击事件");
        if (Math.abs(e.getX() - downTouchX) < 10 && Math.abs(e.getY() - downTouchY) < 10) {
            finishGesture();

            Log.e(MY_TEST, "屏幕单击事件" + controlsVisible);
            controlsVisible = !controlsVisible;
            refreshControlsState();
        } else {
            finishGesture();
            showControlsTemporarily();
        }
    }

    /**
     * MODE_NORMAL and MODE_FULL hide every control and stop the countdown. MODE_LOCKED shows all
     * controls and the system bars and starts the countdown. MODE_UNLOCKED shows only the progress
     * bar and the unlock button, with a countdown. MODE_FULL leaves the status and navigation
     * placeholders as they were.
     */
    private void setControlsMode(int controlsMode) {
        switch (controlsMode) {
            case MODE_NORMAL:
                topTitleLayout.setVisibility(View.GONE);
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                playButtonLayout.setVisibility(View.GONE);
                lockScreenButton.setVisibility(View.GONE);
                ScreenUtil.setFullScreen(decorView);
                statusBarView.setVisibility(View.GONE);
                rightNavigation.setVisibility(View.GONE);
                bottomNavigation.setVisibility(View.GONE);

                cancelHideControls();
                break;
            case MODE_LOCKED:
                topTitleLayout.setVisibility(View.VISIBLE);
                bottomLeftLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                playButtonLayout.setVisibility(View.VISIBLE);
                lockScreenButton.setVisibility(View.GONE);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                // The status placeholder is shown only on KitKat and later, the versions on which
                // the layout is drawn under the status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    statusBarView.setVisibility(View.VISIBLE);
                } else {
                    statusBarView.setVisibility(View.GONE);
                }
                // Extra-large devices always use the bottom navigation placeholder. Other devices
                // use the right one in landscape and the bottom one in portrait; any other
                // orientation value leaves both as they were.
                if (MyApplication.isXLarge) {
                    rightNavigation.setVisibility(View.GONE);
                    bottomNavigation.setVisibility(View.VISIBLE);
                    Log.e(MY_TEST, "video play" + MyApplication.isXLarge);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        rightNavigation.setVisibility(View.VISIBLE);
                        bottomNavigation.setVisibility(View.GONE);
                        Log.e(MY_TEST, "video play isXlarge" + MyApplication.isXLarge + "ORIENTATION_LANDSCAPE");
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rightNavigation.setVisibility(View.GONE);
                        bottomNavigation.setVisibility(View.VISIBLE);
                        Log.e(MY_TEST, "video play isXlarge" + MyApplication.isXLarge + "ORIENTATION_PORTRAIT");
                    }
                }
                showControlsTemporarily();
                break;
            case MODE_UNLOCKED:
                topTitleLayout.setVisibility(View.GONE);
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                playButtonLayout.setVisibility(View.GONE);
                lockScreenButton.setVisibility(View.VISIBLE);
                ScreenUtil.setFullScreen(decorView);
                statusBarView.setVisibility(View.GONE);
                rightNavigation.setVisibility(View.GONE);
                bottomNavigation.setVisibility(View.GONE);

                showControlsTemporarily();
                break;
            case MODE_FULL:
                topTitleLayout.setVisibility(View.GONE);
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                playButtonLayout.setVisibility(View.GONE);
                lockScreenButton.setVisibility(View.GONE);
                ScreenUtil.setFullScreen(decorView);

                cancelHideControls();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show(VideoPlayActivity.this, R.string.video_exit);
        } else {
            AndroidUtil.end(VideoPlayActivity.this);
        }
    }


    private SurfaceView videoSurfaceView;

    /**
     * Saved instance state takes priority over the launch intent for the three keys; intent values
     * default to 0. The cached list is then copied, and currentVideo is taken at position, which
     * must be inside the list whenever the list is non-empty. If no list is cached, currentVideo
     * stays null and startPlayback does nothing.
     */
    private void restoreInitialData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.log(MY_TEST, "initData --->>> 初始化数据 savedInstanceState");

            fromType = savedInstanceState.getInt("key_from_type");
            position = savedInstanceState.getInt("key_position");
            playingPosition = savedInstanceState.getInt("key_playing_position");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                LogUtil.log(MY_TEST, "initData --->>> 初始化数据 intent");
                fromType = intent.getIntExtra("key_from_type", 0);
                position = intent.getIntExtra("key_position", 0);
                playingPosition = intent.getIntExtra("key_playing_position", 0);
            }
        }

        ArrayList list = (ArrayList) CacheStore.get("key_video_items", false);
        Log.e("MyTest", "视频数目：" + (list == null ? 0 : list.size()));
        for (int i = 0; list != null && i < list.size(); i++) {

        }


        if (list != null) {
            videoList.clear();
            videoList.addAll(list);
            if (!videoList.isEmpty()) {
                currentVideo = (VideoItem) videoList.get(position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log(MY_TEST, "--->>> onDestroy 停止播放并释放MediaPlayer对象");
        instance = null;
        playerHelper = null;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (videoMediaPlayer != null) {
            videoMediaPlayer.stop();
            releaseMediaPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log(MY_TEST, "--->>> onPause 只暂停播放");
        if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            if (videoMediaPlayer.mediaPlayer.isPlaying()) {
                videoMediaPlayer.pause();
                shouldAutoPlay = true;
            } else {
                shouldAutoPlay = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log(MY_TEST, "--->>> onStop 保存当前播放时长，并且释放MediaPlayer对象");
        if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            LogUtil.log(MY_TEST, "--->>> onStop：" + videoMediaPlayer.getCurrentPosition());
            saveProgress(currentVideo, videoMediaPlayer.getCurrentPosition());
            releaseMediaPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(MY_TEST, ">>>>onResume");
        if (videoMediaPlayer == null || !videoMediaPlayer.isReady()) {
            LogUtil.log(MY_TEST, "onResume --->>> 重新初始化 mVideoMediaPlayer");
            videoMediaPlayer = new VideoMediaPlayer(this);
            videoMediaPlayer.listener = this;
            isFirstPrepare = false;
            startPlayback();
        }

    }


    /**
     * Stores the position on the item, then in the playlist store for FROM_PLAYLIST or in the play
     * history otherwise, and persists through AppDataManager. Every list entry with a matching id
     * is updated. A null item writes nothing.
     */
    final void saveProgress(VideoItem item, int progress) {
        LogUtil.log(MY_TEST, "--->>> saveRememberDuration 保存当前播放时长");
        if (item != null) {
            item.setLastPosition(progress);

            if (fromType == FROM_PLAYLIST) {
                ArrayList videoList = VideoListStore.getList();
                if (videoList != null) {
                    for (VideoItem videoItem : (ArrayList<VideoItem>)videoList) {
                        if (videoItem.getId() == item.getId()) {
                            videoItem.setLastPosition(progress);
                        }
                    }
                    VideoListStore.saveList(videoList);
                }
            } else {
                PlayHistoryManager.getInstance().savePosition(item.getId(), progress);
            }

            AppDataManager.getInstance().save();

        }
    }

    private void releaseMediaPlayer() {
        // Acts only on a ready player: it stops the player if playing, resets it, releases the
        // MediaPlayer, and clears both references. The progress loop is removed first either way.
        // A release failure is logged and the fields are still cleared.
        LogUtil.log(MY_TEST, "--->>> releaseMediaPlayer 释放MediaPlayer对象");
        handler.removeCallbacks(progressUpdater);
        if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            if (videoMediaPlayer.mediaPlayer.isPlaying()) {
                videoMediaPlayer.stop();
            }
            videoMediaPlayer.reset();
            VideoMediaPlayer player = videoMediaPlayer;
            try {
                if (player.mediaPlayer != null) {
                    player.mediaPlayer.release();
                    player.mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoMediaPlayer.mediaPlayer = null;
            videoMediaPlayer = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putInt("key_from_type", fromType);
        outState.putInt("key_position", position);
        outState.putInt("key_playing_position", playingPosition);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("key_from_type", fromType);
        outState.putInt("key_position", position);
        outState.putInt("key_playing_position", playingPosition);
        super.onSaveInstanceState(outState);
    }


    /**
     * Runs only with a current item and a ready player. It sets the title, refreshes the playlist
     * popup if shown, registers this activity as listener, loads the file through a descriptor,
     * and starts an asynchronous prepare that ends in onPrepared.
     */
    private void startPlayback() {
        LogUtil.log(MY_TEST, "--->>> start 开始播放");

        if (currentVideo != null && videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            titleName.setText(TextUtils.isEmpty(currentVideo.getTitle()) ? "unknown" : currentVideo.getTitle());
            Log.e(MY_TEST, "Video Info" + videoMediaPlayer.getVideoWidth() + "---width:" + videoMediaPlayer.getVideoHeight());

            VideoItem video  = currentVideo;
            if (playlistDialog != null && playlistDialog.isShowing()) {
                playlistDialog.updateCurrent(video);
            }


            videoMediaPlayer.mediaPlayer.setOnPreparedListener(this);
            videoMediaPlayer.mediaPlayer.setOnCompletionListener(this);
            videoMediaPlayer.mediaPlayer.setOnErrorListener(this);

            try {
                // The data source is given as a file descriptor; the stream is closed right after
                // setDataSource, in the finally block, whether or not it succeeded.
                File file = new File(currentVideo.getPath());
                FileInputStream fis = new FileInputStream(file);

                try {
                    videoMediaPlayer.reset();
                    videoMediaPlayer.mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                videoMediaPlayer.mediaPlayer.prepareAsync();
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtil.log(MY_TEST, "--->>> Exception 播放异常");
                handler.removeCallbacks(progressUpdater);
                releaseMediaPlayer();
                // On any load failure the player is released and a dialog is shown: confirm moves
                // to the next item, or exits when the list is empty; cancel exits.
                final ConfirmDialog d = ConfirmDialog.create();
                d.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmed() {
                        if (videoList.isEmpty()) {
                            AndroidUtil.end(VideoPlayActivity.this);
                        } else {
                            changeVideo(getNextVideo());
                        }
                    }
                });
                d.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCanceled() {
                        AndroidUtil.end(VideoPlayActivity.this);
                    }
                });
                d.show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Steps forward and wraps to 0; for example, with 3 items at position 2 the next index is 0.
     * Entries that are null or have id -1 are skipped. It returns null only for an empty list, and
     * it updates position as it goes.
     */
    private VideoItem getNextVideo() {
        while (true) {
            LogUtil.log(MY_TEST, "--->>> getNextVideo");
            if (videoList == null || videoList.isEmpty()) {
                return null;
            }
            position++;
            if (position >= videoList.size()) {
                position = 0;
            }

            VideoItem item = (VideoItem) videoList.get(position);
            if (item == null || item.getId() == -1) {
                continue;
            }
            return item;
        }
    }

    /**
     * Mirror of getNextVideo: steps back and wraps from 0 to the last index, with the same
     * skipping rule.
     */
    private VideoItem getPreviousVideo() {
        while (true) {
            LogUtil.log(MY_TEST, "--->>> getPreviousVideo");
            if (videoList == null || videoList.isEmpty()) {
                return null;
            }
            position--;
            if (position < 0) {
                position = videoList.size() - 1;
            }

            VideoItem item = (VideoItem) videoList.get(position);
            if (item == null || item.getId() == -1) {
                continue;
            }
            return item;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.log(MY_TEST, "--->>> onPrepared 准备播放");

        int videoWidth = videoMediaPlayer.getVideoWidth();
        int videoHeight = videoMediaPlayer.getVideoHeight();
        if (isFirstPrepare) {
            statusBarView.setVisibility(View.GONE);
            bottomNavigation.setVisibility(View.GONE);
            rightNavigation.setVisibility(View.GONE);
            if (videoWidth < videoHeight) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (videoWidth < videoHeight) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                statusBarView.setVisibility(View.VISIBLE);
                bottomNavigation.setVisibility(View.VISIBLE);
                rightNavigation.setVisibility(View.GONE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                statusBarView.setVisibility(View.VISIBLE);
                if (MyApplication.isXLarge) {
                    bottomNavigation.setVisibility(View.VISIBLE);
                    rightNavigation.setVisibility(View.GONE);
                } else {
                    bottomNavigation.setVisibility(View.GONE);
                    rightNavigation.setVisibility(View.VISIBLE);
                }
            }
        }

        // Before KitKat the placeholders are hidden whatever was chosen above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.GONE);
            bottomNavigation.setVisibility(View.GONE);
            rightNavigation.setVisibility(View.GONE);
        }

        // The surface is resized for the new video before the display is attached.
        updateSurfaceSize();
        videoMediaPlayer.mediaPlayer.setDisplay(surfaceHolder);

        handler.removeCallbacks(progressUpdater);
        titleName.setText(TextUtils.isEmpty(currentVideo.getTitle()) ? "unknown" : currentVideo.getTitle());

        // The end time comes from the item's stored duration, divided from milliseconds to
        // seconds, not from the player.
        endTimeText.setText(TimeUtil.formatTime(currentVideo.getDuration() / 1000));

        // A play time is recorded in the history only for playback that did not come from a
        // playlist.
        if (fromType != FROM_PLAYLIST) {
            PlayHistoryManager.getInstance().saveTime(currentVideo.getId(), System.currentTimeMillis());

            AppDataManager.getInstance().save();
        }



        if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {

            // Resume order: a launch position greater than 0 wins. Otherwise the remembered
            // position is used, from the item for FROM_VIDEO and from the history for any other
            // source, and a value of 0 or less seeks to 0.
            if (playingPosition > 0) {
                videoMediaPlayer.mediaPlayer.seekTo(playingPosition);
            } else {
                int playedDuration;
                if (fromType == FROM_VIDEO) {
                    playedDuration = currentVideo.getLastPosition();
                } else {
                    playedDuration = PlayHistoryManager.getInstance().getPosition(currentVideo.getId());
                }
                LogUtil.log(MY_TEST, "上一次播放时长111：" + playedDuration);
                if (playedDuration > 0) {
                    LogUtil.log(MY_TEST, "上一次播放时长222：" + playedDuration);
                    // If playback was paused when the screen left, the exact position is restored
                    // and nothing plays. Otherwise the player goes back 5 s when more than 10 s
                    // had been watched: 42000 becomes 37000, while 8000 stays 8000. The adjusted
                    // value is stored on the item and a hint is shown.
                    if (!shouldAutoPlay) {
                        videoMediaPlayer.mediaPlayer.seekTo(playedDuration);
                    } else {
                        if (playedDuration > 10 * 1000) {
                            playedDuration -= 5 * 1000;
                        }

                        currentVideo.setLastPosition(playedDuration);
                        videoMediaPlayer.mediaPlayer.seekTo(playedDuration);
                        ToastUtil.show(VideoPlayActivity.this, R.string.played_location);
                    }
                } else {
                    videoMediaPlayer.mediaPlayer.seekTo(0);
                }
            }

            // Attaches the display again unless the surface is still being created.
            if (!surfaceHolder.isCreating()) {
                videoMediaPlayer.mediaPlayer.setDisplay(surfaceHolder);
            }
            LogUtil.log(MY_TEST, "是否立马播放：" + shouldAutoPlay);
            if (shouldAutoPlay) {
                videoMediaPlayer.play();
            }
            // Auto-play is the default for the next prepare unless onPause sets it again.
            shouldAutoPlay = true;
            isFirstPrepare = false;
            handler.post(progressUpdater);
        }
    }


    /**
     * Sets the surface size from the video's aspect ratio and scaleMode. The local width and
     * height hold the video size, not the screen. For example, 1920x1080 gives a factor of about
     * 1.78. LayoutSizeUtil returns a width and height pair. Without a ready player the layout is
     * left unchanged.
     */
    private void updateSurfaceSize() {
        Log.e(MY_TEST, ">>>>setSurfaceViewSize");
        if (videoSurfaceView == null) {
            return;
        }
        Log.e(MY_TEST, ">>>>getSurfaceViewSize");
        int[] params = null;
        if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            int screenWidth = videoMediaPlayer.getVideoWidth();
            int screenHeight = videoMediaPlayer.getVideoHeight();
            Log.e(MY_TEST, ">>>>getSurfaceViewSize---width:" + screenWidth + "---height:" + screenHeight);

            float factor = screenWidth / (float) screenHeight;

            switch (scaleMode) {
                case 0:
                    params = LayoutSizeUtil.getBestFitSize(this, factor);
                    break;
                case 1:
                    params = LayoutSizeUtil.getFitHorizontalSize(this, factor);
                    break;
                case 2:
                    params = LayoutSizeUtil.getFitVerticalSize(this, factor);
                    break;
                case 3:
                    params = LayoutSizeUtil.getFillSize(this);
                    break;
                case 4:
                    params = LayoutSizeUtil.getRatio43Size(this);
                    break;
                case 5:
                    params = LayoutSizeUtil.getRatio169Size(this);
                    break;
                case 6:
                    params = LayoutSizeUtil.getCenterSize(this, factor);
                    break;
            }
        }

        if (params != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
            layoutParams.width = params[0];
            layoutParams.height = params[1];
            videoSurfaceView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Clears the launch position whatever happens, so the new item resumes from its remembered
     * point. A null item or one with id -1 keeps the current player. Otherwise the old player is
     * released and a new one is built and started; its surface hookup happens in onPrepared.
     */
    private void changeVideo(VideoItem newVideo) {
        LogUtil.log(MY_TEST, "--->>> changeVideo 更换当前播放的视频文件");
        playingPosition = 0;

        if (newVideo != null && newVideo.getId() != -1) {
            currentVideo = newVideo;

            releaseMediaPlayer();

            videoMediaPlayer = new VideoMediaPlayer(this);
            videoMediaPlayer.listener = this;
            startPlayback();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_view:
                helpView.setVisibility(View.GONE);
                break;
            case R.id.title_back:
                AndroidUtil.end(VideoPlayActivity.this);
                break;
            // Decodes the frame at the current position from the file itself, through
            // captureFrame, rather than from the surface. It saves the frame as a PNG under
            // DCIM/Screenshots in external storage, named by the current time such as
            // 2020-01-31_14-05-09.png, and has the file scanned into the media store.
            case R.id.title_capture:
                if (currentVideo != null && videoMediaPlayer != null && videoMediaPlayer.isReady()) {
                    String rootDir = Environment.getExternalStorageDirectory().toString();
                    File path = new File(rootDir + File.separator + "DCIM" + File.separator + "Screenshots");

                    try {
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
                    String captureFilePath = path.getPath() + File.separator + format.format(new Date()) + ".png";
                    Bitmap bitmap = captureFrame(currentVideo.getPath());
                    FileOutputStream saveImgOut;
                    if (bitmap != null) {
                        try {
                            saveImgOut = new FileOutputStream(captureFilePath);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, saveImgOut);
                            } finally {
                                saveImgOut.close();
                            }
                            ToastUtil.show(VideoPlayActivity.this, getResources().getString(R.string.video_save_to) + captureFilePath);

                            ScreenUtil.scanFile(VideoPlayActivity.this, captureFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(VideoPlayActivity.this, R.string.screenshot_failed);
                        }
                    } else {
                        ToastUtil.show(VideoPlayActivity.this, R.string.screenshot_failed);
                    }
                }
                break;
            case R.id.title_list:
                // The countdown is stopped while the popup is open. Picking an item switches to
                // it, and dismissing hides the controls.
                cancelHideControls();

                playlistDialog = new PlayListPopup(this, videoList, currentVideo);
                playlistDialog.setOnSelectListener(new PlayListPopup.OnSelectListener() {
                    @Override
                    public void onSelect(VideoItem item) {
                        changeVideo(item);
                    }
                });
                playlistDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        controlsVisible = false;
                        refreshControlsState();
                    }
                });
                playlistDialog.show(view);

                break;

            case R.id.bottom_previous:
                // The current position is saved before switching, so the item can resume there
                // later.
                showControlsTemporarily();
                if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
                    if (videoMediaPlayer.mediaPlayer.isPlaying()) {
                        videoMediaPlayer.pause();
                    }
                    saveProgress(currentVideo, videoMediaPlayer.getCurrentPosition());
                }

                changeVideo(getPreviousVideo());
                break;

            case R.id.bottom_play:
                showControlsTemporarily();
                if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
                    if (videoMediaPlayer.mediaPlayer.isPlaying()) {
                        videoMediaPlayer.pause();
                        // Pausing from this button also moves the app to the background through
                        // ActivityUtil.
                        ActivityUtil.moveToBackground(this);
                    } else {
                        videoMediaPlayer.play();
                    }
                }
                break;

            case R.id.bottom_next:
                showControlsTemporarily();
                if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
                    if (videoMediaPlayer.mediaPlayer.isPlaying()) {
                        videoMediaPlayer.pause();
                    }
                    saveProgress(currentVideo, videoMediaPlayer.getCurrentPosition());
                }
                changeVideo(getNextVideo());
                break;

            // Hands playback to the floating-window service: it releases the equalizer, pauses,
            // and passes the list, index, source and current millisecond position to
            // VideoPlayService. If MediaCallbackHolder reports the permission missing, a dialog is
            // shown and nothing starts. On success the service is started and this screen exits.
            case R.id.bottom_float:
                if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
                    EqualizerManager.getInstance().release();
                    if (videoMediaPlayer.mediaPlayer.isPlaying()) {
                        videoMediaPlayer.pause();
                    }

                    if (videoList != null && !videoList.isEmpty()) {
                        ArrayList videoList = this.videoList;
                        int itemPosition = position;
                        int playWhere = fromType;
                        int lastPosition = videoMediaPlayer.getCurrentPosition();
                        boolean canStart = true;
                        if (((Object) this) instanceof WelcomeActivity) {
                            if (!MediaCallbackHolder.hasPermission(this)) {
                                ToastUtil.show(this, R.string.video_permissions);
                                canStart = false;
                            }
                        } else {
                            if (!MediaCallbackHolder.hasPermission(this)) {
                                PermissionDialogManager.create().show(getSupportFragmentManager(), null);
                                canStart = false;
                            }
                        }

                        if (canStart) {
                            Log.e(MY_TEST, "startVideoService");
                            VideoPlayService.setPlayData(videoList, itemPosition, playWhere, lastPosition);
                            startService(new Intent(this, VideoPlayService.class));

                            exitActivity();
                        }
                        Log.e(MY_TEST, "悬浮窗播放！！！");
                    }
                }
                break;

            case R.id.bottom_lock:
                // Detaching the listener and disabling the bar stops it from seeking or reacting
                // while locked; refreshControlsState then switches to the locked modes.
                isLocked = true;

                progressSeekBar.setOnSeekBarChangeListener(null);
                progressSeekBar.setClickable(false);
                progressSeekBar.setEnabled(false);
                progressSeekBar.setSelected(false);
                progressSeekBar.setFocusable(false);

                refreshControlsState();

                Toast.makeText(this, R.string.play_lock, Toast.LENGTH_SHORT).show();

                break;
            case R.id.bottom_flip:
                // Rotates by the last orientation copied in onConfigurationChanged, and resizes
                // the surface right away for the current scale mode.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    updateSurfaceSize();
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    updateSurfaceSize();
                }
                break;
            case R.id.bottom_lock_screen_lock:
                // Undoes the lock: it reattaches the listener, re-enables the bar and returns to
                // the unlocked modes.
                isLocked = false;

                progressSeekBar.setOnSeekBarChangeListener(this);
                progressSeekBar.setClickable(true);
                progressSeekBar.setEnabled(true);
                progressSeekBar.setSelected(true);
                progressSeekBar.setFocusable(true);

                refreshControlsState();

                Toast.makeText(this, R.string.play_unlock, Toast.LENGTH_SHORT).show();

                break;
            case R.id.equalize_btn:
                // Pauses before opening EqualizerActivity; playback is not resumed here.
                if (videoMediaPlayer != null && videoMediaPlayer.isReady() && videoMediaPlayer.mediaPlayer.isPlaying()) {
                    videoMediaPlayer.pause();
                }
                AndroidUtil.start(this, EqualizerActivity.class);
                break;
            case R.id.bottom_scale:

                // Cycles 0 to 6 and back to 0, resizes the surface, and shows the mode name for
                // 2000 ms. The label is made INVISIBLE rather than GONE, so the layout keeps its
                // space.
                scaleMode++;
                if (scaleMode > 6) {
                    scaleMode = 0;
                }
                updateSurfaceSize();

                switch (scaleMode) {
                    case 0:
                        scaleText.setText(R.string.best_fit);
                        scaleButton.setImageResource(scaleDrawables[0]);
                        break;

                    case 1:
                        scaleText.setText(R.string.fit_horizontal);
                        scaleButton.setImageResource(scaleDrawables[1]);
                        break;

                    case 2:
                        scaleText.setText(R.string.fit_vertical);
                        scaleButton.setImageResource(scaleDrawables[2]);
                        break;

                    case 3:
                        scaleText.setText(R.string.fill);
                        scaleButton.setImageResource(scaleDrawables[3]);
                        break;

                    case 4:
                        scaleText.setText(String.valueOf("4 : 3"));
                        scaleButton.setImageResource(scaleDrawables[4]);
                        break;

                    case 5:
                        scaleText.setText(String.valueOf("16 : 9"));
                        scaleButton.setImageResource(scaleDrawables[5]);
                        break;

                    case 6:
                        scaleText.setText(R.string.center);
                        scaleButton.setImageResource(scaleDrawables[6]);
                        break;
                }
                scaleText.setVisibility(View.VISIBLE);
                scaleText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaleText.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                break;
            case R.id.btn_sound:
                // Mute stores the current music volume and sets it to 0; unmute restores the
                // stored value.
                if (soundButton.isSelected()) {
                    soundButton.setSelected(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
                } else {
                    soundButton.setSelected(true);
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                }
                showControlsTemporarily();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (soundButton.isSelected()) {
                    soundButton.setSelected(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (soundButton.isSelected()) {
                    soundButton.setSelected(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
                }

                // After the volume-down key, the mute icon is set again whenever the volume reads
                // 0.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    soundButton.setSelected(true);
                } else {
                    soundButton.setSelected(false);
                }

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decodes a frame with MediaMetadataRetriever from the file path at the player's position,
     * converted from milliseconds to the microseconds the retriever expects: 12345 ms becomes
     * 12345000. CLOSEST_SYNC picks the nearest sync frame, so the image can differ a little from
     * what is on screen.
     */
    private Bitmap captureFrame(String uri) {
        final int FRAME_MUL_UNIT = 1000;

        if (!TextUtils.isEmpty(uri)) {
            Bitmap frame = null;

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(uri);

                int totalDuration = videoMediaPlayer.getDuration();
                int currentPosition = videoMediaPlayer.getCurrentPosition();

                // No frame is taken within the first percent of the video: 1000 ms of 200000 ms
                // gives 0 and returns null. A zero duration throws here, the exception is caught,
                // and null is returned.
                int diff = currentPosition * 100 / totalDuration;

                if (diff > 0) {
                    // frame time is in microseconds
                    frame = mediaMetadataRetriever.getFrameAtTime(currentPosition * (long) FRAME_MUL_UNIT, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // The retriever is released on every path, including failures.
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return frame;
        } else {
            return null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.log(MY_TEST, "--->>> onCompletion 播放完毕");
        playingPosition = 0;


        if (currentVideo != null && videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            videoMediaPlayer.pause();
            saveProgress(currentVideo, 0);
        }

        changeVideo(getNextVideo());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration.orientation = newConfig.orientation;
        refreshControlsState();

        if (playlistDialog != null && playlistDialog.isShowing()) {
            playlistDialog.dismiss();
            playlistDialog = null;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.log(MY_TEST, "--->>> onError 播放错误：" + what + ":" + extra);
        if (what == -38 && extra == 0) {
            VideoItem videoItem = (VideoItem) videoList.get(0);
            if (videoItem != null) {
                changeVideo(videoItem);
            }
            return false;
        } else {
            if (VideoPlayService.getInstance() != null) {
                VideoPlayService.getInstance().closeWindow();
            }
            handler.removeCallbacks(progressUpdater);
            saveProgress(currentVideo, 0);

            releaseMediaPlayer();

            final ConfirmDialog d = ConfirmDialog.create();
            d.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmed() {
                    if (videoList.isEmpty()) {
                        AndroidUtil.end(VideoPlayActivity.this);
                    } else {
                        changeVideo(getNextVideo());
                    }
                }
            });
            d.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                @Override
                public void onCanceled() {
                    AndroidUtil.end(VideoPlayActivity.this);
                }
            });
            d.show(getSupportFragmentManager(), null);

            return true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekTextLayout.setPadding(seekBar.getThumbOffset(), 0, (int) (1.5 * seekBar.getThumbOffset()), 0);
        String percent = String.valueOf(progress * 100 / seekBar.getMax() + "%");
        seekTextLayout.setText(percent);
        seekTextLayout.setTextPosition((float) progress / (float) seekBar.getMax());

        if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            startTimeText.setText(TimeUtil.formatTime(videoMediaPlayer.getDuration() * progress / seekBar.getMax() / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtil.log(MY_TEST, "--->>> onStartTrackingTouch 进度条刚开始拖动时");
        if (controlsVisible) {
            cancelHideControls();
        }
        seekTextLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.log(MY_TEST, "--->>> onStopTrackingTouch 停止拖动进度条时");
        showControlsTemporarily();
        seekTextLayout.startAnimation(fadeOutAnimation);
        if (videoMediaPlayer != null && videoMediaPlayer.isReady()) {
            videoMediaPlayer.mediaPlayer.seekTo(seekBar.getProgress() * videoMediaPlayer.getDuration() / 100);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(MY_TEST, ">>>>surfaceCreated");

        releaseMediaPlayer();
        videoMediaPlayer = new VideoMediaPlayer(this);
        videoMediaPlayer.listener = this;
        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
