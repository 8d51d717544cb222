/*
 * Holds the state the screen's pieces share: a lazily filled array of layers indexed by number,
 * the lock flag, the chosen playback speed and a flag that lets only one seek-preview frame read
 * run at a time. The screen builds it, calls init to attach it to the overlay view, routes
 * configuration changes and Back through it, and calls release to close every layer and detach.
 * Surface touches go to the inner gesture handler, which picks a mode per gesture and keeps it
 * until the next finger down.
 */
package com.prisario.mediaplayer.model.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog.SubtitleDownloadDialog;
import app.playback.VideoTransformUtil;
import app.video.panel.BaseOverlay;
import app.video.panel.BookmarkPanel;
import app.video.panel.BrightnessUtils;
import app.video.panel.FramePreviewOverlay;
import app.video.panel.OtherSettingsPanel;
import app.video.panel.QueueOverlay;
import app.video.panel.RatioOverlay;
import app.video.panel.RewindOverlay;
import app.video.panel.SleepOverlay;
import app.video.panel.SleepTimerPanel;
import app.video.panel.VolumeTipView;
import app.video.panel.ZoomTipView;
import app.videoplayer.prefs.VideoPrefs;
import bus.EventBus;
import dragevent.SubtitleDragEvent;
import playerevent.SpeedChangedEvent;
import audio.AudioEffectManager;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import player.VolumeConfig;
import thread.ThreadPool;
import util.ToastUtil;

/**
 * The controller of the video player screen: it ties the overlay controls to the player and opens
 * the layers over the video (queue, bookmarks, ratio, sleep timer, other settings, volume and
 * zoom tips, seek preview, rewind feedback, the black sleep screen). The screen's onControlXxx
 * entries come here: play = bookmarks, pause = equalizer, next = other settings, previous =
 * subtitles, seekForward = screen ratio, seekBackward = sleep timer. Touches on the video itself
 * (the surface under the controls) are its gestures: tap shows or hides the controls, double tap
 * seeks back (left half) or forward, a sideways swipe seeks, an upright swipe sets the brightness
 * (left half) or the volume with boost (right half), two fingers zoom and pan the picture, a long
 * press plays faster while held, and a drag that starts on the subtitle moves it.
 */
public class VideoPlayerController implements OverlayController {

    /**
     * Must stay in ascending order, because onSpeedClicked picks the first entry above the current
     * speed and wraps to the first.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final VideoDisplayView displayView;
    private final View abView;
    /**
     * Index 0 stays empty and slots fill only through overlay, so loops over the array skip nulls.
     */
    private final BaseOverlay[] overlays = new BaseOverlay[11];
    /**
     * While true, the surface ignores every gesture except the tap, and the float window is
     * refused.
     */
    private boolean locked;
    /**
     * The speed the user chose; a long press overrides it only while held, and the release
     * restores it.
     */
    private float speed = 1f;
    /**
     * Set while a background frame read runs, so fast seek-bar moves do not start one retriever
     * per position.
     */
    private boolean frameLoading;

    public VideoPlayerController(Activity activity, VideoOverlayView overlayView, VideoDisplayView displayView, View abView, View surfaceOverlay) {
        this.activity = (VideoPlayActivity) activity;
        this.overlayView = overlayView;
        this.displayView = displayView;
        this.abView = abView;
        surfaceOverlay.setOnTouchListener(new Gestures());
    }

    /** The layer by number, made on first use: 1 queue, 2 bookmarks, 3 ratio, 4 sleep timer, 5 other settings, 6 volume, 7 zoom/message, 8 seek preview, 9 rewind, 10 sleep screen. */
    @SuppressWarnings("unchecked")
    private <T extends BaseOverlay> T overlay(int i) {
        if (overlays[i] == null) {
            switch (i) {
                case 1: overlays[i] = new QueueOverlay(activity); break;
                case 2: overlays[i] = new BookmarkPanel(activity); break;
                case 3: overlays[i] = new RatioOverlay(activity); break;
                case 4: overlays[i] = new SleepTimerPanel(activity); break;
                case 5: overlays[i] = new OtherSettingsPanel(activity); break;
                case 6: overlays[i] = new VolumeTipView(activity); break;
                case 7: overlays[i] = new ZoomTipView(activity); break;
                case 8: overlays[i] = new FramePreviewOverlay(activity, overlayView); break;
                case 9: overlays[i] = new RewindOverlay(activity); break;
                default: overlays[i] = new SleepOverlay(activity); break;
            }
        }
        // The cast is unchecked: asking for a type other than the one made for that number fails
        // at the caller with ClassCastException.
        return (T) overlays[i];
    }

