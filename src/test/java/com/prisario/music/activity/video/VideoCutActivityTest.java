/*
 * Cuts a video end to end against ShadowClip's 60-second clip. setUp creates a uniquely named
 * video in a Trip folder and scans it into the library. openCutter then reaches the cut screen
 * through the folder list and the item menu. The test drags the range handles, picks a name, waits
 * for the media scanner and finally looks the cut up in the library. ShadowClip writes each
 * sample's second into its bytes, so the output file shows which seconds the cut kept.
 */
package com.prisario.music.activity.video;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.dialog.CutProgressDialog;
import app.dialog.CutVideoDialog;
import app.dialog.DialogKit;
import app.videoplayer.prefs.RequestCodes;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import video.dialog.VideoItemMenuDialog;

/** Cutting a video from its menu: the marked range goes into a new file that the library then lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClip.class)
public class VideoCutActivityTest {
    /**
     * Made unique with nanoTime so files left by earlier runs cannot collide with this run's
     * names.
     */
    private String name;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // As on a device, the public Movies folder (where cuts go) lies in the scanned storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(RequestCodes.SAVE_DIR).getParentFile().getParentFile().toPath());
        // ShadowClip.mime is static, so it is set back before every test.
        ShadowClip.mime = "video/avc";
        name = "trip" + System.nanoTime();
        dir = new File(Environment.getExternalStorageDirectory(), "Trip");
        DialogKit.media(dir, name + ".mp4", "Sea");
        // Scanning puts the new video into the library, so queryFolderByPath can find its folder.
        DialogKit.scan();
    }

    @Test
    public void cutsMarkedRangeIntoNewFileUnderFreeName() throws Exception {
        new File(RequestCodes.SAVE_DIR).mkdirs();
        // An empty file takes the name "_1", so the dialog's suggestion and the duplicate check
        // can both be tested.
        new FileOutputStream(new File(RequestCodes.SAVE_DIR, "Cut_" + name + "_1.mp4")).close();
        VideoCutActivity cutter = openCutter();
        VideoCutRangeView range = cutter.findViewById(R.id.video_cut_range_view);
        assertTrue("controls wait for the video", range.isEnabled());

        // Drag the handles to 26 % and 74 % of the 60 s video: 15.6 s to 44.4 s.
        float hw = 14 * range.getResources().getDisplayMetrics().density, track = range.getWidth() - 2 * hw;
        // The left handle's centre starts at hw/2.
        drag(range, hw / 2, hw / 2 + 0.26f * track);
        // The right handle starts at hw + track + hw/2 and ends 74 % of the way along the track.
        drag(range, 1.5f * hw + track, 1.5f * hw + 0.74f * track);
        assertEquals(0.26f, range.getLeftRange(), 0.001f);

        cutter.findViewById(R.id.title_save).performClick();
        View dialog = fragment(cutter, CutVideoDialog.class).getView();
        EditText edit = dialog.findViewById(R.id.edit);
        assertEquals("Cut_" + name + "_2", edit.getText().toString());
        edit.setText("Cut_" + name + "_1");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // A taken name only raises a toast, and the same dialog stays up for another try.
        assertEquals(str(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        edit.setText("Cut_" + name + "_2");
        dialog.findViewById(R.id.dialog_button_ok).performClick();

        File out = new File(RequestCodes.SAVE_DIR, "Cut_" + name + "_2.mp4");
        // The cut runs asynchronously, so settle is polled up to 300 times until the scanner has
        // received the output path.
        for (int i = 0; i < 300 && !ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()); i++) settle();
        assertTrue("the cut is handed to the media scanner", ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // seekTo floors 15.6 s to sample 15, and 44.4 s keeps 44 as the last sample: 30 samples of
        // 10 bytes each.
        assertEquals("15..44 x30.0", ShadowClip.seconds(Files.readAllBytes(out.toPath())));
        TextView percent = fragment(cutter, CutProgressDialog.class).getView().findViewById(R.id.text);
        assertEquals("100%", percent.getText().toString());

        // Scanned again so the library picks up the new file.
        DialogKit.scan();
        MediaItem cut = MediaQuery.queryItem(1, out.getAbsolutePath());
        assertNotNull("the library lists the cut", cut);
    }

    /** The way the app gets there: a folder's list, the video's menu, "Cut video". */
    private VideoCutActivity openCutter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class);
        // The folder list is opened with the Trip folder's MediaSet, taken from the library, under
        // the key_video_set extra.
        intent.putExtra("key_video_set", MediaQuery.queryFolderByPath(-21, dir.getAbsolutePath()).get(0));
        FolderVideoActivity folder = Robolectric.buildActivity(FolderVideoActivity.class, intent).setup().get();
        DialogKit.row(folder.getWindow().getDecorView(), name).findViewById(R.id.image_more).performClick();
        settle();
        click(fragment(folder, VideoItemMenuDialog.class).getView(), str(R.string.cut_video));
        // Robolectric only records the intent that was started, so the cut screen is built from it
        // here.
        Intent started = shadowOf(folder).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), started.getComponent().getClassName());
        VideoCutActivity cutter = Robolectric.buildActivity(VideoCutActivity.class, started).setup().get();
        settle();
        return cutter;
    }

    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // One move event jumps the handle straight to its target; the 10 ms steps give the events
        // ordered times.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
