/*
 * Follows a two-item queue from the stream screen into the float window service. The shadow player
 * is set up for all sources: each one reports 60000 ms, and each new player is given a 1280x720
 * video size. Overlays are allowed so the window can be drawn. After 5000 ms of play, the service
 * intent sent by the float button is read from the stream's shadow and used to build and start
 * VideoPlayService. The test then reads that service's floatRoot and mediaPlayer fields directly.
 */
package com.prisario.videoyoutube.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.prisario.videoyoutube.activity.NetworkStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import util.BundleCache;

/** The stream screen's float button hands its queue to the float window, which plays it on. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayServiceTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** What the system does once a window shows: the surfaces are made. */
    private static void surfaceReady(SurfaceView view) {
        // Each callback the fake holder has is given surfaceCreated by hand. The 100 ms idle then
        // lets the work they post run.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        idle(100);
    }

    @Test
    public void floatWindowGoesOnWithTheQueue() throws Exception {
        // One provider answers for every data source, so the files need no per-path registration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // What the decoder reports of the videos: 1280x720.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Written into each shadow as its player is created, so any size query on either
            // player sees 1280x720.
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
        ShadowSettings.setCanDrawOverlays(true);
        File dir = new File(Environment.getExternalStorageDirectory(), "Float" + System.nanoTime());
        File a = DialogKit.media(dir, "a.mp4", "A");
        File b = DialogKit.media(dir, "b.mp4", "B");
        DialogKit.scan();
        ArrayList<Object> queue = new ArrayList<>();
        queue.add(MediaQuery.queryItem(1, a.getPath()));
        queue.add(MediaQuery.queryItem(1, b.getPath()));
        BundleCache.put("key_video_items", queue);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NetworkStreamActivity.class).putExtra("key_list_position", 0);
        NetworkStreamActivity stream = Robolectric.buildActivity(NetworkStreamActivity.class, open).setup().get();
        surfaceReady(stream.findViewById(R.id.surface_view));
        // 5000 ms of playback gives the float window a position to carry on from.
        idle(5000);

        stream.findViewById(R.id.network_float).performClick();
        Intent start = shadowOf(stream).getNextStartedService();
        assertNotNull("the float window is asked for", start);
        assertTrue(stream.isFinishing());
        // startCommand passes flags 0 and start id 1 with the intent the screen sent.
        VideoPlayService service = Robolectric.buildService(VideoPlayService.class, start).create().startCommand(0, 1).get();
        surfaceReady(service.floatRoot.findViewById(R.id.surfaceView));

        TextView title = service.floatRoot.findViewById(R.id.title_name);
        assertEquals("A", title.getText().toString());
        assertTrue(service.mediaPlayer.isPlaying());
        // The 500 ms tolerance covers the clock steps taken while the window's surface was
        // readied.
        assertEquals("goes on where the screen was", 5000, service.mediaPlayer.getCurrentPosition(), 500);

        // Starting near 5000 ms, the 100 ms surface step plus 56000 ms passes a's 60000 ms end.
        // The service then moves on to b and records one play.
        idle(56000);
        assertEquals("B", title.getText().toString());
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(1, MediaQuery.queryItem(1, b.getPath()).getPlayCount());

        // Next from b, the last item, wraps round to a.
        service.floatRoot.findViewById(R.id.bottom_float_next).performClick();
        idle(100);
        assertEquals("A", title.getText().toString());

        View close = service.floatRoot.findViewById(R.id.title_float_close);
        close.performClick();
        // Close leaves floatRoot null, which is how the test sees the window was taken down.
        assertNull(service.floatRoot);
    }
}
