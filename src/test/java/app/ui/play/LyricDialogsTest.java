/*
 * Drives the music play screen under Robolectric to check three lyric features: picking a local
 * .lrc from the list, editing the lyric, and setting its size and colour. Each test first calls
 * play, which puts one song (with an optional .lrc beside it) in a fresh folder, scans it, queues
 * it in PlayerManager and opens the lyric page. The test then clicks through a dialog and reads
 * the result back from what the LyricView draws. find walks the fragment tree, because the dialogs
 * sit inside the lyric page. idle advances the main looper clock so that timed lyric updates run.
 * play must run before find or lyric, since it sets screen.
 */
package app.ui.play;

import static app.dialog.DialogKit.settle;
import static app.video.ui.MusicTabTest.currentLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import app.dialog.LrcSearchDialog;
import app.dialog.LyricEditDialog;
import app.dialog.LyricSettingDialog;
import app.video.ui.MusicTabTest;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The lyric page's dialogs: a local .lrc picked from the list, the lyric edited, its size and colour set. */
@RunWith(RobolectricTestRunner.class)
public class LyricDialogsTest {
    /**
     * Set by play and read by each test and by lyric(); it stays null until play runs.
     */
    private MusicPlayActivity screen;

    /** Victor plays on the music screen, showing its lyric page; the lyric beside it when given. */
    private void play(String lyric) throws Exception {
        MusicTabTest.grant();
        // A nanoTime-named folder keeps this song apart from files that earlier tests left on the
        // shared storage, so the folder query below returns only this song.
        File dir = new File(Environment.getExternalStorageDirectory(), "L" + System.nanoTime());
        MusicTabTest.song(dir, "a.mp3", "Victor", "Ann", "First");
        // The .lrc shares the song's base name, as in MusicTabTest, where such a file is shown as
        // the song's lyric; null leaves the song without one, which the pick-from-list test needs.
        if (lyric != null) write(new File(dir, "a.lrc"), lyric);
        DialogKit.scan();
        // songs.get(0) below assumes the scan found the file; an empty result throws
        // IndexOutOfBoundsException there.
        List<MediaItem> songs = MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false);
        PlayerManager.getInstance().pause(); // an earlier test's progress tick went with its looper
        // The queue starts before the activity is built, so the screen opens on this song.
        PlayerManager.getInstance().playItems(new MediaSet(-1), songs, songs.get(0), 1);
        screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        ((ViewGroup) screen.findViewById(R.id.play_indicator)).getChildAt(1).performClick();
        settle(); // the lyric is read on the pool
        // One second of looper time moves playback past the first stamp at 00:00.50, so that line
        // becomes current.
        idle(1000);
    }

    @Test
    public void localLrcPickedFromTheListBecomesTheLyric() throws Exception {
        play(null);
        // The file goes into its own Lyrics folder, not beside the song, and is named after the
        // song title Victor; the list is expected to show it as a row.
        write(new File(Environment.getExternalStorageDirectory(), "Lyrics" + System.nanoTime() + "/victor.lrc"), "[00:00.50]picked line\n");
        screen.findViewById(R.id.music_play_search).performClick();
        // OK in the search dialog starts the lyric list activity; the test takes the started
        // intent from the shadow and builds that activity itself.
        find(screen.getSupportFragmentManager(), LrcSearchDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityLyricList list = Robolectric.buildActivity(ActivityLyricList.class, intent).setup().get();
        // One tap should both finish the list and make the picked file the lyric; settle and idle
        // let the pool read and the redraw finish before the checks.
        DialogKit.click(list.findViewById(R.id.list_view), "victor.lrc");
        settle();
        idle(1000);
        assertTrue(list.isFinishing());
        assertEquals("picked line", currentLine(lyric()));
    }

    @Test
    public void editedLyricIsSavedAndShown() throws Exception {
        play("[00:00.50]old line\n");
        assertEquals("old line", currentLine(lyric()));
        screen.findViewById(R.id.music_play_search).performClick();
        View search = find(screen.getSupportFragmentManager(), LrcSearchDialog.class).getView();
        // The edit action is found by its visible text rather than by an id.
        DialogKit.withText(search, screen.getString(R.string.equalizer_edit)).performClick();
        View edit = find(screen.getSupportFragmentManager(), LyricEditDialog.class).getView();
        EditText text = edit.findViewById(R.id.lrc_edit_input);
        // The edit box is filled asynchronously. Up to 100 settle rounds wait for the old lyric to
        // appear, so that a late load cannot overwrite the setText below.
        for (int i = 0; i < 100 && !text.getText().toString().contains("old line"); i++) settle();
        text.setText("[00:00.50]new line\n");
        edit.findViewById(R.id.dialog_button_ok).performClick();
        // Bounded polling: at most 100 rounds of settle plus 100 ms of looper time (10 s in all)
        // until the new line is drawn as current; the assertion after it reports a miss.
        for (int i = 0; i < 100 && !"new line".equals(currentLine(lyric())); i++) {
            settle();
            idle(100);
        }
        assertEquals("new line", currentLine(lyric()));
    }

    @Test
    public void settingDialogChangesLyricSizeAndColour() throws Exception {
        play("[00:00.50]some line\n");
        screen.findViewById(R.id.music_lyric_setting).performClick();
        View dialog = DialogKit.fragment(screen, LyricSettingDialog.class).getView();
        View bar = dialog.findViewById(R.id.lyric_seek_bar);
        // Under Robolectric the seek bar has no size until it is laid out. At 800 px wide, a touch
        // at x=790 lands near its right end, which the assertion expects to give 22 sp.
        bar.layout(0, 0, 800, 40);
        touch(bar, 790, 10);
        View colours = dialog.findViewById(R.id.lyric_color_select);
        // Seven cells over 700 px are 100 px each, so x=350 falls in the fourth cell, which spans
        // 300 to 400.
        colours.layout(0, 0, 700, 40);
        touch(colours, 350, 20); // the fourth of seven: red
        idle(100);
        // The size in pixels is 22 times scaledDensity, for example 22 × 1.0 = 22.0. It is
        // formatted to one decimal to match currentPaint.
        float size = 22 * screen.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(String.format("FFF44336 %.1f", size), currentPaint(lyric()));
    }

    /** The lyric page's lyric view. */
    private LyricView lyric() throws Exception {
        // Throws NullPointerException if the lyric page is not added, because find then returns
        // null.
        return find(screen.getSupportFragmentManager(), LyricFragment.class).getView().findViewById(R.id.music_play_lrc);
    }

    /** The colour and text size of the line the lyric view draws as the current one. */
    private static String currentPaint(LyricView view) {
        // A fixed 1080×1200 layout gives the view a size to draw into.
        view.layout(0, 0, 1080, 1200);
        final String[] current = {null};
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only fully opaque text is recorded, and the last such line drawn wins; for
                // example, colour 0xFFF44336 at size 22.0 gives "FFF44336 22.0", and the result is
                // null if nothing opaque is drawn.
                if (paint.getColor() >>> 24 == 0xFF) current[0] = String.format("%08X %.1f", paint.getColor(), paint.getTextSize());
            }
        });
        return current[0];
    }

    /**
     * A tap sent as down, move and up at one point, 10 ms apart, so a view that reacts to any of
     * the three sees the same position.
     */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown fragment of the class anywhere under the manager (the search dialog is a child of the lyric page). */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) throws Exception {
        // Settling first commits pending fragment transactions before the tree is read.
        settle();
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            // The search recurses only into added fragments and returns the first match, depth
            // first, or null if there is none.
            T found = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void write(File f, String text) throws Exception {
        // mkdirs creates the nanoTime-named parent folder on first use.
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms, which is how timed callbacks such as lyric
        // progress get reached.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
