/*
 * Checks the clipboard link offer on MainActivity. The test writes to the Robolectric clipboard,
 * cycles pause and resume, then idles 600 ms so any posted offer can appear. A plain-text clip
 * that is not a link gives no dialog. A URL gives one, whose positive button starts
 * VideoPlayActivity with the link as PlayerManager's current item. The dialogs helper counts added
 * LinkDetectedDialog fragments, which is how one offer, a repeat or none are told apart.
 */
package link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import player.PlayerManager;

/** A video link copied to the clipboard is offered on the home screen, once; Play opens it in the player. */
@RunWith(RobolectricTestRunner.class)
public class LinkDetectedDialogTest {

    @Test
    public void copiedLinkIsOfferedOnceAndPlayOpensIt() throws Exception {
        String link = "https://example.com/v/clip.mp4";
        // Points external storage at a fresh sdcard directory before the activity is built.
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", "not a link"));
        // The clipboard is read again around pause and resume. The 600 ms idle covers any delay
        // before an offer shows.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0, dialogs(main));

        cm.setPrimaryClip(ClipData.newPlainText("", link));
        controller.pause().resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        LinkDetectedDialog dialog = DialogKit.fragment(main, LinkDetectedDialog.class);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogKit.settle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, PlayerManager.getInstance().getCurrentItem().getPath());

        // The same link is still on the clipboard, so a third resume after it was played must not
        // offer it again.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("the same link is not offered again", 0, dialogs(main));
    }

    @Test
    public void linkCopiedJustBeforeLeavingIsOfferedOnReturn() throws Exception {
        String link = "https://example.com/v/trip.mp4";
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", link));
        controller.pause().resume();
        // The resume after copying is followed straight away by pause, stop and saved state. The
        // idle then runs while the screen is stopped, and no dialog may be added during it.
        controller.pause().stop().saveInstanceState(new Bundle());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0, dialogs(main));

        // After restart and resume, the link copied before leaving is offered once.
        controller.restart().resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, dialogs(main));
    }

    /**
     * Counts only dialogs still added, so a dismissed one the manager still lists is not counted.
     */
    private static int dialogs(MainActivity main) {
        int n = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof LinkDetectedDialog && f.isAdded()) n++;
        return n;
    }
}
