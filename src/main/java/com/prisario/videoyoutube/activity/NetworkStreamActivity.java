/*
 * Runs a full-screen player for either a local item picked from a cached list or a network URL,
 * driving the shared PlayerController singleton. onCreate wires the views, reads the intent extras
 * and the BundleCache list, and registers this activity as the controller's prepared, progress,
 * completion and error listener. Playback starts in surfaceCreated, once the SurfaceView has a
 * surface. Touch gestures and buttons change brightness, volume, position, scale mode and lock
 * state, while one Handler runs the progress updates and a 5-second controller auto-hide. Playback
 * position is saved on stop and whenever the video changes. Every exit path sets exitRequested so
 * that onDestroy releases the controller.
 */
package com.prisario.videoyoutube.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import app.videoplayer.prefs.VideoPrefs;
import com.prisario.videoyoutube.dialog.ConfirmDialog;
import com.prisario.videoyoutube.dialog.RetryDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import player.PlayerManager;
import util.BundleCache;
import permission.FloatWindowPermission;
import com.prisario.videoyoutube.mode.player.HistoryManager;
import database.MediaQuery;
import com.prisario.videoyoutube.mode.player.PlayerCompletionListener;
import com.prisario.videoyoutube.mode.player.PlayerController;
import com.prisario.videoyoutube.mode.player.PlayerErrorListener;
import com.prisario.videoyoutube.mode.player.PlayerPreparedListener;
import com.prisario.videoyoutube.mode.player.PlayerProgressListener;
import com.prisario.videoyoutube.popup.GestureOverlay;
import com.prisario.videoyoutube.popup.PlayListPopup;
import com.prisario.videoyoutube.util.ActivityUtil;
import com.prisario.videoyoutube.util.LayoutSizeUtil;
import com.prisario.videoyoutube.util.ScreenUtil;
import com.prisario.videoyoutube.util.TimeUtil;
import com.lb.library.AndroidUtil;
import com.lb.library.FileUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;

import online.video.hd.videoplayer.R;

/**
 * The activity implements its own surface, click, touch, seek bar and player callbacks, so this
 * one instance is handed to the surface holder, to every control and to PlayerController.
 */
