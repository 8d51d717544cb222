/*
 * Exercises the panels shown over the video: the sleep timer, the bookmark list and the play
 * queue. Each test opens the player with Screens.play on one to three titles and reaches a panel
 * through the menu or the overlay buttons. It then checks what the panel shows along with
 * PlayerManager's state. The After method closes the screen so tests do not see each other's
 * panels.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dialog.DialogKit;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The panels over the video: sleep timer, bookmarks and the play queue. */
@RunWith(RobolectricTestRunner.class)
public class VideoPanelsTest {
    private final PlayerManager player = PlayerManager.getInstance();

    @After
    public void close() {
        Screens.close();
    }

    /**
     * Reads the text of a view by id. The cast fails if that view is not a TextView.
     */
    private static String text(VideoPlayActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void sleepTimerCountsDownOrStopsAtTheEnd() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea", "Sky");
        View root = screen.getWindow().getDecorView();
        Screens.menu(screen, 0);
        screen.findViewById(R.id.play_setting_sleep_timer).performClick();
        // Picking ten minutes and then running one second of looper time leaves 09:59 on the
        // countdown, which is shown in the overlay.
        DialogKit.click(root, screen.getString(R.string.minutes_10));
        Screens.idle(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_overlay_timing_parent).getVisibility());
        assertEquals("09:59", text(screen, R.id.tv_timing));

        // Choosing to stop at the end of the video hides the countdown, and sleep_back closes the
        // panel.
        DialogKit.click(root, screen.getString(R.string.player_play_sleep_the_end));
        assertEquals(View.GONE, screen.findViewById(R.id.video_overlay_timing_parent).getVisibility());
        screen.findViewById(R.id.sleep_back).performClick();
        // 61000 ms runs past the end of Sea. Playback must stop there instead of going on to Sky,
        // and the screen must stay open.
        Screens.idle(61000);
        assertFalse("stopped at the end of Sea", player.isPlaying());
        assertEquals("Sea", text(screen, R.id.video_overlay_title));
        assertFalse(screen.isFinishing());
        // The sleep_close text sits inside the view that is tapped. The tap must show the same
        // text as a toast and then remove it from the window.
        View black = (View) DialogKit.withText(root, screen.getString(R.string.sleep_close)).getParent();
        black.performClick();
        assertEquals(screen.getString(R.string.sleep_close), ShadowToast.getTextOfLatestToast());
        DialogKit.without(root, screen.getString(R.string.sleep_close));
    }

    @Test
    public void bookmarksAreAddedListedJumpedToAndDeleted() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        View root = screen.getWindow().getDecorView();
        Screens.menu(screen, R.string.settings_other_setting);
        DialogKit.click(root, screen.getString(R.string.play_bookmark));
        // bmk_play must leave the player paused, so the seeks below set fixed positions for the
        // two bookmarks: 00:12 and 00:40.
        screen.findViewById(R.id.bmk_play).performClick();
        Screens.idle(100);
        assertFalse(player.isPlaying());
        player.seekTo(12000);
        // Before each add, 600 ms of looper time lets the seek settle so the add button reads the
        // new position.
        Screens.idle(600);
        screen.findViewById(R.id.ll_add).performClick();
        player.seekTo(40000);
        Screens.idle(600);
        screen.findViewById(R.id.ll_add).performClick();
        Screens.idle(200);
        DialogKit.settle();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        DialogKit.withText(list, screen.getString(R.string.bookmark_title, "00:12"));
        DialogKit.withText(list, screen.getString(R.string.bookmark_title, "00:40"));
        // The row count is taken only when the seek bar has tag points. This makes the check fail
        // unless the bookmarks are marked on the bar as well as listed.
        assertEquals(2, screen.getOverlayView().getSeekBar().hasTagPoints() ? list.getAdapter().getItemCount() : 0);

        // Tapping a bookmark row must jump to its time: 12000 ms, within 100.
        DialogKit.row(list, screen.getString(R.string.bookmark_title, "00:12")).performClick();
        Screens.idle(100);
        assertEquals(12000, player.getCurrentPosition(), 100);

        View row = DialogKit.row(list, screen.getString(R.string.bookmark_title, "00:40"));
        row.findViewById(R.id.image_more).performClick();
        // The row's more button opens a popup whose content is a ListView. Its delete row is
        // clicked by its position in that list.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View delete = DialogKit.row(menu, screen.getString(R.string.video_delete));
        menu.performItemClick(delete, menu.getPositionForView(delete), 0);
        DialogKit.without(list, screen.getString(R.string.bookmark_title, "00:40"));
        assertEquals(1, list.getAdapter().getItemCount());
        screen.findViewById(R.id.back).performClick();
        // One bookmark is left, so the seek bar must still have tag points after the panel is
        // closed.
        assertTrue(screen.getOverlayView().getSeekBar().hasTagPoints());
    }

    @Test
    public void queueOverlayPlaysAndRemovesItems() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea", "Sky", "Sun");
        // Tapping the middle shows the overlay, which holds the queue button.
        Screens.tap(screen, 0.5f, 0.5f);
        screen.findViewById(R.id.video_overlay_queue).performClick();
        View queue = screen.findViewById(R.id.queue_overlay_recycler);
        // The size label shows the count in brackets, so three queued titles give (3).
        assertEquals("(3)", text(screen, R.id.tv_list_size));
        DialogKit.click(queue, "Sun");
        assertEquals("Sun", text(screen, R.id.video_overlay_title));
        assertTrue(player.isPlaying());

        // The queue button is pressed again before Sky's remove button is used. Removing Sky must
        // take it out of both the list and PlayerManager's queue: 3 - 1 = 2.
        screen.findViewById(R.id.video_overlay_queue).performClick();
        DialogKit.row(queue, "Sky").findViewById(R.id.remove).performClick();
        DialogKit.without(queue, "Sky");
        assertEquals("(2)", text(screen, R.id.tv_list_size));
        assertEquals(2, player.getQueueSize());
    }
}
