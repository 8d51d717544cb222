/*
 * Plays the queue from MusicPlayTest.playSongs through PlayerManager and reads back what the
 * library stored through MediaQuery. It polls because those writes land on another thread. The
 * second test saves a queue and a position, then clears the instance fields of PlayerEngine and
 * PlayerManager by reflection so getInstance builds fresh objects, as a new start would. It then
 * checks that the music screen and the player bring back the saved song, queue size and position,
 * paused.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.play.MusicPlayTest;
import com.prisario.music.activity.MusicPlayActivity;
import database.MediaQuery;
import engine.PlayerEngine;
import online.video.hd.videoplayer.R;

/** Playing writes to the library: the queue, and each song played into the recently played list with its count; the saved queue comes back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {

    @Test
    public void playedSongsAndQueueReachTheLibrary() throws Exception {
        MusicPlayTest.playSongs();
        // A short idle lets the first song get going before next moves on to B.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MILLISECONDS);
        PlayerManager.getInstance().next();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        String recent = "";
        String queue = "";
        // Polls up to 200 times at 10 ms until both lists read as expected. If that never happens,
        // the asserts below report whatever was read last.
        for (int i = 0; i < 200 && !(recent.equals("[B, A]") && queue.equals("[A, B, C]")); i++) {
            Thread.sleep(10);
            recent = titles(MediaQuery.queryItems(0, new MediaSet(-2), false));
            queue = titles(MediaQuery.queryQueue());
        }
        // B, played last, comes before A.
        assertEquals("[B, A]", recent);
        assertEquals("[A, B, C]", queue);
        // Only the first row of the set queried with -11 is checked, and it must show a play count
        // of 1.
        assertEquals(1, MediaQuery.queryItems(0, new MediaSet(-11), false).get(0).getPlayCount());
    }

    @Test
    public void savedQueueComesBackWhenThePlayerStartsAgain() throws Exception {
        MusicPlayTest.playSongs();
        PlayerManager.getInstance().next();
        // Idling 3000 ms plays B for three seconds, which is the position the restored player must
        // come back to.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        PlayerManager.getInstance().pause();
        for (int i = 0; i < 200 && !titles(MediaQuery.queryQueue()).equals("[A, B, C]"); i++) Thread.sleep(10);

        // A new run: the engine and the player are made again, the music screen opens.
        PlayerEngine.getInstance().release();
        // Setting each static field named instance to null makes the next getInstance call build a
        // new object instead of returning the old one.
        for (Class<?> c : new Class<?>[]{PlayerEngine.class, PlayerManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        PlayerManager player = PlayerManager.getInstance();
        // The new player fills its queue later, so the loop waits up to 200 rounds, running
        // main-looper tasks each round, until the player holds items.
        for (int i = 0; i < 200 && player.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        assertEquals("B", ((TextView) screen.findViewById(R.id.music_play_name)).getText().toString());
        assertEquals(3, player.getItemCount());
        assertFalse(player.isPlaying());
        screen.findViewById(R.id.control_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals("B", player.getCurrentItem().getTitle());
        // Allows 300 ms either side of the 3000 ms played before the pause.
        assertEquals(3000, player.getCurrentPosition(), 300);
    }

    /**
     * Joins the titles in list order, for example "[A, B, C]", so lists compare as plain strings.
     */
    private static String titles(List<MediaItem> items) {
        List<String> list = new ArrayList<>();
        for (MediaItem m : items) list.add(m.getTitle());
        return list.toString();
    }
}
