/*
 * Loads the queue from MusicPlayTest.playSongs into the PlayerManager singleton and lets songs run
 * out, with a play mode set through PlayMode.create. Time moves forward by idling the main
 * looper's shadow, not by waiting in real time. The gapless test also records every MediaPlayer
 * the shadow creates, so it can inspect the player prepared for the next song and see that this
 * same player carries on playing.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.ui.play.MusicPlayTest;
import playmode.PlayMode;

/** How the queue moves on at a song's end: shuffle, list once, sleep after the song, an unplayable file, gapless. */
@RunWith(RobolectricTestRunner.class)
public class PlayModeRulesTest {
    private final PlayerManager pm = PlayerManager.getInstance();

    /**
     * Runs the main-looper tasks that fall due within ms of simulated time, so song ends and song
     * switches happen without any real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void shuffleVisitsEverySongBeforeRepeating() throws Exception {
        List<MediaItem> songs = MusicPlayTest.playSongs();
        pm.setPlayMode(PlayMode.create(0, 1));
        Set<MediaItem> seen = new HashSet<>();
        // Three steps record three current items; the set of items seen matches the three-song
        // queue only if each step landed on a different song.
        for (int i = 0; i < 3; i++) {
            seen.add(pm.getCurrentItem());
            pm.next();
            idle(100);
        }
        // Comparing sets ignores order, so any shuffle order passes as long as no song shows up
        // twice.
        assertEquals(new HashSet<>(songs), seen);
    }

    @Test
    public void listOnceStopsAfterTheLastSong() throws Exception {
        MusicPlayTest.playSongs();
        pm.setPlayMode(PlayMode.create(1, -1));
        // Starting at index 2, the last song, makes the song's end the exact point where this mode
        // must stop instead of wrapping back to 0.
        pm.playAt(2, true);
        idle(10500);
        assertEquals(2, pm.getCurrentIndex());
        assertFalse(pm.isPlaying());
    }

    @Test
    public void sleepAtSongEndStopsThere() throws Exception {
        MusicPlayTest.playSongs();
        pm.setPlayMode(PlayMode.create(1, 1));
        // The flag acts at the end of the song. Index 0 with the player stopped means playback
        // neither moved on nor restarted, and the last check shows the flag clears itself once
        // used.
        SleepTimerConfig.getInstance().setSleepAtEnd();
        idle(10500);
        assertEquals(0, pm.getCurrentIndex());
        assertFalse(pm.isPlaying());
        assertFalse(SleepTimerConfig.getInstance().isSleepAtEnd());
    }

    @Test
    public void unplayableFileIsSkipped() throws Exception {
        List<MediaItem> songs = new ArrayList<>(MusicPlayTest.playSongs());
        MediaItem broken = new MediaItem();
        // Adding a suffix to the path names a file that does not exist, so this item cannot be
        // played and the player must move on by itself.
        broken.setPath(songs.get(0).getPath() + ".missing");
        broken.setTitle("X");
        songs.add(0, broken);
        pm.setPlayMode(PlayMode.create(1, 1));
        pm.play(songs, 0);
        idle(500);
        // After 500 ms the broken first item has been passed over for the next one, titled A.
        assertEquals("A", pm.getCurrentItem().getTitle());
        assertTrue(pm.isPlaying());
    }

    @Test
    public void gaplessHandsOverToThePreparedNextSongByTheMode() throws Exception {
        List<MediaItem> songs = MusicPlayTest.playSongs();
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the shadow builds from here on is collected, so the last entry is the
        // one prepared for the following song.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        pm.setPlayMode(PlayMode.create(1, 1));
        pm.setGaplessPlayback(true); // turned on while A plays
        // The null entry keeps the mode already set. The other entries switch the mode while a
        // song plays, and each switch must prepare the next player again to match the new mode.
        for (PlayMode mode : new PlayMode[]{null, PlayMode.create(1, 0), PlayMode.create(0, 1)}) {
            if (mode != null) {
                pm.setPlayMode(mode);
            }
            idle(100);
            // Expected next index: under shuffle, the second entry of the shuffle order; otherwise
            // the current index plus one, or the same index when the repeat mode is 0. For
            // example, at index 1 with repeat mode 0, song 1 is prepared again.
            int expected = pm.getPlayMode().isShuffle() ? pm.getPlayMode().getShuffleOrder()[1]
                    : pm.getCurrentIndex() + (pm.getPlayMode().getRepeatMode() == 0 ? 0 : 1);
            ShadowMediaPlayer next = shadowOf(players.get(players.size() - 1));
            assertEquals(ShadowMediaPlayer.State.PREPARED, next.getState());
            assertEquals(DataSource.toDataSource(songs.get(expected).getPath()), next.getDataSource());
            // Ten seconds of simulated time lets the current song end, so the handover to the
            // prepared player happens.
            idle(10000);
            assertEquals(expected, pm.getCurrentIndex());
            assertEquals(songs.get(expected), pm.getCurrentItem());
            assertEquals("the prepared player plays on", ShadowMediaPlayer.State.STARTED, next.getState());
            assertTrue(pm.isPlaying());
        }
        // With gapless turned off, the last prepared player is released, and the shadow reports it
        // as END.
        pm.setGaplessPlayback(false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }
}
