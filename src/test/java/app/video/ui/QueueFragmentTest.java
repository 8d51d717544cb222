/*
 * Both tests start from the shared playback setup in MusicPlayTest, which gives songs titled A, B
 * and C, and check the outcome through the PlayerManager singleton's current item, play state and
 * queue. The first test opens the queue page from the play screen's control button and taps a row
 * by its title. The second re-adds songs that are already queued, the playing one among them.
 * DialogKit.settle runs pending work before each group of assertions.
 */
package app.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.dialog.DialogKit;
import app.ui.play.MusicPlayTest;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The play screen's queue page lists the queue, and a tapped row plays. */
@RunWith(RobolectricTestRunner.class)
public class QueueFragmentTest {

    @Test
    public void tappedQueueRowPlays() throws Exception {
        MusicPlayTest.playSongs();
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        screen.findViewById(R.id.control_play_queue).performClick();
        View page = DialogKit.fragment(screen, QueueFragment.class).getView();
        // The row is found by the title it shows, so this depends on the list rendering "C" as
        // visible text.
        DialogKit.click(page.findViewById(R.id.recyclerview), "C");
        DialogKit.settle();
        assertEquals("C", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertTrue(PlayerManager.getInstance().isPlaying());
        // The row is looked up again after settling, so the check sees it as rebound; a selected
        // title view is how the list marks the playing row.
        assertTrue(DialogKit.row(page.findViewById(R.id.recyclerview), "C").findViewById(R.id.music_item_title).isSelected());
    }

    @Test
    public void addingSongsWithThePlayingOneKeepsItInTheQueue() throws Exception {
        List<MediaItem> songs = MusicPlayTest.playSongs();
        // Songs 0 and 2 are A and C, both already queued. The expected result is an unchanged
        // queue of A, B, C with no duplicates, and A still current.
        PlayerManager.getInstance().addToQueue(Arrays.asList(songs.get(0), songs.get(2)));
        DialogKit.settle();
        assertEquals("A", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertEquals("[A, B, C]", DialogKit.titles(PlayerManager.getInstance().getQueue(false)));
    }
}
