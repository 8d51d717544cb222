/*
 * Checks how playback begins on the player screen: from a folder, from a view intent that another
 * app sends through VideoPlayIntentActivity, and for an audio file, which goes to MainActivity
 * instead. It also checks that the two-page guide appears for the first video and not for the next
 * one. assertPlays is the shared check of a screen that is two seconds into a one-minute clip.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.dialog.DialogKit;
import app.ui.play.VideoGuideOneFragment;
import app.ui.play.VideoGuideTwoFragment;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import prefs.VideoPermissions;

/** A video opened from a folder of the videos tab, or handed over by another app, plays on the player screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @After
    public void close() {
        Screens.close();
    }

    private static void assertPlays(VideoPlayActivity screen, String title) {
        // After 2000 ms of looper time, the clock must read 00:02 of 01:00, which is the length of
        // the test clips.
        Screens.idle(2000);
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(title, ((TextView) screen.findViewById(R.id.video_overlay_title)).getText().toString());
        assertEquals("01:00", ((TextView) screen.findViewById(R.id.video_overlay_max_time)).getText().toString());
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.video_overlay_current_time)).getText().toString());
    }

    @Test
    public void videoFromAFolderPlays() throws Exception {
        assertPlays(Screens.play("Sea", "Sky"), "Sea");
    }

    @Test
    public void videoFromAnotherAppPlays() throws Exception {
        // The clip is made in Download and passed by a file URI with type video/mp4, as another
        // app would send it.
        File clip = DialogKit.media(new File(Environment.getExternalStorageDirectory(), "Download"), "clip.mp4", "clip");
        // The permissions from VideoPermissions are granted before the intent screen opens, so it
        // can read the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VideoPermissions.getPermissions());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/mp4");
        VideoPlayIntentActivity open = Robolectric.buildActivity(VideoPlayIntentActivity.class, view).setup().get();
        DialogKit.settle();
        // The intent screen must finish and start VideoPlayActivity. That activity is built here
        // from the captured intent and stored in Screens.last.
        assertTrue(open.isFinishing());
        Intent started = shadowOf(open).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        Screens.last = Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
        assertPlays(Screens.onSurface(Screens.last.get()), "clip");
    }

    @Test
    public void songFromAnotherAppPlaysOnTheMainScreen() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        DialogKit.media(dir, "song.mp3", "Tune");
        // Unlike the video case, the song is scanned into the library before the intent is sent.
        DialogKit.scan();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VideoPermissions.getPermissions());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(dir, "song.mp3")), "audio/mpeg");
        VideoPlayIntentActivity open = Robolectric.buildActivity(VideoPlayIntentActivity.class, view).setup().get();
        DialogKit.settle();
        assertTrue(open.isFinishing());
        // An audio type must send the user to MainActivity. Half a second later, the song Tune
        // must be the current item and playing.
        assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        Screens.idle(500);
        assertEquals("Tune", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void guideShowsOnTheFirstVideoOnly() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        // Next on the guide's first page leads to the second page, and finish must clear the
        // controller container.
        DialogKit.fragment(screen, VideoGuideOneFragment.class).getView().findViewById(R.id.next).performClick();
        DialogKit.fragment(screen, VideoGuideTwoFragment.class).getView().findViewById(R.id.finish).performClick();
        DialogKit.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container));
        Screens.close();

        // The video opened after the close must show no guide in that container at all.
        screen = Screens.play("Sky");
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container));
    }
}
