/*
 * Checks the online lyric and album cover searches against a local MusicSearchServer that serves
 * files from a temporary folder. The server is started once for the class, and before every test
 * the app's search settings are pointed at it. The tests drive the real screens through
 * Robolectric: they tap, call DialogKit.settle, then take the next started activity or the latest
 * dialog. The checks cover the results written to the library: the saved lyric file, its first
 * drawn line, and the album's artwork path. A third test uses a stopped server to check that a
 * failed cover download closes its preview.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.dialog.DialogKit;
import app.lyricfile.LyricFileUtil;
import app.ui.play.MusicPlayTest;
import database.MediaQuery;
import menu.action.ArtworkDownloadDialog;
import musicsearch.MusicSearchServer;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import util.AppContext;
import util.BundleCache;

/** The lyric and album cover searches against the search server, each applied to the library. */
@RunWith(RobolectricTestRunner.class)
public class MusicWebSearchTest {
    /**
     * Shared by every test in the class. It is created in startServer and stopped in stopServer,
     * so all tests query the same folder.
     */
    private static MusicSearchServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = service();
    }

    /** The search server over a folder of two lyrics and an album cover. */
    static MusicSearchServer service() throws Exception {
        // Each call makes a new temporary folder, so every server built here has its own copy of
        // the three files.
        File dir = Files.createTempDirectory("service").toFile();
        Files.write(new File(dir, "Band - A.lrc").toPath(), "[00:01.00]Morning light\n[00:04.00]Evening rain\n".getBytes(StandardCharsets.UTF_8));
        // Same artist but a different title, so the lyric search has an entry that must not be the
        // one saved; the first test checks the saved text byte for byte against the first file.
        Files.write(new File(dir, "Band - Other.lrc").toPath(), "[00:01.00]Not this\n".getBytes(StandardCharsets.UTF_8));
        // A blank 64x64 image is enough here, because the cover test only checks that the saved
        // artwork file is non-empty.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "Band - Blue Sky.png"));
        return new MusicSearchServer(dir);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before every test, so each test finds the shared server's addresses in the settings
        // whatever earlier tests left there.
        pointSettingsAt(server);
    }

    /** The three search addresses of the settings (kept by the app's first context) go to the server. */
    static void pointSettingsAt(MusicSearchServer server) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the addresses are stored before
        // any activity built afterwards reads them. The image address keeps a %s placeholder for
        // the query.
        AppContext.getInstance().getContext().getSharedPreferences("music_preference", 0).edit()
                .putString("lyric_search_url", server.getBaseUrl() + "/api/search")
                .putString("album_art_search_url", server.getBaseUrl() + "/search")
                .putString("image_search_url", server.getBaseUrl() + "/images?q=%s").commit();
    }

    @Test
    public void lyricFoundOnlineForThePlayingSongIsSavedAndShown() throws Exception {
        // Leaves a song current in PlayerManager, which the later getCurrentItem call and the
        // lyric file path depend on.
        MusicPlayTest.playSongs();
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        screen.findViewById(R.id.music_play_search).performClick();
        // Lets the search dialog show, so getLatestDialog returns it rather than an older one.
        DialogKit.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Band A");
        dialog.findViewById(R.id.dialog_button_search_online).performClick();
        // The online button must have started ActivityLrcNetSearch; next fails if another screen
        // was started.
        ActivityLrcNetSearch search = next(screen, ActivityLrcNetSearch.class);
        // Picking the result titled "A" saves it and closes the search screen, which the next
        // assertion checks.
        DialogKit.click(search.getWindow().getDecorView(), "A");
        assertTrue(search.isFinishing());

        MediaItem song = PlayerManager.getInstance().getCurrentItem();
        // The file path comes from the current song plus the chosen title "A", so this checks
        // where the lyric was stored as well as what was stored.
        assertEquals("[00:01.00]Morning light\n[00:04.00]Evening rain\n",
                new String(Files.readAllBytes(new File(LyricFileUtil.getLyricPath(song, "A")).toPath()), StandardCharsets.UTF_8));
        View lyric = screen.findViewById(R.id.music_play_lrc);
        DialogKit.settle();
        // No real window measures the view under Robolectric, so it is given a fixed 1080x1000
        // size before drawing.
        lyric.layout(0, 0, 1080, 1000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888));
        lyric.draw(canvas);
        // Robolectric's canvas shadow records each drawText call. Event 0 is the first text drawn,
        // which must be the first lyric line.
        assertEquals("Morning light", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void albumCoverFoundOnlineBecomesTheAlbumArtwork() throws Exception {
        MediaSet album = new MediaSet(-5);
        album.setName("Blue Sky");
        album.setArtist("Band");
        // The album is handed to ActivityAlbumGetter through BundleCache under this key, so it
        // must be stored before the activity is built.
        BundleCache.put("AlbumData", new AlbumData(album));
        ActivityAlbumGetter getter = Robolectric.buildActivity(ActivityAlbumGetter.class).setup().get();
        GridView grid = getter.findViewById(R.id.grid);
        // Polls for up to 300 settle rounds until the search result adapter is set. Only one cover
        // file is served, so exactly one result is expected.
        for (int i = 0; i < 300 && grid.getAdapter() == null; i++) DialogKit.settle();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Tapping the result opens the download dialog; save waits for its preview and presses
        // save.
        save();
        // Saving finishes the screen after background work, so the test polls again instead of
        // checking right away.
        for (int i = 0; i < 300 && !getter.isFinishing(); i++) DialogKit.settle();

        // The library must now record an artwork path for the album, and the file at that path
        // must hold data.
        String path = MediaQuery.queryArtworkPath(album);
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
        assertTrue(getter.isFinishing());
    }

    @Test
    public void coverThatFailsToLoadClosesItsPreviewOnTheAlbumScreen() throws Exception {
        // The server is started and stopped at once, so its base address has a real form but
        // nothing answers there, and the download fails.
        MusicSearchServer gone = service();
        gone.stop();
        MediaSet album = new MediaSet(-5);
        album.setName("Blue Sky");
        album.setArtist("Band");
        BundleCache.put("AlbumData", new AlbumData(album));
        ActivityAlbumGetter getter = Robolectric.buildActivity(ActivityAlbumGetter.class).setup().get();
        // Shows the download dialog directly with the cover's address instead of going through the
        // search grid.
        ArtworkDownloadDialog.newInstance(gone.getBaseUrl() + "/Band - Blue Sky.png").show(getter.getSupportFragmentManager(), null);
        DialogKit.settle();
        Dialog preview = ShadowDialog.getLatestDialog();
        // Each round also advances the main looper by 100 ms, so delayed callbacks run. That is up
        // to 300 rounds, or 30 s of looper time, for the preview to close.
        for (int i = 0; i < 300 && preview.isShowing(); i++) {
            DialogKit.settle();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(preview.isShowing());
    }

    /** Waits for the download dialog's preview, then presses save. */
    static void save() throws InterruptedException {
        View save = null;
        // The save button is taken as usable only once it is enabled, which follows the preview
        // loading. The lookup is redone each round because the latest dialog may change while
        // loading.
        for (int i = 0; i < 300 && (save == null || !save.isEnabled()); i++) {
            DialogKit.settle();
            save = ShadowDialog.getLatestDialog().findViewById(R.id.artwork_save);
        }
        assertTrue("no preview", save.isEnabled());
        save.performClick();
        DialogKit.settle();
    }

    /**
     * Reads the intent the shadow recorded as started from the given activity, checks its target
     * class, then builds and sets up that activity with the same intent so it sees the extras.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        DialogKit.settle();
        return activity;
    }
}
