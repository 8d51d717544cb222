/*
 * Hosts full-screen video playback. It reads launch flags from the intent, hands the TextureView's
 * surface to the shared PlayerManager singletons, and routes bus events for prepare, item change,
 * completion, subtitles, battery and play state into the VideoPlayerController, the overlay views
 * and the subtitle views. Per-item view state (firstPrepare, fitScreen, zoomLevel, displayMode) is
 * kept in fields and passed to VideoTransformUtil whenever the display is refreshed. Lifecycle
 * callbacks decide whether playback pauses, moves to a float window or switches to audio when the
 * screen leaves the foreground, and resumePlayOnResume carries a pause made there back into
 * onResume. The playlist is written to a temp file off the UI thread when the activity pauses, and
 * read back with the saved position and progress when instance state is restored.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Dimension;
import androidx.fragment.app.FragmentTransaction;

import holder.BackgroundPlayEvent;
import app.holder.IndexFlagPair;
import app.playback.FloatWindowPermissionHelper;
import app.playback.VideoTransformUtil;
import app.playback.WindowInsetsPadding;
import app.playback.WindowUtil;
import app.ui.play.VideoGuideOneFragment;
import app.ui.play.VideoMenuFragment;
import app.video.dialog.VideoDialogs;
import app.videoplayer.prefs.OutputPathUtil;
import prefs.PlaylistFileUtil;
import prefs.StorageAccessHelper;
import app.videoplayer.prefs.VideoPrefs;

import themecore.Theme;

import bus.Subscribe;

import com.prisario.base.activity.ContentFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.receive.BatteryReceiver;
import com.prisario.mediaplayer.model.receive.HomeReceiver;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.mediaplayer.model.video.VideoPlayerController;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import database.MediaQuery;

import subtitleloader.SubtitleHelper;

import dragevent.SubtitleDragEvent;

import util.AppContext;
import util.ListUtil;
import util.Logger;
import common.ScreenHelper;
import util.ToastUtil;

import event.MusicChangedEvent;

import display.MediaDisplayEvent;
import playerevent.MediaPlayCompleteEvent;
import playerevent.MediaPreparedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import playerevent.PlayStateChangeEvent;
import playerevent.ReloadEvent;
import playerevent.VolumeState;

import java.util.ArrayList;
import java.util.List;

import lyric.LyricLoader;

import task.DelayedTaskUtils;
import thread.ThreadPool;

import subtitleevent.SubtitleDownloadResult;
import subtitleevent.SubtitleLoadResult;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingChangedEvent;

import dialogs.LoadingDialog;

import folder.FolderRenamer;

import online.video.hd.videoplayer.R;

import player.PlayerManager;
import player.PlayTypeFactory;

import adjust.AdjustModeOffEvent;
import adjust.AdjustModeOnEvent;
import adjust.PlayRatioEvent;

import player.PlayerManager2;
import player.SleepTimerConfig;
import player.VolumeConfig;

import subtitlesetting.SubtitleSettingsEvent;
import subtitlesetting.SubtitleTextEvent;

import sync.PlaybackSync;

/**
 * The activity registers itself as both listeners in bindView: sleep-timer ticks arrive through
 * onProgressUpdated, and the surface lifecycle comes from the TextureView.
 */
