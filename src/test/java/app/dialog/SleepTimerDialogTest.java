/*
 * Plays one scanned song, then drives the sleep screen's custom timer dialog twice: once
 * cancelled, to show that no countdown starts, and once confirmed with a two-minute setting, to
 * show that the countdown label updates and playback stops when it runs out. The main looper is
 * advanced by simulated time rather than real waiting, so the two minutes pass at once. custom()
 * opens a fresh dialog for each round.
 */
package app.dialog;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.scan;
import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.view.SleepSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The custom sleep timer of the sleep screen: OK starts the countdown, and at its end the music stops. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerDialogTest {

    @Test
    public void customTimerStopsPlaybackWhenTimeIsUp() throws Exception {
        // A new folder name on every run means the folder query below finds only the song made
        // here.
        File dir = new File(Environment.getExternalStorageDirectory(), "Songs" + System.nanoTime());
        media(dir, "song.mp3", "Tune");
        scan();
        PlayerManager player = PlayerManager.getInstance();
        player.play(MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false), 0);
        settle();
        // Music must already be playing before the timer starts, or the final isPlaying check
        // would prove nothing.
        assertTrue(player.isPlaying());

        ActivitySleep screen = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        View dialog = custom(screen);
        ((SleepSeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(5);
        // Cancel after moving the bar must leave the timer off, so the state label still reads the
        // closed text.
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        settle();
        assertEquals(screen.getString(R.string.sleep_close), ((TextView) screen.findViewById(R.id.sleep_state)).getText().toString());

        dialog = custom(screen);
        ((SleepSeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(2);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Progress 2 is expected to mean two minutes. After 61 simulated seconds, 120 − 61 leaves
        // 59 s, shown as 00:59, and the music is still on.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.sleep_remaining, "00:59"), ((TextView) screen.findViewById(R.id.sleep_state)).getText().toString());
        assertTrue(player.isPlaying());

        // Another 60 s brings the total to 121 s, past the 120 s countdown, so the timer fires.
        // settle() then lets the stop reach the player before it is checked.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        settle();
        assertFalse(player.isPlaying());
        assertEquals(screen.getString(R.string.sleep_close), ((TextView) screen.findViewById(R.id.sleep_state)).getText().toString());
    }

    /**
     * Taps the sleep list's row that carries the custom label and returns the view of the
     * SleepTimerDialog that tap shows.
     */
    private static View custom(ActivitySleep screen) throws Exception {
        click(screen.findViewById(R.id.sleep_list), screen.getString(R.string.player_play_sleep_custom));
        return fragment(screen, SleepTimerDialog.class).getView();
    }
}
