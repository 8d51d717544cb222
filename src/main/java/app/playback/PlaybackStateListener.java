package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import player.PlayerManager;

/**
 * Pauses playback when the audio output goes to the speaker (headphones unplugged, Bluetooth
 * lost). Registered once by AppStartup with {@link #getFilter()}.
 */
public class PlaybackStateListener extends BroadcastReceiver {

    public IntentFilter getFilter() {
        return new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
    }
}
