/*
 * Exercises the stream activity with Robolectric's fake media player. Each test registers media
 * info (a duration) or an exception for a data source before opening the screen, because the
 * shadow player looks a source up in that registry when it is set. The local tests write real
 * files, scan them, look them up with MediaQuery and hand the items over through BundleCache, with
 * the start index as an intent extra. The link tests pass a URL as an extra instead, and one
 * serves it from a local HttpServer that tearDown stops. Time moves only when the main looper is
 * idled, so playback completions fire on demand.
 */
package com.prisario.videoyoutube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.videoyoutube.dialog.RetryDialog;
import com.prisario.videoyoutube.mode.player.PlayerController;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import util.BundleCache;

/** The stream screen plays a local queue on to its next video, and a link to its end. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStreamActivityTest {
    /**
     * Only the link-to-end test creates a server. It stays null in the others, which is why
     * tearDown checks it before stopping.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, so the port is freed before
        // the next test.
        if (server != null) server.stop(0);
    }

    /**
     * Advances the main looper's fake clock by ms and runs every task due in that span. This is
     * what lets the shadow player reach the end of a registered duration.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Opens the screen as the app does and lets the system make its surface. */
    private static NetworkStreamActivity open(Intent intent) {
        NetworkStreamActivity screen = Robolectric.buildActivity(NetworkStreamActivity.class, intent).setup().get();
        SurfaceView view = screen.findViewById(R.id.surface_view);
        // The fake holder makes no surface by itself, so each registered callback is given
        // surfaceCreated by hand. The 100 ms idle after it lets the work those callbacks post run
        // before the test reads the screen.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        idle(100);
        return screen;
    }

    private static String title(NetworkStreamActivity screen) {
        return ((TextView) screen.findViewById(R.id.network_title_text)).getText().toString();
    }

    @Test
    public void localQueuePlaysOnToTheNext() throws Exception {
        // System.nanoTime in the folder name gives each test its own folder in shared storage, so
        // titles from another test's files do not mix in.
        File dir = new File(Environment.getExternalStorageDirectory(), "Local" + System.nanoTime());
        File a = DialogKit.media(dir, "a.mp4", "A");
        File b = DialogKit.media(dir, "b.mp4", "B");
        DialogKit.scan();
        for (File f : new File[]{a, b}) {
            // Each file gets a 3000 ms duration. Idling 3500 ms later passes that end, so the
            // completion moves the queue on.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        ArrayList<Object> queue = new ArrayList<>();
        queue.add(MediaQuery.queryItem(1, a.getPath()));
        queue.add(MediaQuery.queryItem(1, b.getPath()));
        // The queue goes in under this cache key, and the start index goes in as
        // key_list_position. Both are in place before the activity is built.
        BundleCache.put("key_video_items", queue);
        NetworkStreamActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), NetworkStreamActivity.class)
                .putExtra("key_list_position", 0));

        // The title is also used as the failure message, so a failed check shows what was actually
        // playing.
        assertTrue(title(screen), title(screen).startsWith("A"));
        assertTrue(PlayerController.getInstance().isPlaying());
        idle(3500);
        assertTrue(title(screen), title(screen).startsWith("B"));
        assertTrue(PlayerController.getInstance().isPlaying());
        // A play count of 1 on b shows the move to the next item was recorded through MediaQuery,
        // not just shown on screen.
        assertEquals(1, MediaQuery.queryItem(1, b.getPath()).getPlayCount());
    }

    @Test
    public void placeholderInTheQueueIsPassedOverToTheNext() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Queue" + System.nanoTime());
        File a = DialogKit.media(dir, "a.mp4", "A");
        File b = DialogKit.media(dir, "b.mp4", "B");
        File c = DialogKit.media(dir, "c.mp4", "C");
        DialogKit.scan();
        for (File f : new File[]{a, b, c}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        ArrayList<Object> queue = new ArrayList<>();
        queue.add(MediaQuery.queryItem(1, a.getPath()));
        // A default item with no file sits at index 1. After a's 3000 ms ends, the screen has to
        // pass over it and land on b, which the title check after 3500 ms confirms.
        queue.add(MediaItem.createDefault(1));
        queue.add(MediaQuery.queryItem(1, b.getPath()));
        queue.add(MediaQuery.queryItem(1, c.getPath()));
        BundleCache.put("key_video_items", queue);
        NetworkStreamActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), NetworkStreamActivity.class)
                .putExtra("key_list_position", 0));

        idle(3500);
        assertTrue(title(screen), title(screen).startsWith("B"));
    }

    @Test
    public void linkPlaysToItsEndThenCloses() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            // Declares a 10-byte body and writes 10 zero bytes. The 30000 ms duration comes from
            // the media info registered for this URL, not from the bytes served.
            exchange.sendResponseHeaders(200, 10);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[10]);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        NetworkStreamActivity screen = open(link(url));

        // The expected title is the URL's last path segment, clip.mp4.
        assertEquals("clip.mp4", title(screen));
        assertTrue(PlayerController.getInstance().isPlaying());
        // 31000 ms passes the 30000 ms duration. By then the completion toast has to be the latest
        // toast and the screen has to be finishing.
        idle(31000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_video_play_completion), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unreadableLinkOffersRetry() throws Exception {
        // An IOException is registered for this source, so setting it fails without any server on
        // port 9.
        String url = "http://127.0.0.1:9/gone.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("refused"));
        NetworkStreamActivity screen = open(link(url));

        assertFalse(PlayerController.getInstance().isPlaying());
        // Playback must not have started, and DialogKit.fragment is expected to find a RetryDialog
        // on the screen.
        DialogKit.fragment(screen, RetryDialog.class);
    }

    private static Intent link(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), NetworkStreamActivity.class)
                .putExtra("key_is_local", false).putExtra("key_network_stream", url);
    }
}
