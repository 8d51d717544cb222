/*
 * Checks that deleting from the edit screen takes videos out of the library while their files stay
 * on disk. The first test reaches the screen by long-pressing a row in the folder list, which
 * ticks that row, and then ticks one more. The second test starts the screen directly and
 * recreates it before ticking, as a screen turn would. The Videos helpers build the folder and a
 * host activity, follow the activities that are started, and confirm the delete dialog.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.dialog.DialogKit;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The video edit screen takes the ticked videos out of the library (the files stay, to be restored). */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Test
    public void tickedVideosLeaveTheLibrary() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Sea", "Sky", "Sun");
        Activity host = Videos.host();
        FolderVideoActivity.start(host, trip);
        FolderVideoActivity folder = Videos.next(host, FolderVideoActivity.class);
        // A long press opens the edit screen with that video already ticked, hence "1 selected".
        DialogKit.row(folder.getWindow().getDecorView(), "Sea").performLongClick();

        VideoEditActivity edit = Videos.next(folder, VideoEditActivity.class);
        View root = edit.getWindow().getDecorView();
        DialogKit.withText(root, "1 selected");
        DialogKit.click(root, "Sky");
        DialogKit.withText(root, "2 selected");
        edit.findViewById(R.id.iv_delete).performClick();
        Videos.ok(edit);

        assertEquals("[Sun]", Videos.titles(MediaQuery.queryItems(1, trip, false)));
        // The deleted list is narrowed to this folder, where it holds exactly the two ticked
        // videos.
        assertEquals("[Sea, Sky]", Videos.titles(Videos.in(trip, MediaQuery.queryDeletedMedia(1))));
        // The file is still on disk after the delete.
        assertTrue(new File(trip.getPath(), "Sea.mp4").exists());
        // The edit list drops the deleted rows and keeps the rest.
        DialogKit.without(root, "Sea");
        DialogKit.withText(root, "Sun");
    }

    @Test
    public void turnedScreenStillDeletesTheTickedVideo() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Sea", "Sun");
        Activity host = Videos.host();
        VideoEditActivity.start(host, trip);
        ActivityController<VideoEditActivity> controller =
                Robolectric.buildActivity(VideoEditActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        DialogKit.settle();
        // Recreated as a configuration change would, so the ticking and deleting run on the new
        // instance.
        controller.recreate();
        DialogKit.settle();

        VideoEditActivity edit = controller.get();
        View root = edit.getWindow().getDecorView();
        DialogKit.click(root, "Sea");
        DialogKit.withText(root, "1 selected");
        edit.findViewById(R.id.iv_delete).performClick();
        Videos.ok(edit);

        assertEquals("[Sun]", Videos.titles(MediaQuery.queryItems(1, trip, false)));
    }
}
