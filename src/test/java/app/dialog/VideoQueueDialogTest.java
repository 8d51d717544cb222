/*
 * Starts playback of three songs, opens the music queue sheet from the playlist screen, and drags
 * its first row one place down through the list's own touch handling. Afterwards the player's
 * queue must read B, A, C. A, the song that was playing, must still be current and playing at its
 * new index. The main looper is idled after each step so that posted work runs before anything is
 * read.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityPlaylistMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.play.MusicPlayTest;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The queue sheet of the music bar: dragging a song moves it in the player's queue, the playing song plays on. */
@RunWith(RobolectricTestRunner.class)
public class VideoQueueDialogTest {

    @Test
    public void dragInQueueSheetReordersThePlayerQueue() throws Exception {
        MusicPlayTest.playSongs();
        ActivityPlaylistMusic screen = Robolectric.buildActivity(ActivityPlaylistMusic.class).setup().get();
        screen.findViewById(R.id.main_list).performClick();
        // The sheet arrives through the fragment manager, so the looper is idled before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        VideoQueueDialog dialog = null;
        for (Object f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoQueueDialog) dialog = (VideoQueueDialog) f;
        }
        ViewGroup list = dialog.getDialog().findViewById(R.id.current_list_listview);

        dragFirstRowDown(list);
        shadowOf(Looper.getMainLooper()).idle();

        PlayerManager pm = PlayerManager.getInstance();
        List<String> titles = new ArrayList<>();
        for (MediaItem item : pm.getQueue(false)) titles.add(item.getTitle());
        // Moving the first row, A, one place down swaps it with B, and C keeps its place.
        assertEquals("[B, A, C]", titles.toString());
        assertEquals("A", pm.getCurrentItem().getTitle());
        // The current index follows the playing song to its new position instead of staying 0.
        assertEquals(1, pm.getCurrentIndex());
        assertTrue(pm.isPlaying());
    }

    /** Drags the first row by its handle a little more than one row down. */
    private static void dragFirstRowDown(ViewGroup list) {
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.current_list_drag);
        // The handle's left and top are offsets within the row, so the row's position is added to
        // get a point in the list's coordinates.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of 0.2 row heights each end 1.2 rows down. With 100 px rows the touch passes
        // y+20 through y+120. The 20 ms idles let main-looper work posted during the drag run
        // between moves.
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() * 0.2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f, 0));
    }
}
