/*
 * Sets the phone's default ringtone to the song at a path, using its media store address when
 * there is one. Without the write-settings right (Android 6 on) it only opens the page that grants
 * it, so the call must be repeated afterwards.
 */
package app.videoplayer.prefs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

import online.video.hd.videoplayer.R;
import util.ToastUtil;

/**
 * Makes a song the phone's ringtone. Without the right to change system settings the settings
 * page for it is opened instead.
 */
public class RingtoneUtil {

    public static void setRingtone(Activity activity, String path) {
        // Before Android 6 this right is granted at install, so the check is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        // Finds the media store row whose stored path equals the path exactly; the cursor is
        // closed on leaving the block.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst()) {
                // The row's id is appended to the external audio address, so id 42 gives an
                // address ending in /42.
                uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getLong(0)));
            }
        } catch (Exception ignored) {
            // no media store entry: the file address is used
        }
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
        ToastUtil.show(activity, R.string.succeed);
    }

    public static void setAsRingtone(Activity activity, String path) {
        setRingtone(activity, path);
    }
}
