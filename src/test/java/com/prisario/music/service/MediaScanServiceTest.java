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
import java.util.ArrayList;
import java.util.List;

import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The media scan fills the library from storage; the sets and the scan-folder screen read it. */
@RunWith(RobolectricTestRunner.class)
public class MediaScanServiceTest {
    private Application app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = new File(Environment.getExternalStorageDirectory(), "t" + System.nanoTime());
    }

    @Test
    public void scannedFolderShowsInSetsAndScanListHidesIt() throws Exception {
        File dir = new File(root, "Trip");
        media(dir, "clip.mp4", "Sea", null, null);
        media(dir, "song.mp3", "Tune", "Ann", "Best");
        write(new File(dir, "notes.txt"), 1);
        scan();

        assertEquals("[Sea]", titles(MediaQuery.queryItems(1, folder(dir), false)));
        assertEquals("[Tune]", titles(MediaQuery.queryItems(0, folder(dir), false)));
        MediaSet album = new MediaSet(-5, "Best", 0);
        assertEquals("[Tune]", titles(MediaQuery.queryItems(0, album, false)));
        assertTrue(names(MediaQuery.queryMediaSets(0, -4, true)).contains("Ann"));

        ManagerScanListActivity screen = Robolectric.buildActivity(ManagerScanListActivity.class).setup().get();
        View row = waitForRow(screen, dir.getAbsolutePath());
        row.findViewById(R.id.hide).performClick();

        assertEquals("[]", titles(MediaQuery.queryItems(-1, folder(dir), false)));
        assertFalse(names(MediaQuery.queryMediaSets(0, -4, true)).contains("Ann"));
    }

    @Test
    public void rescanDropsGoneFilesKeepsHistoryAndSkipsHiddenFolders() throws Exception {
        File dir = new File(root, "Music");
        File kept = media(dir, "a.mp3", "A", "X", "Y");
        File gone = media(dir, "b.mp3", "B", "X", "Y");
        media(new File(root, ".cache"), "c.mp3", "C", "X", "Y");
        write(new File(new File(root, "Ringtones"), ".nomedia"), 0);
        media(new File(root, "Ringtones"), "d.mp3", "D", "X", "Y");
        scan();
        assertEquals("[A, B]", titles(MediaQuery.queryItems(0, folder(dir), true)));

        MediaItem played = new MediaItem();
        played.setPath(kept.getAbsolutePath());
        MediaQuery.addPlayRecord(played);
        assertTrue(gone.delete());
        write(kept, 20);
        scan();

        List<MediaItem> items = MediaQuery.queryItems(0, folder(dir), false);
        assertEquals("[A]", titles(items));
        assertEquals(20, items.get(0).getSize());
        assertEquals(1, items.get(0).getPlayCount());
        assertEquals("[]", titles(MediaQuery.queryItems(0, folder(new File(root, "Ringtones")), false)));
        assertEquals("[]", titles(MediaQuery.queryItems(0, folder(new File(root, ".cache")), false)));
    }

    @Test
    public void newFileInHiddenFolderStaysHiddenAndDeletedItemStaysDeleted() throws Exception {
        File dir = new File(root, "Secret");
        media(dir, "a.mp4", "A", null, null);
        scan();
        MediaQuery.setFolderVisible(false, dir.getAbsolutePath());
        media(dir, "b.mp4", "B", null, null);
        File other = new File(root, "Clips");
        media(other, "c.mp4", "C", null, null);
        scan();
        assertEquals("[]", titles(MediaQuery.queryItems(1, folder(dir), false)));

        MediaQuery.deleteItems(MediaQuery.queryItems(1, folder(other), false), false);
        scan();
        assertEquals("[]", titles(MediaQuery.queryItems(1, folder(other), false)));

        MediaQuery.setFolderVisible(true, dir.getAbsolutePath());
        assertEquals("[A, B]", titles(MediaQuery.queryItems(1, folder(dir), false)));
    }

    /** Runs the scan the way the app starts it and waits for it to end. */
    private void scan() throws InterruptedException {
        MediaScanService.start(app);
        Intent intent = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) intent = i;
        Robolectric.buildService(MediaScanService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 500 && MediaScanService.isRunning(); i++) Thread.sleep(10);
        assertFalse("scan did not end", MediaScanService.isRunning());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View waitForRow(ManagerScanListActivity screen, String text) throws InterruptedException {
        ViewGroup list = screen.findViewById(R.id.recyclerview);
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (text.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no row " + text);
    }

    private static MediaSet folder(File dir) {
        return new MediaSet(-6, dir.getAbsolutePath(), 0);
    }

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
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    private static String titles(List<MediaItem> items) {
        List<String> list = new ArrayList<>();
        for (MediaItem m : items) list.add(m.getTitle());
        java.util.Collections.sort(list);
        return list.toString();
    }

    private static List<String> names(List<MediaSet> sets) {
        List<String> list = new ArrayList<>();
        for (MediaSet s : sets) list.add(s.getName());
        return list;
    }
}
