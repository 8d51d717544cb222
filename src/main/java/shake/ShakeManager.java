package shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.videoplayer.prefs.SettingsManager;
import player.PlayerManager;
import util.AppContext;

/**
 * Shake to change music: while the setting is on and music plays, a shake of the phone stronger
 * than the sensitivity allows skips to the next item (at most once a second).
 */
public class ShakeManager implements SensorEventListener {

    private static ShakeManager instance;
    private final SensorManager sensors = (SensorManager) AppContext.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
    private float threshold;
    private long lastShake;

    private ShakeManager() {
        setShakeLevel(SettingsManager.getInstance().getShakeLevel());
        apply();
    }

    public static synchronized ShakeManager getInstance() {
        if (instance == null) {
            instance = new ShakeManager();
        }
        return instance;
    }

    /** The settings row preference_shake_change_music keeps it. */
    public boolean isShakeChangeMusic() {
        return SettingsManager.getInstance().getBoolean("shake_change_music", false);
    }

    public void setShakeChangeMusic(boolean enabled) {
        SettingsManager.getInstance().putBoolean("shake_change_music", enabled);
        apply();
    }

    /** Sensitivity 0..1: 1 reacts to the lightest shake (acceleration over 11 m/s² .. 35 m/s² at 0). */
    public void setShakeLevel(float level) {
        threshold = 35f - 24f * level;
    }

    private void apply() {
        sensors.unregisterListener(this);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (isShakeChangeMusic() && sensor != null) {
            sensors.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (Math.sqrt(x * x + y * y + z * z) > threshold && now - lastShake > 1000) {
            lastShake = now;
            PlayerManager player = PlayerManager.getInstance();
            if (player.isPlaying() && player.getCurrentItem() != null && player.getCurrentItem().getMediaType() == 0) {
                player.next();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
