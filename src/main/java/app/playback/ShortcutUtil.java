package app.playback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityPlaylistMusic;

import online.video.hd.videoplayer.R;

/**
 * Pins a launcher shortcut that opens a music set: albums, artists, folders and genres in their
 * album screen, the other sets in the playlist screen. The set travels as JSON under
 * "extra_data" with "extra_type" "music_set", as both screens read it.
 */
public class ShortcutUtil {

    public static void addShortcut(Activity activity, MediaSet mediaSet) {
        int id = mediaSet.getId();
        Class<?> screen = id == -5 || id == -4 || id == -6 || id == -8
                ? ActivityAlbumMusic.class : ActivityPlaylistMusic.class;
        Intent intent = new Intent(activity, screen)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("extra_type", "music_set")
                .putExtra("extra_data", MediaSetUtil.toJson(mediaSet));
        String label = MediaSetUtil.getSetDisplayName(mediaSet);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "music_set_" + id + "_" + mediaSet.getName())
                .setShortLabel(TextUtils.isEmpty(label) ? activity.getString(R.string.app_name) : label)
                .setIcon(IconCompat.createWithResource(activity, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}
