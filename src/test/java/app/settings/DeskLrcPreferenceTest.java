/*
 * Plays songs with a one-line lyric file beside the first song, switches the desk lyrics row on,
 * and sends the settings screen to the background. It then finds the floating TextView among the
 * views the shadow WindowManager holds. The looper is stepped until that view shows the lyric
 * line.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileWriter;
import java.util.List;

import app.dialog.DialogKit;
import app.ui.play.MusicPlayTest;
import online.video.hd.videoplayer.R;

/** The desk lyrics row turns the floating lyric window on: with the app in the background it shows the playing song's line. */
@RunWith(RobolectricTestRunner.class)
public class DeskLrcPreferenceTest {

    @Test
    public void deskLyricRowShowsTheLyricWindowWhileASongPlaysInTheBackground() throws Exception {
        // Overlay permission is granted up front so that the floating window may be added.
        ShadowSettings.setCanDrawOverlays(true);
        List<MediaItem> songs = MusicPlayTest.playSongs();
        // The lyric file has the song's path with .lrc in place of .mp3. Its single line starts at
        // 00:00.00, so it is the line shown from the start of playback.
        try (FileWriter lrc = new FileWriter(songs.get(0).getPath().replace(".mp3", ".lrc"))) {
            lrc.write("[00:00.00]Hello desk\n");
        }
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        screen.get().findViewById(R.id.preference_show_desk_lrc).performClick();
        assertTrue(screen.get().findViewById(R.id.preference_show_desk_lrc).isSelected());

        // Pausing and stopping the activity puts the app in the background, where the floating
        // window is expected to show.
        screen.pause().stop();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v instanceof TextView) window = v;
        // Up to 20 rounds of settle plus 500 ms of simulated time, 10 s in all, for the lyric to
        // reach the window.
        for (int i = 0; i < 20 && !((TextView) window).getText().toString().equals("Hello desk"); i++) {
            DialogKit.settle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertEquals("Hello desk", ((TextView) window).getText().toString());
    }
}