    public void init() {
        overlayView.setController(this);
        overlayView.setDisplayView(displayView);
        // Starting from the player's speed lets the speed button step from the real current rate.
        speed = PlayerManager.getInstance().getSpeed();
        if (PlayerManager.getInstance().isRangeMode()) {
            setPaused(true);
        }
    }

    /** 0 follows the sensor, 1 portrait, 2 landscape (the values the rotate button stores). */
    public void setOrientation(Activity activity, int mode) {
        activity.setRequestedOrientation(mode == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : mode == 2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Only layers already made receive the change; later ones are built under the new
        // configuration.
        for (BaseOverlay o : overlays) {
            if (o != null) {
                o.onConfigurationChanged(configuration);
            }
        }
    }

    public void release() {
        // Layers are closed before the overlay view drops its controller reference.
        back();
        overlayView.setController(null);
    }

    // the screen's panel entries

    public void play() {
        overlay(2).onShow();
    }

    public void pause() {
        activity.startActivity(new Intent().setClassName(activity, "com.prisario.music.activity.ActivityEqualizer").putExtra("show_volume", false));
    }

    public void next() {
        overlay(5).onShow();
    }

    public void previous() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (item != null) {
            SubtitleDownloadDialog.newInstance(item).show(activity.getSupportFragmentManager(), null);
        }
    }

    public void seekForward() {
        overlay(3).onShow();
    }

    public void seekBackward() {
        overlay(4).onShow();
    }

    /** Closes every open layer. */
    public void back() {
        // Uses dismiss, whereas Back hides a panel through onHide.
        for (BaseOverlay o : overlays) {
            if (o != null && o.isShowing()) {
                o.dismiss();
            }
        }
    }

    /** Back closes an open panel first; while locked it only toggles the lock button. */
    public boolean handleBackPressed() {
        if (locked) {
            overlayView.toggleControls();
            return true;
        }
        // Only panels 1 to 5 take Back; tips, the seek preview, rewind feedback and the sleep
        // screen do not. The first open panel is hidden and the press is consumed.
        for (int i = 1; i < 6; i++) {
            if (overlays[i] != null && overlays[i].isShowing()) {
                overlays[i].onHide();
                return true;
            }
        }
        return false;
    }

    /** A player that lost its media (or never prepared) opens the current item again. */
    public void refreshControls() {
        PlayerManager player = PlayerManager.getInstance();
        if (!player.isPlayerReady() && !player.isPreparing()) {
            // Restarts at the same index and keeps the old play-or-pause state.
            player.playAt(player.getCurrentIndex(), player.isPlaying());
        }
    }

    public boolean isPlaying() {
        return PlayerManager.getInstance().isPlaying();
    }

    /** A-B repeat on (true) or off: the A-B bar shows and the player loops the range. */
    public void setPaused(boolean abRepeat) {
        // The player is switched only when its state differs, but the bar and overlay are always
        // updated, so passing the current state just syncs the views.
        if (abRepeat != PlayerManager.getInstance().isRangeMode()) {
            PlayerManager.getInstance().setABRepeatEnabled(abRepeat);
        }
        abView.setVisibility(abRepeat ? View.VISIBLE : View.GONE);
        overlayView.setAbVisible(abRepeat);
    }

    public void onSleepTimerFinished() {
        overlay(10).onShow();
    }

    /** The countdown's remaining time shows in the top bar (state 0); other states hide it. */
    public void onSleepTimerUpdated() {
        overlayView.showTiming(activity.getPlayState(), activity.getPlayPosition());
    }

