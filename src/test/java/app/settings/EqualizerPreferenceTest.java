/*
 * Turns on the ten-band setting, starts playback, and opens the equalizer from the music player
 * screen. It then counts the band rows held by the equalizer's RecyclerView adapter.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.play.MusicPlayTest;
import online.video.hd.videoplayer.R;

/** The ten-band row makes the equalizer screen show ten bands. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerPreferenceTest {

    @Test
    public void tenBandRowMakesTheEqualizerScreenShowTenBands() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The row shows as selected once the setting is on.
        screen.findViewById(R.id.preference_use_ten_bands).performClick();
        assertTrue(screen.findViewById(R.id.preference_use_ten_bands).isSelected());

        MusicPlayTest.playSongs();
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        player.findViewById(R.id.menu_equalizer).performClick();
        // The menu tap only records an Intent. The equalizer screen is built from it so that it
        // gets the same extras.
        ActivityEqualizer equalizer = Robolectric.buildActivity(ActivityEqualizer.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        // Ten adapter items means one row per band.
        assertEquals(10, ((RecyclerView) equalizer.findViewById(R.id.equalizer_recycler)).getAdapter().getItemCount());
    }
}
