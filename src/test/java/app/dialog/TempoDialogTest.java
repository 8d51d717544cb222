/*
 * Plays one scanned song, opens the tempo sheet from the music player screen and moves its speed
 * and pitch bars with synthetic touch events. It then checks the values PlayerManager reports and
 * the speed label. The two refresh buttons are expected to put both values back to 1 and both bars
 * back to their neutral positions.
 */
package app.dialog;

import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.scan;
import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The tempo sheet of the music player: dragging the bars sets the player's speed and pitch, the reset buttons undo it. */
@RunWith(RobolectricTestRunner.class)
public class TempoDialogTest {

    @Test
    public void dragsSetSpeedAndPitchAndResetRestores() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Tunes" + System.nanoTime());
        media(dir, "song.mp3", "Tune");
        scan();
        PlayerManager player = PlayerManager.getInstance();
        player.play(MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false), 0);
        settle();

        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        screen.findViewById(R.id.music_play_tempo).performClick();
        View sheet = fragment(screen, TempoDialog.class).getView();
        // drag() uses the bars' width and height, so the sheet is settled first to give them a
        // laid-out size.
        settle(sheet);
        SeekBar speed = sheet.findViewById(R.id.popup_seek_speed);
        SeekBar pitch = sheet.findViewById(R.id.popup_seek_pitch);
        // Dragging speed to the right edge is expected to give the top speed, 2.00 x, and dragging
        // pitch to the left edge the lowest pitch, 0.5. The label prints speed with two decimals.
        drag(speed, speed.getWidth());
        drag(pitch, 0);
        assertEquals(2f, player.getSpeed(), 0.001f);
        assertEquals(0.5f, player.getPitch(), 0.001f);
        assertEquals(screen.getString(R.string.equalizer_speed) + ": 2.00 x",
                ((TextView) sheet.findViewById(R.id.popup_text_speed)).getText().toString());

        sheet.findViewById(R.id.popup_refresh_speed).performClick();
        sheet.findViewById(R.id.popup_refresh_pitch).performClick();
        settle();
        assertEquals(1f, player.getSpeed(), 0.001f);
        assertEquals(1f, player.getPitch(), 0.001f);
        // At 1x the speed bar sits at half its maximum. Pitch 1 is progress 12, so the pitch bar's
        // neutral point is progress 12.
        assertEquals(speed.getMax() / 2, speed.getProgress());
        assertEquals(12, pitch.getProgress());
    }

    /**
     * Presses at the bar's centre, moves to x and lifts there, 10 ms apart, so the bar sees one
     * complete drag that ends at x. y stays at mid-height.
     */
    private static void drag(SeekBar bar, float x) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
