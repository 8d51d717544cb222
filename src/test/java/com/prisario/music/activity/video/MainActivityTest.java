/*
 * Robolectric tests of start-up and the storage permission flow. Media files are written to a fake
 * external storage folder, with shadow metadata keyed by their paths. Queued scan service intents
 * are run by hand, and MainActivity is launched through the launcher intent that resolves to it.
 * Texts are checked only after forcing measure, layout and a draw pass, and only views visible on
 * screen count. The permission test feeds permission results to the activity by hand and reads the
 * requests, dialogs and started intents that Robolectric records.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.service.MediaScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bootstrap.VideoPlayerApplication;
import app.ui.play.LocalFolderFragment;
import app.video.ui.AudioPermissionFragment;
import app.video.ui.LocalAudioFragment;
import app.video.ui.LocalMusicFragment;
import online.video.hd.videoplayer.R;

/**
 * The start: Android creates the Application (which starts the media scan), then the launcher
 * MainActivity, whose bottom tabs show the scanned library; and the storage-permission flow the
 * tabs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    /**
     * Robolectric's application, which the first test checks is the app's own Application class.
     */
    private Application app;
    private File storage;
    /**
     * Kept after launch so a test can pause and resume the screen.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // one storage volume, as on a phone without a memory card
        storage = ShadowEnvironment.addExternalDir("sdcard");
        // The external and public directories both point at the same folder, so media written
        // under storage is where the scan looks.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
    }

    @Test
    public void launcherShowsTheScannedLibraryOnItsTabs() throws Exception {
        assertTrue(app instanceof VideoPlayerApplication);
        // Both read permissions are granted before any scan runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        File trip = new File(storage, "Trip");
        // The video has only a title; the song also has an artist and an album.
        media(new File(trip, "clip.mp4"), "Sea", null, null);
        media(new File(trip, "song.mp3"), "Tune", "Ann", "Best");
        // The scan runs before launch, so the library is already filled when the tabs load.
        runScan();
        MainActivity main = launch();

        // The folders tab shows the folder with its count.
        waitFor(main, "Trip", "1 video");
        tab(main, 1);
        // The videos tab lists the clip, and the song is not among its texts.
        waitFor(main, "clip");
        assertFalse(texts(main).contains("Tune"));
        tab(main, 2);
        waitFor(main, "Tune", "Ann");
        TabLayout audioTabs = main.findViewById(R.id.tab_layout);
        // The music tab's second inner tab shows the album.
        audioTabs.getTabAt(1).select();
        waitFor(main, "Best");
        tab(main, 3);
        waitFor(main, "Me", "History", "Playlists", "Theme", "Settings");
    }

    @Test
    public void withoutStorageAccessTheTabsAskForItAndAGrantScans() throws Exception {
        // No permission has been granted, so the scan that runs next has nothing it may read.
        MainActivity main = launch();
        runScan();
        View folders = fragment(main, LocalFolderFragment.class).getView();
        View folderTip = folders.findViewById(R.id.permission_tip_view);
        assertEquals(View.VISIBLE, folderTip.getVisibility());

        // denied: nothing is scanned; once Android no longer asks, Allow opens the guide instead
        folders.findViewById(R.id.allow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.READ_MEDIA_VIDEO + "]", Arrays.toString(asked.requestedPermissions));
        // A denial is passed in by hand, using the same request code and permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, folderTip.getVisibility());
        folders.findViewById(R.id.allow).performClick();
        // The second Allow makes no new request, since the recorded request is still the same
        // object, and a dialog appears instead.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.video_open)).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The guide's button opens the app's own details page in Settings and closes the dialog.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // granted on the settings page: back on the screen the tip goes
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Pausing and resuming makes the screen check the permission again, which hides the tip.
        controller.pause().resume();
        assertEquals(View.GONE, folderTip.getVisibility());

        // reading videos is not reading songs: the music tab asks until that is granted too
        tab(main, 2);
        Fragment music = fragment(main, LocalMusicFragment.class);
        Fragment tip = music.getChildFragmentManager().findFragmentById(R.id.fl_container);
        // The music tab's container holds the permission tip until audio access is granted.
        assertTrue(tip instanceof AudioPermissionFragment);
        ShadowLooper.idleMainLooper(2000); // past the guard against double taps
        tip.getView().findViewById(R.id.allow).performClick();
        asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.READ_MEDIA_AUDIO + "]", Arrays.toString(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The grant is set in the shadow and also reported to the activity, so the permission
        // check and the result agree.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // The grant starts a scan service, and the tip is replaced by the audio list.
        assertEquals(MediaScanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(music.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof LocalAudioFragment);
    }

    /** Starts what the launcher icon starts. */
    private MainActivity launch() {
        // The intent matches the manifest's launcher entry, limited to this package.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // MainActivity must be the activity the launcher resolves to.
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
        // An explicit component lets buildActivity receive the same intent the launcher would
        // send.
        intent.setClassName(app, launcher.activityInfo.name);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Posted main-thread work runs before the activity is returned.
        idle();
        return controller.get();
    }

    /** Runs the scans the app started (the Application starts one) and waits for them to end. */
    private void runScan() throws InterruptedException {
        // Every queued service start is taken in turn until none is left, including the one the
        // Application made at start-up.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(MediaScanService.class, i).create().startCommand(0, 1);
            // The scan is polled every 10 ms, for up to 500 tries, about 5 s.
            for (int n = 0; n < 500 && MediaScanService.isRunning(); n++) Thread.sleep(10);
            assertFalse("scan did not end", MediaScanService.isRunning());
        }
        // Results the scan posted to the main thread are handled here.
        idle();
    }

    private static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(index).performClick();
        idle();
    }

    private static Fragment fragment(MainActivity main, Class<?> cls) {
        // Only the activity's own fragment manager is searched, not child managers, and the first
        // instance found is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Waits for the lists to load on their worker threads (and the pages to scroll in) until the
     * window shows all the texts.
     */
    private static void waitFor(MainActivity main, String... expected) throws InterruptedException {
        List<String> shown = null;
        // Up to 300 rounds are tried, each advancing the main looper by 20 ms and sleeping 10 ms
        // so worker threads can run. The wait returns once every text matches a whole shown text.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shown = texts(main);
            boolean all = true;
            for (String s : expected) all &= shown.contains(s);
            if (all) return;
            Thread.sleep(10);
        }
        throw new AssertionError("shown: " + shown);
    }

    /** The texts the window shows, after a layout and a draw pass (a frame: it moves scrolls on). */
    private static List<String> texts(MainActivity main) {
        idle();
        View root = main.getWindow().getDecorView();
        // The root is measured at its current size exactly, then laid out and drawn into a bitmap
        // of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // A hidden view, or one with no visible area on screen, is skipped together with its
        // children, so pages scrolled off screen add nothing.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        // Non-empty texts are added in depth-first tree order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    private static View findText(View v, String text) {
        // contentEquals compares with the CharSequence directly. The search is depth-first,
        // returns the first match, and returns null if none is found.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void media(File f, String title, String artist, String album) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Ten zero bytes are enough for a file; the shadow retriever supplies the metadata.
            out.write(new byte[10]);
        }
        // Metadata is keyed by the file's path, so the scan's retriever sees the title and, when
        // given, the artist and album.
        DataSource source = DataSource.toDataSource(f.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        if (artist != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        if (album != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
    }
}
