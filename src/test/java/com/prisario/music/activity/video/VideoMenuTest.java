/*
 * Opens the video player and drives items of its menu, then checks the effect on PlayerManager,
 * the media database, the files on disk and the screen's views. Screens.menu is given either the
 * string resource of an item or 0; after 0, the tests find controls such as the volume bar and the
 * decoder choice in the window. The library helper narrows the full item query to one folder, so
 * the database checks see only that folder's videos.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEqualizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.dialog.CommonDialog;
import app.dialog.DialogKit;
import audio.AudioEffectManager;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import player.VolumeConfig;
import playmode.PlayMode;

/** The player's menu: play as audio, equalizer, delete the video, the volume bar, the decoder and play mode choices. */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {
    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void close() {
        Screens.close();
    }

    /**
     * Queries every item with arguments (1, -1, false) and keeps only those in the given set,
     * using Videos.in.
     */
    private static List<MediaItem> library(MediaSet set) {
        return Videos.in(set, MediaQuery.queryItems(1, -1, false));
    }

    @Test
    public void playAsAudioClosesTheVideoAndPlaysOn() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        Screens.menu(screen, R.string.player_audio_text);
        Screens.idle(300);
        // The assertion message calls display type 4 the audio display. The video screen must
        // finish while playback goes on.
        assertEquals("audio display", 4, player.getDisplay().getType());
        assertTrue(player.isPlaying());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void equalizerOpens() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        Screens.menu(screen, R.string.equalizer);
        // Videos.next must find ActivityEqualizer started from the player screen. Finding it is
        // the whole check.
        Videos.next(screen, ActivityEqualizer.class);
    }

    @Test
    public void deleteRemovesTheFileFromDiskAndLibrary() throws Exception {
        MediaSet set = Videos.folder("Clips", "Sea", "Sky");
        VideoPlayActivity screen = Screens.play(set, "Sea");
        Screens.menu(screen, R.string.video_delete);
        // The extra option is clicked before OK, and the test then expects the file to be gone
        // from disk as well as from the library.
        DialogKit.fragment(screen, CommonDialog.class).getView().findViewById(R.id.dialog_commen_extra_layout).performClick();
        Videos.ok(screen);
        assertFalse(new File(set.getPath(), "Sea.mp4").exists());
        assertEquals("[Sky]", Videos.titles(library(set)));
        // After 500 ms the player must have moved to the next item, Sky, and the overlay title
        // must show it.
        Screens.idle(500);
        assertEquals("Sky", player.getCurrentItem().getTitle());
        assertEquals("Sky", ((TextView) screen.findViewById(R.id.video_overlay_title)).getText().toString());
    }

    @Test
    public void volumeBarSetsTheVolumeAndBoost() throws Exception {
        VolumeConfig volume = VolumeConfig.getInstance();
        int max = volume.getMaxVolume();
        // The volume starts at max. The asserts fit a bar whose first half sets the volume and
        // whose second half sets the gain: a tap at 0.25 gives about half volume and no gain, and
        // a tap at 0.75 gives full volume and a gain near 0.5.
        volume.setVolume(max);
        VideoPlayActivity screen = Screens.play("Sea");
        Screens.menu(screen, 0);
        DialogKit.settle(screen.getWindow().getDecorView());
        View bar = screen.findViewById(R.id.voice_seekbar);
        slide(bar, 0.25f);
        assertEquals(max / 2, volume.getVolume(), 1);
        assertEquals(0f, AudioEffectManager.getInstance().getVolumeGain(), 0.001f);
        slide(bar, 0.75f);
        assertEquals(max, volume.getVolume());
        assertEquals(0.5f, AudioEffectManager.getInstance().getVolumeGain(), 0.1f);
    }

    @Test
    public void decoderAndPlayModeChoicesAreKept() throws Exception {
        MediaSet set = Videos.folder("Clips", "Sea");
        VideoPlayActivity screen = Screens.play(set, "Sea");
        Screens.menu(screen, 0);
        View sw = DialogKit.withText(screen.getWindow().getDecorView(), "SW decoder");
        sw.performClick();
        DialogKit.settle();
        assertTrue(sw.isSelected());
        // After SW decoder is chosen, the item stored in the database must have decoder type 0.
        assertEquals(0, library(set).get(0).getDecoderType());
        DialogKit.withText(screen.getWindow().getDecorView(), "Repeat one").performClick();
        // Choosing Repeat one must leave a play mode equal to PlayMode.create(1, 0).
        assertEquals(PlayMode.create(1, 0), player.getPlayMode());
    }

    /**
     * Taps the bar at fraction f of its width, at half its height, with a DOWN and then an UP at
     * the same point 20 ms apart.
     */
    private static void slide(View bar, float f) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