public class VideoPlayActivity extends BaseActivity
        implements SleepTimerConfig.Listener, TextureView.SurfaceTextureListener {

    /**
     * The visibility of this cover also serves as the controller-visible flag: isControllerVisible
     * reads it and toggleControlView flips it.
     */
    private View nightModeCover; // 视频播放的模式半透明层(用于考虑模式、夜间模式)
    /**
     * Passed to every applyScale call, and reset to false in onMediaItemChanged when a different
     * file starts.
     */
    private boolean fitScreen = false; // 是否全屏
    private boolean autoPlay = true; // 是否自动播放
    /**
     * Set wherever this activity pauses a player that was playing (onStop, onPause, background
     * action 0), so onResume restarts only playback that this class paused itself.
     */
    private boolean resumePlayOnResume = false; // 是否需要 onResume() 时，启动视频播放
    private boolean landscape = false; // 是否横屏
    private boolean closeMute; // 是否关闭静音
    private boolean fromFloat; // 是否从悬浮窗打开
    /**
     * Ensures handleBackgroundAction runs once per trip to the background; onResume clears it
     * again.
     */
    private boolean backgroundHandled; // 是否已处理切换到后台的事件
    /**
     * Gates the float-play prompt in backgroundPlay, so the prompt is only armed while the
     * activity is in the foreground.
     */
    private boolean resumed = false; // Activity是否处于onResume状态
    /**
     * playState and playPosition are copied from each sleep-timer tick in onProgressUpdated.
     */
    private int playState;
    private long playPosition;

    private long lastProgress = 0;

    /**
     * Restored from VideoPrefs when the aspect ratio is remembered, otherwise 0;
     * refreshVideoDisplay overwrites it.
     */
    private int displayMode = 0; // 当前视频展示类型
    /**
     * True until the current item has been prepared once. It controls the continue-play hint, the
     * bookmark load and the zoom reset for ReloadEvent.
     */
    private boolean firstPrepare = true; // 当前视频是否尚未准备过
    /**
     * Set when the overlay permission screen returns with request code 10119. onRestart uses it to
     * try starting the float window.
     */
    private boolean overlayPermissionRequested = false;
    public boolean stoppedByUser = false; // 是否由用户手动暂停

    /**
     * Compared by path in onMediaItemChanged; also the item whose subtitles refreshSubtitle loads.
     */
    private MediaItem currentItem = null; // 当前的 MediaItem
    /**
     * Written and read only inside loadDataInBackgroundThread, so the serialized playlist is
     * compared there without touching the UI thread.
     */
    private String savedPlaylist = ""; // 保存播放列表队列

    private HomeReceiver homeReceiver; // home键动作接收器
    private BatteryReceiver batteryReceiver; // 电量变化接收器
    /**
     * Armed in backgroundPlay and consumed in onResume, where the float-play dialog is shown while
     * the float-prompt pref is still enabled.
     */
    private boolean needFloatPrompt; // 是否需要使用系统弹窗悬浮播放
    private boolean openWithPermission; // 是否带权限申请打开
    private boolean guideShown; // 引导界面是否显示中
    /**
     * Set when playback completion wants the permission dialog while the guide is showing;
     * removeControllerFragment shows the dialog once the guide is removed.
     */
    private boolean pendingPermissionDialog; // 引导界面关闭后弹出权限对话框
    /**
     * Once true, onResume finishes the activity whenever storage access is still missing.
     */
    private boolean permissionDialogShown; // 已弹出权限对话框
    /**
     * Decides in releasePlayer whether the player is torn down, or kept playing as audio with its
     * progress saved.
     */
    private boolean fromVideoAsAudio = false; // 从视频作为音频开始的

    private FrameLayout playerParent;
    private TextureView textureView;
    private SubtitleView subtitleView; // 字幕控件
    private SubtitleDragLayout subtitleDragLayout; // 字幕拖动布局

    private VideoOverlayView overlayView; // 视频提示操作控件等
    private VideoDisplayView displayView; // 视频信息显示控件
    public VideoPlayerController controller; // 视频播放事件委托

    private FrameLayout fitRoot; // 刘海屏适配的根布局
    /**
     * Multiplier passed to applyScale; refreshVideoDisplay resets it to 1.0 when asked.
     */
    private float zoomLevel = 1.0f;

    /**
     * The three launch helpers differ only in the extras they write. FLAG_ACTIVITY_NEW_TASK is
     * added for a non-Activity context because Android requires it to start an activity from
     * outside an activity task.
     */
    public static void start(Context context, boolean autoPlay, boolean fromVideoAsAudio) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * KEY_FROM_FLOAT makes onSurfaceTextureAvailable call play once the surface exists. closeMute
     * makes every onResume unmute the player.
     */
    public static void startFromFloat(Context context, boolean autoPlay, boolean fromVideoAsAudio, boolean closeMute) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", closeMute);
        intent.putExtra("KEY_FROM_FLOAT", true);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * openWithPermission makes bindView show the open-video permission dialog right away and mark
     * it shown, which turns on the storage check in onResume.
     */
    public static void startWithPermission(Context context, boolean autoPlay, boolean fromVideoAsAudio,
                                           boolean openWithPermission) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", openWithPermission);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // The screen is kept on from the start; onPlayStateChange clears the flag when playback
        // stops, unless the keep-screen-on pref is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowUtil.setTranslucentStatus(this, true);
        ScreenHelper.setup(this);
        // These defaults match what start writes, so an intent without these extras autoplays and
        // has every other flag off.
        if (null != getIntent()) {
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", true);
            fromVideoAsAudio = getIntent().getBooleanExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", false);
            closeMute = getIntent().getBooleanExtra("KEY_CLOSE_MUTE", false);
            fromFloat = getIntent().getBooleanExtra("KEY_FROM_FLOAT", false);
            openWithPermission = getIntent().getBooleanExtra("KEY_OPEN_WITH_PERMISSION", false);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return false;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return false;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return true;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Order matters below: the controller is built before orientation is applied, and the
        // texture is hidden before the first play-state and subtitle refresh.
        VideoTransformUtil.setSystemUiState(this, true);
        VideoTransformUtil.init(this);
        fitRoot = findViewById(R.id.fl_play_fit_root);
        WindowInsetsPadding.applyInsets(fitRoot, true);
        playerParent = findViewById(R.id.player_parent);

        subtitleDragLayout = findViewById(R.id.player_subtitle_drag_layout);
        subtitleView = findViewById(R.id.player_subtitle_view);

        overlayView = findViewById(R.id.video_overlay_view);
        displayView = findViewById(R.id.video_display_view);
        controller = new VideoPlayerController(this, overlayView, displayView, findViewById(R.id.video_ab_view), findViewById(R.id.surface_overlay_view));
        controller.init();
        // When orientation is remembered, the stored orientation is applied before any video is
        // shown.
        if (VideoPrefs.getInstance().isRememberOrientation()) {
            controller.setOrientation(this, VideoPrefs.getInstance().getScreenOrientation());
        }
        nightModeCover = view.findViewById(R.id.night_mode_cover_view);
        nightModeCover.setVisibility(View.GONE);
        textureView = view.findViewById(R.id.texture);
        textureView.setSurfaceTextureListener(this);
        // When the aspect ratio is not remembered, 0 is also written back, so anything else
        // reading the pref sees the same value.
        if (VideoPrefs.getInstance().getRememberAspectRatio()) {
            displayMode = VideoPrefs.getInstance().getAspectRatio();
        } else {
            displayMode = 0;
            VideoPrefs.getInstance().setAspectRatio(displayMode);
        }
        // The texture starts at 0x0 and fully transparent; onMediaPrepared sets alpha to 1 and
        // applyScale gives it a real size.
        hideVideoView();
        // The current player state is pushed through the bus handler directly, so the subtitle
        // view and PlaybackSync start in step before any event arrives.
        onMediaPlayStateChanged(MusicStateEvent.create(PlayerManager2.getInstance().isPlaying(), 1));
        currentItem = PlayerManager2.getInstance().getCurrentItem();
        // The guide fragment is shown only on the first video launch; the pref is marked done
        // before opening it.
        if (VideoPrefs.getInstance().getFirstTimeVideo()) {
            VideoPrefs.getInstance().markFirstTimeVideoDone();
            openPlaylistFragment();
        }

        // 开启睡眠计时的监听
        SleepTimerConfig.getInstance().addListener(this);

        // Style defaults are written once, when no subtitle style has been set; the
        // onSubtitleSettingChanged call below then applies them.
        if (!VideoPrefs.getInstance().isSubtitleStyleSet()) {
            VideoPrefs.getInstance().setSubtitleColor(-1);
            VideoPrefs.getInstance().setSubtitleSize(16);
            VideoPrefs.getInstance().setSubtitleAlignment(1);
            VideoPrefs.getInstance().setSubtitleBorderSize(1);
            VideoPrefs.getInstance().setSubtitleBorderColor(0);
            VideoPrefs.getInstance().setSubtitleShadowSize(1);
            VideoPrefs.getInstance().setSubtitleShadowColor(0);
            VideoPrefs.getInstance().setSubtitleMargin(20);
            VideoPrefs.getInstance().setSubtitleBold(false);
        }

        // Must run after currentItem is assigned above, because refreshSubtitle loads subtitles
        // for that item.
        onSubtitleSettingChanged(SubtitleSettingChangedEvent.create());
        refreshSubtitle();
        registerHomeReceiver();
        registerBatteryReceiver();

        // The dialog is marked shown, so onResume will finish the activity if storage access is
        // still denied.
        if (openWithPermission) {
            VideoDialogs.showOpenVideoPermissionDialog(this);
            permissionDialogShown = true;
        }
    }

    /**
     * guideShown stays true until removeControllerFragment clears it; while it is true,
     * onMediaPlayComplete defers the permission dialog.
     */
    public void openPlaylistFragment() {
        guideShown = true;
        openFragment(VideoGuideOneFragment.newInstance(), false);
    }

    public void onControlPlay() {
        controller.play();
    }

    public void onControlPause() {
        controller.pause();
    }

    public void onControlNext() {
        controller.next();
    }

    public void onControlPrevious() {
        controller.previous();
    }

    /**
     * The back handling runs first: it pops a fragment, lets the controller consume it, or starts
     * finishing. controller.back() runs afterwards in every case.
     */
    public void onControlBack() {
        onBackPressed();
        controller.back();
    }

    public void onControlSeekForward() {
        controller.seekForward();
    }

    public void onControlSeekBackward() {
        controller.seekBackward();
    }

    /**
     * Replaces whatever is in the controller container without a back-stack entry.
     * commitAllowingStateLoss lets this run after state is saved instead of throwing.
     */
    public void setControllerFragment(BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    public void onControlRefresh() {
        controller.refreshControls();
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    /**
     * Only when a fragment is actually present is guideShown cleared and any deferred permission
     * dialog shown.
     */
    public void removeControllerFragment() {
        BaseFragment f = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.video_play_controller_container);
        if (null != f) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(f);
            ft.commitAllowingStateLoss();
            guideShown = false;
            if (pendingPermissionDialog) {
                pendingPermissionDialog = false;
                VideoDialogs.showOpenVideoPermissionDialog(VideoPlayActivity.this);
                permissionDialogShown = true;
            }
        }
    }

    public boolean isStoppedByUser() {
        return stoppedByUser;
    }

    /**
     * Returns null when the container is empty, or when the cast or lookup throws, for example
     * because the fragment there is not a BaseFragment.
     */
    public BaseFragment getControllerFragment() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
            return null;
        }
    }

    /**
     * Same lookup as getControllerFragment; onKeyDown and onResume use it to find a
     * VideoMenuFragment.
     */
    public BaseFragment getCurrentController() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
            return null;
        }
    }

    public boolean isControllerVisible() {
        return nightModeCover.getVisibility() == View.VISIBLE;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * Sleep-timer tick. When playState is 2, the controller is told the timer finished before the
     * regular update that runs on every tick.
     */
    @Override
    public void onProgressUpdated(int playState, long position) {
        this.playPosition = position;
        this.playState = playState;
        if (playState == 2) {
            controller.onSleepTimerFinished();
        }
        controller.onSleepTimerUpdated();
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public long getPlayPosition() {
        return this.playPosition;
    }

    /**
     * With the activity resumed, overlay permission granted and the controller allowing float
     * play, a float prompt is queued for the next onResume. The background action itself runs at
     * most once until onResume resets backgroundHandled.
     */
    @Subscribe
    public void backgroundPlay(BackgroundPlayEvent event) {
        if (resumed) {
            if (FloatWindowPermissionHelper.checkOverlayPermission(this)) {
                if (controller.canPlayInFloat()) {
                    needFloatPrompt = true;
                }
            }
        }

        if (!backgroundHandled) {
            backgroundHandled = true;
            handleBackgroundAction();
        }
    }

    /**
     * Wraps the new texture in a Surface for the player, then replays a prepared event for the
     * current item, so the display is sized even if the item was prepared before the surface
     * existed.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        PlayerManager.getInstance().setPlayType(PlayTypeFactory.createSurface(new Surface(surfaceTexture)), true);
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager2.getInstance().getCurrentItem(), false));
        // Starts playback once for a float-window launch, then clears the flag so a later surface
        // recreation does not restart playback.
        if (isFromFloat()) {
            PlayerManager2.getInstance().play();
            setFromFloat(false);
        }
        // A video-as-audio launch that is not playing restarts the current index now that a video
        // surface is attached.
        if (!PlayerManager.getInstance().isPlaying()) {
            if (fromVideoAsAudio) {
                PlayerManager.getInstance().playAt(PlayerManager.getInstance().getCurrentIndex(), false);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true tells TextureView to release the SurfaceTexture itself; nothing renders into
     * it afterwards.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * landscape mirrors the new orientation. Both orientations resize with the current
     * displayMode; any other orientation value leaves the view as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }

        controller.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                VideoTransformUtil.resizeVideoView(this, textureView, displayMode, true);
                break;
            case Configuration.ORIENTATION_PORTRAIT: // 竖屏
                VideoTransformUtil.resizeVideoView(this, textureView, displayMode, true);
                break;
        }
    }

    public boolean isFromFloat() {
        return fromFloat;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    // 控制视频设置比例
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes the texture for the given video dimensions through VideoTransformUtil.
        VideoTransformUtil.setVideoSize(this, textureView, videoWidth, videoHeight);
    }

    // 控制视频设置比例
    public void setVideoScale(float videoScale) {
        // Applies a one-off scale without storing it in zoomLevel, so the next refreshVideoDisplay
        // uses the stored zoom again.
        VideoTransformUtil.applyScale(this, textureView, nightModeCover, displayMode, videoScale, fitScreen);
    }

    // 重置视频变化到最初
    public void resetVideoLayout() {
        VideoTransformUtil.reset(this, textureView);
    }

    /**
     * Collapses the texture to a centered 0x0 box at alpha 0, so a stale frame is not shown before
     * the next prepare.
     */
    private void hideVideoView() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = 0;
        layoutParams.height = 0;
        textureView.setLayoutParams(layoutParams);
        textureView.setAlpha(0);
    }

    public VideoOverlayView getOverlayView() {
        return overlayView;
    }

    public boolean isFromVideoAsAudio() {
        return fromVideoAsAudio;
    }

    /**
     * Runs off the UI thread. The playlist file is rewritten only when the serialized content
     * differs from the last successful write. A null arg
     * (from onPause) only persists the playlist and returns an empty list.
     */
    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        // Serializes the playlist into TempList.txt, the same file onRestoreInstanceState reads
        // back.
        String arrayLink = PlaylistFileUtil.serialize(PlayerManager2.getInstance().getPlaylist(false));
        try {
            if (!arrayLink.equals(savedPlaylist)) {
                PlaylistFileUtil.write(this, "TempList.txt", arrayLink);
                // savedPlaylist is updated only after the write returns, so a failed write is
                // retried on the next pause.
                savedPlaylist = arrayLink;
            }
        } catch (Exception e) {
            Logger.log("字符串为空");
        }
        // The empty list is returned for the pause path; with an item, its bookmarks are queried
        // by id.
        List list = new ArrayList();
        if (arg != null) {
            list = MediaQuery.queryBookmarks(((MediaItem) arg).getId());
        }
        return list;
    }

    /**
     * A null arg means the call came from onPause, so no bookmarks are pushed to the overlay.
     */
    @Override
    protected void onDataLoaded(Object arg, Object data) {
        if (arg != null) {
            setVideoBookmarks((List) data);
        }
    }

    /**
     * Dispatches by event type; any event that matches none of these types is ignored.
     */
    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof SubtitleTextEvent) {
            SubtitleTextEvent textEvent = (SubtitleTextEvent) event;
            subtitleView.updateText(textEvent.getValue());
        } else if (event instanceof SubtitleSettingsEvent) {
            // Re-reads every subtitle pref through the same path as the bus event.
            onSubtitleSettingChanged(SubtitleSettingChangedEvent.create());
        } else if (event instanceof ReloadEvent) {
            // firstPrepare is passed as the zoom-reset flag, so a reload resets zoom to 1.0 only
            // before the item's first prepare.
            refreshVideoDisplay(displayMode, firstPrepare, false);
        } else if (event instanceof AdjustModeOnEvent) {
            controller.setAdjustMode(true);
        } else if (event instanceof AdjustModeOffEvent) {
            controller.setAdjustMode(false);
        } else if (event instanceof PlayRatioEvent) {
            PlayRatioEvent ratioEvent = (PlayRatioEvent) event;
            controller.setRatio(ratioEvent.getRatio());
        } else if (event instanceof SubtitleDragEvent) {
            SubtitleDragEvent dragEvent = (SubtitleDragEvent) event;
            subtitleDragLayout.onDrag(dragEvent.getAction(), dragEvent.getX(), dragEvent.getY(), dragEvent.getOffset());
        }
    }

    /**
     * Skipped while the current item has an audio path. Otherwise, after 100 ms, the activity
     * finishes unless the display type is 1.
     */
    @Subscribe
    public void onMediaDisplayChanged(final MediaDisplayEvent event) {
        if (PlayerManager.getInstance().getCurrentItem() == null || !OutputPathUtil.isAudioPath(PlayerManager.getInstance().getCurrentItem().getPath())) {
            DelayedTaskUtils.postDelayed("onMediaDisplayChanged", new Runnable() {
                @Override
                public void run() {
                    if (event.getDisplay().getType() != 1) {
                        finish();
                    }
                }
            }, 100L);
        }
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangedEvent event) {
        // currentItem is null when bindView found no current item; that counts as a change. Items
        // are compared by path, so the same file under a new item object keeps the current view state.
        if (currentItem == null || !currentItem.getPath().equals(event.getItem().getPath())) {
            hideVideoView();
            setPlayerPaused(false);
            // Resetting firstPrepare makes the next onMediaPrepared show the hint, load bookmarks
            // and reset the zoom.
            firstPrepare = true;
            fitScreen = false;
        }
        currentItem = event.getItem();
        refreshSubtitle();
    }

    /**
     * The completion flag is stored for onStop and releasePlayer, which then save progress 0. A
     * completed item in display mode 5 shows the permission dialog, or defers it while the guide
     * is up, and keeps the activity open; every other case finishes.
     */
    @Subscribe
    public void onMediaPlayComplete(MediaPlayCompleteEvent event) {
        // 播放结束
        playCompleted = event.isCompleted();
        if (playCompleted) {
            if (event.getDisplay().getMode() == 5) {
                if (!guideShown) {
                    VideoDialogs.showOpenVideoPermissionDialog(this);
                    permissionDialogShown = true;
                } else {
                    pendingPermissionDialog = true;
                }
                return;
            }
        }
        finish();
    }

    /**
     * Forwards play state to the subtitle view, and to PlaybackSync only while it is active.
     */
    @Subscribe
    public void onMediaPlayStateChanged(MusicStateEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        if (PlaybackSync.getInstance().isActive()) {
            PlaybackSync.getInstance().updatePlayState(1, PlayerManager.getInstance().isPlaying());
        }
    }

    /**
     * Read by onStop and releasePlayer to choose between progress 0 and the live progress.
     */
    private boolean playCompleted = false;

    /**
     * Example: the first prepare of a 5000 ms item shows the continue-play hint and loads
     * bookmarks; a later prepare of the same item does neither, but both reset zoom and make the
     * texture visible.
     */
    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        if (event == null) {
            return;
        }
        if (event.getItem().getDuration() > 1000) {
            if (firstPrepare) {
                overlayView.resumeContinuePlay();
            }
        }
        if (firstPrepare) {
            loadData(event.getItem());
        }
        // Every prepare passes true, so the zoom goes back to 1.0 each time.
        refreshVideoDisplay(displayMode, true, false);
        textureView.setAlpha(1);
        firstPrepare = false;

        // Progress is pushed to PlaybackSync only when the prepared item differs from the previous
        // one.
        if (event.isItemChanged()) {
            savePlayProgress();
        }
    }

    /**
     * Attaches the loaded subtitle. For items stored in the database, the subtitle path is saved
     * on the thread pool so the UI thread does not wait for the update.
     */
    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadResult subtitleLoadResult) {
        subtitleView.setSubtitle(subtitleLoadResult.getMediaItem(), subtitleLoadResult.getSubtitle());
        if (subtitleLoadResult.getMediaItem() != null && subtitleLoadResult.getMediaItem().isInDatabase()
                && subtitleLoadResult.getSubtitle() != null) {
            MediaItem item = subtitleLoadResult.getMediaItem();
            item.setSubtitlePath(subtitleLoadResult.getSubtitle().getPath());
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FolderRenamer.update(1, item);
                }
            });
        }

        // Dragging is enabled only when subtitles are on and this load actually produced a
        // subtitle.
        subtitleDragLayout.setEnabled(VideoPrefs.getInstance().getSubtitleEnable() && subtitleLoadResult.getSubtitle() != null);
    }

    /**
     * Applies every subtitle style pref in turn; visibility and drag enablement both follow the
     * subtitle-enable pref.
     */
    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingChangedEvent event) {
        subtitleView.setColors(VideoPrefs.getInstance().getSubtitleColor(), VideoPrefs.getInstance().getSubtitleBackgroundColor());
        subtitleView.setTextSize(Dimension.SP, VideoPrefs.getInstance().getSubtitleSize());
        subtitleDragLayout.setAlignment(VideoPrefs.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(VideoPrefs.getInstance().getSubtitleEnable() ? View.VISIBLE : View.GONE);
        subtitleView.setBorder(VideoPrefs.getInstance().getSubtitleBorderSize(), VideoPrefs.getInstance().getSubtitleBorderColor());
        subtitleView.setShadow(VideoPrefs.getInstance().getSubtitleShadowSize(), VideoPrefs.getInstance().getSubtitleShadowColor());
        subtitleView.setStyle(VideoPrefs.getInstance().getSubtitleMargin(), VideoPrefs.getInstance().isSubtitleBold());
        subtitleDragLayout.setEnabled(VideoPrefs.getInstance().getSubtitleEnable());
    }

    /**
     * Keeps subtitle timing on the player clock; while a seek is in progress the controls are
     * refreshed as well.
     */
    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        subtitleView.setCurrentTime(event.getProgress());
        if (PlayerManager2.getInstance().isSeeking()) {
            onControlRefresh();
        }
    }

    /**
     * The pair's index carries the battery level and its flag the charging state, both passed
     * straight to the info display.
     */
    @Subscribe
    public void onBatteryChanged(IndexFlagPair data) {
        int level = data.getIndex();
        boolean isCharge = data.isFlag();
        displayView.setBatteryState(level, isCharge);
    }

    /**
     * A non-null path selects the success toast. The result is saved under the request key whether
     * or not the download succeeded, and the loading dialog is dismissed either way.
     */
    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResult event) {
        ToastUtil.show(this, event.getPath() != null ? getString(R.string.subtitle_download_succeed,
                event.getSubtitle().getName()) : getString(R.string.subtitle_download_failed, event.getSubtitle().getName()));
        LyricLoader.saveResult(event.getRequest().getKey(), event.getPath());
        LoadingDialog.dismiss(this);
    }

    /**
     * Re-reads the player's progress so a new offset shows right away instead of on the next
     * progress event.
     */
    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        subtitleView.setCurrentTime(PlayerManager2.getInstance().getProgress());
    }

    /**
     * Keep-screen-on follows playback, except that a set keep-screen-on pref keeps it on while
     * paused.
     */
    @Subscribe
    public void onPlayStateChange(PlayStateChangeEvent event) {
        if (event.isPlaying()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (!VideoPrefs.getInstance().isKeepScreenOn()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    public void setFromFloat(boolean fromFloat) {
        this.fromFloat = fromFloat;
    }

    public void setFitScreen(boolean fitScreen) {
        this.fitScreen = fitScreen;
    }

    public void setSubtitleDragDisabled(boolean disabled) {
        subtitleDragLayout.setEnabled(!disabled);
    }

    public boolean isFitScreen() {
        return fitScreen;
    }

    public void setStoppedByUser(boolean isStoppedByUser) {
        stoppedByUser = isStoppedByUser;
    }

    public void setVideoBookmarks(List list) {
        overlayView.setVideoBookmarks(list);
    }

    /**
     * Flips the cover between visible and gone; isControllerVisible reports the result.
     */
    public void toggleControlView() {
        if (nightModeCover.getVisibility() == View.VISIBLE) {
            nightModeCover.setVisibility(View.GONE);
        } else {
            nightModeCover.setVisibility(View.VISIBLE);
        }
    }

    public void setPlayerPaused(boolean playerPaused) {
        controller.setPaused(playerPaused);
    }

    /**
     * Stores displayMode for getDisplayMode and later transforms, and passes needVideoAcceleration
     * through to the controller. Example: a ReloadEvent after the first prepare passes false, so a
     * zoom of 1.5 is kept.
     */
    public void refreshVideoDisplay(int displayMode, boolean resetZoom, boolean needVideoAcceleration) {
        // When true, zoom becomes 1.0 before the transform reads it through getZoomLevel.
        if (resetZoom) {
            zoomLevel = 1.0f;
        }
        this.displayMode = displayMode;
        VideoTransformUtil.applyScale(this, textureView, nightModeCover, this.displayMode, getZoomLevel(), fitScreen);
        controller.setDisplayMode(this.displayMode, needVideoAcceleration);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own; 10119 only marks that the overlay permission
        // screen was visited.
        if (requestCode == 10119) {
            overlayPermissionRequested = true;
        }
        if (requestCode == 111) {
            // The storage-manager check exists from Android 11; on older versions this result
            // causes no subtitle refresh.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    if (Environment.isExternalStorageManager()) {
                        refreshSubtitle();
                    }
                }
            }
        }
    }

    // 刷新字幕资源
    private void refreshSubtitle() {
        if (null != subtitleDragLayout && null != subtitleView) {
            subtitleDragLayout.setMediaItem(currentItem);
            SubtitleHelper.loadSubtitle(currentItem, subtitleView);
        }
    }

    /**
     * When focus returns, the system UI state is reapplied: true, as in bindView, while the
     * overlay is hidden, and false while it is showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (null != overlayView) {
                VideoTransformUtil.setSystemUiState(this, !overlayView.isOverlayShowing());
            }
        }
    }

    /**
     * Same container as setControllerFragment; shouldAdd decides whether the back button can pop
     * this fragment.
     */
    @Override
    public void openFragment(ContentFragment fragment, boolean shouldAdd) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        if (shouldAdd) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Progress is saved as 0 after a completed item, so it reopens from the start. Playback is
     * paused only for display type 1 with no other visible activity, and resumePlayOnResume
     * records whether it was playing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager2.getInstance().saveProgress(playCompleted ? 0 : PlayerManager2.getInstance().getProgress(), "VideoPlayerActivity");
        if (PlayerManager2.getInstance().getDisplay().getType() == 1 && AppContext.getInstance().getVisibleActivityCount() == 0) {
            if (PlayerManager2.getInstance().isPlaying()) {
                resumePlayOnResume = true;
                PlayerManager2.getInstance().pause();
            }
            setStoppedByUser(false);
        }

    }

    /**
     * releasePlayer runs before controller.release, and the sleep-timer listener and both
     * receivers are dropped, so no callbacks reach the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        controller.release();
        SleepTimerConfig.getInstance().removeListener(this);
        unregisterHomeReceiver();
        unregisterBatteryReceiver();
    }

    /**
     * The null check skips receivers that were never registered.
     */
    private void unregisterHomeReceiver() {
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Pref value 0 pauses and remembers to resume, 1 opens the float window or asks for overlay
     * permission, and 2 switches the player to audio output; any other value does nothing.
     */
    private void handleBackgroundAction() {
        switch (VideoPrefs.getInstance().getBackgroundPlay()) {
            case 0:
                if (PlayerManager2.getInstance().isPlaying()) {
                    resumePlayOnResume = true;
                    PlayerManager2.getInstance().pause();
                }
                setStoppedByUser(false);
                break;
            case 1:
                if (FloatWindowPermissionHelper.checkOverlayPermission(this)) {
                    PlayerManager2.getInstance().startFloatWindow(false);
                } else {
                    FloatWindowPermissionHelper.showFloatWindowPermissionDialog(this, true);
                }
                break;
            case 2:
                PlayerManager.getInstance().setPlayType(PlayTypeFactory.createAudio(), true);
                if (!PlayerManager2.getInstance().isPlaying()) {
                    PlayerManager2.getInstance().pause();
                }
                break;
        }
    }

    /**
     * PlaybackSync is reset first, then, if it is still active, given the new item's position and
     * play state under that item's media type.
     */
    private void savePlayProgress() {
        PlaybackSync.getInstance().reset();
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (PlaybackSync.getInstance().isActive()) {
            PlaybackSync.getInstance().updateProgress(item.getMediaType(), PlayerManager.getInstance().getPosition());
            PlaybackSync.getInstance().updatePlayState(item.getMediaType(), PlayerManager.getInstance().isPlaying());
        }
    }

    /**
     * Acts only for display type 1. A normal video session detaches the surface and stops, clears
     * and releases the player. A video-as-audio session saves progress and switches to audio
     * output instead.
     */
    private void releasePlayer() {
        if (PlayerManager.getInstance().getDisplay().getType() == 1) {
            if (!fromVideoAsAudio) {
                PlaybackSync.getInstance().release();
                PlayerManager.getInstance().setPlayType(PlayTypeFactory.createEmpty(), false);
                PlayerManager2.getInstance().pause();
                PlayerManager2.getInstance().stop();
                PlayerManager2.getInstance().clearQueue();
                PlayerManager2.getInstance().release();
            } else {
                PlayerManager2.getInstance().saveProgress(playCompleted ? 0 : PlayerManager2.getInstance().getProgress(), "finish");
                PlayerManager.getInstance().setPlayType(PlayTypeFactory.createAudio(), true);
            }
        }
    }

    /**
     * Volume keys are consumed (returning true), so the system does not handle them. They step the
     * menu fragment's volume when that fragment is showing, otherwise the controller's.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (null != getCurrentController() && getCurrentController() instanceof VideoMenuFragment) {
                    ((VideoMenuFragment) (getCurrentController())).stepVolume(true);
                } else {
                    controller.adjustVolume(true);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (null != getCurrentController() && getCurrentController() instanceof VideoMenuFragment) {
                    ((VideoMenuFragment) (getCurrentController())).stepVolume(false);
                } else {
                    controller.adjustVolume(false);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Popping the fragment back stack takes priority; only with an empty stack may the controller
     * consume back before the activity handles it.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (controller.handleBackPressed()) {
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * Any result for request code 10001 closes the player, whatever was granted.
     */
    @Override
    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            finish();
        }
    }

    /**
     * Android 8 and later use the overload that takes a receiver-export flag; older versions use
     * the plain overload.
     */
    private void registerHomeReceiver() {
        homeReceiver = new HomeReceiver();
        IntentFilter ft = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(homeReceiver, ft, RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeReceiver, ft);
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current state as
     * soon as it is registered.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter ft = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(batteryReceiver, ft, RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, ft);
        }
    }

    /**
     * The saved position indexes into the list parsed from TempList.txt, and that item gets the
     * saved progress before the playlist is set. This runs on the thread pool, so it can finish
     * after the multi-window flag and playlist name set below.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // 在线程池中恢复播放列表
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PlayerManager.getInstance().setPlayerType(1);
                    String songList = PlaylistFileUtil.read(VideoPlayActivity.this, "TempList.txt");
                    if (!TextUtils.isEmpty(songList)) {
                        List<MediaItem> videoList = PlaylistFileUtil.parse(songList);
                        // Bundle.getInt returns 0 for a missing key, so absent state restores the
                        // first item at progress 0.
                        int position = savedInstanceState.getInt("position");
                        int progress = savedInstanceState.getInt("progress");
                        if (!ListUtil.isEmpty(videoList)) {
                            videoList.get(position).setProgress(progress);
                        }
                        PlayerManager2.getInstance().setPlaylist(videoList, position); // 设置播放列表并从指定位置开始播放
                    }
                }
            });
            // 恢复活动的分屏/多窗口模式状态
            setInMultiWindowMode(savedInstanceState.getBoolean("isInMultiWindowMode"));
            // 恢复播放列表的名称
            PlayerManager2.getInstance().setPlaylistName(savedInstanceState.getString("playlistName", ""));
        } catch (Exception e) {
            Logger.log(e.toString()); // 记录异常信息
        }
    }

    /**
     * Keys written here must match those read in onRestoreInstanceState; the playlist itself goes
     * to TempList.txt through onPause, not the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // 保存当前播放列表的位置和播放进度
            outState.putInt("position", PlayerManager2.getInstance().getCurrentPosition());
            outState.putInt("progress", PlayerManager2.getInstance().getProgress());

            // 保存当前活动的分屏/多窗口模式状态
            outState.putBoolean("isInMultiWindowMode", isMultiWindowMode());

            // 保存当前播放列表的名称
            outState.putString("playlistName", PlayerManager2.getInstance().getPlaylistName());
        } catch (Exception e) {
            Logger.log(e.toString());

        }
    }

    /**
     * loadData(null) persists the playlist off the UI thread. From Android 7, playback pauses only
     * when the stored multi-window flag is set but the window has left multi-window mode; that
     * flag is then cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        loadData(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isMultiWindowMode() && !isInMultiWindowMode()) {
                setInMultiWindowMode(false);
                if (PlayerManager2.getInstance().isPlaying()) {
                    resumePlayOnResume = true;
                    PlayerManager2.getInstance().pause();
                }
                setStoppedByUser(false);
            }
        } else {
            // Before Android 7 there is no multi-window check, so any pause of the activity pauses
            // playback.
            if (PlayerManager2.getInstance().isPlaying()) {
                resumePlayOnResume = true;
                PlayerManager2.getInstance().pause();
            }
        }
    }

    /**
     * With the permission dialog shown but storage still inaccessible, the activity finishes
     * before any resume work.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (permissionDialogShown) {
            if (!StorageAccessHelper.hasStorageAccess(this)) {
                finish();
                return;
            }
        }

        resumed = true;
        // The float-play dialog appears at most once: the pref is turned off right after it is
        // shown.
        if (needFloatPrompt && VideoPrefs.getInstance().isFloatPromptEnabled() && FloatWindowPermissionHelper.checkOverlayPermission(this)) {
            VideoDialogs.showFloatPlayDialog(this);
            VideoPrefs.getInstance().setFloatPromptEnabled(false);
        }

        // Clears the background guard so the next trip to the background runs
        // handleBackgroundAction again.
        backgroundHandled = false;
        if (resumePlayOnResume) {
            resumePlayOnResume = false;
            PlayerManager2.getInstance().play();
        }
        if (closeMute) {
            PlayerManager2.getInstance().setMute(false);
        }

        // Syncs the menu fragment's volume display with the current volume, which may have changed
        // while the activity was away.
        if (null != getCurrentController() && getCurrentController() instanceof VideoMenuFragment) {
            ((VideoMenuFragment) (getCurrentController())).updateVolumeDisplay(VolumeState.of(VolumeConfig.getInstance().getVolume()));
        }
    }

    /**
     * After the overlay permission screen, waits 500 ms before checking the permission. The
     * request flag is cleared only if permission was granted, so a later restart can try again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (overlayPermissionRequested && FloatWindowPermissionHelper.isOverlayPromptShown()) {
            FloatWindowPermissionHelper.setOverlayPromptShown(false);
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FloatWindowPermissionHelper.checkOverlayPermission(VideoPlayActivity.this)) {
                        PlayerManager2.getInstance().startFloatWindow(true);
                        overlayPermissionRequested = false;
                    }
                }
            }, 500);
        }
    }
}
