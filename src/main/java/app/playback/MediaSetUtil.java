/*
 * Builds the app's built-in MediaSet entries and turns sets and counts into display text and
 * theme-dependent drawable ids. Each kind of set is told apart by the fixed id given at
 * construction (for example -2, -3, -11). getSetIconRes, getSetTitle and getSetDisplayName branch
 * on those same ids, so the id chosen in a factory method decides how the set is later labeled and
 * drawn. Icon lookups read the current theme on every call. fromJson and toJson store a set's id,
 * name, description, album fields and counts as a flat JSON object, and both log and return null
 * when that fails.
 */
package app.playback;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;

import online.video.hd.videoplayer.R;

import org.json.JSONObject;

import skin.ThemeManager;
import util.AppContext;
import util.Logger;

/**
 * 媒体集合（Set）相关工具类。
 * 提供创建、解析、序列化、展示文本、图标、默认封面等功能。
 */
public abstract class MediaSetUtil {

    public static MediaSet newFavoriteSet(Context context, int type) {
        // A type of 0 gets id 1, which getSetIconRes maps to the favorite icon. Any other type
        // gets id 3, which falls to the default playlist icon there.
        MediaSet mediaSet = new MediaSet(type == 0 ? 1 : 3,
                context.getString(R.string.my_favrite), 0);
        mediaSet.setMediaType(type);
        return mediaSet;
    }

    public static String describeFolderContents(Context context, int subfolderCount, int videoCount, boolean isEmpty) {
        // The empty flag wins over the counts. Otherwise each nonzero count is rendered by its own
        // formatter, and the two are joined by a comma when both apply: 3 subfolders and 1 video
        // give "3 <plural subfolder text>, 1 <single video text>".
        if (isEmpty) {
            return context.getString(R.string.file_manager_directory_is_empty);
        }
        if (subfolderCount == 0 && videoCount == 0) {
            // With both counts zero and the folder not flagged empty, the text still reads as zero
            // video files, using the singular string.
            return 0 + " " + context.getString(R.string.file_manager_single_video_file);
        }
        if (subfolderCount == 0) {
            return formatVideoFileCount(context, videoCount);
        }
        if (videoCount == 0) {
            return formatSubfolderCount(context, subfolderCount);
        }
        return formatSubfolderCount(context, subfolderCount) + ", " + formatVideoFileCount(context, videoCount);
    }

    public static MediaSet newSongsSet(Context context, int type) {
        MediaSet mediaSet = new MediaSet(-1, context.getString(R.string.songs), 0);
        mediaSet.setMediaType(type);
        return mediaSet;
    }

    /**
     * Track type 0 selects the lyric icon; every other value selects the subtitle icon.
     */
    public static int getLrcOrSubtitleIcon(int trackType) {
        boolean isDay = ThemeManager.getInstance().getCurrentTheme().isDay();
        if (trackType == 0) {
            return isDay ? R.drawable.vector_icon_lrc_day : R.drawable.vector_icon_lrc_night;
        } else {
            return isDay ? R.drawable.vector_icon_subtitle_day : R.drawable.vector_icon_subtitle_night;
        }
    }

    public static MediaSet newMostPlaySet(Context context) {
        // No media type is set here, so the set keeps whatever the MediaSet constructor gives it.
        return new MediaSet(-11, context.getString(R.string.most_play), 0);
    }

    public static String getSongCountText(int count) {
        return formatSongCount(count);
    }

    public static String getSetTitle(MediaSet set) {
        String count = getSongCountText(set.getMusicCount());
        // Only the set with id -4 prefixes an album count. For example, 5 albums and 40 songs give
        // "5 <album plural> | 40 <song plural>"; every other set shows the song count alone.
        if (set.getId() == -4) {
            return formatAlbumCount(set.getAlbumCount()) + " | " + count;
        } else {
            return count;
        }
    }

