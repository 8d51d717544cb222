/*
 * Drives the drawer screen under Robolectric in one long test. It builds the activity, reads
 * whichever fragment sits in the main frame, opens the menu and clicks drawer items, then checks
 * the page type after each click. The helpers are used in pairs: item clicks and settles, then
 * page reads the frame. The static LockState.locked flag is shared state that this test sets and
 * does not reset, so later tests in the same run see it set.
 */
package com.prisario.videoyoutube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.video.LockActivity;
import com.prisario.videoyoutube.activity.fragment.FileManagerFragment;
import com.prisario.videoyoutube.activity.fragment.online.OnlineFileFragment;
import com.prisario.videoyoutube.activity.fragment.online.OnlineVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.DialogKit;
import app.video.ui.SafeVideoFragment;
import lock.LockState;
import online.video.hd.videoplayer.R;

/** The drawer screen opens on its online page and the drawer items switch its pages. */
@RunWith(RobolectricTestRunner.class)
public class MainOnlineActivityTest {

    /**
     * Returns the fragment now held in the main frame container. DialogKit.idle is called before
     * the lookup, so the frame is read only after that helper's step.
     */
    private static Fragment page(MainOnlineActivity main) {
        DialogKit.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
    }

    /**
     * Opens the drawer through the menu button first, so the item is reached the way a user
     * reaches it, then clicks the item with the given view id. DialogKit.settle runs last and can
     * throw InterruptedException, which is passed on to the test.
     */
    private static void item(MainOnlineActivity main, int id) throws InterruptedException {
        main.findViewById(R.id.main_menu).performClick();
        main.findViewById(id).performClick();
        DialogKit.settle();
    }

    @Test
    public void drawerItemsSwitchThePages() throws Exception {
        MainOnlineActivity main = Robolectric.buildActivity(MainOnlineActivity.class).setup().get();
        DialogKit.settle();
        // Keeps the first online page so the return to item0 at the end can be checked for the
        // very same instance, not just the same type.
        Fragment online = page(main);
        assertTrue(online instanceof OnlineVideoFragment);

        item(main, R.id.main_menu_item1);
        assertTrue(page(main) instanceof OnlineFileFragment);
        assertEquals(main.getString(R.string.video_left_menu_video), ((TextView) main.findViewById(R.id.main_title)).getText().toString());

        item(main, R.id.main_menu_item4);
        assertTrue(page(main) instanceof FileManagerFragment);

        // the private page opens only after the lock screen verified
        LockState.locked = true;
        item(main, R.id.main_menu_item2);
        assertFalse(page(main) instanceof SafeVideoFragment);
        // Reads the lock request started for a result. Feeding RESULT_OK back with that same
        // intent is what lets the screen swap in SafeVideoFragment.
        Intent lock = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        shadowOf(main).receiveResult(lock, Activity.RESULT_OK, new Intent());
        assertTrue(page(main) instanceof SafeVideoFragment);

        item(main, R.id.main_menu_item0);
        // assertSame proves item0 reuses the kept online fragment. A back press from the online
        // page is then expected to finish the activity rather than step back through the pages
        // visited.
        assertSame(online, page(main));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
