package app.videoplayer.prefs;

import android.app.Activity;

/**
 * The music tab shows the audio permission tip (true) while the audio files cannot be read.
 */
public class AudioModeChecker {

    public static boolean checkAudioMode(Activity activity) {
        return !LockUtil.hasPermission(activity);
    }
}
