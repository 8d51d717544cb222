/*
 * Before each test, starts playback, opens the equalizer from the music screen's menu button and
 * turns the equalizer switch on. The switch is clicked only when not already selected, so it is
 * never turned off. Each test works one set of controls: the preset popup, the reverb dialog or a
 * rotary knob. It checks both the value AudioEffectManager reports and the framework effect object
 * it holds, reached through effect(). The main looper is advanced with idle so posted and delayed
 * updates reach the effects.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.ui.play.MusicPlayTest;
import audio.AudioEffectManager;
import online.video.hd.videoplayer.R;

/** The equalizer screen, opened from the music screen, applies a chosen preset, the bass and virtualizer knobs and the reverb pick to the playing session. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerPresetTest {
    /**
     * Both fields are set anew in openFromMusicScreen before every test.
     */
    private Application app;
    private ActivityEqualizer screen;

    @Before
    public void openFromMusicScreen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MusicPlayTest.playSongs();
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        player.findViewById(R.id.menu_equalizer).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(ActivityEqualizer.class, started).setup().get();
        if (!screen.findViewById(R.id.equalizer_box).isSelected()) {
            screen.findViewById(R.id.equalizer_box).performClick();
        }
    }

    @Test
    public void presetFromListReachesTheAudioEqualizer() throws Exception {
        screen.findViewById(R.id.equalizer_text_layout).performClick();
        // The preset list is the content view of the latest popup window, the one the text row
        // opened.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Row 11 is the entry shown as "Bass Booster", per the assertion below.
        int row = 11;
        // performItemClick takes the row view, its position and its id; here position and id are
        // both the row number.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(0);

        assertEquals("Bass Booster", ((TextView) screen.findViewById(R.id.equalizer_text)).getText().toString());
        Equalizer eq = effect("eq");
        assertTrue(eq.getEnabled());
        // The first band is raised to 600 and the last band is left at 0, the levels Equalizer
        // reports for this preset.
        assertEquals(600, eq.getBandLevel((short) 0));
        assertEquals(0, eq.getBandLevel((short) (eq.getNumberOfBands() - 1)));
    }

    @Test
    public void bassKnobTurnReachesBassBoost() throws Exception {
        View knob = screen.findViewById(R.id.equalizer_bass_rotate);
        // The knob gets 200 by 200 bounds because it has not been laid out; (100, 0) is then its
        // top centre.
        knob.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same top-centre point, 10 ms apart, set the knob to half.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 0, 0));
        // 200 ms of looper time lets delayed updates from the knob run.
        idle(200);

        // Half on the knob is 0.5 in the manager and strength 500 on BassBoost's 0 to 1000 scale.
        assertEquals(0.5f, AudioEffectManager.getInstance().getBassBoost(), 0.01f);
        BassBoost bass = effect("bass");
        assertTrue(bass.getEnabled());
        assertEquals(500, bass.getRoundedStrength());
    }

    @Test
    public void reverbPickAndVirtualizerKnobReachTheirEffects() throws Exception {
        screen.findViewById(R.id.equalizer_reverb_layout).performClick();
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // List position 6 is "Plate"; the manager stores 6 and the framework reverb reports
        // PRESET_PLATE.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        idle(0);
        assertEquals("Plate", ((TextView) screen.findViewById(R.id.equalizer_reverb)).getText().toString());
        assertEquals(6, AudioEffectManager.getInstance().getReverb());
        PresetReverb reverb = effect("reverb");
        assertEquals(PresetReverb.PRESET_PLATE, reverb.getPreset());
        assertTrue(reverb.getEnabled());
        // Picking a reverb also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Same half-turn gesture as the bass test, applied to the virtualizer knob.
        View knob = screen.findViewById(R.id.equalizer_virtual_rotate);
        knob.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 0, 0));
        idle(200);
        assertEquals(0.5f, AudioEffectManager.getInstance().getVirtualizer(), 0.01f);
        Virtualizer virtualizer = effect("virtualizer");
        assertTrue(virtualizer.getEnabled());
        assertEquals(500, virtualizer.getRoundedStrength());
    }

    /** The session's effect (AudioEffectManager keeps them to itself). */
    @SuppressWarnings("unchecked")
    private static <T> T effect(String name) throws Exception {
        // The field name must match a private field of AudioEffectManager, or NoSuchFieldException
        // is thrown. The unchecked cast fails only where the caller assigns the result to the
        // wrong type.
        java.lang.reflect.Field field = AudioEffectManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(AudioEffectManager.getInstance());
    }

    /**
     * idleFor(0) runs only the tasks due now; larger values also run work delayed by up to that
     * many milliseconds.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
