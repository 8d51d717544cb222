package app.videoplayer.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

import database.MediaQuery;
import skin.ThemeManager;
import util.DensityUtils;

/**
 * Helpers of the video screens: name boxes (cursor colour, file name input), the shown name of
 * a video, the list a video is played in, and the first setup of the private folder.
 */
public class EditTextUtil {
    /** Characters a file or folder name cannot have. */
    private static final String ILLEGAL = "/\\:*?\"<>|";

    // ---------------------------------------------------------------- edit boxes

    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT < 29) return;
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(color);
        cursor.setSize(DensityUtils.dp2px(editText.getContext(), 2), 1);
        editText.setTextCursorDrawable(cursor);
    }

    public static void tintCursor(EditText editText, int color) {
        setCursorColor(editText, color);
    }

    /** The cursor in the theme colour. */
    public static void tintCursor(EditText editText, Context context) {
        setCursorColor(editText, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
    }

    public static void applyCursor(EditText editText, Context context) {
        tintCursor(editText, context);
    }

    /** A file name box: characters a file name cannot have are refused, at most max of them. */
    public static void limitLength(EditText editText, Context context, int max) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int ds, int de) {
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    if (ILLEGAL.indexOf(source.charAt(i)) >= 0) {
                        if (sb == null) sb = new StringBuilder(source.subSequence(start, i));
                    } else if (sb != null) {
                        sb.append(source.charAt(i));
                    }
                }
                return sb;
            }
        }, new InputFilter.LengthFilter(max)});
        tintCursor(editText, context);
    }

    public static void applyInputFilter(EditText editText, Context context) {
        limitLength(editText, context, 50);
    }

    public static void setupEditText(EditText editText, Context context) {
        limitLength(editText, context, 50);
    }

    // ---------------------------------------------------------------- videos

    /** The file name, with its ending when the "show suffix" setting is on. */
    public static String getDisplayName(MediaItem item) {
        String name = item.getName();
        if (TextUtils.isEmpty(name)) return item.getDisplayName();
        int dot = name.lastIndexOf('.');
        return VideoPrefs.getInstance().getShowSuffix() || dot <= 0 ? name : name.substring(0, dot);
    }

    public static String getDisplayTitle(MediaItem item) {
        return getDisplayName(item);
    }

    public static String getTitle(MediaItem item) {
        return getDisplayName(item);
    }

    public static long getTotalSize(List<MediaItem> items) {
        long size = 0;
        for (MediaItem item : items) size += item.getSize();
        return size;
    }

    public static long totalSize(List<MediaItem> items) {
        return getTotalSize(items);
    }

    /** The videos of the folders (what deleting the folders deletes). */
    public static List<MediaItem> copyItems(List<MediaSet> folders) {
        List<MediaItem> items = new ArrayList<>();
        for (MediaSet folder : folders) items.addAll(MediaQuery.queryItems(1, folder, false));
        return items;
    }

    public static boolean isRecentlyAdded(MediaItem item) {
        return item.getDateAdded() >= System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
    }

    /** The folder of the item as a set. */
    private static MediaSet folderSet(MediaItem item) {
        MediaSet set = new MediaSet(-6, item.getFolderPath(), 0);
        set.setMediaType(item.getMediaType());
        return set;
    }

    /** The videos in the item's folder. */
    public static List<MediaItem> getSiblingItems(MediaItem item) {
        return MediaQuery.queryItems(item.getMediaType(), folderSet(item), true);
    }

    public static List<MediaItem> getPlayList(MediaItem item) {
        return getSiblingItems(item);
    }

    /** The items of the set, or of the item's folder without a set. */
    public static List<MediaItem> buildPlayList(MediaSet set, MediaItem item) {
        return set != null ? MediaQuery.queryItems(item.getMediaType(), set, true) : getSiblingItems(item);
    }

    /** Where a play queue comes from: the set, or the item's folder without a set. */
    public static MediaSet buildPlayInfo(MediaSet set, MediaItem item) {
        return set != null ? set : folderSet(item);
    }

    public static MediaSet createQueue(MediaSet set, MediaItem item) {
        return buildPlayInfo(set, item);
    }

    public static MediaSet createPlayQueue(MediaSet set, MediaItem item) {
        return buildPlayInfo(set, item);
    }

    public static MediaSet createPlaySource(MediaSet set, MediaItem item) {
        return buildPlayInfo(set, item);
    }

    // ---------------------------------------------------------------- private folder

    /** No password was set yet, so the private folder must be set up first. */
    public static boolean needsPrivacySetup() {
        return TextUtils.isEmpty(VideoPrefs.getInstance().getSafePassword());
    }

    public static boolean shouldShowGuide() {
        return needsPrivacySetup();
    }

    /** Opens the lock screen (LockActivity), which without a password asks for a new one. */
    public static void showPrivacySetup(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.prisario.music.activity.video.LockActivity"));
    }

    public static void showGuide(Activity activity) {
        showPrivacySetup(activity);
    }
}
