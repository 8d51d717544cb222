/*
 * Drives VideoPlayActivity through the Screens helpers and checks the state of the PlayerManager
 * singleton together with the overlay's labels. The first test covers a tap to show the controls,
 * a pause, a seek by dragging the bar, seeks by double tap on each side, and the resume. The
 * second test runs under an sw720dp qualifier and covers next and previous over a two-video queue,
 * one step of the speed control, and an A-B loop set through the menu.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dialog.DialogKit;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The player's transport: tap, play/pause, seek by drag and double tap, next/previous, speed, A-B repeat. */
@RunWith(RobolectricTestRunner.class)
public class VideoTransportTest {
    /**
     * The same singleton the screen drives, so the assertions read the state the UI gestures
     * changed.
     */
    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void close() {
        Screens.close();
    }

    private static String text(VideoPlayActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tapPlayPauseAndSeekByDragAndDoubleTap() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        View bottom = screen.findViewById(R.id.video_overlay_bottom);
        assertEquals(View.GONE, bottom.getVisibility());
        Screens.tap(screen, 0.5f, 0.5f);
        assertEquals("a tap on the video shows the controls", View.VISIBLE, bottom.getVisibility());

        View play = screen.findViewById(R.id.video_overlay_play);
        // The test expects the video to be playing once opened, so this first click pauses it; the
        // button's selected state follows playing.
        play.performClick();
        Screens.idle(100);
        assertFalse(player.isPlaying());
        assertFalse(play.isSelected());

        View bar = screen.findViewById(R.id.video_overlay_seek);
        // The bar gets a fixed 1000 px width by hand, so the swipe fractions map to fixed pixels:
        // the drag runs from 100 px to 500 px, half the bar.
        bar.layout(0, 0, 1000, 40);
        Screens.swipe(bar, 0.1f, 0.5f, 0.3f, 0.5f, 0.5f, 0.5f);
        // Ending at half the bar reads as 30 s, both in the position (±1 s) and in the mm:ss
        // label.
        assertEquals(30000, player.getCurrentPosition(), 1000);
        assertEquals("00:30", text(screen, R.id.video_overlay_current_time));

        // Taken while paused, so both double taps are measured from a fixed point.
        int at = player.getCurrentPosition();
        Screens.doubleTap(screen, 0.8f, 0.5f);
        assertEquals("double tap on the right goes 10 s on", at + 10000, player.getCurrentPosition(), 100);
        Screens.idle(1000);
        Screens.doubleTap(screen, 0.2f, 0.5f);
        // Right then left brings the position back to the start point within 100 ms, because
        // playback is still paused.
        assertEquals("double tap on the left goes 10 s back", at, player.getCurrentPosition(), 100);

        play.performClick();
        Screens.idle(1000);
        assertTrue(player.isPlaying());
        assertTrue(play.isSelected());
        // After the resume and 1 s of idle, playback must have moved past the saved point.
        assertTrue(player.getCurrentPosition() > at);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void queueStepsSpeedAndABRepeat() throws Exception {
        // Queue order is Sea then Sky, so next shows Sky and previous returns to Sea.
        VideoPlayActivity screen = Screens.play("Sea", "Sky");
        Screens.tap(screen, 0.5f, 0.5f);
        screen.findViewById(R.id.video_overlay_next).performClick();
        DialogKit.settle();
        assertEquals("Sky", text(screen, R.id.video_overlay_title));
        Thread.sleep(1100);
        screen.findViewById(R.id.video_overlay_previous).performClick();
        DialogKit.settle();
        assertEquals("Sea", text(screen, R.id.video_overlay_title));
        assertTrue(player.isPlaying());

        // One click is expected to step the speed to 1.25, shown as "1.25x".
        screen.findViewById(R.id.ll_speed).performClick();
        assertEquals(1.25f, player.getSpeed(), 0.001f);
        assertEquals("1.25x", text(screen, R.id.video_overlay_speed));

        Screens.menu(screen, R.string.player_ab_repeat);
        ViewGroup ab = screen.findViewById(R.id.video_ab_view);
        assertEquals(View.VISIBLE, ab.getVisibility());
        // The second child of the A-B view holds the A and B buttons in that order. Each mark
        // follows a seek and a 100 ms idle, so A reads 00:10 and B reads 00:20.
        ViewGroup buttons = (ViewGroup) ab.getChildAt(1);
        player.seekTo(10000);
        Screens.idle(100);
        buttons.getChildAt(0).performClick();
        player.seekTo(20000);
        Screens.idle(100);
        buttons.getChildAt(1).performClick();
        assertEquals("A 00:10", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("B 00:20", ((TextView) buttons.getChildAt(1)).getText().toString());
        // Fifteen seconds of play from 20 s would pass B without the loop. The range 10 000–20 500
        // ms allows 500 ms of overrun past B before the jump back to A.
        Screens.idle(15000);
        int position = player.getCurrentPosition();
        assertTrue("loops inside A-B: " + position, position >= 10000 && position <= 20500);
    }
}
