/*
 * Plays one video at a time from a static playlist in an overlay window drawn above other apps,
 * and switches between a small floating window and a near-full-screen one. setPlaylist fills the
 * shared static state (playlist, index, current item, resume position) before the service is
 * started. onStartCommand prepares a player so the video size is known and calls createFloatView,
 * which inflates the overlay and registers this class as the surface callback. surfaceCreated then
 * binds a new player to the surface and calls startPlayback, which prepares, sizes, seeks and
 * starts. closeWindow saves the position and tears down the player and the overlay; other handlers
 * drive the progress updates, the window checks and frame capture.
 */
package com.prisario.videoyoutube.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.videoyoutube.activity.NetworkStreamActivity;
import player.PlayerManager;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.videoyoutube.popup.GestureOverlay;
import com.prisario.videoyoutube.popup.PlayListPopup;
import com.prisario.videoyoutube.util.TimeUtil;
import com.prisario.videoyoutube.util.LayoutSizeUtil;
import util.ScreenUtils;
import util.BundleCache;
import database.MediaQuery;
import engine.PlayerEngine;
import audio.AudioEffectManager;
import com.lb.library.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * Acts as the surface callback so playback starts only once the overlay's surface exists, and as
 * the click listener for every control inside the overlay.
 */
public class VideoPlayService extends Service implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Set from getApplicationContext in onCreate; it is static so the static helpers and the
     * listener objects can reach resources and system services.
     */
    static Context appContext;
    /**
     * Registered in onCreate for close-system-dialogs, screen-off, screen-on and user-present
     * broadcasts, and unregistered in onDestroy.
     */
    private static HomeWatcherReceiver homeWatcher;
    /**
     * Item that startPlayback loads; setPlaylist, nextItem, previousItem and the click handlers
     * replace it, and null makes startPlayback do nothing.
     */
    public static MediaItem currentItem;
    private static ArrayList playlist;
    /**
     * Index into playlist; nextItem and previousItem wrap it around both ends, and it is sent to
     * the activity as "key_list_position".
     */
    private static int playlistIndex;
    /**
     * Milliseconds passed to seekTo in startPlayback and reset to 0 right after, so it applies to
     * one start only; closeWindow refills it when the saved position is above 0.
     */
    static int resumePosition;
    public static VideoPlayService instance;
    /**
     * A value of 1 makes startPlayback skip the play-history record; the value is also passed on
     * as the "video_type" extra.
     */
    public static int sourceType;
    private static TelephonyManager telephonyManager;
    /**
     * Last position in milliseconds read by closeWindow; the switch to the activity sends it as
     * "key_playing_position".
     */
    private static int savedPosition;
    private static ProgressBar loadingProgress;
    /**
     * True means the large window with the big title and bottom bars, false means the small
     * floating window; onStartCommand sets false, so each start opens the small window.
     */
    public boolean fullSize = true;
    public static boolean readyToShow;
    /**
     * When true, updateOrientation pins the window to the orientation it is in now; onStartCommand
     * and the float button clear it.
     */
    public static boolean screenLocked;
    public MediaPlayer mediaPlayer;
    public RelativeLayout floatRoot;
    GestureOverlay playlistHolder;
    WindowManager.LayoutParams windowParams;
    WindowManager windowManager;
    AudioManager audioManager;
    SurfaceView surfaceView;
    Button floatButton;
    Button fullButton;
    SurfaceHolder surfaceHolder;
    /**
     * Reset to 6 by most control taps and set to 0 by the full-size previous and next buttons just
     * before hideControls runs.
     */
    int hideCountdown = 6;
    RelativeLayout titleLayout;
    RelativeLayout bottomLayout;
    RelativeLayout titleFloatLayout;
    RelativeLayout bottomFloatLayout;
    ImageView titleCapture;
    ImageView titleBack;
    ImageView titleList;
    TextView titleName;
    TextView startTime;
    TextView endTime;
    SeekBar seekBar;
    ImageView lockButton;
    ImageView bottomFloatButton;
    ImageView playButton;
    ImageView previousButton;
    ImageView nextButton;
    ImageView floatCloseButton;
    ImageView floatPreviousButton;
    ImageView floatFullButton;
    ImageView floatPlayButton;
    ImageView floatNextButton;
    float touchX, touchY;
    /**
     * Largest STREAM_MUSIC volume step, read once in onCreate.
     */
    int maxVolume;
    private PlayerManager playerHelper;
    public boolean prepared = false;
    /**
     * startPlayback posts progressUpdater here and closeWindow removes it, so the progress loop
     * runs only while a video is playing.
     */
    public Handler progressHandler = new Handler();
    public Runnable progressUpdater = new ProgressRunnable(this);
    /**
     * Each createFloatView removes windowCheckRunnable and posts it again one second later, so
     * overlay re-creations leave a single pending check.
     */
    public Handler windowHandler = new Handler();
    public Runnable windowCheckRunnable = new WindowCheckRunnable(this);
    private PlayListPopup playlistPopup;
    /**
     * Gets message 0 when the capture button is tapped.
     */
    private Handler captureHandler = new CaptureHandler(this);

    /**
     * Returns the frame at the player's current position, or null when the duration metadata can't
     * be parsed, the retriever throws, or playback is below 1 percent of the duration.
     */
    public static Bitmap captureFrame(String videoPath, MediaPlayer mediaPlayer) {
        try {
            Bitmap decodeFile = null;
            MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
            try {
                mediaRetriever.setDataSource(videoPath);
                // 时长元数据无效时抛出异常，跳过截图
                Long.parseLong(mediaRetriever.extractMetadata(9));
                // Percent played, truncated: at 1000 ms of a 200000 ms video it is 0.5, which
                // becomes 0 and returns no frame; at 4000 ms it is 2 and a frame is taken.
                int duration = mediaPlayer.getDuration();
                long progress = (long)
                        (((float) mediaPlayer.getCurrentPosition() / duration) * 100);
                if (progress > 0) {
                    // getFrameAtTime takes microseconds, so the millisecond position is multiplied
                    // by 1000; CLOSEST_SYNC returns the nearest sync frame rather than the exact
                    // one.
                    decodeFile = mediaRetriever.getFrameAtTime((long) mediaPlayer.getCurrentPosition() * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Release happens in finally so the retriever is freed on every path; an error
                // raised by release itself is ignored so the frame or null still returns.
                try {
                    mediaRetriever.release();
                } catch (RuntimeException e) {
                }
            }
            return decodeFile;
        } catch (Throwable th) {
            // Rethrows any throwable unchanged without the method declaring checked exceptions.
            throw sneakyThrow(th);
        }
    }

    /***
     * getItemAt
     */
    private static MediaItem getItemAt(int index) {
        // Returns null for a missing playlist or an index at or past the end, so callers get null
        // instead of an exception for those cases.
        if (playlist == null || index >= playlist.size()) {
            return null;
        }
        return (MediaItem) playlist.get(index);
    }

    /**
     * Effects are released from the old audio session before attaching to the new player's
     * session, so they follow each newly created player.
     */
    private static void setupEqualizer(MediaPlayer mediaPlayer) {
        AudioEffectManager.getInstance().release();
        AudioEffectManager.getInstance().attach(mediaPlayer.getAudioSessionId());
        AudioEffectManager.getInstance().setEnabled(true, false);
    }

    /**
     * Must run before the service is started, since onStartCommand plays currentItem. Only the
     * first item with id -1 is removed (the loop breaks), and the index drops by one only when it
     * is above 3: with 6 items, a -1 at slot 2 and index 5, the list keeps 5 items and index
     * becomes 4; with index 2 it stays 2. The list passed in is edited in place and kept by
     * reference.
     */
    public static void setPlaylist(ArrayList list, int index, int sourceType, int position) {
        if (list != null) {
            int index_i;
            for (index_i = 0; index_i < list.size(); index_i++) {
                if (((MediaItem) list.get(index_i)).getId() == -1) {
                    list.remove(index_i);
                    if (index > 3) {
                        index--;
                    }
                    break;
                }
            }
        }
        playlist = list;
        playlistIndex = index;
        currentItem = getItemAt(index);
        VideoPlayService.sourceType = sourceType;
        VideoPlayService.resumePosition = position;
    }

    /**
     * 创建悬浮窗
     */
    private void createFloatView(boolean isLandscape) {
        Log.i("changle-kill", "createFloatView");
        windowHandler.removeCallbacks(windowCheckRunnable);
        // The check runs one second after the window is made; the earlier removeCallbacks keeps
        // repeated creations from queuing it twice.
        windowHandler.postDelayed(windowCheckRunnable, 1000);

        windowParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);

        // 设置window type
        if (Build.VERSION.SDK_INT < 26) {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        windowParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE lets key input go to the app behind the overlay, and KEEP_SCREEN_ON holds
        // the display on while the window is shown.
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With left-top gravity, x and y are offsets from the top-left corner, so the window
        // starts in that corner.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = 0;
        windowParams.y = 0;

        // Callers pass !fullSize, so true means the small window: its width is two thirds of the
        // shorter screen side (1080 by 1920 gives 720) and its height comes from LayoutSizeUtil
        // for the video's ratio.
        if (isLandscape) {
            float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
            // Width and height are both 0 when the player doesn't know them, as when prepare
            // failed in onStartCommand; 0/0 is NaN, so the player is torn down and the error toast
            // shown instead of sizing a window.
            if (new Float(videoProportion).isNaN()) {
                closeWindow();
                progressHandler.removeCallbacks(progressUpdater);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                Toast.makeText(appContext,
                        getResources().getString(R.string.video_error), 0).show();
                return;
            }
            int[] wh = LayoutSizeUtil.getVideoSize(appContext, videoProportion);
            //宽度取屏幕宽度和高度中较小值的三分之二
            float width = ScreenUtil.getScreenWidth(appContext);
            float height = ScreenUtil.getScreenHeight(appContext);
            if (width > height) {
                width = height;
            }
            width = width * 2 / 3;
            windowParams.width = (int) width;
            windowParams.height = wh[1];
        } else {
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        //关闭windows并重启
        closeWindow();
        LayoutInflater inflater = LayoutInflater.from(getApplication());

        //加载不同尺寸的悬浮窗
        if (ScreenUtils.isTablet(appContext)) {
            floatRoot = (RelativeLayout) inflater.inflate(R.layout.float_layout, null);
        } else {
            floatRoot = (RelativeLayout) inflater.inflate(R.layout.float_layout_xl, null);
        }

        // Views are looked up after the root is attached; every click target below routes to
        // onClick except the root and the two Buttons, which have their own listeners.
        windowManager.addView(floatRoot, windowParams);

        floatButton = (Button) floatRoot.findViewById(R.id.float_id);
        fullButton = (Button) floatRoot.findViewById(R.id.full);
        surfaceView = (SurfaceView) floatRoot.findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Registering here means surfaceCreated, and so playback, follows each new overlay.
        surfaceHolder.addCallback(this);

        //title
        titleLayout = (RelativeLayout) floatRoot.findViewById(R.id.title_layout);

        //bottom
        bottomLayout = (RelativeLayout) floatRoot.findViewById(R.id.bottom_layout);

        //other float view
        titleFloatLayout = (RelativeLayout) floatRoot.findViewById(R.id.title_float_layout);
        bottomFloatLayout = (RelativeLayout) floatRoot.findViewById(R.id.bottom_float_layout);

        titleCapture = (ImageView) floatRoot.findViewById(R.id.title_capture);
        titleList = (ImageView) floatRoot.findViewById(R.id.title_list);
        titleBack = (ImageView) floatRoot.findViewById(R.id.title_back);
        titleName = (TextView) floatRoot.findViewById(R.id.title_name);
        startTime = (TextView) floatRoot.findViewById(R.id.start_time);
        endTime = (TextView) floatRoot.findViewById(R.id.end_time);

        loadingProgress = (ProgressBar) floatRoot.findViewById(R.id.waitting_profress);
        loadingProgress.setVisibility(View.GONE);

        seekBar = (SeekBar) floatRoot.findViewById(R.id.bottom_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        lockButton = (ImageView) floatRoot.findViewById(R.id.bottom_lock);
        bottomFloatButton = (ImageView) floatRoot.findViewById(R.id.bottom_float);
        playButton = (ImageView) floatRoot.findViewById(R.id.bottom_play);
        nextButton = (ImageView) floatRoot.findViewById(R.id.bottom_next);
        previousButton = (ImageView) floatRoot.findViewById(R.id.bottom_previous);
        floatCloseButton = (ImageView) floatRoot.findViewById(R.id.title_float_close);
        floatFullButton = (ImageView) floatRoot.findViewById(R.id.title_float_full);
        floatPreviousButton = (ImageView) floatRoot.findViewById(R.id.bottom_float_previous);
        floatPlayButton = (ImageView) floatRoot.findViewById(R.id.bottom_float_play);
        floatNextButton = (ImageView) floatRoot.findViewById(R.id.bottom_float_next);

        titleCapture.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleList.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        bottomFloatButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        floatCloseButton.setOnClickListener(this);
        floatFullButton.setOnClickListener(this);
        floatPreviousButton.setOnClickListener(this);
        floatPlayButton.setOnClickListener(this);
        floatNextButton.setOnClickListener(this);

        floatRoot.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatRoot.setOnClickListener(new FloatRootClickListener(this));
        floatButton.setOnClickListener(new FloatButtonClickListener(this));
        fullButton.setOnClickListener(new FullButtonClickListener(this));

        // Touches on the video surface go to VideoTouchListener, not to onClick.
        surfaceView.setOnTouchListener(new VideoTouchListener(this));
    }

    public static VideoPlayService getInstance() {
        return instance;
    }

    /**
     * Callers pass !isLandscape, so a true argument means the device is in portrait and the
     * portrait lock or unlock icon is used; does nothing before the overlay exists.
     */
    private void updateLockIcon(boolean landscape) {
        if (lockButton != null) {
            if (landscape) {
                if (screenLocked) {
                    lockButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.video_portrait_lock_selector));
                } else {
                    lockButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.video_portrait_unlock_selector));
                }
            } else {
                if (screenLocked) {
                    lockButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.video_landscape_lock_selector));
                } else {
                    lockButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.video_landscape_unlock_selector));
                }
            }
        }
    }

    /**
     * Locked pins the window to sensor-landscape or sensor-portrait matching the current
     * orientation, so only a 180-degree flip is still followed; unlocked follows the sensor
     * freely. Needs windowParams and an attached floatRoot.
     */
    private void updateOrientation() {
        if (VideoPlayService.screenLocked) {
            if (LayoutSizeUtil.isLandscape(VideoPlayService.appContext)) {
                windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
        } else {
            windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        windowManager.updateViewLayout(floatRoot, windowParams);
    }

    /**
     * Advances the shared index, wrapping past the last slot to 0 (size 3, index 2 gives 0), and
     * skips null items and items with id -1; returns null only for a missing or empty playlist.
     */
    static MediaItem nextItem() {
        while (playlist != null && playlist.size() > 0) {
            playlistIndex++;
            if (playlistIndex > playlist.size() - 1) {
                playlistIndex = 0;
            }
            MediaItem item = getItemAt(playlistIndex);
            if (item != null && item.getId() != -1) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same as nextItem going backwards: below 0 the index wraps to the last slot.
     */
    private static MediaItem previousItem() {
        while (playlist != null && playlist.size() > 0) {
            playlistIndex--;
            if (playlistIndex < 0) {
                playlistIndex = playlist.size() - 1;
            }
            MediaItem item = getItemAt(playlistIndex);
            if (item != null && item.getId() != -1) {
                return item;
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Most branches reset hideCountdown to 6 so the controls stay up after a tap; previous and
        // next in the large window hide them at once instead.
        switch (view.getId()) {
            case R.id.title_capture:
                hideCountdown = 6;
                captureHandler.sendEmptyMessage(0);
                break;

            case R.id.title_back:
                closeWindow();
                break;

            case R.id.title_list:
                hideCountdown = 6;

                if (ScreenUtil.getScreenWidth(appContext) > ScreenUtil.getScreenHeight(appContext)) {
                    ScreenUtil.getScreenWidth(appContext);
                } else {
                    ScreenUtil.getScreenWidth(appContext);
                }
                // Kept in a field so onConfigurationChanged can dismiss it.
                playlistPopup = new PlayListPopup(appContext, playlist, currentItem);
                playlistPopup.show(view);

                break;

            case R.id.bottom_lock:
                hideCountdown = 6;

                // The flag flips first because updateOrientation and updateLockIcon both read it.
                screenLocked = !screenLocked;
                updateOrientation();
                updateLockIcon(!LayoutSizeUtil.isLandscape(appContext));
                break;

            case R.id.bottom_float:
                // Going small also clears the lock so the small window can rotate freely;
                // switchWindowMode does nothing if the player, the overlay or currentItem is null.
                fullSize = false;
                screenLocked = false;
                updateOrientation();

                if (mediaPlayer == null) {
                    createPlayer();
                }

                switchWindowMode(false);
                break;

            case R.id.bottom_play:
                hideCountdown = 6;
                // Toggles play and pause; before starting, the black background set when the
                // player was made is cleared so it doesn't cover the video.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    surfaceView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mediaPlayer.start();
                }

                updatePlayButtons();
                break;

            case R.id.bottom_previous:
                hideCountdown = 0;
                hideControls();

                currentItem = previousItem();
                if (currentItem != null) {
                    // The player is null after closeWindow or a playback error, so a new one is
                    // made on the current surface before the item is loaded.
                    if (mediaPlayer == null) {
                        createPlayer();
                    }
                    switchWindowMode(fullSize);
                    startPlayback();
                }
                break;

            case R.id.bottom_next:
                currentItem = nextItem();
                if (currentItem != null) {
                    if (mediaPlayer == null) {
                        createPlayer();
                    }
                    switchWindowMode(fullSize);
                    startPlayback();
                }

                hideCountdown = 0;
                hideControls();
                break;

            case R.id.title_float_close:
                hideCountdown = 6;

                closeWindow();
                break;

            case R.id.title_float_full:

                // The top-task check is only written to the log; nothing below depends on it.
                ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                Log.i("changle-float", (!runningTasks.isEmpty()
                        && !runningTasks.get(0).topActivity.getPackageName().equals(appContext.getPackageName())) + "");

                loadingProgress.setVisibility(View.VISIBLE);

                // closeWindow runs before the extras are built because it is what stores the
                // current position in savedPosition.
                closeWindow();

                // The activity gets the index as an extra, the playlist through BundleCache under
                // "key_video_items" and the position in the item (closeWindow keeps it there).
                // NEW_TASK is required when starting an activity from a service context.
                Intent i = new Intent(appContext, NetworkStreamActivity.class);
                i.putExtra("video_type", sourceType);
                i.putExtra("key_list_position", playlistIndex);
                i.putExtra("key_playing_position", savedPosition);
                BundleCache.put("key_video_items", playlist);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                appContext.startActivity(i);
                break;

            case R.id.bottom_float_play:
                hideCountdown = 6;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    surfaceView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mediaPlayer.start();
                }

                updatePlayButtons();
                break;

            case R.id.bottom_float_previous:
                hideCountdown = 6;

                currentItem = previousItem();
                if (currentItem != null) {
                    if (mediaPlayer == null) {
                        createPlayer();
                    }
                    switchWindowMode(fullSize);
                    startPlayback();
                }
                break;

            case R.id.bottom_float_next:
                hideCountdown = 6;

                currentItem = nextItem();
                if (currentItem != null) {
                    if (mediaPlayer == null) {
                        createPlayer();
                    }
                    switchWindowMode(fullSize);
                    startPlayback();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rescales the window and the video for the new screen size, keeping the current large or
        // small mode.
        switchWindowMode(fullSize);

        updateLockIcon(!LayoutSizeUtil.isLandscape(appContext));

        // The list popup was placed for the old screen, so it is closed rather than left at the
        // wrong spot.
        if (playlistPopup != null && playlistPopup.isShowing()) {
            playlistPopup.dismiss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and receiver are set up here, before any onStartCommand, so the static
        // helpers can rely on appContext.
        appContext = getApplicationContext();
        homeWatcher = new HomeWatcherReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(homeWatcher, intentFilter);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("changle-kill", "onDestroy");
        if (homeWatcher != null) {
            unregisterReceiver(homeWatcher);
        }
        // closeWindow saves the position and removes the player and the overlay before the
        // instance reference is cleared.
        closeWindow();
        playerHelper = null;
        instance = null;
        // The equalizer was attached to this service's player in setupEqualizer, so it goes back
        // to the app's player when the service ends.
        AudioEffectManager.getInstance().attach(PlayerEngine.getInstance().getAudioSessionId());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system recreates the service after a kill under the default
        // sticky return below; then nothing is set up and no window appears.
        if (intent != null) {
            playerHelper = PlayerManager.getInstance();

            if (telephonyManager == null) {
                if (appContext != null) {
                    telephonyManager = (TelephonyManager) appContext
                            .getSystemService(Context.TELEPHONY_SERVICE);
                }
            }

            // Each start clears the lock, publishes this instance for getInstance and picks the
            // small window.
            screenLocked = false;
            VideoPlayService.instance = this;
            fullSize = false;

            if (currentItem != null) {
                Log.i("changle-kill", "set");
                // The player is prepared from the path only so createFloatView can read the video
                // size; a failure is just printed, leaving the size 0 so createFloatView stops
                // with the error toast.
                if (this.mediaPlayer == null) {
                    this.mediaPlayer = new MediaPlayer();
                    setupEqualizer(mediaPlayer);
                }
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(currentItem.getPath());
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // !fullSize is true here, so the small-window sizing branch runs.
            createFloatView(!fullSize);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Hides both control sets; setControlsVisible shows one of them again.
     */
    public final void hideControls() {
        bottomLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        titleFloatLayout.setVisibility(View.GONE);
        bottomFloatLayout.setVisibility(View.GONE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any earlier player is released and a new one is bound to this surface, since a player
        // can only draw to the display it was given; startPlayback then loads currentItem from
        // resumePosition.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        setupEqualizer(mediaPlayer);

        // Black covers the surface while loading; startPlayback clears it once playback starts.
        surfaceView.setBackgroundColor(getResources().getColor(R.color.black));

        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Unlike surfaceCreated it releases nothing, so callers only use it when mediaPlayer is null;
     * it binds to the current surfaceHolder.
     */
    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        surfaceView.setBackgroundColor(getResources().getColor(R.color.black));
        setupEqualizer(mediaPlayer);
    }

    /**
     * 重设画面
     */
    public final void resizeVideoView(boolean fullscreen) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                surfaceView.getLayoutParams();

        int[] wh;
        if (fullscreen) {
            float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
            float screenWidth = ScreenUtil.getScreenWidth(appContext);
            float screenHeight = ScreenUtil.getScreenHeight(appContext);
            int videoWidth;
            int videoHeight;
            // 横向视频铺满宽度，否则铺满高度
            if (videoProportion > 1.0F) {
                videoWidth = (int) screenWidth;
                videoHeight = (int) (videoWidth / videoProportion);
            } else {
                videoHeight = (int) screenHeight;
                videoWidth = (int) (videoHeight * videoProportion);
            }
            wh = new int[]{videoWidth, videoHeight};
        } else {
            wh = LayoutSizeUtil.getVideoSize(appContext,
                    (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight());
        }

        layoutParams.width = wh[0];
        layoutParams.height = wh[1];

        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * The order matters. setDataSource, then prepare, then resize, since the video size is only
     * known after prepare. Then seek to resumePosition (cleared then, so the next video starts at
     * 0) and start. Any exception tears down the window and player and shows the error toast.
     */
    public final void startPlayback() {
        if (mediaPlayer == null) {
            createPlayer();
        }
        Log.i("changle-kill", "start");
        if (currentItem != null) {
            String title = currentItem.getTitle();
            if (title == null) {
                title = "unknown";
            }
            titleName.setText(title);
            mediaPlayer.reset();
            try {
                String PATH = currentItem.getPath();
                File file = new File(PATH);
                // The file is passed as a descriptor; the player keeps its own reference, so the
                // stream can be closed as soon as setDataSource returns.
                FileInputStream fis = new FileInputStream(file);
                try {
                    fis.getFD();
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                // Every source type except 1 is added to play history and the listeners are
                // notified.
                if (sourceType != 1) {
                    MediaQuery.addPlayRecord(currentItem);
                    PlayerManager.getInstance().notifyDataChanged();
                }

                mediaPlayer.prepare();

                resizeVideoView(fullSize);
                setControlsVisible(fullSize);

                updateLockIcon(!LayoutSizeUtil.isLandscape(appContext));

                // The app's other player is paused so two sounds don't play at once.
                PlayerManager app = PlayerManager.getInstance();
                if (app.isPlaying()) {
                    app.pause();
                }

                mediaPlayer.seekTo(resumePosition);
                resumePosition = 0;
                mediaPlayer.start();
                surfaceView.setBackgroundColor(getResources().getColor(R.color.transparent));
                readyToShow = false;
                // End time uses the item's stored duration in milliseconds, not the player's:
                // 125000 becomes 125 seconds for formatTime.
                endTime.setText(TimeUtil.formatTime(currentItem.getDuration() / 1000));
                // Removing before posting keeps a single progress loop when a new item starts over
                // an old one.
                progressHandler.removeCallbacks(progressUpdater);
                progressHandler.post(progressUpdater);

                // Listeners are set after each start because reset clears the earlier ones.
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

                mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));

                updatePlayButtons();

            } catch (Exception e) {
                e.printStackTrace();
                closeWindow();
                progressHandler.removeCallbacks(progressUpdater);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                Toast.makeText(appContext,
                        getResources().getString(R.string.video_error), 0).show();
            }
        }
    }

    /**
     * Play icons update even when nothing else can change. Full screen takes the screen width and
     * the screen height minus the status bar; small takes LayoutSizeUtil's size for wide videos,
     * and for portrait or square ones two thirds of the shorter screen side as width with the
     * helper's height.
     */
    public final void switchWindowMode(boolean fullscreen) {
        updatePlayButtons();
        if (mediaPlayer != null && floatRoot != null && currentItem != null) {
            if (fullscreen) {
                //全屏
                setControlsVisible(true);
                windowParams.width = ScreenUtil.getScreenWidth(appContext);
                windowParams.height = ScreenUtil.getScreenHeight(appContext)
                        - LayoutSizeUtil.getStatusBarHeight(appContext);
                windowManager.updateViewLayout(floatRoot, windowParams);
                resizeVideoView(true);
            } else {
                //半屏
                setControlsVisible(false);
                float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer
                        .getVideoHeight();
                int[] wh = LayoutSizeUtil.getVideoSize(appContext, videoProportion);

                if (wh[0] > wh[1]) {
                    //横屏视频
                    windowParams.width = wh[0];
                    windowParams.height = wh[1];
                } else {
                    // 竖屏视频 宽度取屏幕宽度和高度中较小值的三分之二
                    float width = ScreenUtil.getScreenWidth(appContext);
                    float height = ScreenUtil.getScreenHeight(appContext);
                    if (width > height) {
                        width = height;
                    }
                    width = width * 2 / 3;
                    windowParams.width = (int) width;
                    windowParams.height = wh[1];
                }
                windowManager.updateViewLayout(floatRoot, windowParams);
                resizeVideoView(false);
            }
        }
    }

    /**
     * The position is read and stored in play history, on the item and (when past the start) as
     * the position to resume at before release, because a released player can't report it. Every
     * step is null-checked, so a second call only removes the progress callback.
     */
    public final void closeWindow() {
        Log.d("changle-kill", "closeWindow");
        if (mediaPlayer != null) {
            savedPosition = mediaPlayer.getCurrentPosition();
            if (currentItem != null) {
                MediaQuery.updatePlayPosition(currentItem, savedPosition);
                PlayerManager.getInstance().notifyDataChanged();
                currentItem.setPlayPosition(savedPosition);
                // A position of 0 leaves resumePosition unchanged, so a player that never started
                // doesn't wipe a saved resume point.
                if (savedPosition > 0) {
                    resumePosition = savedPosition;
                }
            }

            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // A player that never prepared (its file could not be opened) cannot stop;
                // release frees it all the same.
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (floatRoot != null) {
            // Detaches the overlay and clears the field, so a later call skips this and
            // createFloatView can attach a new one.
            windowManager.removeView(floatRoot);
            floatRoot = null;
        }
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * True shows the large title and bottom bars, false the small ones; the other pair is always
     * hidden.
     */
    public final void setControlsVisible(boolean fullscreen) {
        if (fullscreen) {
            // 全屏，显示大布局
            bottomLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            titleFloatLayout.setVisibility(View.GONE);
            bottomFloatLayout.setVisibility(View.GONE);
        } else {
            // 小窗，显示小布局
            bottomLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            titleFloatLayout.setVisibility(View.VISIBLE);
            bottomFloatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新启动悬浮窗
     */
    public final void restartFloatView() {
        Log.i("changle-kill", "reStart");
        VideoPlayService.instance.createFloatView(!fullSize);
    }

    /**
     * 更新按钮
     */
    public final void updatePlayButtons() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.video_stop_selector));

                floatPlayButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.video_stop_selector));
            } else {
                playButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.video_play_selector));

                floatPlayButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.video_play_selector));
            }
        }
    }

    /**
     * The unchecked cast is erased, so the throwable passes through unchanged; the return type
     * only lets callers write throw, because the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
