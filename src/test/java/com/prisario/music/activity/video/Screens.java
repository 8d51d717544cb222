package com.prisario.music.activity.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import online.video.hd.videoplayer.R;
import player.PlaybackTimer;

/**
 * Test help for the video player: a video opened from a folder of the videos tab, time, and touches
 * on the video (points as fractions of its width and height).
 */
final class Screens {
    /** The player screen play opened last, to take it through its life cycle. */
    static ActivityController<VideoPlayActivity> last;

    private Screens() {
    }

    /** Scans videos of the titles into a folder, opens the folder and taps the first: the player that opens, on a surface. */
    static VideoPlayActivity play(String... titles) throws Exception {
        PlaybackTimer.getInstance().stop(); // its pending tick went with an earlier test's main looper
        return play(Videos.folder("Clips", titles), titles[0]);
    }

    /** Opens the folder of the videos tab and taps the video of the title: the player that opens, on a surface. */
    static VideoPlayActivity play(MediaSet set, String title) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class).putExtra("key_video_set", set);
        FolderVideoActivity folder = Robolectric.buildActivity(FolderVideoActivity.class, open).setup().get();
        DialogKit.click(folder.getWindow().getDecorView(), title);
        Intent started = shadowOf(folder).getNextStartedActivity();
        if (started == null || !VideoPlayActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("the player did not open: " + started);
        }
        last = Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
        return onSurface(last.get());
    }

    /** Gives the player's texture a surface, as the window would, and lets the player prepare. */
    static VideoPlayActivity onSurface(VideoPlayActivity player) throws InterruptedException {
        player.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        DialogKit.settle();
        return player;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static MotionEvent event(View v, long down, long at, int action, float fx, float fy) {
        return MotionEvent.obtain(down, at, action, fx * v.getWidth(), fy * v.getHeight(), 0);
    }

    /** A finger path on the view: down at the first point, moves through the rest, up at the last. */
    static void swipe(View v, float... fxy) {
        long t = SystemClock.uptimeMillis();
        int n = fxy.length / 2;
        for (int i = 0; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(event(v, t, t + i * 20L, action, fxy[2 * i], fxy[2 * i + 1]));
        }
        v.dispatchTouchEvent(event(v, t, t + n * 20L, MotionEvent.ACTION_UP, fxy[2 * n - 2], fxy[2 * n - 1]));
        idle(10);
    }

    static void swipe(VideoPlayActivity screen, float... fxy) {
        swipe(screen.findViewById(R.id.surface_overlay_view), fxy);
    }

    /** A tap on the video, confirmed (no second tap follows). */
    static void tap(VideoPlayActivity screen, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        View video = screen.findViewById(R.id.surface_overlay_view);
        video.dispatchTouchEvent(event(video, t, t, MotionEvent.ACTION_DOWN, fx, fy));
        video.dispatchTouchEvent(event(video, t, t + 50, MotionEvent.ACTION_UP, fx, fy));
        idle(400);
    }

    static void doubleTap(VideoPlayActivity screen, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        View video = screen.findViewById(R.id.surface_overlay_view);
        for (int i = 0; i < 2; i++) {
            video.dispatchTouchEvent(event(video, t + i * 150, t + i * 150, MotionEvent.ACTION_DOWN, fx, fy));
            video.dispatchTouchEvent(event(video, t + i * 150, t + i * 150 + 50, MotionEvent.ACTION_UP, fx, fy));
        }
        idle(100);
    }

    /** Opens the player's menu by its button (the controls shown first) and taps the item of the title (0: none). */
    static void menu(VideoPlayActivity screen, int title) throws InterruptedException {
        if (!screen.getOverlayView().isOverlayShowing()) {
            tap(screen, 0.5f, 0.5f);
        }
        screen.findViewById(R.id.video_overlay_setting).performClick();
        if (title != 0) {
            View item = DialogKit.withText(screen.getWindow().getDecorView(), screen.getString(title));
            ((View) item.getParent()).performClick();
        }
        DialogKit.settle();
    }

    /** Two fingers on the middle of the video go down span apart, spread to toSpan, then both move right by shift (px). */
    static void pinch(VideoPlayActivity screen, float span, float toSpan, float shift) {
        View video = screen.findViewById(R.id.surface_overlay_view);
        long t = SystemClock.uptimeMillis();
        float cx = video.getWidth() / 2f;
        float cy = video.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (int i = 0; i <= 14; i++) {
            int step = Math.max(0, Math.min(12, i - 1));
            float s = step <= 8 ? span + (toSpan - span) * step / 8 : toSpan;
            float dx = step <= 8 ? 0 : shift * (step - 8) / 4;
            int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | pointer
                    : i == 13 ? MotionEvent.ACTION_POINTER_UP | pointer : i == 14 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int count = i == 0 || i == 14 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = cx + dx + (p == 0 ? -s / 2 : s / 2);
                coords[p].y = cy;
                coords[p].pressure = 1;
                coords[p].size = 1;
            }
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle(10);
    }

    /** Closes the player screen a test left open (an @After step), so the next test starts with a new player. */
    static void close() {
        if (last != null && !last.get().isDestroyed()) {
            last.pause().stop().destroy();
            idle(200);
        }
        last = null;
    }
}
