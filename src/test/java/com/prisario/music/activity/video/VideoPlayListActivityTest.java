/*
 * Checks two ways videos get into a playlist. In the first, a playlist is created through the new
 * playlist dialog and filled with videos picked on the add screen. In the second, one video is
 * passed to startWithItem and a playlist row is tapped, twice over. Results are read back from
 * MediaQuery and from the playlist screen's rows.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import app.dialog.NewPlaylistDialog;
import app.media.ui.SelectMediaFragment;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The playlist screen makes a new playlist and fills it with videos picked on the add screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayListActivityTest {

    @Test
    public void newPlaylistGetsThePickedVideos() throws Exception {
        Videos.folder("Trip", "Sea", "Sky", "Sun");
        VideoPlayListActivity.start(RuntimeEnvironment.getApplication());
        VideoPlayListActivity lists = Videos.next(null, VideoPlayListActivity.class);

        lists.findViewById(R.id.layout_create_new_playlist).performClick();
        // Typing Road into the dialog and pressing OK, followed by 200 ms of main-looper time,
        // must lead to the add screen.
        View dialog = DialogKit.fragment(lists, NewPlaylistDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.new_playlist_edittext)).setText("Road");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // The pager is moved to page 1 before the fragment lookup, so the titles are picked from
        // that page.
        ActivityAddVideoToPlayList add = Videos.next(lists, ActivityAddVideoToPlayList.class);
        ((ViewPager) add.findViewById(R.id.select_media_view_pager)).setCurrentItem(1);
        View page = DialogKit.fragment(add, SelectMediaFragment.class).getView();
        DialogKit.click(page, "Sea");
        DialogKit.click(page, "Sun");
        add.findViewById(R.id.select_media_done).performClick();
        DialogKit.settle();
        assertTrue(add.isFinishing());

        MediaSet road = null;
        // The new playlist is found by its name in the querySets(1, true, false) results, since
        // the test does not know its id.
        for (MediaSet s : MediaQuery.querySets(1, true, false)) if ("Road".equals(s.getName())) road = s;
        assertNotNull("playlist made", road);
        // The playlist must hold just the two picked videos. Sky was not picked, so it must be
        // left out.
        assertEquals("[Sea, Sun]", Videos.titles(MediaQuery.queryItems(1, road, false)));
        View row = DialogKit.row(lists.findViewById(R.id.recyclerview), "Road");
        // The row's extra text is the count, followed by two spaces and the word videos.
        assertEquals("2  videos", ((TextView) row.findViewById(R.id.music_item_extra)).getText().toString());
    }

    @Test
    public void videoFromItsMenuGoesIntoTheTappedPlaylistOnce() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Elk");
        // The playlist exists before the screen opens, so tapping Deer adds the item to it
        // directly.
        MediaSet list = MediaQuery.createSet("Deer", 1);
        MediaItem elk = MediaQuery.queryItems(1, trip, false).get(0);
        Activity host = Videos.host();
        // The same video is added twice. The second time the toast must say the list already
        // contains it, and the playlist still holds a single Elk.
        for (int i = 0; i < 2; i++) {
            VideoPlayListActivity.startWithItem(host, elk);
            VideoPlayListActivity add = Videos.next(host, VideoPlayListActivity.class);
            DialogKit.click(add.findViewById(R.id.recyclerview), "Deer");
            assertTrue(add.isFinishing());
        }
        assertEquals(host.getString(R.string.list_contains_video), ShadowToast.getTextOfLatestToast());
        assertEquals("[Elk]", Videos.titles(MediaQuery.queryItems(1, list, false)));
    }
}
