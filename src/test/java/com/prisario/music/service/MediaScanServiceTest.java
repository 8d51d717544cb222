/*
 * Writes small files under a fresh folder of external storage and gives each one fake title,
 * artist and album tags through ShadowMediaMetadataRetriever. It then runs MediaScanService the
 * way the app starts it and reads the results back through MediaQuery and the scan-folder screen.
 * The tests cover hiding a folder, a rescan that drops deleted files while keeping play counts,
 * skipping dot-folders and .nomedia folders, hidden folders staying hidden, the play-history limit
 * dialog, removing a folder from the library, and a scan folder that cannot be listed for one
 * scan. The helpers at the end do the scanning, file writing, play records and title formatting
 * that every test shares.
 */
package com.prisario.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.ManagerScanListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.PlaylistLimitConfig;
import app.videoplayer.prefs.SettingsManager;
import app.dialog.PlaylistLimitDialog;
import app.dialog.CommonDialog;
import database.MediaQuery;
import menu.action.ActionTarget;
import online.video.hd.videoplayer.R;
import playlist.PlaylistLimit;

/** The media scan fills the library from storage; the sets and the scan-folder screen read it. */
@RunWith(RobolectricTestRunner.class)
public class MediaScanServiceTest {
    /**
     * Set before each test and passed to the scan, play-limit and service calls.
     */
    private Application app;
    /**
     * The nanoTime suffix gives each test its own root path, so its folders and their paths differ
     * from any earlier test's.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = new File(Environment.getExternalStorageDirectory(), "t" + System.nanoTime());
    }

    @Test
    public void scannedFolderShowsInSetsAndScanListHidesIt() throws Exception {
        File dir = new File(root, "Trip");
        // The clip has only a title; the song also has artist "Ann" and album "Best"; notes.txt
        // gets no tags and is not media.
        media(dir, "clip.mp4", "Sea", null, null);
        media(dir, "song.mp3", "Tune", "Ann", "Best");
        write(new File(dir, "notes.txt"), 1);
        scan();

        // Read with first argument 1 the folder gives only the clip, and with 0 only the song; the
        // .txt shows up in neither.
        assertEquals("[Sea]", titles(MediaQuery.queryItems(1, folder(dir), false)));
        assertEquals("[Tune]", titles(MediaQuery.queryItems(0, folder(dir), false)));
        // A set built from the album name "Best" also finds the song.
        assertEquals("[Tune]", titles(MediaQuery.queryItems(0, new MediaSet(-5, "Best", 0), false)));
        assertTrue(hasArtist("Ann"));

        ManagerScanListActivity screen = Robolectric.buildActivity(ManagerScanListActivity.class).setup().get();
        // The screen loads its rows on a worker, so the row is polled for rather than read at
        // once.
        View row = waitForRow(screen, dir.getAbsolutePath());
        row.findViewById(R.id.hide).performClick();

        // After hiding, the folder gives no items at all, and the artist "Ann" disappears with it.
        assertEquals("[]", titles(MediaQuery.queryItems(-1, folder(dir), false)));
        assertFalse(hasArtist("Ann"));
    }

    @Test
    public void rescanDropsGoneFilesKeepsHistoryAndSkipsHiddenFolders() throws Exception {
        File dir = new File(root, "Music");
        File kept = media(dir, "a.mp3", "A", "X", "Y");
        File gone = media(dir, "b.mp3", "B", "X", "Y");
        // A dot-folder and a folder holding a .nomedia file; the last two assertions expect the
        // scan to skip both.
        media(new File(root, ".cache"), "c.mp3", "C", "X", "Y");
        write(new File(new File(root, "Ringtones"), ".nomedia"), 0);
        media(new File(root, "Ringtones"), "d.mp3", "D", "X", "Y");
        scan();
        assertEquals("[A, B]", titles(MediaQuery.queryItems(0, folder(dir), true)));

        // One play record for the kept file, then the other file is deleted and the kept one
        // rewritten at 20 bytes before the rescan.
        play(kept);
        assertTrue(gone.delete());
        write(kept, 20);
        scan();

        List<MediaItem> items = MediaQuery.queryItems(0, folder(dir), false);
        assertEquals("[A]", titles(items));
        // media wrote 10 bytes, so 20 shows that the rescan re-read the file's size. The play
        // count of 1 shows that the history survived the rescan.
        assertEquals(20, items.get(0).getSize());
        assertEquals(1, items.get(0).getPlayCount());
        assertEquals("[]", titles(MediaQuery.queryItems(0, folder(new File(root, "Ringtones")), false)));
        assertEquals("[]", titles(MediaQuery.queryItems(0, folder(new File(root, ".cache")), false)));
    }

    @Test
    public void newFileInHiddenFolderStaysHidden() throws Exception {
        File dir = new File(root, "Secret");
        media(dir, "a.mp4", "A", null, null);
        scan();
        // Hidden after the first scan, so B arrives only in the second scan, and the test expects
        // it to stay hidden too. Making the folder visible again shows both A and B.
        MediaQuery.setFolderVisible(false, dir.getAbsolutePath());
        media(dir, "b.mp4", "B", null, null);
        scan();
        assertEquals("[]", titles(MediaQuery.queryItems(1, folder(dir), false)));

        MediaQuery.setFolderVisible(true, dir.getAbsolutePath());
        assertEquals("[A, B]", titles(MediaQuery.queryItems(1, folder(dir), false)));
    }

    @Test
    public void playHistorySetsKeepTheLimitChosenInTheDialog() throws Exception {
        File dir = new File(root, "Played");
        File a = media(dir, "a.mp3", "A", null, null);
        File b = media(dir, "b.mp3", "B", null, null);
        File c = media(dir, "c.mp3", "C", null, null);
        scan();
        // Both sets are cleared, so only the plays below count.
        MediaQuery.clearSet(new MediaSet(-2));
        MediaQuery.clearSet(new MediaSet(-11));
        // A is played once, B three times and C twice, in that order. The 2 ms sleep keeps
        // consecutive records at least 2 ms apart.
        for (File f : new File[]{a, b, b, b, c, c}) {
            play(f);
            Thread.sleep(2);
        }
        ManagerScanListActivity screen = Robolectric.buildActivity(ManagerScanListActivity.class).setup().get();
        PlaylistLimitDialog limitDialog = PlaylistLimitDialog.create();
        limitDialog.show(screen.getSupportFragmentManager(), null);
        // Runs the main looper so the fragment is created and getView is not null.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = limitDialog.getView();
        ViewGroup rows = dialog.findViewById(R.id.playlist_limit_container);
        // The ticked row and each chosen row read as the limit the settings show and the lists keep.
        int ticked = -1;
        // Rows 0–6 are presets; a row's first child is selected when it is ticked. Row 7 (used
        // below) is the custom entry with an edit text.
        for (int i = 0; i < 7; i++) if (((ViewGroup) rows.getChildAt(i)).getChildAt(0).isSelected()) ticked = i;
        assertEquals(label(rows, ticked), PlaylistLimit.getLimitText(app));
        // Each preset row is picked and confirmed in turn on the same dialog, and the settings
        // text must then equal that row's label.
        for (int i = 0; i < 7; i++) {
            rows.getChildAt(i).performClick();
            dialog.findViewById(R.id.dialog_button_ok).performClick();
            assertEquals(label(rows, i), PlaylistLimit.getLimitText(app));
        }
        int limit = PlaylistLimitConfig.getLimit();
        rows.getChildAt(7).performClick();
        EditText custom = dialog.findViewById(R.id.playlist_limit_edittext);
        // A custom value of 0 must leave the stored limit as it was; 2 is then accepted.
        custom.setText("0");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(limit, PlaylistLimitConfig.getLimit());
        custom.setText("2");
        dialog.findViewById(R.id.dialog_button_ok).performClick();

        // With a limit of 2, A drops out of both sets. [C, B] matches newest last play first, and
        // [B, C] matches 3 plays before 2.
        assertEquals("[C, B]", order(MediaQuery.queryItems(0, new MediaSet(-2), false)));
        assertEquals("[B, C]", order(MediaQuery.queryItems(0, new MediaSet(-11), false)));
    }

    @Test
    public void folderRemovedFromLibraryKeepsItsFileAndStaysOutAfterRescan() throws Exception {
        File dir = new File(root, "Old");
        File clip = media(dir, "clip.mp4", "Clip", null, null);
        scan();
        MediaSet set = null;
        // Picks the set whose path is the test folder; if none matches, set stays null.
        for (MediaSet s : MediaQuery.queryMediaSets(1, -6, false)) {
            if (dir.getAbsolutePath().equals(s.getPath())) set = s;
        }
        ManagerScanListActivity screen = Robolectric.buildActivity(ManagerScanListActivity.class).setup().get();
        CommonDialog dialog = CommonDialog.newInstanceWithData(3, new ActionTarget().setSet(set));
        dialog.show(screen.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // The removal finishes off the main thread, so this polls every 10 ms, up to about 3 s,
        // until the folder is empty. It then runs the main looper for any posted UI work.
        for (int i = 0; i < 300 && !MediaQuery.queryItems(1, folder(dir), false).isEmpty(); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", titles(MediaQuery.queryItems(1, folder(dir), false)));
        // The file stays on disk, and the rescan after it must still leave the folder out.
        assertTrue(clip.exists());
        scan();
        assertEquals("[]", titles(MediaQuery.queryItems(1, folder(dir), false)));
    }

    @Test
    public void scanFolderThatCannotBeListedKeepsItsItems() throws Exception {
        // A temp directory outside external storage, made the scan folder. The finally block
        // resets it to null so it does not carry over.
        File card = Files.createTempDirectory("card").toFile();
        File clip = media(new File(card, "Movies"), "clip.mp4", "Clip", null, null);
        SettingsManager.getInstance().setScanFolder(card.getAbsolutePath());
        try {
            scan();
            play(clip);
            File out = new File(card.getPath() + "-out");
            // While renamed away, the scan folder cannot be listed during the second scan. After
            // the rename back and a third scan, the play count of 1 must still be there, so the
            // item's record was not dropped.
            assertTrue(card.renameTo(out));
            scan();
            assertTrue(out.renameTo(card));
            scan();
            assertEquals(1, MediaQuery.queryItem(1, clip.getAbsolutePath()).getPlayCount());
        } finally {
            SettingsManager.getInstance().setScanFolder(null);
        }
    }

    private static String label(ViewGroup rows, int row) {
        // A row's second child is its label TextView; the first child carries the ticked state.
        return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    /** Runs the scan the way the app starts it and waits for it to end. */
    private void scan() throws InterruptedException {
        // Under Robolectric, start only records the service intent. The last one started is taken
        // and the service is built and run by hand with startId 1.
        MediaScanService.start(app);
        Intent intent = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) intent = i;
        Robolectric.buildService(MediaScanService.class, intent).create().startCommand(0, 1);
        // Polls every 10 ms, up to about 5 s. The main looper then runs anything the scan posted.
        for (int i = 0; i < 500 && MediaScanService.isRunning(); i++) Thread.sleep(10);
        assertFalse("scan did not end", MediaScanService.isRunning());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's row showing the text, once its worker has loaded the list. */
    private View waitForRow(ManagerScanListActivity screen, String text) throws InterruptedException {
        ViewGroup list = screen.findViewById(R.id.recyclerview);
        // Up to 300 rounds 10 ms apart, about 3 s, each running the main looper and laying the
        // list out again.
        for (int i = 0; i < 300; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Size and the EXACTLY mode bits combine with | because the mode sits in the high
            // bits. The 20 000 px height lets the list lay out many rows at once.
            list.measure(1080 | View.MeasureSpec.EXACTLY, 20000 | View.MeasureSpec.EXACTLY);
            list.layout(0, 0, 1080, 20000);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (text.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void play(File f) {
        // Only the path is set; the play record is matched to the scanned item by path.
        MediaItem m = new MediaItem();
        m.setPath(f.getAbsolutePath());
        MediaQuery.addPlayRecord(m);
    }

    private static MediaSet folder(File dir) {
        return new MediaSet(-6, dir.getAbsolutePath(), 0);
    }

    /**
     * Writes 10 zero bytes, then registers the tags under the file's absolute path, so the shadow
     * retriever returns them when the scan reads that path. A null artist or album leaves that tag
     * unset.
     */
    private static File media(File dir, String name, String title, String artist, String album) throws Exception {
        File f = new File(dir, name);
        write(f, 10);
        DataSource source = DataSource.toDataSource(f.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        if (artist != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        if (album != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        return f;
    }

    private static void write(File f, int size) throws Exception {
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    /** The titles in the given order. */
    private static String order(List<MediaItem> items) {
        List<String> list = new ArrayList<>();
        for (MediaItem m : items) list.add(m.getTitle());
        return list.toString();
    }

    /** The titles sorted, for sets without an order of their own. */
    private static String titles(List<MediaItem> items) {
        // Sorts a copy, so the caller's list keeps its order. String.compareTo sorts uppercase
        // before lowercase.
        List<MediaItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (x, y) -> x.getTitle().compareTo(y.getTitle()));
        return order(sorted);
    }

    private static boolean hasArtist(String name) {
        for (MediaSet s : MediaQuery.queryMediaSets(0, -4, true)) if (name.equals(s.getName())) return true;
        return false;
    }
}
