/*
 * Covers the welcome screen's start-up branches with Robolectric: the permission request it makes
 * on launch, the result callback driven by hand with granted or denied codes, and the task-root
 * case. In the first test, the intent the welcome screen starts is fed into a new
 * MainOnlineActivity. That lets the opened video be followed to the stream screen and to the queue
 * left in BundleCache. Splash timing is checked by idling the main looper in two steps.
 */
package com.prisario.videoyoutube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import util.BundleCache;

/**
 * The welcome screen asks for the media permission, then routes a video opened from outside to the
 * main screen, which plays it; refused, it offers the settings once; opened over the running app it
 * ends at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Moves the main looper's clock forward and runs tasks posted with delays up to ms.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void videoGoesOnToTheMainScreenOnceTheMediaPermissionIsGranted() throws Exception {
        File video = DialogKit.media(new File(Environment.getExternalStorageDirectory(), "In"), "clip.mp4", "Clip");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, view).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.READ_MEDIA_VIDEO + "]", Arrays.toString(asked.requestedPermissions));
        // Granting on the application shadow as well means later permission checks agree with the
        // granted code passed to the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Takes the system permission screen off the started-activities queue, so the next read
        // sees only what the app itself starts.
        shadowOf(welcome).getNextStartedActivity(); // the system's permission screen

        idle(1000);
        // Nothing has started 1000 ms in, but the main screen has started by 1900 ms. That places
        // the end of the splash between those two points.
        assertNull("left before the splash ended", shadowOf(welcome).getNextStartedActivity());
        idle(900);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainOnlineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Builds the main screen with the exact intent the welcome screen sent, which checks that
        // the video data travels with it.
        MainOnlineActivity main = Robolectric.buildActivity(MainOnlineActivity.class, next).setup().get();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(NetworkStreamActivity.class.getName(), play.getComponent().getClassName());
        // Reads the queue left under the stream screen's key. Its first item must be the file
        // opened from outside.
        List<?> items = (List<?>) BundleCache.get("key_video_items", false);
        assertEquals(video.getPath(), ((MediaItem) items.get(0)).getPath());
    }

    @Test
    public void refusedPermissionShowsTheSettingsDialogOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // One denial shows exactly one dialog, and the welcome screen stays open.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void overTheRunningAppItEndsWithoutASecondMainScreen() throws Exception {
        // The permission is granted before launch, so the permission step is already met when
        // setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class);
        // The task-root answer is set on the shadow before setup, because setup runs the lifecycle
        // in which the screen decides to end.
        shadowOf(controller.get()).setIsTaskRoot(false);
        WelcomeActivity welcome = controller.setup().get();
        DialogKit.settle();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
