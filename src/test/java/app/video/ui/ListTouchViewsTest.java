/*
 * Touch tests for three long-list views on the main screen: the songs' letter index, the videos'
 * fast-scroll handle and pull-to-refresh. Each test creates media with DialogKit, scans it, opens
 * a list, replays a gesture with DialogKit.drag, and checks where the list ended up or what it
 * started. videoList is shared by the fast-scroll and pull tests; it opens the video tab and waits
 * until the adapter holds the scanned videos. The pull test turns on real view animations for its
 * duration, draws frames by hand, and runs the scan service itself to finish the refresh.
 */
package app.video.ui;

import static app.dialog.DialogKit.drag;
import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.service.MediaScanService;
import com.prisario.music.view.CustomSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import online.video.hd.videoplayer.R;

/** Touch on the long lists: the songs' letter index, the videos' fast-scroll handle and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class ListTouchViewsTest {

    @Test
    public void touchingALetterScrollsTheSongsToItsFirstSong() throws Exception {
        MusicTabTest.grant();
        File dir = new File(Environment.getExternalStorageDirectory(), "Abc" + System.nanoTime());
        // 26 songs, titled Asong to Zsong, give each letter of the index a target.
        for (char c = 'A'; c <= 'Z'; c++) MusicTabTest.song(dir, c + ".mp3", c + "song", "Ann", "First");
        DialogKit.scan();
        View songs = MusicTabTest.page(MusicTabTest.openMusicTab(), 0);
        RecyclerView list = songs.findViewById(R.id.recyclerview);
        View bar = songs.findViewById(R.id.recyclerview_index);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The height inside the padding is split into 26 letter cells. y at 12.5 cells is the
        // middle of the thirteenth cell, M (A is cell 0, M is cell 12).
        float cell = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 26f;
        // Start and end are the same point, so the gesture is a press on M.
        drag(bar, bar.getWidth() / 2f, bar.getPaddingTop() + cell * 12.5f, bar.getWidth() / 2f, bar.getPaddingTop() + cell * 12.5f, 1);
        settle();
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        // The first visible row is expected to hold Msong, the first song under M.
        withText(lm.findViewByPosition(lm.findFirstVisibleItemPosition()), "Msong");
    }

    @Test
    public void draggingTheFastScrollHandleJumpsToTheEndOfTheVideos() throws Exception {
        RecyclerView list = videoList(40);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        // A plain scroll in the middle comes first. The assertion confirms the list is longer than
        // the screen, so reaching the end later shows the jump; its message gives the height and
        // the last visible position.
        drag(list, list.getWidth() / 2f, list.getHeight() * 0.6f, list.getWidth() / 2f, list.getHeight() * 0.4f, 5);
        int count = list.getAdapter().getItemCount();
        assertTrue(list.getHeight() + " " + lm.findLastVisibleItemPosition(), lm.findLastVisibleItemPosition() < count - 1);

        // x sits 4 px inside the right edge, where the handle is grabbed; the drag runs from the
        // top padding to the bottom.
        float x = list.getWidth() - 4;
        drag(list, x, list.getPaddingTop() + 5, x, list.getHeight() - 1, 8);
        settle();
        assertEquals(count - 1, lm.findLastVisibleItemPosition());
    }

    @Test
    public void pullingTheVideoListRescansTheStorage() throws Exception {
        ShadowView.setUseRealViewAnimations(true); // the spinner's drop animation ends the pull as the window draws
        try {
            pullToRescan();
        } finally {
            // Restoring the global flag in finally keeps the default for other tests, even after a
            // failure.
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    private static void pullToRescan() throws Exception {
        RecyclerView list = videoList(3);
        CustomSwipeRefreshLayout pull = (CustomSwipeRefreshLayout) list.getParent();
        // The video is created after the list was scanned, so it appears only if the pull rescans.
        DialogKit.media(new File(Environment.getExternalStorageDirectory(), "Later"), "fresh.mp4", "Fresh");
        // Clearing earlier started services makes the next started service the one the pull
        // caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        drag(pull, pull.getWidth() / 2f, 10, pull.getWidth() / 2f, pull.getHeight() * 0.9f, 12);
        assertTrue(pull.isRefreshing());
        Canvas screen = new Canvas(Bitmap.createBitmap(pull.getWidth(), pull.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) { // window frames: Robolectric never draws, so the drawing time is set here
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // Each frame sets the attach info's drawing time to the current uptime by reflection;
            // 30 frames of 50 ms cover 1.5 s.
            ReflectionHelpers.setField(ReflectionHelpers.getField(pull, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            pull.draw(screen);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no rescan", started);
        assertEquals(MediaScanService.class.getName(), started.getComponent().getClassName());
        // The captured intent is run as the service's create and start command.
        Robolectric.buildService(MediaScanService.class, started).create().startCommand(0, 1);
        // Waits in real time, at most 500 × 10 ms = 5 s, while the scan service reports running.
        for (int i = 0; i < 500 && MediaScanService.isRunning(); i++) Thread.sleep(10);
        settle();
        // After the scan the spinner is expected to stop and the new video to be listed.
        assertFalse(pull.isRefreshing());
        withText(list, "fresh");
    }

    /** The video tab of the main screen over a folder of n scanned videos: its list. */
    private static RecyclerView videoList(int n) throws Exception {
        MusicTabTest.grant();
        File dir = new File(Environment.getExternalStorageDirectory(), "Vids" + System.nanoTime());
        // Creates files v0.mp4 to v(n-1).mp4, titled "Clip 0" onward.
        for (int i = 0; i < n; i++) DialogKit.media(dir, "v" + i + ".mp4", "Clip " + i);
        DialogKit.scan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        settle();
        for (Fragment f : DialogKit.fragment(main, LocalVideoFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview);
                // Up to 100 settle rounds, until the adapter holds n items. The list is returned
                // even if it never does, so the caller's assertions report the shortfall.
                for (int i = 0; i < 100 && list.getAdapter().getItemCount() < n; i++) settle();
                return list;
            }
        }
        throw new AssertionError("no video list");
    }
}
