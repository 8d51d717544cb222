package app.playback;

import android.app.Activity;
import android.text.style.ForegroundColorSpan;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.SpannableString;
import android.os.Build;
import android.content.Intent;
import android.content.Context;
import android.app.PendingIntent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.widget.ImageView;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.videoplayer.prefs.VideoPrefs;
import themecore.Theme;
import util.ColorUtil;

import online.video.hd.videoplayer.R;

/**
 * Small helpers shared by the lists and screens: membership tests on item and set lists, the
 * check-box look of the themes, and whether a start-up dialog may be shown.
 */
public class ArrayUtils {

    public static boolean contains(List<MediaItem> items, MediaItem item) {
        return items != null && item != null && items.contains(item);
    }

    /**
     * Whether the list holds the set, or (a list of items, such as the recently played videos) an
     * item that lies in the set's folder.
     */
    public static boolean containsSet(List sets, MediaSet set) {
        if (sets == null || set == null) {
            return false;
        }
        for (Object o : sets) {
            if (o instanceof MediaItem ? ((MediaItem) o).getPath() != null
                    && TextUtils.equals(new java.io.File(((MediaItem) o).getPath()).getParent(), set.getPath()) : set.equals(o)) {
                return true;
            }
        }
        return false;
    }

    /** A dialog may open over the screen: it is not closing. */
    public static boolean shouldShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A private-folder password is set, of the lock style chosen (1 PIN, else pattern). */
    public static boolean hasPassword() {
        VideoPrefs prefs = VideoPrefs.getInstance();
        return !android.text.TextUtils.isEmpty(prefs.getLockStyle() == 1 ? prefs.getHidePassword() : prefs.getSafePassword());
    }

    /** The private folder's security question is set (question and answer stored). */
    public static boolean isSecuritySet() {
        VideoPrefs prefs = VideoPrefs.getInstance();
        return !TextUtils.isEmpty(prefs.getSecurityQuestion()) && !TextUtils.isEmpty(prefs.getSecurityAnswer());
    }

    /** A check-box image: the theme colour when selected, a grey of the theme's brightness else. */
    public static void applyCheckBoxTheme(Theme theme, Object tag, View view) {
        if (view instanceof ImageView) {
            int normal = theme.isWhite() ? 0x99000000 : 0x73ffffff;
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(normal, theme.getThemeColor()));
        }
    }

    public static void tintCheckBox(Theme theme, Object tag, View view) {
        applyCheckBoxTheme(theme, tag, view);
    }

    /** The select-all check box of a title bar: the title's colour, the theme colour when selected. */
    public static void applyTitleCheckBoxTheme(Theme theme, Object tag, View view) {
        if (view instanceof ImageView) {
            int normal = theme.isWhite() ? 0xDE000000 : 0xDEFFFFFF;
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(normal, theme.getThemeColor()));
        }
    }

    /** Recommends the app: its name and store link through the system chooser. */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        } catch (RuntimeException e) {
            // no app takes the text
        }
    }

    /** Sends the media files to another app through the system chooser. */
    public static void share(Context context, List items) {
        ArrayList<Uri> uris = new ArrayList<>();
        String type = null;
        for (Object o : items) {
            MediaItem item = (MediaItem) o;
            try {
                uris.add(FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), new File(item.getPath())));
            } catch (IllegalArgumentException e) {
                continue;
            }
            String itemType = item.isVideo() ? "video/*" : "audio/*";
            type = type == null || type.equals(itemType) ? itemType : "*/*";
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType(type);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            // no app takes the files
        }
    }

    public static void share(Context context, MediaItem item) {
        share(context, Collections.singletonList(item));
    }

    public static void shareItem(Context context, MediaItem item) {
        share(context, item);
    }

    public static void shareItems(Context context, List items) {
        share(context, items);
    }

    public static void shareList(Context context, List items) {
        share(context, items);
    }

    public static void shareMediaItems(Context context, List items) {
        share(context, items);
    }

    /**
     * The name of a list that can be cleared (a playlist, the favourites, recently or most
     * played), "" for any other set.
     */
    public static String getDisplayName(Context context, MediaSet set) {
        int id = set.getId();
        if (id > 0 || id == -2 || id == -11) {
            String name = set.getDisplayName();
            return name != null ? name : context.getString(id == -2 ? R.string.recent_play : id == -11 ? R.string.most_play : R.string.clear_playlist);
        }
        return "";
    }

    public static String getClearText(Context context, MediaSet set) {
        return getDisplayName(context, set);
    }

    /** An intent for the music service carrying a playback action (widget and notification buttons). */
    public static Intent createActionIntent(Context context, String action) {
        return new Intent(context, com.prisario.mediaplayer.service.MusicPlayService.class).setAction(action);
    }

    public static Intent getActionIntent(Context context, String action) {
        return createActionIntent(context, action);
    }

    /** Starts the service of the intent; from Android 8 on as a foreground service. */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return Build.VERSION.SDK_INT >= 26 ? PendingIntent.getForegroundService(context, requestCode, intent, flags)
                : PendingIntent.getService(context, requestCode, intent, flags);
    }

    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return createPendingIntent(context, requestCode, intent, flags);
    }

    /** Opens the app as its launcher icon does. */
    public static Intent createLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent != null ? intent : new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
    }

    public static Intent getLaunchIntent(Context context) {
        return createLaunchIntent(context);
    }

    /** A rounded progress drawable over a background colour (the volume tip's bar). */
    public static android.graphics.drawable.Drawable createProgressDrawable(int background, int progress, int radius) {
        return util.DrawableUtils.createProgressDrawable(background, progress, radius);
    }

    /** Index of the key in the array, -1 when absent. */
    public static int indexOf(String[] array, String key) {
        for (int i = 0; array != null && i < array.length; i++) {
            if (TextUtils.equals(array[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The array in most-recent-first order after using key: key first, the others in their order;
     * the length stays, so a key not in the array pushes the last entry out.
     */
    public static String[] moveToFront(String[] array, String key) {
        String[] result = new String[array.length];
        if (result.length == 0) {
            return result;
        }
        result[0] = key;
        int j = 1;
        for (int i = 0; i < array.length && j < result.length; i++) {
            if (!TextUtils.equals(array[i], key)) {
                result[j++] = array[i];
            }
        }
        return result;
    }

    public static String[] append(String[] array, String key) {
        return moveToFront(array, key);
    }

    /** The text with every case-insensitive occurrence of keyword in the given colour. */
    public static CharSequence highlightKeyword(String text, String keyword, int color) {
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        for (int i = 0; i <= text.length() - keyword.length(); i++) {
            if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                span.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += keyword.length() - 1;
            }
        }
        return span;
    }

    public static CharSequence highlight(String text, String keyword, int color) {
        return highlightKeyword(text, keyword, color);
    }

    public static CharSequence highlightText(String text, String keyword, int color) {
        return highlightKeyword(text, keyword, color);
    }
}
