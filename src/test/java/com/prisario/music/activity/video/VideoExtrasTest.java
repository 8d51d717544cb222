/*
 * Drives the video player screen through four features and checks the player and the views after
 * each step: choosing an audio track from the menu dialog, saving the current frame as an image,
 * pausing on the home key and moving playback to a floating window, and resuming a reopened video
 * at its saved point. Every test opens its screen with Screens.play and reads the same
 * PlayerManager instance held in the player field. The After method calls Screens.close so no test
 * starts with a screen left open by another.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import app.dialog.DialogKit;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import track.TrackSelectDialog;

/** Audio track choice, screenshot, the way to background and float play, and resuming where the video was left. */
@RunWith(RobolectricTestRunner.class)
public class VideoExtrasTest {
    /**
     * Every test method here uses this same PlayerManager.getInstance() object, so the playing
     * state and position it reports are whatever the screen under test has done to it.
     */
    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void close() {
        // JUnit runs this after each test, failing ones included, so a player screen left open
        // cannot carry into the next test.
        Screens.close();
    }

    /**
     * ShadowTracks replaces the track source for this test only. The asserts expect it to offer a
     * none row plus two audio tracks, the second labelled French, and to record the chosen index
     * in ShadowTracks.selected.
     */
    @Test
    @Config(shadows = ShadowTracks.class)
    public void audioTrackIsChosenFromTheMenu() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        Screens.menu(screen, R.string.player_select_audio_text);
        // The track list is taken as the second child of the dialog fragment's root view, so
        // changing the order of that layout breaks this cast.
        ListView list = (ListView) ((android.view.ViewGroup) DialogKit.fragment(screen, TrackSelectDialog.class).getView()).getChildAt(1);
        assertEquals(3, list.getCount());
        assertEquals(screen.getString(R.string.none_audio), list.getItemAtPosition(0));
        // Row 2 is labelled with the select_audio_audio string filled with "2", followed by the
        // language name.
        assertEquals(screen.getString(R.string.select_audio_audio, "2") + "French", list.getItemAtPosition(2));
        assertEquals("the playing track is ticked", 1, list.getCheckedItemPosition());
        // Clicking position 2 acts like a tap on the French row, and settle lets the dialog's
        // posted work finish before the checks run.
        list.performItemClick(list.getChildAt(2), 2, 2);
        DialogKit.settle();
        // The choice has to reach both places: the track source must get index 2, and the current
        // item must store it as its audio track.
        assertEquals("the French track plays", 2, ShadowTracks.selected);
        assertEquals(2, player.getCurrentItem().getAudioTrackIndex());
    }

    @Test
    public void screenshotSavesTheFrame() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        // A SurfaceTexture is attached so the texture view has a surface to copy a frame from.
        // Tapping the middle then shows the overlay, which holds the capture button.
        screen.getTextureView().setSurfaceTexture(new SurfaceTexture(1));
        Screens.tap(screen, 0.5f, 0.5f);
        screen.findViewById(R.id.video_overlay_capture).performClick();
        // Exactly one file in the app's external Pictures folder means one capture was made. A
        // bitmap that decodes shows real image data was written, and the same path is expected as
        // the text of tv_scale.
        File[] shots = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
        assertNotNull(BitmapFactory.decodeFile(shots[0].getPath()));
        assertEquals(shots[0].getPath(), ((TextView) screen.findViewById(R.id.tv_scale)).getText().toString());
    }

    @Test
    public void homeKeyPausesTillBackAndFloatButtonMovesTheVideoToAWindow() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        assertTrue(player.isPlaying());
        // A CLOSE_SYSTEM_DIALOGS broadcast with reason homekey acts like a press of Home, so the
        // screen is expected to pause playback on receiving it.
        screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        DialogKit.settle();
        assertFalse("paused in the background", player.isPlaying());
        // Screens.last is the controller of the screen on view, and running pause then resume on
        // it takes the screen back to the foreground.
        Screens.last.pause().resume();
        DialogKit.settle();
        assertTrue("plays again on return", player.isPlaying());

        // The overlay permission is granted first because the float button has to draw a window
        // over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        Screens.tap(screen, 0.5f, 0.5f);
        screen.findViewById(R.id.video_overlay_float).performClick();
        DialogKit.settle();
        Screens.idle(200);
        assertTrue("the player screen gives way", screen.isFinishing());
        // The floating player is taken as the last view added through the shadow window manager.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View floating = windows.get(windows.size() - 1);
        assertTrue(player.isPlaying());
        // A swipe that starts and ends at the same point acts as a tap on the floating window. The
        // tap is expected to start VideoPlayActivity again, and that intent is captured from the
        // application.
        Screens.swipe(floating, 0.5f, 0.5f, 0.5f, 0.5f);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), back.getComponent().getClassName());
        // The restarted screen is built from the captured intent and passed through
        // Screens.onSurface. It must show the same title while playback goes on.
        VideoPlayActivity again = Screens.onSurface(Robolectric.buildActivity(VideoPlayActivity.class, back).setup().get());
        assertTrue(player.isPlaying());
        assertEquals("Sea", ((TextView) again.findViewById(R.id.video_overlay_title)).getText().toString());
    }

    @Test
    public void reopenedVideoGoesOnWhereItWasLeft() throws Exception {
        MediaSet set = Videos.folder("Clips", "Sea", "Sky");
        VideoPlayActivity screen = Screens.play(set, "Sea");
        // Seeking to 30000 ms, leaving with back and then running the full teardown gives the
        // screen every chance to store the position before it goes away.
        player.seekTo(30000);
        Screens.idle(100);
        screen.onBackPressed();
        Screens.last.pause().stop().destroy();
        DialogKit.settle();

        screen = Screens.play(set, "Sea");
        // On reopening, the position must be within 1000 ms of 30000, and the continue prompt must
        // be shown.
        assertEquals(30000, player.getCurrentPosition(), 1000);
        View prompt = screen.findViewById(R.id.contine_play);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Start over must take playback back under 1000 ms and hide the prompt.
        prompt.findViewById(R.id.tv_start_over).performClick();
        Screens.idle(100);
        assertTrue(player.getCurrentPosition() < 1000);
        assertEquals(View.GONE, prompt.getVisibility());
    }
}
