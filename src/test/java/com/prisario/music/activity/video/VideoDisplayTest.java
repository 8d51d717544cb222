/*
 * Checks how the "Sea" video from Screens.play is displayed. The scale button and the ratio menu
 * both store the aspect ratio in VideoPrefs and change the button's icon. A pinch zooms and pans
 * the TextureView, mirror flips it, and the rotate button switches between landscape and portrait.
 * The lock hides the controls and blocks gestures until it is pressed. A tap in the middle first
 * brings up the overlay controls so they can be clicked.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.DialogKit;
import app.playback.VideoTransformUtil;
import app.videoplayer.prefs.VideoPrefs;
import online.video.hd.videoplayer.R;

/** What the video looks like: aspect ratio, zoom and pan, mirror, rotation and the control lock. */
@RunWith(RobolectricTestRunner.class)
public class VideoDisplayTest {

    @After
    public void close() {
        Screens.close();
    }

    private static String tip(VideoPlayActivity screen) {
        // tv_scale shows the name of the ratio mode, or the zoom as a percentage.
        return ((TextView) screen.findViewById(R.id.tv_scale)).getText().toString();
    }

    @Test
    public void ratioZoomPanAndMirror() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        Screens.tap(screen, 0.5f, 0.5f);
        ImageView scale = screen.findViewById(R.id.video_overlay_scale);
        scale.performClick();
        // One click on the scale button moves to ratio 1, which is fill.
        assertEquals(1, VideoPrefs.getInstance().getAspectRatio());
        assertEquals(R.drawable.video_vector_ratio_fill, shadowOf(scale.getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(R.string.fill), tip(screen));

        Screens.menu(screen, R.string.player_screen_ratio);
        View root = screen.getWindow().getDecorView();
        DialogKit.click(root, screen.getString(R.string.ratio169));
        // The 16:9 choice is stored as 4.
        assertEquals(4, VideoPrefs.getInstance().getAspectRatio());
        assertEquals(R.drawable.video_vector_ratio_169, shadowOf(scale.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.ratio_back).performClick();

        TextureView texture = screen.getTextureView();
        Screens.pinch(screen, 180, 300, 50);
        assertTrue("zoomed: " + VideoTransformUtil.scale, VideoTransformUtil.scale > 1.2f);
        assertFalse(texture.getTransform(null).isIdentity());
        // Matches percentages from 120% to 299%.
        assertTrue(tip(screen), tip(screen).matches("(1[2-9]\\d|2\\d\\d)%"));
        assertEquals("panned with two fingers", 50, texture.getTranslationX(), 15);

        Screens.menu(screen, 0);
        screen.findViewById(R.id.play_setting_mirror).performClick();
        // Mirroring is done as a 180 degree rotation about the Y axis.
        assertEquals(180f, texture.getRotationY(), 0.1f);
        assertTrue(screen.findViewById(R.id.play_setting_mirror).isSelected());
    }

    @Test
    public void rotateAndLock() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        Screens.tap(screen, 0.5f, 0.5f);
        screen.findViewById(R.id.video_overlay_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        // The first press requests sensor landscape and stores 2; the second press goes back to
        // sensor portrait.
        assertEquals(2, VideoPrefs.getInstance().getScreenOrientation());
        screen.findViewById(R.id.video_overlay_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());

        screen.findViewById(R.id.video_overlay_unlocked).performClick();
        Screens.idle(200);
        View lock = screen.findViewById(R.id.video_overlay_locked);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.video_overlay_top).getVisibility());
        float brightness = screen.getWindow().getAttributes().screenBrightness;
        // A vertical swipe on the left side, used here to probe whether gestures still get through
        // while the lock is on.
        Screens.swipe(screen, 0.2f, 0.7f, 0.2f, 0.6f, 0.2f, 0.3f);
        assertEquals("no gestures while locked", brightness, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        Screens.tap(screen, 0.5f, 0.5f);
        // While locked, each tap shows or hides the lock button.
        assertEquals("a tap hides the lock button", View.GONE, lock.getVisibility());
        Screens.tap(screen, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals("unlocked, the controls are back", View.VISIBLE, screen.findViewById(R.id.video_overlay_top).getVisibility());
        assertEquals(View.GONE, lock.getVisibility());
    }
}
