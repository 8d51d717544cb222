/*
 * Checks the bin of deleted videos opened from the video settings. Both videos of a new Trip
 * folder are deleted through MediaQuery, so the bin lists them. Bay is restored and must return to
 * Trip's library rows and leave the bin. Cove is deleted from the bin and must be gone from disk
 * and from the deleted media list.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dialog.DialogKit;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The bin of deleted videos (from the video settings) puts a video back, or deletes it for good. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecoverVideoTest {

    @Test
    public void restoresOneAndDeletesTheOtherForGood() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Bay", "Cove");
        // Deletes both of Trip's videos through MediaQuery before the bin screen is built, so it
        // lists them when it opens.
        MediaQuery.deleteItems(MediaQuery.queryItems(1, trip, false), false);
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_find_delete_videos).performClick();
        ActivityRecoverVideo bin = Videos.next(settings, ActivityRecoverVideo.class);
        View root = bin.getWindow().getDecorView();

        DialogKit.click(root, "Bay");
        // Tapping a row selects it, and the header must count one selected video.
        DialogKit.withText(root, "1 video selected");
        bin.findViewById(R.id.btn_restore).performClick();
        DialogKit.settle();
        // The restored video must be back among Trip's library items.
        assertEquals("[Bay]", Videos.titles(MediaQuery.queryItems(1, trip, false)));
        DialogKit.without(root, "Bay");

        DialogKit.click(root, "Cove");
        bin.findViewById(R.id.btn_delete).performClick();
        // Deleting for good asks for confirmation; Videos.confirm accepts it.
        Videos.confirm();
        DialogKit.without(root, "Cove");
        assertFalse(new File(trip.getPath(), "Cove.mp4").exists());
        // Videos.in keeps only deleted items from Trip, so an empty result means Cove left the bin
        // too.
        assertEquals("[]", Videos.titles(Videos.in(trip, MediaQuery.queryDeletedMedia(1))));
    }
}