    /** A video (not an audio file) may go to the float window. */
    public boolean canPlayInFloat() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        return item != null && item.getMediaType() != 0 && !locked;
    }

    public void setAdjustMode(boolean adjust) {
        if (adjust) {
            overlayView.enterAdjustMode(true);
        } else {
            overlayView.exitAdjustMode(true);
        }
    }

    /** The pinch zoom factor, shown as a percentage. */
    public void setRatio(float ratio) {
        ((ZoomTipView) overlay(7)).showZoomPercent(ratio);
    }

    public void setDisplayMode(int mode, boolean showMessage) {
        overlayView.updateRatioIcon(mode, showMessage);
    }

    public void adjustVolume(boolean up) {
        ((VolumeTipView) overlay(6)).adjustVolume(up);
    }

    // OverlayController

    /** Saves the current frame as a PNG in the app's pictures folder. */
    @Override
    public void capture(MediaItem item) {
        // Reads the texture view's current picture; with no frame, or no external pictures folder,
        // the capture does nothing.
        Bitmap frame = activity.getTextureView().getBitmap();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (frame == null || dir == null) {
            return;
        }
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".png");
        // On success, the saved path shows as a tip; any failure shows the error toast instead.
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            showMessage(file.getPath());
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.video_cut_error);
        }
    }

    /** Steps the speed through 0.5x .. 2x. */
    @Override
    public void onSpeedClicked() {
        int i = 0;
        // The 0.01 margin absorbs float rounding. From 1.0, the loop passes 0.5, 0.75 and 1 and
        // stops at 1.25; from 2.0, i reaches 6 and the modulo wraps to 0.5.
        while (i < SPEEDS.length && SPEEDS[i] <= speed + 0.01f) {
            i++;
        }
        speed = SPEEDS[i % SPEEDS.length];
        PlayerManager.getInstance().setSpeed(speed, false);
        // Bus listeners learn the new speed; it is stored as the default only when speed saving is
        // on.
        EventBus.getInstance().post(SpeedChangedEvent.create(speed));
        if (VideoPrefs.getInstance().getPlaySpeedSave()) {
            VideoPrefs.getInstance().setPlaySpeed(speed);
        }
        showMessage(speed + "x");
    }

    @Override
    public void showQueue() {
        overlay(1).onShow();
    }

    @Override
    public void setLocked(boolean locked, boolean animate) {
        this.locked = locked;
        overlayView.setLocked(locked);
    }

    @Override
    public boolean isPlayerFullScreen() {
        return locked;
    }

    @Override
    public void updateThumbPosition(float x) {
        ((FramePreviewOverlay) overlay(8)).updatePosition(x);
    }

    @Override
    public void setSeeking(boolean seeking) {
        // Dragging the seek bar opens the preview layer, and letting go closes it.
        if (seeking) {
            overlay(8).onShow();
        } else {
            overlay(8).dismiss();
        }
    }

    /** Shows the target time and, read in the background, the frame there. */
    @Override
    public void showSeekPreview(final MediaItem item, final int position) {
        final FramePreviewOverlay preview = overlay(8);
        // The target time updates on every call, even while a frame read is busy, so the label
        // keeps up with the finger.
        preview.updateFrameInfo(item, position);
        if (frameLoading || item == null) {
            return;
        }
        frameLoading = true;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(item.getPath());
                    // Milliseconds become microseconds; the long multiply keeps positions past
                    // about 35 minutes from overflowing int. The nearest sync frame is taken,
                    // which reads faster than an exact frame.
                    frame = retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception ignored) {
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final Bitmap result = frame;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the UI thread, where it is read, so the next
                        // preview request can start a new read.
                        frameLoading = false;
                        preview.setThumbBitmap(result);
                    }
                });
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ((ZoomTipView) overlay(7)).showText(message);
    }

    @Override
    public void refreshTitle() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (item != null) {
            activity.setTitle(item.getTitle());
        }
    }

    @Override
    public void updateSpeed(float speed) {
        this.speed = speed;
    }

    /** Rewind feedback, or the forward step as a tip. */
    @Override
    public void showFastSeek(boolean forward, int count) {
        if (!forward) {
            ((RewindOverlay) overlay(9)).rewind();
        } else if (count > 0) {
            // The step in seconds is the fast_time entry chosen by the saved preference; a step of
            // 10 with count 3 shows +30s, and a count of 0 or below shows nothing.
            int step = activity.getResources().getIntArray(R.array.fast_time)[VideoPrefs.getInstance().getFastForwardTime()];
            showMessage("+" + step * count + "s");
        }
    }

    /** The gestures on the video; none but the tap while the controls are locked. */
    private final class Gestures extends GestureDetector.SimpleOnGestureListener
            implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
        private final GestureDetector detector = new GestureDetector(activity, this);
        private final ScaleGestureDetector scaler = new ScaleGestureDetector(activity, this);
        private MotionEvent down;
        private final View subtitle = activity.findViewById(R.id.player_subtitle_view);
        /**
         * 0 means undecided; it resets on each finger down and, once set, holds until the next
         * one.
         */
        private int mode; // 1 seek, 2 brightness, 3 volume, 4 zoom and pan, 5 subtitle drag, 6 long press speed
        /**
         * The brightness (0 to 1) or volume level the vertical drag started from.
         */
        private float start;
        /**
         * The subtitle offset at finger down; a change during the drag marks the gesture as a
         * subtitle drag.
         */
        private float subtitleY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!locked) {
                scaler.onTouchEvent(event);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A copy is kept because the system reuses event objects; onScroll measures every
                // move from it.
                down = MotionEvent.obtain(event);
                mode = 0;
                subtitleY = subtitle.getTranslationY();
            } else if (mode == 1) {
                // Once a seek is chosen, every later event of the gesture goes to the seek
                // handler, including the lift that ends it.
                overlayView.handleSeekTouch(event, overlayView.getHeight());
            }
            if (down != null && !locked) {
                // a drag that starts on the subtitle moves it (SubtitleDragLayout)
                PlayerManager.getInstance().postEvent(new SubtitleDragEvent(event.getActionMasked(), event.getX(), event.getY(), event.getY() - down.getY()));
            }
            detector.onTouchEvent(event);
            if (mode == 4 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                // The picture's position is constrained once the two-finger gesture ends.
                VideoTransformUtil.constrainVideoPosition(activity, activity.getTextureView());
            }
            if (mode == 6 && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                // Restores the user's speed on cancel as well as on lift, so a long press never
                // leaves the fast rate on.
                PlayerManager.getInstance().setSpeed(speed, false);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            overlayView.toggleControls();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!locked && VideoPrefs.getInstance().getDoubleTap()) {
                // The half is taken from the overlay's width: left rewinds and right
                // fast-forwards, by one step, through the same path as the overlay buttons.
                boolean back = e.getX() < overlayView.getWidth() / 2f;
                overlayView.onFastSeek(overlayView.findViewById(back ? R.id.video_overlay_rewind : R.id.video_overlay_fast_forward), 1);
            }
            return true;
        }

        /** While held, the video plays at the long press speed (with a buzz when set); the release restores the speed. */
        @Override
        public void onLongPress(MotionEvent e) {
            if (!locked && VideoPrefs.getInstance().getLongPressSpeed() && PlayerManager.getInstance().isPlaying()) {
                mode = 6;
                PlayerManager.getInstance().setSpeed(VideoPrefs.getInstance().getLongPressSpeedOption(), false);
                showMessage(VideoPrefs.getInstance().getLongPressSpeedOption() + "x");
                if (VideoPrefs.getInstance().getLongPressVibrate()) {
                    ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // Scrolls are left unhandled while locked or when no down event was recorded.
            if (locked || down == null) {
                return false;
            }
            float moveX = e2.getX() - down.getX();
            // Screen y grows downward, so this is positive for an upward drag.
            float moveY = down.getY() - e2.getY();
            if (mode == 4) {
                // dx and dy are the distance since the last scroll event, negated so the picture
                // follows the finger.
                VideoTransformUtil.panVideo(activity, activity.getTextureView(), (int) -dx, (int) -dy);
            } else if (mode == 0 && Math.abs(moveX) > Math.abs(moveY)) {
                if (VideoPrefs.getInstance().getGestureSeek() && PlayerManager.getInstance().getCurrentItem() != null) {
                    mode = 1;
                    overlayView.handleSeekTouch(down, overlayView.getHeight());
                    overlayView.handleSeekTouch(e2, overlayView.getHeight());
                }
            } else if (mode == 0 && subtitle.getTranslationY() != subtitleY) {
                mode = 5;
            } else if (mode == 0) {
                boolean left = down.getX() < overlayView.getWidth() / 2f;
                if (left && VideoPrefs.getInstance().getGestureBrightness()) {
                    mode = 2;
                    start = BrightnessUtils.getBrightness(activity);
                } else if (!left && VideoPrefs.getInstance().getGestureVolume()) {
                    mode = 3;
                    int max = VolumeConfig.getInstance().getMaxVolume();
                    int volume = VolumeConfig.getInstance().getVolume();
                    // At full system volume, the start includes the boost, so levels above max
                    // stand for the boosted part.
                    start = volume == max ? volume + AudioEffectManager.getInstance().getVolumeBoost() * max : volume;
                }
            }
            // The drag as a fraction of the overlay height; the max guards against a zero height.
            float part = moveY / Math.max(1, overlayView.getHeight());
            if (mode == 2) {
                // Clamped to 0..1: from 0.4, an upward drag of a quarter height gives 0.65, shown
                // as 65.
                float value = Math.max(0f, Math.min(1f, start + part));
                BrightnessUtils.setBrightness(activity, value);
                showMessage(activity.getString(R.string.brightness) + ": " + Math.round(value * 100));
            } else if (mode == 3) {
                int max = VolumeConfig.getInstance().getMaxVolume();
                VolumeTipView tip = overlay(6);
                tip.cancelHide();
                // A full height maps to twice the max volume, clamped to 0..2 times max; with max
                // 15 and start 15, half a height up gives 30.
                tip.showVolume(Math.max(0, Math.min(2 * max, Math.round(start + part * 2 * max))));
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch takes over the gesture, so later scrolls pan instead of seeking or
            // adjusting.
            mode = 4;
            VideoTransformUtil.setTouchPoint(detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The new zoom is the current scale times this step's factor, clamped to 0.5..4; 3.5
            // times 1.2 gives 4.
            float zoom = Math.max(0.5f, Math.min(4f, VideoTransformUtil.scale * detector.getScaleFactor()));
            activity.setZoomLevel(zoom);
            activity.setVideoScale(zoom);
            setRatio(zoom);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