public class NetworkStreamActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener
        , View.OnTouchListener, SeekBar.OnSeekBarChangeListener
        , PlayerProgressListener, PlayerPreparedListener, PlayerCompletionListener, PlayerErrorListener {

    private SurfaceView surfaceView;
    /**
     * A callback is added to this holder in onCreate, and no video is played until surfaceCreated
     * hands the holder to the controller.
     */
    private SurfaceHolder surfaceHolder;

    private LinearLayout titleBar;
    private LinearLayout leftLayout, rightLayout;
    /**
     * The two spacers are shown only in landscape, where updateLayoutMargins makes them visible,
     * and are hidden in portrait.
     */
    private Space leftSpace, rightSpace;
    private TextView titleText;

    private LinearLayout controllerLayout;
    SeekBar seekBar;
    TextView startTimeText;
    private TextView endTimeText;
    private ImageView scaleButton, soundButton;

    ProgressBar loadingProgressBar;
    ImageView playButton;
    TextView scaleTipsText;
    FrameLayout rootLayout;
    /**
     * Holds the same params object that rootLayout uses. updateLayoutMargins changes its margins
     * in place and then sets it back on the view.
     */
    private FrameLayout.LayoutParams rootLayoutParams;

    private ImageView unlockButton;

    /**
     * Made visible only at the end of surfaceCreated. A tap on it shows the controls, because
     * onTouch passes isOverlay as false for this view.
     */
    private FrameLayout hideContentLayout;

    /**
     * Created on the first gesture touch and dismissed and set to null when a drag ends, so each
     * new gesture starts on a fresh overlay whose mode has not yet been fixed by an earlier drag.
     */
    private GestureOverlay volumePopup;
    private PlayListPopup playListPopup;

    /**
     * lastX and lastY hold the previous move point used for per-event deltas, while downX and
     * downY keep the ACTION_DOWN point for the 10-pixel tap test.
     */
    private float lastX, lastY;
    private float downX, downY;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Holds the music-stream volume taken just before muting. Unmuting through the sound button or
     * a volume key restores it.
     */
    private int savedVolume;
    // 是否播放器覆盖不重新初始化,true:不重新初始化
    private boolean playerNoRecreate = false;

    // 画面显示模式,0:自适应; 1:铺满横向; 2:铺满纵向; 3: 拉伸充满; 4 : 4:3; 5 : 16:9; 6 : 居中
    private int scaleMode = 0;
    /**
     * Indexed by scaleMode, so its seven entries must match the 0 to 6 range that the scale button
     * cycles through.
     */
    private int[] scaleIcons = new int[]{R.drawable.scale_best_selector
            , R.drawable.scale_horizontal_selector
            , R.drawable.scale_vertical_selector
            , R.drawable.scale_fill_selector
            , R.drawable.scale_43_selector
            , R.drawable.scale_169_selector
            , R.drawable.scale_center_selector};

    /**
     * A percentage from 0 to 100, read from the seek bar on ACTION_DOWN and changed by one for
     * each horizontal move event during a seek gesture.
     */
    private int seekProgress = 0;
    /**
     * Counts vertical move events in volume mode. The volume moves one step only on every third
     * event, and the count is then reset.
     */
    private int volumeGestureCount = 0;
    /**
     * Splits the screen for vertical gestures. With a width of 1080, x up to 432 changes
     * brightness, x from 648 changes volume, and the middle band does nothing.
     */
    private int screenWidth;

    /*
    * 记录上次返回键时间
    * */
    private long lastBackPressTime = 0;

    /**
     * Created on the main thread together with the activity, and shared by progressUpdater,
     * hideControllerTask and longPressTask.
     */
    Handler handler = new Handler();

    View decorView;
    /*
    * 是否请求退出
    * */
    boolean exitRequested = false;

    /*
    * 播放列表中位置
    * */
    int listPosition = -1;

    /*
    * 是否已锁屏
    * */
    private boolean locked = false;

    private View helpView;

    //定义视频类型  0: 其它 1: 专辑/列表
    private int videoType = 0;
    /*
    * 是否本地视频
    * */
    boolean isLocal = true;
    /*
    * 网络地址
    * */
    private String networkUrl = "";
    /*
    * 保存的播放进度
    * */
    private int savedDuration = 0;

    /**
     * Stamped with the time of each ACTION_DOWN on the rewind and forward buttons.
     */
    private long touchDownTime = 0;
    private long lastActionTime = 0;
    /**
     * Reset to zero on each rewind or forward press. On release, the single 5-second jump is done
     * only while it is still zero; when it is nonzero, release only resumes playback.
     */
    int seekStep = 0;

    /**
     * Set when playback was running at the moment of the press, so that release starts it again.
     */
    boolean seekingFast = false;// 快进快退前是否正在播放

    /**
     * Set by onTouch before each rewind or forward touch is handed on, so handleSeekTouch knows
     * the direction.
     */
    boolean fastForward = true;// 快速前进
    /**
     * Positions in milliseconds. targetPosition is currentPosition plus or minus 5000 after a
     * single tap.
     */
    int currentPosition;
    /*
    * 目标播放位置
    * */
    int targetPosition;

    /**
     * Posted on the handler when playback starts or resumes. It is removed on every pause, stop
     * and close, so it runs only while playback is expected.
     */
    public Runnable progressUpdater = new ProgressUpdater(this);
    /**
     * Posted 5 seconds after the last interaction by scheduleHideController and removed by
     * cancelHideController.
     */
    private Runnable hideControllerTask = new HideControllerRunnable(this);// 5秒后隐藏视图
    /**
     * Posted 500 ms after a rewind or forward press and removed on release, so it runs only for
     * presses held past that delay.
     */
    Runnable longPressTask = new LongPressRunnable(this);// 判端是否长按

    /**
     * An untyped list filled from BundleCache whose elements are cast to MediaItem. playNeighbor
     * removes invalid entries from it in place.
     */
    private ArrayList videoList = new ArrayList();
    /**
     * Stays null when the cached list is empty. The local-playback paths call methods on it, so
     * local mode needs a non-empty list.
     */
    MediaItem currentVideo = null;

    // 根据屏幕方向和播放器的配置调整视图边距
    private void updateLayoutMargins() {
        // On API 21 and above, onCreate lets the layout extend under the status bar, so these
        // margins keep the controls clear of it. In portrait, the top gets the status bar height
        // and the bottom gets the navigation bar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ScreenUtil.isNavigationBarAtBottom(this)) {
                rootLayoutParams.topMargin = LayoutSizeUtil.getStatusBarHeight(this);
                rootLayoutParams.bottomMargin = ScreenUtil.getNavigationBarHeight(this);
                rootLayoutParams.rightMargin = 0;
            } else {
                rootLayoutParams.topMargin = LayoutSizeUtil.getStatusBarHeight(this);
                rootLayoutParams.bottomMargin = ScreenUtil.getNavigationBarSize(this);
                rootLayoutParams.rightMargin = 0;
            }
            leftSpace.setVisibility(View.GONE);
            rightSpace.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ScreenUtil.isNavigationBarAtBottom(this)) {
                rootLayoutParams.topMargin = LayoutSizeUtil.getStatusBarHeight(this);
                rootLayoutParams.bottomMargin = ScreenUtil.getNavigationBarHeight(this);
                rootLayoutParams.rightMargin = 0;
            } else {
                // In landscape, when the navigation bar is not at the bottom, the right margin
                // makes room for it and the bottom margin is cleared.
                rootLayoutParams.rightMargin = ScreenUtil.getNavigationBarSize(this);
                rootLayoutParams.topMargin = LayoutSizeUtil.getStatusBarHeight(this);
                rootLayoutParams.bottomMargin = 0;
            }
            leftSpace.setVisibility(View.VISIBLE);
            rightSpace.setVisibility(View.VISIBLE);
        }
        // Read again here because a rotation swaps the screen's width and height, and the gesture
        // zones depend on the current width.
        int[] size = ScreenUtil.getScreenSize(this);
        this.screenWidth = size[0];
        // Below API 19 every margin is forced back to zero, whatever the orientation branches set.
        if (Build.VERSION.SDK_INT < 19) {
            rootLayoutParams.rightMargin = 0;
            rootLayoutParams.topMargin = 0;
            rootLayoutParams.bottomMargin = 0;
        }
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutMargins();

        // An open playlist popup is dismissed and dropped here. The next list click builds a new
        // one.
        if (playListPopup != null && playListPopup.isShowing()) {
            playListPopup.dismiss();
            playListPopup = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window flags are added before setContentView, and findViewById calls must follow
        // setContentView.
        this.setContentView(R.layout.activity_mediaplayer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Translucent status bar 启用透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the transparent
            // status bar, which is why updateLayoutMargins adds a top margin.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);// 布局延伸到状态栏下方
        }

        decorView = getWindow().getDecorView();
        ScreenUtil.hideNavigationBar(decorView);// 隐藏底部虚拟按键
        
        Log.e("mytest", "--->>>NetworkStreamActivity:--->onCreate");

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The maximum for the music stream sets the upper clamp for the volume gesture.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int[] size = ScreenUtil.getScreenSize(this);
        this.screenWidth = size[0];
        // help
        helpView = findViewById(R.id.help_view);
        helpView.setOnClickListener(this);

        //surface view初始化
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // Adding the callback is what starts playback later, because surfaceCreated either resumes
        // the existing player or begins a new play.
        surfaceHolder.addCallback(this);


        // 视频播放控制视图初始化
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // The loading spinner starts out visible.
        loadingProgressBar.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.network_title_text);

        scaleTipsText = (TextView) findViewById(R.id.scale_tips_text);

        hideContentLayout = (FrameLayout) findViewById(R.id.hide_content);
        // Both overlay layers send their touches to onTouch: hide_content shows the controls on a
        // tap and show_content hides them.
        hideContentLayout.setOnTouchListener(this);
        findViewById(R.id.show_content).setOnTouchListener(this);

        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        // The params are cached once so that updateLayoutMargins can change the same object each
        // time.
        rootLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();

        // 播放控制面板视图初始化

        findViewById(R.id.network_back).setOnClickListener(this);
        findViewById(R.id.network_list).setOnClickListener(this);

        findViewById(R.id.network_lock).setOnClickListener(this);

        findViewById(R.id.network_previous).setOnClickListener(this);
        findViewById(R.id.network_next).setOnClickListener(this);

        findViewById(R.id.network_flip).setOnClickListener(this);
        findViewById(R.id.network_float).setOnClickListener(this);
        findViewById(R.id.network_equalize).setOnClickListener(this);
        findViewById(R.id.network_capture).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.network_play);
        playButton.setOnClickListener(this);
        scaleButton = (ImageView) findViewById(R.id.network_scale);
        scaleButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(R.id.network_sound);
        soundButton.setOnClickListener(this);
        findViewById(R.id.network_rewind).setOnTouchListener(this);
        findViewById(R.id.network_speed).setOnTouchListener(this);
        leftSpace = (Space) findViewById(R.id.left_space);
        rightSpace = (Space) findViewById(R.id.right_space);

        titleBar = (LinearLayout) findViewById(R.id.network_titlebar);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);

        controllerLayout = (LinearLayout) findViewById(R.id.play_controller_layout);
        unlockButton = (ImageView) findViewById(R.id.network_unlock);
        unlockButton.setOnClickListener(this);

        // Called before the first layout so the margins match the starting orientation.
        updateLayoutMargins();

        // 默认显示视频内容
        rootLayout.setVisibility(View.GONE);

        Intent intent = getIntent();

        if (intent != null) {
            // Absent extras fall back to type 0, position 0, local playback and a fresh player.
            // The network URL has no default and stays null when missing.
            videoType = intent.getIntExtra("video_type", 0);
            listPosition = intent.getIntExtra("key_list_position", 0);
            isLocal = intent.getBooleanExtra("key_is_local", true);
            playerNoRecreate = intent.getBooleanExtra("service_full_screen", false);
            networkUrl = intent.getStringExtra("key_network_stream");

            final ArrayList cacheList = (ArrayList) BundleCache.get("key_video_items", false);
            if (cacheList != null) {
                videoList.clear();
                videoList.addAll(cacheList);
            }
            // listPosition must be a valid index whenever the list is non-empty, otherwise this
            // get throws an IndexOutOfBoundsException.
            if (!videoList.isEmpty()) {
                currentVideo = (MediaItem) videoList.get(listPosition);
            }
        }

        Log.e("mytest", "videoType:" + videoType + "---:mVideoListPosition" + listPosition
                + "---List size:" + videoList.size());

        // The help layer is shown only on the first video play, and the preference is marked right
        // away so it does not appear again.
        if (VideoPrefs.getInstance().getFirstTimeVideo()) {
            helpView.setVisibility(View.VISIBLE);
            VideoPrefs.getInstance().markFirstTimeVideoDone();
        }

        // Controller初始化+视频流预加载完成监听
        Log.e("mytest", "--->>>NetworkStreamActivity:--->onCreateMPlayer + CompletionListener");
        // releasePlayerListeners clears these four registrations. Until then, the controller
        // reports to this activity.
        PlayerController.getInstance().setPreparedListener(this);
        PlayerController.getInstance().setProgressListener(this);
        PlayerController.getInstance().setCompletionListener(this);
        PlayerController.getInstance().setErrorListener(this);
    }

    @Override
    protected void onPause() {
        Log.e("mytest", "--->onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("mytest", "--->onResume");
        super.onResume();
    }

    /**
     * Stops the progress updates, pauses, and saves the position of the current item in
     * milliseconds.
     */
    @Override
    protected void onStop() {
        Log.e("mytest", "--->onStop");
        super.onStop();
        // 移除计时等
        handler.removeCallbacks(progressUpdater);
        // 暂停播放
        if (PlayerController.getInstance().isPlaying()) {
            // pause is called only if the controller reports that it is playing.
            PlayerController.getInstance().pause();
        }
        // 保存播放进度
        saveDuration(currentVideo, PlayerController.getInstance().getCurrentPosition());

        // 如果是stop返回,不需要再次生成mediaPlayer
        playerNoRecreate = true;
    }

    /**
     * The controller is released only when a back, close or completion path has set exitRequested.
     * Leaving for the float window does not set the flag, so the player is kept.
     */
    @Override
    protected void onDestroy() {
        Log.e("mytest", "--->onDestroy");
        super.onDestroy();
        if (exitRequested) {
            if (PlayerController.getInstance() != null) {
                PlayerController.getInstance().release();
            }
        }
    }

    /*
    * 处理滑动手势导致的视频操作
    * 手势模式 0:亮度 1:音量 2:进度
    * */
    private void handleOverlayTouch(View view, MotionEvent event, boolean isOverlay) {
        // While locked, every touch action, not only a tap, shows or hides the control layer, and
        // the gesture handling below is skipped entirely.
        if (locked) {
            if (isOverlay) {
                rootLayout.setVisibility(View.GONE);
                ScreenUtil.hideNavigationBar(decorView);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            // Created lazily and set to null again at the end of each drag in handleTap.
            if (volumePopup == null) {
                volumePopup = new GestureOverlay(this);
            }
            // ACTION_DOWN records the start point and takes a snapshot of the seek bar progress,
            // so a seek gesture moves on from the current position.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.seekProgress = seekBar.getProgress();
                    break;
                case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a release, so an interrupted drag still seeks or
                // dismisses the overlay.
                case MotionEvent.ACTION_UP:
                    handleTap(event, isOverlay);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    float deltaX = x - lastX;
                    float deltaY = y - lastY;
                    // Nothing happens until the finger has moved at least 10 pixels from the down
                    // point along either axis, which keeps taps from being read as drags.
                    if (Math.abs(x - this.downX) < 10 && Math.abs(y - downY) < 10) {
                        break;
                    }
                    // A mostly horizontal move seeks, unless this gesture has already entered
                    // brightness mode 0 or volume mode 1, in which case horizontal moves are
                    // ignored until release.
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        int mode = volumePopup.getMode();
                        if (mode != 0 && mode != 1) {
                            volumePopup.setMode(2);
                            if (deltaX > 0) {
                                // Each move event changes the value by one percent, whatever the
                                // distance. For example, 30 rightward events starting from 40 give
                                // 70, and the value is then clamped to the range 0 to 100.
                                this.seekProgress++;
                            } else {
                                this.seekProgress--;
                            }
                            if (this.seekProgress > 100) {
                                this.seekProgress = 100;
                            }
                            if (this.seekProgress < 0) {
                                this.seekProgress = 0;
                            }
                            if (!volumePopup.isShowing()) {
                                volumePopup.show(view);
                            }
                            volumePopup.setSeekProgress(seekProgress);
                        }
                        // lastX is advanced only on horizontal moves, and vertical moves test the
                        // zone using lastX rather than the current x.
                        lastX = x;
                    } else if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        // A vertical move in the left two fifths changes brightness, provided the
                        // gesture has not already locked into seek or volume mode.
                        if (lastX <= screenWidth * 2 / 5) {
                            int mode = volumePopup.getMode();
                            if (mode != 2 && mode != 1) {
                                volumePopup.setMode(0);
                                // Max value is 1f
                                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                if (deltaY < 0) {
                                    // An upward move (negative deltaY) adds 0.02 per event and a
                                    // downward move subtracts it. The result is clamped to the
                                    // range 0 to 1, which is the valid range for a window
                                    // brightness override.
                                    attributes.screenBrightness += 0.02;
                                } else {
                                    attributes.screenBrightness -= 0.02;
                                }
                                if (attributes.screenBrightness > 1) {
                                    attributes.screenBrightness = 1f;
                                }
                                if (attributes.screenBrightness < 0) {
                                    attributes.screenBrightness = 0f;
                                }
                                if (!volumePopup.isShowing()) {
                                    volumePopup.show(view);
                                }
                                // The overlay shows brightness as a percentage, so a brightness of
                                // 0.46 is shown as 46 out of 100.
                                volumePopup.setLevel((int) (attributes.screenBrightness * 100), 100);
                                getWindow().setAttributes(attributes);
                            }
                            lastY = y;
                        } else if (lastX >= screenWidth * 3 / 5) {
                            int mode = volumePopup.getMode();
                            if (mode != 2 && mode != 0) {
                                volumePopup.setMode(1);
                                // 防止亮度收回信息和音量提示信息同时显示,增加此计数,手势再次达到要求才会出现音量提示信息
                                volumeGestureCount++;
                                // The volume moves only on every third qualifying event. For
                                // example, six upward events raise it by two steps, clamped to the
                                // range 0 to maxVolume.
                                if (volumeGestureCount > 2) {
                                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    if (deltaY < 0) {
                                        volume++;
                                    } else {
                                        volume--;
                                    }
                                    if (volume > maxVolume) {
                                        volume = maxVolume;
                                    }
                                    if (volume < 0) {
                                        volume = 0;
                                    }
                                    if (!volumePopup.isShowing()) {
                                        volumePopup.show(view);
                                    }
                                    volumePopup.setLevel(volume, maxVolume);
                                    // FLAG_PLAY_SOUND makes the platform play its volume-change
                                    // sound with each step.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
                                    volumeGestureCount = 0;
                                    if (soundButton.isSelected()) {// 声音按钮如果是静音状态,取消静音状态
                                        soundButton.setSelected(false);
                                    }
                                }
                            }
                            lastY = y;
                        }
                    }
                    // 音量控制按钮状态改变
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        soundButton.setSelected(true);
                    } else {
                        soundButton.setSelected(false);
                    }
                    break;
            }
        }
    }

    /*
    * 处理点击事件
    * */
    private void handleTap(MotionEvent event, boolean isOverlay) {
        // 如果ACTION_DOWN和ACTION_UP移动距离相差不大，就判断为单击事件
        if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
            // A release within 10 pixels of the down point counts as a tap. show_content then
            // hides the controls and the navigation bar, and hide_content shows them and restores
            // the system UI.
            if (isOverlay) {
                rootLayout.setVisibility(View.GONE);
                ScreenUtil.hideNavigationBar(decorView);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            // 快进,快退使用seekbar改变播放位置
            if (volumePopup.getMode() == 2) {
                if (PlayerController.getInstance() != null) {
                    // Converts the percentage to milliseconds. A 200000 ms video at 35 percent
                    // seeks to 70000 ms.
                    PlayerController.getInstance().seekTo(PlayerController.getInstance().getDuration() * seekProgress / 100);
                    if (!PlayerController.getInstance().isPlaying()) {// 如果未播放,需手动更新进度,否则不需要;否则同时更新seekBar进度,会导致乱跳
                        seekBar.setProgress(seekProgress);
                        // formatTime receives seconds here, so 70000 ms is passed as 70.
                        startTimeText.setText(TimeUtil.formatTime(PlayerController.getInstance().getDuration() * seekProgress / 100 / 1000));
                    }
                }

            }
            // Dismissing and setting the overlay to null ends the gesture, and the next touch
            // creates a new overlay with its mode not yet fixed.
            if (volumePopup != null && volumePopup.isShowing()) {
                volumePopup.dismiss();
                volumePopup = null;
            }

        }
    }

    /*
    * 处理快进快退操作
    * */
    private void handleSeekTouch(View view, MotionEvent event) {
        // The pressed state is set by hand because onTouch returns true and consumes the events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("listener", "ACTION_DOWN");
                this.touchDownTime = System.currentTimeMillis();
                seekStep = 0;
                seekingFast = false;
                // Progress updates stop while the button is held and are posted again only if
                // playback resumes on release.
                handler.removeCallbacks(progressUpdater);

                // 当执行快进快退时暂停播放
                if (PlayerController.getInstance().isPlaying()) {
                    seekingFast = true;
                    pausePlayback();
                }
                // 开始长按计时器
                handler.postDelayed(longPressTask, 500);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.e("listener", "ACTION_UP---step:" + seekStep);
                // 快退和快进时步长存在进行操作
                if (seekStep == 0 && PlayerController.getInstance() != null) {// 判断步长为0,防止连续点击时,手势监听错乱问题
                    currentPosition = PlayerController.getInstance().getCurrentPosition();
                    boolean isBoundary = false;// 是否到达边界
                    if (fastForward) {
                        if (currentPosition == PlayerController.getInstance().getDuration()) {
                            isBoundary = true;
                        }
                    } else {
                        if (currentPosition == 0) {
                            isBoundary = true;
                        }
                    }
                    if (isBoundary) {
                        ToastUtil.show(this, fastForward ? R.string.video_play_fast_end : R.string.video_play_rewind_start);
                    } else {
                        if (fastForward) {
                            // Jumps 5000 ms. From 12000 this gives 17000 forward or 7000 backward.
                            targetPosition = currentPosition + 5000;
                        } else {
                            targetPosition = currentPosition - 5000;
                        }
                        PlayerController.getInstance().seekTo(targetPosition);
                    }
                    // Playback resumes only if it was running at the press. Otherwise the seek bar
                    // and start time are updated by hand, since no updater is running.
                    if (seekingFast) {
                        PlayerController.getInstance().start();
                        handler.post(progressUpdater);
                    } else {
                        seekBar.setProgress(PlayerController.getInstance().getProgress());
                        startTimeText.setText(TimeUtil.formatTime(PlayerController.getInstance().getCurrentPosition() / 1000));
                    }
                }
                // 恢复之前播放状态
                if (seekingFast && seekStep != 0) {
                    PlayerController.getInstance().start();
                    handler.post(progressUpdater);
                }
                handler.removeCallbacks(longPressTask);
                break;
        }
    }

    private void refreshPlayList(MediaItem video) {
        // Only a popup that is currently showing is told about the new item.
        if (playListPopup != null && playListPopup.isShowing()) {
            playListPopup.setCurrentVideo(video);
        }
    }

    /**
     * d is in milliseconds. A null item does nothing. Album videos (type 1) update every entry of
     * the list with the same id. The position goes to the library either way, and the lists are
     * told.
     */
    private void saveDuration(MediaItem item, int d) {
        Log.e("mytest", "--->>> saveRememberDuration 保存当前播放时长");
        if (item != null) {
            item.setPlayPosition(d);
            // 保存专辑
            if (videoType == 1) {
                ArrayList list = videoList;
                if (list != null) {
                    // Every element is cast to MediaItem, and each entry whose id matches gets the
                    // same position as the item being saved.
                    for (MediaItem videoItem : (ArrayList<MediaItem>) list) {
                        if (videoItem.getId() == item.getId()) {// 如果ID相同就更新播放时长
                            videoItem.setPlayPosition(d);
                        }
                    }
                    MediaQuery.updatePlayPosition(item, d);
                }
            } else {// 普通视频,只保存播放历史
                MediaQuery.updatePlayPosition(item, d);
            }
            // Listeners on the PlayerManager singleton are notified after each save, for both
            // album and ordinary videos.
            PlayerManager.getInstance().notifyDataChanged();
        }
    }

    /*
    * 播放前一个或下一个视频
    * isNext:是否下一个,否则为前一个
    * playFirst:是否将当前视频的播放进度保存为0
    * */
    private void playNeighbor(boolean isNext, boolean playFirst) {
        // The outgoing video is paused and its position saved before switching. When playFirst is
        // true, 0 is stored, so the next play of that video starts from the beginning.
        MediaItem item = null;
        if (PlayerController.getInstance() != null) {
            // 保存并暂停之前的播放时长,开始播放即将播放的视频
            if (PlayerController.getInstance().isPlaying()) {
                pausePlayback();
            }

            if (playFirst) {
                saveDuration(currentVideo, 0);
            } else {
                saveDuration(currentVideo, PlayerController.getInstance().getCurrentPosition());
            }
        }
        if (isNext) {
            while (true) {
                if (videoList != null && !videoList.isEmpty()) {
                    // Moves forward with wraparound: in a list of 3, position 2 goes to 0.
                    listPosition = listPosition + 1;
                    if (listPosition >= videoList.size()) {// 当前位置大于视频列表数量,播放第一个
                        listPosition = 0;
                    }
                    item = (MediaItem) videoList.get(listPosition);
                    // A null entry, or one with id -1, is removed, and the position steps back one
                    // so the next increment lands on the entry that moved into that slot. The loop
                    // stops at the first valid entry or when the list is empty.
                    if (item == null || item.getId() == -1) {
                        videoList.remove(listPosition);
                        listPosition = listPosition - 1;
                    } else {
                        // 当前位置的视频存在
                        break;
                    }
                } else {
                    // 视频列表为空
                    item = null;
                    break;
                }
            }
        } else {
            while (true) {
                if (videoList != null && !videoList.isEmpty()) {
                    // Moves backward with wraparound: position 0 goes to the last index. Only null
                    // entries are removed in this direction.
                    listPosition = listPosition - 1;
                    if (listPosition < 0) {// 当前位置小于0,播放最后一个
                        listPosition = videoList.size() - 1;
                    }
                    item = (MediaItem) videoList.get(listPosition);
                    if (item == null) {
                        videoList.remove(listPosition);
                    } else {
                        // 当前位置的视频存在
                        break;
                    }
                } else {
                    // 视频列表为空
                    item = null;
                    break;
                }
            }
        }
        // currentVideo is null when the list has emptied, and playCurrentVideo passes it to the
        // controller as it is.
        currentVideo = item;
        playCurrentVideo();
    }

    /*
    * 设置播放锁定状态
    * */
    private void setLockedState(boolean locked) {
        // 如果视频已锁定,隐藏顶部和控制按钮
        controllerLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
        // Locking hides the title bar, the side columns and the controller and shows only the
        // unlock button. Unlocking does the reverse.
        titleBar.setVisibility(locked ? View.GONE : View.VISIBLE);
        leftLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
        rightLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
        unlockButton.setVisibility(locked ? View.VISIBLE : View.GONE);

        // 改变播放进度是否可用
        if (locked) {// 防止触摸音量调节亮度时,同时调节了播放进度
            // Removing the listener and disabling the seek bar while locked means stray touches
            // cannot change the position.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setClickable(false);
            seekBar.setEnabled(false);
            seekBar.setSelected(false);
            seekBar.setFocusable(false);
        } else {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setClickable(true);
            seekBar.setEnabled(true);
            seekBar.setSelected(true);
            seekBar.setFocusable(true);
        }
        // The field is set last. handleOverlayTouch reads it to decide between simple show and
        // hide and the full gesture handling.
        this.locked = locked;
    }

    /**
     * After the switch, every click except back and equalizer restarts the 5-second auto-hide
     * timer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_back:// 回到播放列表
                // Ends the page and stops the controller from calling back. exitRequested is then
                // read in onDestroy to release the player.
                closePlayer();
                releasePlayerListeners();
                exitRequested = true;
                break;
            case R.id.network_list:// 播放列表弹出popup
                // 取消自动隐藏
                cancelHideController();
                // A new popup is built on each click from the current list and item. Its callback
                // and dismiss listener are handled by helper classes.
                playListPopup = new PlayListPopup(this, videoList, currentVideo);
                playListPopup.setCallback(new PlayListCallback(this));
                // 设置消失监听
                playListPopup.setOnDismissListener(new PlayListDismissListener(this));
                playListPopup.show(v);
                break;
            case R.id.network_lock:// 视频锁定
                setLockedState(true);
                ToastUtil.show(this, R.string.play_lock);
                break;
            case R.id.network_previous:// 上一个视频
                // Previous and next move through the list only for local playback. For a network
                // stream a tip is shown instead.
                if (isLocal) {
                    playNeighbor(false, false);
                } else {
                    ToastUtil.show(this, R.string.network_previous_video_tips);
                }
                break;
            case R.id.network_next:// 下一个视频
                if (isLocal) {
                    playNeighbor(true, false);
                } else {
                    ToastUtil.show(this, R.string.network_next_video_tips);
                }
                break;
            case R.id.network_play:
                if (PlayerController.getInstance() != null) {
                    if (!PlayerController.getInstance().isPlaying()) {
                        // Starting again also posts the progress updater. Pausing goes through
                        // pausePlayback, which removes the updater.
                        PlayerController.getInstance().start();
                        handler.post(progressUpdater);

                    } else {
                        pausePlayback();
                        ActivityUtil.notifyPause(this);
                    }
                }
                break;
            case R.id.network_flip:// 屏幕翻转
                // Requests the opposite of the current orientation and reapplies the scale mode
                // for the new shape.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    applyScaleMode();
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    applyScaleMode();
                }
                int[] size = ScreenUtil.getScreenSize(this);
                Log.e("screen", "***" + size[0] + "---" + size[1]);
                break;
            // Playback is paused first. With permission, the listeners are cleared and the list,
            // position, type, locality and URL are passed to the float window. exitRequested stays
            // false, so onDestroy does not release the player.
            case R.id.network_float:// 切换浮动窗口
                // 暂停播放
                if (PlayerController.getInstance() != null) {
                    if (PlayerController.getInstance().isPlaying()) {
                        pausePlayback();
                    }
                    // 可以显示浮动窗口时开启浮动窗口,否则请求权限
                    if (FloatWindowPermission.isGranted(this)) {
                        releasePlayerListeners();
                        HistoryManager.openFloatWindow(this, videoList, listPosition, videoType, isLocal, true, networkUrl);
                    } else {
                        FloatWindowPermission.showPermissionTip(this, getString(R.string.float_window_permission_title), 15);
                    }
                }
                break;
            case R.id.network_equalize:// 均衡器界面
                if (PlayerController.getInstance() != null) {
                    if (PlayerController.getInstance().isPlaying()) {
                        pausePlayback();
                    }
                    AndroidUtil.start(this, ActivityEqualizer.class);
                }
                break;
            case R.id.network_capture:// 截屏
                // A local capture uses the current item's path, so a non-null currentVideo is
                // required. A network capture uses the stream URL.
                HistoryManager.captureFrame(this, isLocal ? currentVideo.getPath() : networkUrl, isLocal);
                break;
            case R.id.network_scale:// 设置缩放显示比例模式
                // Cycles through the seven modes: 6 wraps to 0. Each mode sets a matching tip text
                // and icon from scaleIcons.
                this.scaleMode++;
                if (this.scaleMode > 6) {
                    this.scaleMode = 0;
                }
                // 改变视频比例
                applyScaleMode();

                // 设置提示示图标
                switch (this.scaleMode) {
                    case 0:
                        scaleTipsText.setText(R.string.best_fit);
                        scaleButton.setImageResource(scaleIcons[0]);
                        break;
                    case 1:
                        scaleTipsText.setText(R.string.fit_horizontal);
                        scaleButton.setImageResource(scaleIcons[1]);
                        break;
                    case 2:
                        scaleTipsText.setText(R.string.fit_vertical);
                        scaleButton.setImageResource(scaleIcons[2]);
                        break;
                    case 3:
                        scaleTipsText.setText(R.string.fill);
                        scaleButton.setImageResource(scaleIcons[3]);
                        break;
                    case 4:
                        scaleTipsText.setText(String.valueOf("4 : 3"));
                        scaleButton.setImageResource(scaleIcons[4]);
                        break;
                    case 5:
                        scaleTipsText.setText(String.valueOf("16 : 9"));
                        scaleButton.setImageResource(scaleIcons[5]);
                        break;
                    case 6:
                        scaleTipsText.setText(R.string.center);
                        scaleButton.setImageResource(scaleIcons[6]);
                        break;

                }
                scaleTipsText.setVisibility(View.VISIBLE);
                // The tip stays visible for 2000 ms, after which the posted runnable hides it.
                scaleTipsText.postDelayed(new ScaleTipsHideRunnable(this), 2000);
                break;
            // The selected state means muted. Muting saves the current volume and sets the volume
            // to 0, and unmuting restores the saved value.
            case R.id.network_sound:// 声音开关,静音效果
                if (soundButton.isSelected()) {// 已经静音,开启声音
                    soundButton.setSelected(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
                } else {// 未静音,静音
                    soundButton.setSelected(true);
                    this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                }
                break;
            case R.id.network_unlock:// 取消锁定
                setLockedState(false);
                ToastUtil.show(this, R.string.play_unlock);
                break;
            case R.id.help_view:
                helpView.setVisibility(View.GONE);
                break;
        }
        // 需要自动隐藏操作的视图
        if (v.getId() != R.id.network_back && v.getId() != R.id.network_equalize) {
            scheduleHideController();
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within 2000 ms. A press at 1500 ms after the first closes
        // the player, while one at 2500 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show(this, R.string.video_exit);
        } else {
            closePlayer();
            releasePlayerListeners();
            exitRequested = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A volume key first leaves the muted state by restoring savedVolume. Volume down then
        // sets the icon from the current level. The key is still passed to super for normal
        // handling.
        switch (keyCode) {
            //手动调节音量时，需要改变图标
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (soundButton.isSelected()) {// 声音控制按钮设置为未选中
                    soundButton.setSelected(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
                }
                //实时更新音量按钮状态
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    soundButton.setSelected(true);
                } else {
                    soundButton.setSelected(false);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (soundButton.isSelected()) {
                    soundButton.setSelected(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // seekBar的滚动监听
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Calls to setProgress made by code arrive with fromUser false and
        // are ignored here.
        Log.e("mytest", "onProgressChanged:" + fromUser);
        if (fromUser && PlayerController.getInstance() != null) {
            // Maps the percentage to milliseconds: 50 percent of a 120000 ms video seeks to 60000
            // ms, shown as 60 seconds when paused.
            PlayerController.getInstance().seekTo(PlayerController.getInstance().getDuration() * progress / 100);
            if (!PlayerController.getInstance().isPlaying()) {
                seekBar.setProgress(progress);
                startTimeText.setText(TimeUtil.formatTime(PlayerController.getInstance().getDuration() * progress / 100 / 1000));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The auto-hide timer is paused while the seek bar thumb is held and rescheduled when it
        // is released.
        cancelHideController();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scheduleHideController();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch cancels the auto-hide, and a release or cancel schedules it again. Returning
        // true keeps the view receiving MOVE and UP events.
        cancelHideController();
        switch (view.getId()) {
            case R.id.hide_content:
                handleOverlayTouch(view, event, false);
                break;
            case R.id.show_content:
                handleOverlayTouch(view, event, true);
                break;
            case R.id.network_rewind:
                fastForward = false;
                handleSeekTouch(view, event);
                break;
            case R.id.network_speed:
                fastForward = true;
                handleSeekTouch(view, event);
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scheduleHideController();
        }
        return true;
    }

    // surface view
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("mytest", "--->surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("mytest", "--->>>NetworkStreamActivity:--->surfaceCreated"
                + "mPlayerNoRecreate:" + playerNoRecreate);
        try {
            // 如果使用同一个player,继续上一个视频;否则开始新视频播放
            if (playerNoRecreate) {
                // When the player is to be kept, from the intent flag or after onStop, the new
                // surface is attached and playback resumes where it stopped, without loading the
                // item again.
                PlayerController.getInstance().setDisplay(holder);
                PlayerController.getInstance().start();
                endTimeText.setText(TimeUtil.formatTime(PlayerController.getInstance().getDuration() / 1000));
                applyScaleMode();
                handler.post(progressUpdater);

                if (isLocal) {
                    titleText.setText(currentVideo.getTitle() + FileUtil.getExtension(currentVideo.getPath()));
                    // 刷新listPopupWindow
                    refreshPlayList(currentVideo);
                    recordPlayHistory();
                } else {
                    // For a stream, the title is the last path segment. For example,
                    // "a/b/clip.mp4" gives "clip.mp4".
                    String[] arrays = networkUrl.split("/");
                    if (arrays != null || arrays.length > 0) {
                        titleText.setText(arrays[arrays.length - 1]);
                    }
                }
            } else {
                // Otherwise the display is attached before playback begins: a local play starts
                // from currentVideo, a network play from the URL.
                PlayerController.getInstance().setDisplay(holder);
                if (isLocal) {
                    playCurrentVideo();
                } else {
                    PlayerController.getInstance().play(networkUrl, null, false);
                }
            }
        } catch (Exception e) {
            // Any exception while attaching or starting shows the retry dialog.
            onLoadFailed();
        }
        // The tap layer is shown whether or not the start succeeded.
        hideContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing is saved here. Position saving happens in onStop.
        Log.e("mytest", "--->surfaceDestroyed");
    }

    /*
    * 播放页面网络视频、本地视频播放错误时回调
    * */

    @Override
    public final void onPlayerError(int what, int extra) {
        // These two what and extra pairs are ignored without any message. Every other error opens
        // the confirm dialog, whose callback is handled by ConfirmDialogCallback.
        if ((what == -38 && extra == 0) || (what == -19 && extra == 0)) {
            return;
        } else {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance();
            confirmDialog.setCallback(new ConfirmDialogCallback(this));
            confirmDialog.show(getSupportFragmentManager(), null);
        }
    }

    private void pausePlayback() {
        // Removes the updater before pausing, then sets the play button's selected state from the
        // controller's playing state after the pause.
        handler.removeCallbacks(progressUpdater);
        PlayerController.getInstance().pause();
        playButton.setSelected(PlayerController.getInstance().isPlaying());
    }

    /*
    * 预加载完成播放视频时回调
    * */

    @Override
    public final void onPrepared() {
        handler.post(progressUpdater);// 开始更新

        // A video taller than it is wide requests portrait. Anything else, square included,
        // requests landscape.
        if (PlayerController.getInstance().getVideoHeight() > PlayerController.getInstance().getVideoWidth()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The duration is converted from milliseconds to seconds for formatTime.
        endTimeText.setText(TimeUtil.formatTime(PlayerController.getInstance().getDuration() / 1000));

        // 改变比例
        applyScaleMode();

        if (isLocal) {
            titleText.setText(currentVideo.getTitle() + FileUtil.getExtension(currentVideo.getPath()));

            if (videoType == 1) {
                this.savedDuration = currentVideo.getPlayPosition();
            } else {
                this.savedDuration = currentVideo.getPlayPosition();
            }
            // 同一视频,上一次已播放结束,这一次播放不会有记忆播放功能,因为savedDuration置0了
            if (currentVideo.getDuration() > 30000 && savedDuration > 0) {
                if (savedDuration > 10000) {
                    savedDuration -= 5000;
                }
                currentVideo.setPlayPosition(savedDuration);
                PlayerController.getInstance().seekTo(this.savedDuration);
                ToastUtil.show(this, R.string.played_location);
            }

        } else {
            String[] arrays = networkUrl.split("/");
            if (arrays != null || arrays.length > 0) {
                titleText.setText(arrays[arrays.length - 1]);
            }
        }
    }

    /*
    * 播放页面 视频播放完成时回调
    * */

    @Override
    public final void onCompletion() {
        // When a local video ends, the next one plays and 0 is saved for the finished one, so
        // onPrepared will not resume it. When a stream ends, a toast is shown and the page closes.
        if (isLocal) {
            playNeighbor(true, true);
        } else {
            ToastUtil.show(this, R.string.network_video_play_completion);
            closePlayer();
            releasePlayerListeners();
            exitRequested = true;
        }
    }

    /*
    * 记录本地视频的播放时间
    * */

    private void recordPlayHistory() {
        // A play record is added only for local playback that is not of album type 1.
        if (isLocal) {// 只有本地视频保存,专辑不保存
            if (videoType != 1) {
                MediaQuery.addPlayRecord(currentVideo);
                PlayerManager.getInstance().notifyDataChanged();
            }
        }
    }

    private void applyScaleMode() {
        if (surfaceView != null) {
            int[] pixels = null;
            if (PlayerController.getInstance() != null) {
                int videoWidth = PlayerController.getInstance().getVideoWidth();
                int videoHeight = PlayerController.getInstance().getVideoHeight();
                // Nothing is resized while the video height is still 0. A 1920 by 1080 video gives
                // a ratio of about 1.78, which most modes pass to LayoutSizeUtil.
                if (videoHeight != 0) {
                    float sourceRatio = (float) videoWidth / videoHeight;
                    switch (scaleMode) {
                        case 0:
                            pixels = LayoutSizeUtil.getBestFitSize(this, sourceRatio);
                            break;
                        case 1:
                            pixels = LayoutSizeUtil.getFitHorizontalSize(this, sourceRatio);
                            break;
                        case 2:
                            pixels = LayoutSizeUtil.getFitVerticalSize(this, sourceRatio);
                            break;
                        case 3:
                            pixels = LayoutSizeUtil.getFillSize(this);
                            break;
                        case 4:
                            pixels = LayoutSizeUtil.get4To3Size(this);
                            break;
                        case 5:
                            pixels = LayoutSizeUtil.get16To9Size(this);
                            break;
                        case 6:
                            pixels = LayoutSizeUtil.getCenterSize(this, sourceRatio);
                            break;
                    }
                }
            }

            // pixels holds width and then height. When it stays null, the SurfaceView keeps its
            // current size.
            if (pixels != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = pixels[0];
                layoutParams.height = pixels[1];
                surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    /*
    * 播放当前视频
    * */
    final void playCurrentVideo() {

        // Starts currentVideo through the controller, then updates any open popup and records
        // history.
        PlayerController.getInstance().play(null, currentVideo, true);

        refreshPlayList(currentVideo);
        recordPlayHistory();
    }

    /*
    * 隐藏底部bottom栏,且使用计时器需要延迟隐藏
    * */
    final void scheduleHideController() {
        // Cancelling first keeps a single pending hide, so the controls hide 5000 ms after the
        // latest interaction.
        cancelHideController();
        handler.postDelayed(hideControllerTask, 5000L);
    }

    /*
    * 取消隐藏底部bottom栏的计时器
    * */
    private void cancelHideController() {
        // Cancels only the hide task. Progress updates are not affected.
        handler.removeCallbacks(hideControllerTask);
    }

    /*
    * 移除计时器并结束页面
    * */

    @Override
    public final void closePlayer() {
        //移除计时器
        if (hideControllerTask != null) {
            // Both runnables are removed before the page ends, so neither runs on the ending
            // activity.
            handler.removeCallbacks(hideControllerTask);
        }
        //移除进度更新
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
        AndroidUtil.end(this);
    }

    /*
    * 播放视频出错调用的对话框交互
    * */

    @Override
    public final void onLoadFailed() {
        // Shown when surfaceCreated fails to start playback. RetryDialogCallback handles the
        // user's choice.
        RetryDialog retryDialog = RetryDialog.newInstance();
        retryDialog.setCallback(new RetryDialogCallback(this));
        retryDialog.show(getSupportFragmentManager(), null);

    }

    /**
     * Clears all four listeners on the shared controller. The casts choose the overloads for each
     * type. It is called before the float window opens and on each exit path, so the controller
     * stops reporting to this activity.
     */
    static void releasePlayerListeners() {
        PlayerController.getInstance().setPreparedListener((PlayerPreparedListener) null);
        PlayerController.getInstance().setProgressListener((PlayerProgressListener) null);
        PlayerController.getInstance().setCompletionListener((PlayerCompletionListener) null);
        PlayerController.getInstance().setErrorListener((PlayerErrorListener) null);
    }

}
