/*
 * Opens the Me tab of the main screen and taps its video-to-MP3 block three times. The first tap
 * shows a tip that asks for READ_MEDIA_AUDIO, and the request is then answered as denied. After
 * the denial the tip offers the app's system settings page instead. Once the permission is
 * granted, the tap goes straight to the conversion screen. The tap guard runs on wall-clock time,
 * so open() sleeps before each tap.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.video.ActivitySelectVideoToMp3;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import app.dialog.DialogKit;
import app.video.ui.MeFragment;
import online.video.hd.videoplayer.R;

/** Video to MP3 on the Me tab needs the audio permission: the tip asks for it, or (denied for good) opens the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class AudioPermissionTipDialogTest {

    @Test
    public void tipAsksForAudioThenOpensSettingsOnceDeniedForGood() throws Exception {
        // Gives the shadow environment an external storage directory before the main screen is
        // built.
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(3).performClick();
        MeFragment me = DialogKit.fragment(main, MeFragment.class);

        AudioPermissionTipDialog tip = open(me);
        TextView allow = tip.getView().findViewById(R.id.allow);
        assertEquals(main.getString(R.string.usb_allow), allow.getText().toString());
        allow.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The tip makes the permission request itself and is no longer added once it has asked.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked.requestedPermissions[0]);
        DialogKit.idle();
        assertFalse(tip.isAdded());
        // The result is delivered by hand as denied, because the shadow activity only records the
        // request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Clears the recorded starts so that the next getNextStartedActivity returns the settings
        // Intent and nothing started earlier.
        shadowOf(main).clearNextStartedActivities();

        tip = open(me);
        allow = tip.getView().findViewById(R.id.allow);
        // After a denial the tip shows the open-settings text and makes its second tip line
        // visible.
        assertEquals(main.getString(R.string.video_audio_open_settings), allow.getText().toString());
        assertEquals(View.VISIBLE, tip.getView().findViewById(R.id.ll_tip2).getVisibility());
        allow.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this package, so the page opened is the app's own details page.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // With the permission granted, the tap skips the tip and starts the conversion screen.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        me.getView().findViewById(R.id.convetmp3_block).performClick();
        assertEquals(ActivitySelectVideoToMp3.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps Video to MP3 (past the tip's guard against double taps, 1 s of wall-clock time): the tip that opens. */
    private static AudioPermissionTipDialog open(MeFragment me) throws Exception {
        // 1100 ms of real sleep gets past the 1 s wall-clock guard, which the looper's simulated
        // time would not advance.
        Thread.sleep(1100);
        me.getView().findViewById(R.id.convetmp3_block).performClick();
        DialogKit.idle();
        AudioPermissionTipDialog found = null;
        // The tip is a child fragment of the Me tab, so it is found through the tab's child
        // fragment manager. The last match wins.
        for (Fragment f : me.getChildFragmentManager().getFragments()) if (f instanceof AudioPermissionTipDialog) found = (AudioPermissionTipDialog) f;
        if (found == null) throw new AssertionError("no tip");
        return found;
    }
}
