/*
 * Tests the music tab and provides helpers that other tests import. song, grant, openMusicTab,
 * page and currentLine are public static, so the lyric, list and playback tests build songs, open
 * the tab and read the lyric view the same way. The test creates two songs and a lyric, scans
 * them, and visits all six pages. It then taps a song, opens the play screen from the control bar
 * and checks the lyric's current line. Callers call grant before scanning and openMusicTab before
 * page.
 */
package app.video.ui;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.model.lrc.view.LyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The music tab over scanned songs: its six pages list the library, and a tapped song plays with its lyric. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest {

    /** A song with title, artist, album and genre, scanned from a folder of the external storage. */
    public static File song(File dir, String name, String title, String artist, String album) throws Exception {
        // The shadow retriever returns this artist, album and a genre for the file's path when the
        // scan reads it. Every song gets the genre Jazz, which the genre page expects.
        File f = DialogKit.media(dir, name, title);
        DataSource source = DataSource.toDataSource(f.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, "Jazz");
        return f;
    }

    /** Lets the app read the music and the storage, as the user would. */
    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Starts the app's main screen and taps its music tab. */
    public static LocalAudioFragment openMusicTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        settle();
        return (LocalAudioFragment) DialogKit.fragment(main, LocalMusicFragment.class)
                .getChildFragmentManager().findFragmentByTag(LocalAudioFragment.class.getName());
    }

    /** Shows the page of the music tab and gives its content. */
    public static View page(LocalAudioFragment tab, int page) throws Exception {
        ((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(page, false);
        settle();
        return tab.getCurrentChildFragment().getView();
    }

    @Test
    public void pagesListTheLibraryAndATappedSongPlaysWithItsLyric() throws Exception {
        grant();
        File dir = new File(Environment.getExternalStorageDirectory(), "Road" + System.nanoTime());
        song(dir, "a.mp3", "Alpha", "Ann", "First");
        song(dir, "b.mp3", "Beta", "Bob", "Second");
        try (FileWriter w = new FileWriter(new File(dir, "a.lrc"))) {
            // Two lines, at 0.5 s and 30 s, so after 1 s of playback the first is current.
            w.write("[00:00.50]hello line\n[00:30.00]second line\n");
        }
        DialogKit.scan();

        LocalAudioFragment tab = openMusicTab();
        // Expected texts by page index 0 to 5: titles, albums, artists, genre, folder path and the
        // recently-added entry.
        String[][] expected = {{"Alpha", "Beta"}, {"First", "Second"}, {"Ann", "Bob"}, {"Jazz"}, {dir.getAbsolutePath()}, {"Recently added"}};
        // Visiting from the last page to the first leaves page 0, the song list, current for the
        // tap below.
        for (int page = 5; page >= 0; page--) {
            View content = page(tab, page);
            for (String text : expected[page]) {
                withText(content, text);
            }
        }

        click(tab.getCurrentChildFragment().getView(), "Alpha");
        settle();
        assertTrue(PlayerManager.getInstance().isPlaying());
        tab.getActivity().findViewById(R.id.music_control_parent).performClick();
        // Tapping the control bar starts MusicPlayActivity; the intent is taken from the shadow
        // and the activity is built from it.
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), started.getComponent().getClassName());
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, started).setup().get();
        settle();
        assertEquals("Alpha", ((TextView) player.findViewById(R.id.music_play_name)).getText().toString());
        // 1000 ms of looper time passes the first stamp at 00:00.50.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        settle();
        assertEquals("hello line", currentLine(player.findViewById(R.id.music_play_lrc)));
    }

    /** The line the lyric view draws as the current one (opaque; the others are half transparent). */
    public static String currentLine(LyricView view) {
        // A fixed layout gives the view a size to draw into. The drawText override records instead
        // of painting; the last opaque line wins, and null means none was opaque.
        view.layout(0, 0, 1080, 1200);
        final String[] current = {null};
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() >>> 24 == 0xFF) current[0] = text;
            }
        });
        return current[0];
    }
}
