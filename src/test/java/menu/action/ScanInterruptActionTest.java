/*
 * Starts a music scan from the scan screen and runs its service under Robolectric, all while the
 * test holds the MediaDatabase class lock, so the scan thread stops at its first library read.
 * With the scan held there, the test presses back and answers the dialog. Once the lock is
 * released, it polls until the service stops and then checks that the new song never reached the
 * library. The service must be started and the exit confirmed inside the synchronized block, or
 * the scan could finish first.
 */
package menu.action;

import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.service.MediaScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dialog.CommonDialog;
import database.MediaDatabase;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** Back during a music scan asks first; confirming stops the scan and leaves the screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanInterruptActionTest {

    @Test
    public void confirmedExitStopsTheScan() throws Exception {
        // The nanoTime suffix gives each run its own folder, so a song left over from an earlier
        // run cannot turn up in the final query.
        File dir = new File(Environment.getExternalStorageDirectory(), "New" + System.nanoTime());
        media(dir, "late.mp3", "Late");
        ScanMusicActivity screen;
        // The scan thread waits at its first library read until the dialog has been answered.
        synchronized (MediaDatabase.class) {
            screen = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
            Intent scan = shadowOf(screen).getNextStartedService();
            // The screen only asks to start the service; building the service with the intent the
            // screen sent and sending it a start command is what actually runs the scan.
            Robolectric.buildService(MediaScanService.class, scan).create().startCommand(0, 1);
            assertTrue(MediaScanService.isRunning());

            screen.onBackPressed();
            CommonDialog dialog = fragment(screen, CommonDialog.class);
            assertEquals(screen.getString(R.string.scan_interrupt),
                    ((android.widget.TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString());
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
            assertTrue(screen.isFinishing());
        }
        // Polls up to 300 times at 10 ms, about three seconds of real time, for the scan thread to
        // stop once the lock is free.
        for (int i = 0; i < 300 && MediaScanService.isRunning(); i++) Thread.sleep(10);
        assertFalse(MediaScanService.isRunning());
        settle();
        // An empty result for this folder's path shows that the interrupted scan stored nothing
        // from it.
        assertEquals(0, MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false).size());
    }
}
