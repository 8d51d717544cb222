package player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.play.MusicPlayTest;
import database.MediaQuery;

/** Playing writes to the library: the queue, and each song played into the recently played list with its count. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {

    @Test
    public void playedSongsAndQueueReachTheLibrary() throws Exception {
        MusicPlayTest.playSongs();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MILLISECONDS);
        PlayerManager.getInstance().next();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        String recent = "";
        String queue = "";
        for (int i = 0; i < 200 && !(recent.equals("[B, A]") && queue.equals("[A, B, C]")); i++) {
            Thread.sleep(10);
            recent = titles(MediaQuery.queryItems(0, new MediaSet(-2), false));
            queue = titles(MediaQuery.queryQueue());
        }
        assertEquals("[B, A]", recent);
        assertEquals("[A, B, C]", queue);
        assertEquals(1, MediaQuery.queryItems(0, new MediaSet(-11), false).get(0).getPlayCount());
    }

    private static String titles(List<MediaItem> items) {
        List<String> list = new ArrayList<>();
        for (MediaItem m : items) list.add(m.getTitle());
        return list.toString();
    }
}
