/*
 * Plays one video and tests swipes and the volume key on the player screen. It checks the seek
 * position, the window brightness, and the volume together with the extra boost kept by
 * AudioEffectManager. The steps share one screen and build on each other: the volume part starts
 * at half volume, and the key presses at the end clear the boost and then lower the volume to
 * zero.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import audio.AudioEffectManager;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import player.VolumeConfig;

/** Swipes on the video: sideways seeks, up and down on the left sets the brightness, on the right the volume (with boost). */
@RunWith(RobolectricTestRunner.class)
public class VideoGestureTest {

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void swipesSeekAndSetBrightnessAndVolume() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        PlayerManager player = PlayerManager.getInstance();
        // Playback is paused so the position does not move on its own while the seek swipe is
        // measured.
        player.pause();
        Screens.idle(100);
        int at = player.getCurrentPosition();
        // The swipe points are x,y fractions of the screen. The finger moves sideways from 0.2 to
        // 0.7 of the width, which is half the screen, and the assert expects a jump of 30000 ms,
        // half the video's length.
        Screens.swipe(screen, 0.2f, 0.5f, 0.3f, 0.51f, 0.5f, 0.5f, 0.7f, 0.5f);
        assertEquals("a half-screen swipe seeks half the length", at + 30000, player.getCurrentPosition(), 1500);

        // System brightness starts at 100 out of 255. An upward swipe of a quarter of the height
        // on the left side (0.8 to 0.55) should add 0.25 to the window brightness, giving about
        // 0.39 + 0.25 = 0.64, and the tip shows that value times 100, rounded.
        Settings.System.putInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        Screens.swipe(screen, 0.2f, 0.8f, 0.2f, 0.75f, 0.2f, 0.55f);
        float brightness = screen.getWindow().getAttributes().screenBrightness;
        assertEquals(100 / 255f + 0.25f, brightness, 0.05f);
        String tip = ((TextView) screen.findViewById(R.id.tv_scale)).getText().toString();
        assertEquals(screen.getString(R.string.brightness) + ": " + Math.round(brightness * 100), tip);

        VolumeConfig volume = VolumeConfig.getInstance();
        int max = volume.getMaxVolume();
        // Starting from half volume, an upward swipe of three quarters of the height on the right
        // side goes past the maximum. The volume must end at max, and the overshoot must show as a
        // boost above 0.3, written after a plus sign in the tip.
        volume.setVolume(max / 2);
        Screens.swipe(screen, 0.8f, 0.95f, 0.8f, 0.9f, 0.8f, 0.2f);
        TextView text = screen.findViewById(R.id.video_play_tip_text);
        assertEquals(max, volume.getVolume());
        assertTrue(text.getText().toString(), text.getText().toString().startsWith(screen.getString(R.string.cl_volume_boost) + ": " + max + "  +"));
        float boost = AudioEffectManager.getInstance().getVolumeBoost();
        assertTrue("boost " + boost, boost > 0.3f);

        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // With the volume at max, the first volume-down press must take 1/max off the boost, not
        // off the system volume.
        assertEquals(boost - 1f / max, AudioEffectManager.getInstance().getVolumeBoost(), 0.01f);
        // After 2 * max more presses, the asserts expect both the volume and the boost at zero,
        // and the tip showing the plain volume label.
        for (int i = 0; i < 2 * max; i++) {
            screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals(0, volume.getVolume());
        assertEquals(0f, AudioEffectManager.getInstance().getVolumeBoost(), 0.001f);
        assertEquals(screen.getString(R.string.cl_volume) + ": 0", text.getText().toString());
    }
}
