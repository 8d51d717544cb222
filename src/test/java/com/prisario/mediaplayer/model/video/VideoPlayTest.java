package com.prisario.mediaplayer.model.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.playback.VideoPlayHelper;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** A video opened from a list plays in VideoPlayActivity; its overlay seeks and steps the speed through the controller. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void videoPlaysSeeksAndChangesSpeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(Environment.getExternalStorageDirectory(), "v" + System.nanoTime() + "/Clip.mp4");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[10]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaItem item = new MediaItem();
        item.setPath(f.getAbsolutePath());
        item.setTitle("Clip");
        item.setMediaType(1);
        item.setDuration(60000);

        VideoPlayHelper.playMediaItem(app, Collections.singletonList(item), item);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        screen.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        idle(500);
        PlayerManager pm = PlayerManager.getInstance();
        assertTrue(pm.isPlaying());
        assertEquals("Clip", ((TextView) screen.findViewById(R.id.video_overlay_title)).getText().toString());

        View bar = screen.findViewById(R.id.video_overlay_seek);
        bar.layout(0, 0, 1000, 40);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 10, 0));
        idle(10);
        assertEquals(30000, pm.getCurrentPosition(), 1500);

        View speed = screen.findViewById(R.id.ll_speed);
        speed.performClick();
        if (pm.getSpeed() == 1f) {
            speed.performClick(); // the first tap only brought the controls up
        }
        assertEquals(1.25f, pm.getSpeed(), 0.001f);
        assertEquals("1.25x", ((TextView) screen.findViewById(R.id.video_overlay_speed)).getText().toString());
        assertFalse(pm.getCurrentPosition() < 30000);
    }
}