    public static String formatSongCount(int n) {
        // getQuantityString picks the plural word from the application's resources, with n as the
        // quantity, so the language's plural rules apply. The number itself is prepended by plain
        // string concatenation, without locale formatting.
        return n + " " + AppContext.getInstance().getApplication().getResources().getQuantityString(R.plurals.plurals_song, n);
    }

    public static int getSetIconRes(int id) {
        boolean isDay = ThemeManager.getInstance().getCurrentTheme().isDay();
        // 按集合 id 选择图标
        switch (id) {
            case 1:
                return isDay ? R.drawable.ic_favorite_day : R.drawable.ic_favorite_night;
            case -11:
                return isDay ? R.drawable.ic_mostplay_day : R.drawable.ic_mostplay_night;
            case -2:
                return isDay ? R.drawable.ic_recentplay_day : R.drawable.ic_recentplay_night;
            case -3:
                return isDay ? R.drawable.ic_recentadd_day : R.drawable.ic_recentadd_night;
            case -1:
                return isDay ? R.drawable.vector_icon_music_day : R.drawable.vector_icon_music_night;
            case -4:
                return isDay ? R.drawable.vector_icon_singer_day : R.drawable.vector_icon_singer_night;
            case -5:
                return isDay ? R.drawable.vector_icon_albums_day : R.drawable.vector_icon_albums_nigth;
            case -6:
                return isDay ? R.drawable.vector_icon_folder_day : R.drawable.vector_icon_folder_night;
            case -8:
                return isDay ? R.drawable.vector_icon_genres_day : R.drawable.vector_icon_genres_night;
            // Any id not listed above, such as 3 from newFavoriteSet, gets the playlist icon.
            default:
                return isDay ? R.drawable.ic_playlist_day : R.drawable.ic_playlist_night;

        }
    }

    public static String getSetDisplayName(MediaSet set) {
        // Sets with id -6 hold a path in their name, and only its last segment is shown, so
        // "/storage/emulated/0/Movies" displays as "Movies".
        if (set.getId() == -6) {
            return new File(set.getName()).getName();
        }
        return set.getName();
    }

    public static MediaSet newRecentAddSet(Context context, int type) {
        MediaSet mediaSet = new MediaSet(-3, context.getString(R.string.recent_add), 0);
        mediaSet.setMediaType(type);
        return mediaSet;
    }

    public static MediaSet newRecentPlaySet(Context context, int type) {
        MediaSet mediaSet = new MediaSet(-2, context.getString(R.string.recent_play), 0);
        mediaSet.setMediaType(type);
        return mediaSet;
    }

    public static MediaSet newUsbDeviceSet(Context context, String usbPath) {
        MediaSet set = new MediaSet(-100, context.getString(R.string.usb_device), 0);
        // The USB path is kept in the album net path field, which toJson writes under
        // album_net_path, so the path survives a JSON round trip.
        set.setAlbumNetPath(usbPath);
        return set;
    }

    public static MediaSet newDownloadSet(Context context) {
        MediaSet mediaSet = new MediaSet(-20, context.getString(R.string.download), 0);
        // The media type is fixed at 1 rather than taken from a parameter.
        mediaSet.setMediaType(1);
        return mediaSet;
    }

    public static String formatSubfolderCount(Context context, int count) {
        // Counts below 2, including 0, use the singular string; 2 and above use the plural string.
        return (count < 2
                ? count + " " + context.getString(R.string.file_manager_single_subfolder)
                : count + " " + context.getString(R.string.file_manager_multi_subfolder));
    }

    public static int getDefaultCoverIcon(boolean isFolder, boolean isPortrait) {
        boolean isDay = ThemeManager.getInstance().getCurrentTheme().isDay();
        // Folder wins over portrait, and portrait wins over the plain frame icon; each choice
        // still depends on the current day or night theme.
        if (isFolder) {
            return isDay ? R.drawable.vector_default_folder_icon : R.drawable.vector_default_folder_icon_night;
        } else if (isPortrait) {
            return isDay ? R.drawable.video_vector_default_frame_square_night : R.drawable.video_vector_default_frame_square;
        } else {
            return isDay ? R.drawable.vector_default_frame_icon_night : R.drawable.vector_default_frame_icon;
        }
    }

