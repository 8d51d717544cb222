/*
 * Checks the duplicate finder opened from the video settings. Two folders share a "Dune" video,
 * and only Trip has "Reef". The finder must list Dune and leave out Reef. Choosing the first
 * multi-select entry, deleting and confirming must then remove exactly one of the two Dune files.
 * Files are checked on disk and rows through MediaQuery.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogKit;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** Duplicate finder (from the video settings): copies are listed, "keep the first" picks the others to delete. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFilterDuplicateTest {

    @Test
    public void listsCopiesAndDeletesAllButTheFirst() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Dune", "Reef");
        MediaSet copy = Videos.folder("Copy", "Dune");
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_filter_duplicate).performClick();
        ActivityFilterDuplicate dup = Videos.next(settings, ActivityFilterDuplicate.class);
        View list = dup.findViewById(R.id.recyclerview);
        DialogKit.withText(list, "Dune");
        DialogKit.without(list, "Reef");

        // Opens the multi-select popup. Its first entry, tapped below, is the "keep the first"
        // choice, which selects the other copies.
        dup.findViewById(R.id.multi_select).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        DialogKit.idle();
        // The bottom bar shows only once rows are selected, so this checks the choice picked
        // something before deleting.
        assertEquals(View.VISIBLE, dup.findViewById(R.id.bottom_layout).getVisibility());
        dup.findViewById(R.id.delete).performClick();
        Videos.confirm();

        DialogKit.without(list, "Dune");
        // Comparing the two exists results with != is true only when exactly one of them is true:
        // one copy deleted, one kept.
        assertTrue(new File(trip.getPath(), "Dune.mp4").exists() != new File(copy.getPath(), "Dune.mp4").exists());
        // The library rows of both folders are combined, so the check holds whichever copy was
        // kept.
        List<MediaItem> left = new ArrayList<>(MediaQuery.queryItems(1, trip, false));
        left.addAll(MediaQuery.queryItems(1, copy, false));
        assertEquals("[Dune, Reef]", Videos.titles(left));
    }
}
