/*
 * Wraps AudioManager's music stream as a lazily built singleton: reads and writes go straight to
 * the system. Every change, from setVolume or from the volume-changed broadcast, runs
 * notifyChanged, which calls the listeners and posts a VolumeState with the volume read back. It
 * also holds a plain flag that callers set and read.
 */
package player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bus.EventBus;
import playerevent.VolumeState;
import util.AppContext;

/**
 * The system music volume in its own steps (0..getMaxVolume()), for every caller. A change, by the
 * app or by the volume keys, reaches the listeners and the bus (VolumeState). It also keeps the
 * "music was paused by a video" flag.
 */
public class VolumeConfig {

    public interface Listener {
        void onVolumeChanged();
    }

    private static VolumeConfig instance;
    private final AudioManager audioManager;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean pausedByVideo;

    private VolumeConfig() {
        Context context = AppContext.getInstance().getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Registered once, in the constructor, so changes made with the volume keys or by other
        // apps also reach the listeners.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                notifyChanged();
            }
        }, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    public static synchronized VolumeConfig getInstance() {
        if (instance == null) {
            instance = new VolumeConfig();
        }
        return instance;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // The value is clamped to 0..max: with a max of 15, 20 becomes 15 and -3 becomes 0; flag 0
        // asks for no volume UI or sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, getMaxVolume())), 0);
        notifyChanged();
    }

    private void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onVolumeChanged();
        }
        // The event carries the volume read back from the system, not the requested value.
        EventBus.getInstance().post(VolumeState.of(getVolume()));
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isPausedByVideo() {
        return pausedByVideo;
    }

    public void setPausedByVideo(boolean pausedByVideo) {
        this.pausedByVideo = pausedByVideo;
    }
}
