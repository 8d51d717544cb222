/*
 * Tests the music play screen against PlayerManager, using Robolectric's shadow media player.
 * playSongs writes three small mp3 files, registers a 10 s duration for each, stores them with
 * MediaDatabase and starts the queue. It is public so that other tests can reuse it. Each test
 * then builds MusicPlayActivity, taps or drags its views, and checks PlayerManager and the views.
 * idle advances the main looper clock, which lets song ends and seeks happen without real waiting.
 * The last test clears the queue first, so the screen opens with nothing to play.
 */
package app.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.MusicPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import audio.AudioEffectManager;
import database.MediaDatabase;
import effect.Equalizer;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The music screen plays a queue: play/pause, next, seeking, the play mode at a song's end; its indicator opens the equalizer page. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    private static void idle(long ms) {
        // The shadow player's progress follows this clock, so idle(5500) counts as 5.5 s of
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Three 10 s songs of the library, started the way a tap in a song list starts them. */
    public static List<MediaItem> playSongs() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "m" + System.nanoTime());
        dir.mkdirs();
        List<MediaItem> songs = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C"}) {
            File f = new File(dir, name + ".mp3");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Ten bytes only make the file exist; its playable length comes from the media
                // info registered next.
                out.write(new byte[10]);
            }
            // MediaInfo(10000, 0) gives a 10 000 ms duration with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
            MediaItem item = new MediaItem();
            item.setPath(f.getAbsolutePath());
            item.setTitle(name);
            item.setMediaType(0);
            // The item's duration matches the registered 10 000 ms, so the screen and the player
            // agree on length.
            item.setDuration(10000);
            songs.add(item);
        }
        MediaDatabase.insertMediaItems(songs);
        // The queue starts at A; idle(100) lets playback begin before callers build the screen.
        PlayerManager.getInstance().playItems(new MediaSet(-1), songs, songs.get(0), 1);
        idle(100);
        return songs;
    }

    private static String title(MusicPlayActivity screen) {
        return ((TextView) screen.findViewById(R.id.music_play_name)).getText().toString();
    }

    @Test
    public void controlsPlayPauseSkipSeekAndFollowMode() throws Exception {
        playSongs();
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        PlayerManager pm = PlayerManager.getInstance();
        View playPause = screen.findViewById(R.id.control_play_pause);
        assertTrue(pm.isPlaying());
        assertEquals("A", title(screen));
        // A selected play/pause view stands for playing.
        assertTrue(playPause.isSelected());

        // Each click toggles play and pause; idle lets the change reach the view before the
        // checks.
        playPause.performClick();
        idle(100);
        assertFalse(pm.isPlaying());
        assertFalse(playPause.isSelected());
        playPause.performClick();
        idle(100);
        assertTrue(pm.isPlaying());

        // Next moves to B, in queue order.
        screen.findViewById(R.id.control_next).performClick();
        idle(100);
        assertEquals("B", title(screen));

        // Drag the progress bar to its middle: the player seeks there.
        View bar = screen.findViewById(R.id.music_play_progress);
        // With a 1000 px bar, x=500 is half of B's 10 000 ms: 500/1000 × 10 000 = 5000, allowed to
        // be 300 ms off.
        bar.layout(0, 0, 1000, 40);
        drag(bar, 500);
        idle(10);
        assertEquals(5000, pm.getCurrentPosition(), 300);

        // Loop all moves on to C at B's end; loop one (next mode in the cycle) stays on C.
        while (pm.getPlayMode().getRepeatMode() != 1 || pm.getPlayMode().isShuffle()) {
            screen.findViewById(R.id.control_mode).performClick();
        }
        // From about 5000 ms, 5500 ms more passes B's end at 10 000 ms, so C should be playing.
        idle(5500);
        assertEquals("C", title(screen));
        screen.findViewById(R.id.control_mode).performClick();
        assertEquals(0, pm.getPlayMode().getRepeatMode());
        // 10 500 ms passes C's whole 10 000 ms. C still showing and still playing means it
        // restarted, rather than moving on or stopping.
        idle(10500);
        assertEquals("C", title(screen));
        assertTrue(pm.isPlaying());
    }

    @Test
    public void indicatorOpensEqualizerPageWhereABandDragMakesTheCustomEffect() throws Exception {
        playSongs();
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        ViewGroup indicator = screen.findViewById(R.id.play_indicator);
        // Child 3 of the indicator row moves the pager to page 3 and becomes the only selected
        // child.
        indicator.getChildAt(3).performClick();
        idle(500);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(indicator.getChildAt(3).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());

        Equalizer equalizer = AudioEffectManager.getInstance().getEqualizer();
        // A preset other than index 0 is chosen first, so the later switch to index 0 shows that
        // the drag caused it.
        equalizer.selectEffect(12);
        // The toggle is clicked only when the equalizer is off, since a click while it is on would
        // switch it off.
        if (!AudioEffectManager.getInstance().isEqualizerEnabled()) {
            screen.findViewById(R.id.equalizer_toggle).performClick();
        }
        idle(100);
        ViewGroup bands = screen.findViewById(R.id.equalizer_recycler);
        // The first child of the first band item receives the touches.
        ViewGroup frame = (ViewGroup) ((ViewGroup) bands.getChildAt(0)).getChildAt(0);
        float x = frame.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at 90% of the frame's height, then move and up at y=0, the top; band 0 is then
        // expected to read 1500.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, frame.getHeight() * 0.9f, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 0, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 0, 0));
        idle(100);

        assertEquals(0, equalizer.getEffectIndex());
        assertEquals(1500, equalizer.getBandValue(0));
        assertEquals(screen.getString(R.string.equalizer_custom),
                ((TextView) screen.findViewById(R.id.equalizer_type_text)).getText().toString());
    }

    @Test
    public void moreButtonWithNothingPlayingShowsATip() throws Exception {
        // With an empty queue there is no song for the more button, so it shows the tip instead.
        PlayerManager.getInstance().clearQueue();
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        screen.findViewById(R.id.menu_list_more).performClick();
        idle(100);
        assertEquals(screen.getString(R.string.unsupport_media_file), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Down at 90% of the width, then move and up at x, so the seek follows the final position
     * rather than the down.
     */
    private static void drag(View bar, float x) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.9f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