    /**
     * Follows the same order as getDefaultCoverIcon with a USB check inserted after portrait, so a
     * portrait USB item still gets the square frame.
     */
    public static int getDefaultCoverIconWithUsb(boolean isFolder, boolean isPortrait, boolean isUsb) {
        boolean isDay = ThemeManager.getInstance().getCurrentTheme().isDay();
        if (isFolder) {
            return isDay ? R.drawable.vector_default_folder_icon : R.drawable.vector_default_folder_icon_night;
        } else if (isPortrait) {
            return isDay ? R.drawable.video_vector_default_frame_square_night : R.drawable.video_vector_default_frame_square;
        } else if (isUsb) {
            return isDay ? R.drawable.vector_usb_default : R.drawable.vector_usb_default_white;
        } else {
            return isDay ? R.drawable.vector_default_frame_icon_night : R.drawable.vector_default_frame_icon;
        }
    }

    private static String formatAlbumCount(int n) {
        return n + " " + AppContext.getInstance().getApplication().getResources().getQuantityString(R.plurals.plurals_album, n);
    }

    public static int getLayerIcon() {
        boolean isDay = ThemeManager.getInstance().getCurrentTheme().isDay();
        return isDay ? R.drawable.vector_layer_black : R.drawable.vector_layer;
    }

    public static String formatVideoFileCount(Context context, int count) {
        return (count < 2
                ? count + " " + context.getString(R.string.file_manager_single_video_file)
                : count + " " + context.getString(R.string.file_manager_multi_video_file));
    }

    public static int getVideoSetIcon(int type) {
        boolean isDay = ThemeManager.getInstance().getCurrentTheme().isDay();
        // Type 3 gets the favorite artwork; every other type shares the square default frame.
        if (type == 3) {
            return isDay ? R.drawable.vector_video_favorite_night : R.drawable.vector_video_favorite;
        } else {
            return isDay ? R.drawable.video_vector_default_frame_square_night : R.drawable.video_vector_default_frame_square;
        }
    }

    public static MediaSet fromJson(String json) {
        try {
            JSONObject entity = new JSONObject(json);
            // Missing keys fall back to defaults: the id and counts become 0, the album id 0, the
            // name an empty string, and the description and path null.
            MediaSet set = new MediaSet(entity.optInt("id"));
            set.setName(entity.optString("name", ""));
            set.setDescription(entity.optString("des", null));
            set.setAlbumId(entity.optLong("album_id", 0));
            set.setAlbumNetPath(entity.optString("album_net_path", null));
            set.setMusicCount(entity.optInt("music_count", 0));
            set.setAlbumCount(entity.optInt("album_count", 0));
            return set;
        } catch (Exception e) {
            // Malformed JSON lands here, and the method then returns null, so callers must handle
            // a null set.
            Logger.logError("MusicSetUtil", e);
        }
        return null;
    }

    public static String toJson(MediaSet mediaSet) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mediaSet.getId());
            jsonObject.put("name", mediaSet.getName());
            // JSONObject.put removes the key when the value is null. A set without a description,
            // path or name is therefore written without those keys, and fromJson reads them back
            // as null, null and an empty name.
            jsonObject.put("des", mediaSet.getDescription());
            jsonObject.put("album_id", mediaSet.getAlbumId());
            jsonObject.put("album_net_path", mediaSet.getAlbumNetPath());
            jsonObject.put("music_count", mediaSet.getMusicCount());
            jsonObject.put("album_count", mediaSet.getAlbumCount());
            return jsonObject.toString();
        } catch (Exception e) {
            Logger.logError("MusicSetUtil", e);
        }
        return null;
    }
}
