/*
 * Adds a shadow accelerometer, starts the test queue, and sends single readings to the listeners
 * through the shadow SensorManager, checking the current index after each one. With the setting
 * off, even a strong reading must not skip. With it on, the light reading must still leave song 0
 * playing and only the strong one moves to song 1.
 */
package shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

import app.ui.play.MusicPlayTest;
import player.PlayerManager;

/** Shake to change music: with the setting on, a strong shake skips to the next song; a light one or the setting off does not. */
@RunWith(RobolectricTestRunner.class)
public class ShakeManagerTest {

    @Test
    public void strongShakeSkipsOnlyWhenOn() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MusicPlayTest.playSongs();
        // The level stays the same for the whole test, so 15f on the x axis must fall short of
        // what counts as a shake and 40f must go over it.
        ShakeManager.getInstance().setShakeLevel(0.5f);
        PlayerManager pm = PlayerManager.getInstance();
        shake(sensors, 40f);
        assertEquals(0, pm.getCurrentIndex());

        ShakeManager.getInstance().setShakeChangeMusic(true);
        shake(sensors, 15f);
        assertEquals(0, pm.getCurrentIndex());
        shake(sensors, 40f);
        assertEquals(1, pm.getCurrentIndex());
    }

    private static void shake(SensorManager sensors, float x) {
        // Waits 1100 ms of simulated time before each reading, so readings from successive calls
        // are more than a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0f, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        // The idle after the event lets any skip triggered by the shake run before the caller
        // checks the index.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }
}
