/*
 * Builds a media library on one storage volume, then opens four lists and checks that a sort
 * choice reorders their rows on screen. The single test creates video folders, songs and three
 * playlists, and scans them. It then goes through the main screen's folder list, the playlist tab,
 * a folder's video list and a playlist's song list. sortBy opens a list's menu and taps the sort
 * items. order reads each named row's adapter position and returns the names in that order, so
 * each assertion compares display order. Every read is preceded by settle, so that loading and
 * re-sorting finish first.
 */
package app.video.dialog;

import static app.dialog.DialogKit.clickPopup;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.row;
import static app.dialog.DialogKit.scan;
import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.play.LocalFolderFragment;
import app.video.ui.LocalAudioFragment;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The sort menus of the lists: a choice reorders the list on screen (videos, video folders, a playlist's songs, the playlists). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SortPopupsTest {

    @Before
    public void setUp() {
        // one storage volume, as on a phone without a memory card (the home screen reads it)
        File storage = ShadowEnvironment.addExternalDir("sdcard");
        // The storage is reset before each test, so the home screen reads just this one volume.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    @Test
    public void sortChoiceReordersTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        File base = new File(Environment.getExternalStorageDirectory(), "S" + System.nanoTime());
        File clips = new File(base, "Clips");
        // Creating the files as b, c, a makes title order differ from creation order.
        for (String name : new String[]{"b", "c", "a"}) media(clips, name + ".mp4", name);
        // Aone holds one video and Btwo two, so name order puts Aone first and video-count order
        // puts Btwo first.
        media(new File(base, "Aone"), "x.mp4", "X");
        media(new File(base, "Btwo"), "y.mp4", "Y");
        media(new File(base, "Btwo"), "z.mp4", "Z");
        File dir = new File(base, "Songs");
        for (String name : new String[]{"Beta", "Gamma", "Alpha"}) media(dir, name + ".mp3", name);
        scan();
        int id = MediaQuery.createSet("Mix", 0).getId();
        List<MediaItem> songs = MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false);
        List<MediaItem> added = new ArrayList<>();
        // Songs are picked by title in the listed order, whatever order the query returned; a
        // title missing from the scan is skipped without error.
        for (String t : new String[]{"Beta", "Gamma", "Alpha"}) for (MediaItem m : songs) if (t.equals(m.getTitle())) added.add(m);
        MediaQuery.addItemsToSet(id, added);
        // Zed is created before Amy, and before sorting the playlist tab lists it first.
        MediaQuery.createSet("Zed", 0);
        MediaQuery.createSet("Amy", 0);

        // the video folders
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View folders = fragment(main, LocalFolderFragment.class).getView();
        assertEquals("[Aone, Btwo]", order(folders, "Aone", "Btwo"));
        // Sorting by video count puts the larger folder first: Btwo (2) ahead of Aone (1).
        sortBy(folders.findViewById(R.id.main_title_image_more), R.string.sort_video_count);
        assertEquals("[Btwo, Aone]", order(folders, "Aone", "Btwo"));

        // the playlists
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        settle();
        View audio = fragment(main, LocalAudioFragment.class).getView();
        ((TabLayout) audio.findViewById(R.id.tab_layout)).getTabAt(5).select();
        // Mix is a playlist too, but only Zed and Amy are compared.
        assertEquals("[Zed, Amy]", order(audio, "Zed", "Amy"));
        sortBy(audio.findViewById(R.id.main_title_image_more), R.string.sort_title);
        assertEquals("[Amy, Zed]", order(audio, "Zed", "Amy"));

        // a folder's videos
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class)
                .putExtra("key_video_set", new MediaSet(-6, clips.getAbsolutePath(), 0));
        View root = Robolectric.buildActivity(FolderVideoActivity.class, intent).setup().get().getWindow().getDecorView();
        row(root, "a");
        sortBy(root.findViewById(R.id.main_title_image_more), R.string.sort_title);
        assertEquals("[a, b, c]", order(root, "a", "b", "c"));
        // Reverse turns the current title order a, b, c into c, b, a.
        sortBy(root.findViewById(R.id.main_title_image_more), R.string.sort_reverse_all);
        assertEquals("[c, b, a]", order(root, "a", "b", "c"));

        // a playlist's songs
        MediaSet mix = null;
        // Finds Mix among the queried sets by its id; mix stays null if it is absent.
        for (MediaSet s : MediaQuery.querySets(0, true, true)) if (s.getId() == id) mix = s;
        intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlaylistMusic.class).putExtra("KEY_MUSIC_SET", mix);
        root = Robolectric.buildActivity(ActivityPlaylistMusic.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("[Beta, Gamma, Alpha]", order(root, "Beta", "Gamma", "Alpha"));
        // This screen's sort button leads straight to the choices, so one popup click is enough,
        // not sortBy's full sequence.
        root.findViewById(R.id.musicset_sort).performClick();
        clickPopup(R.string.sort_title);
        assertEquals("[Alpha, Beta, Gamma]", order(root, "Beta", "Gamma", "Alpha"));
    }

    /** Opens the list's menu by its button, then its sort menu, and taps the choice. */
    private static void sortBy(View more, int choice) throws Exception {
        more.performClick();
        clickPopup(R.string.sort_by);
        clickPopup(choice);
        // Settling lets the re-sort and the list refresh run before order reads positions.
        settle();
    }

    /** The texts in the order their rows stand in the list. */
    private static String order(View root, String... texts) throws Exception {
        settle();
        List<String> sorted = new ArrayList<>();
        List<Integer> at = new ArrayList<>();
        for (String t : texts) {
            View r = row(root, t);
            // Rows may sit in a RecyclerView or in an AdapterView, and the position is read from
            // whichever is the parent.
            int p = r.getParent() instanceof RecyclerView ? ((RecyclerView) r.getParent()).getChildAdapterPosition(r)
                    : ((AdapterView<?>) r.getParent()).getPositionForView(r);
            int i = 0;
            while (i < at.size() && at.get(i) < p) i++;
            at.add(i, p);
            sorted.add(i, t);
        }
        return sorted.toString();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) throws Exception {
        // Up to 100 settle rounds, searching the top-level fragments and one level of their
        // children only; throws AssertionError naming the class if none is found.
        for (int n = 0; n < 100; n++) {
            settle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f)) return cls.cast(f);
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (cls.isInstance(c)) return cls.cast(c);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
