/*
 * Static entry points for the video screens' dialogs; most create a dialog fragment and show it on
 * the activity's support fragment manager, so those activities must be FragmentActivity instances.
 * The settings choices go through showChoice, which fills a ListDialog and hands it a Choice whose
 * onChosen saves the row to VideoPrefs and tells the settings activity to refresh its text.
 * Deleting, locking and unlocking go through showConfirm, which runs the action only after OK.
 * Several methods only forward to another, wrapping a single item in a list where needed.
 */
package app.video.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.video.VideoSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.data.BookmarkUpdate;
import app.dialog.AutoPlayDialog;
import app.dialog.GestureControlDialog;
import app.dialog.HideFolderDialog;
import app.dialog.HideSuccessDialog;
import app.dialog.PermissionDialog;
import app.dialog.PlaybackDisplayDialog;
import app.dialog.RenameDialog;
import app.dialog.RenameFolderDialog;
import app.dialog.VideoDecoderDialog;
import app.holder.IndexedBookmark;
import app.media.MediaExtensions;
import app.playback.ArrayUtils;
import app.playback.FloatWindowPermissionHelper;
import app.videoplayer.prefs.VideoPrefs;
import bus.EventBus;
import database.DatabaseExecutor;
import database.MediaDatabase;
import dialogs.ListDialog;
import dialogs.LoadingDialog;
import dialogs.MessageDialog;
import events.PlaybackEvent;
import folder.FolderRenamer;
import online.video.hd.videoplayer.R;
import util.BundleCache;
import util.EditTextHelper;
import va.DialogHelper;

/** Opens the video dialogs of the screens and tells which links they can take. */
public class VideoDialogs {

    /** A link the video player can open: a stream address (http, https, rtsp, rtmp) of a video file or an HLS list. */
    public static boolean isSupportedLink(String link) {
        // Uri.parse does not validate; a string with no scheme yields a null scheme and is
        // rejected below.
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // (?i) makes the test case-insensitive and matches needs the whole scheme to fit, so
        // "https" and "HTTP" pass but "httpx" does not.
        if (scheme == null || path == null || !scheme.matches("(?i)https?|rtsp|rtmp")) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language.
        path = path.toLowerCase(Locale.ROOT);
        // Only the path is tested, so a query after the file name does not hide the suffix: a link
        // ending in .m3u8 followed by ?token=x is accepted.
        if (path.endsWith(".m3u8")) {
            return true;
        }
        // If the suffix list holds one such as mp4, a path ending in .MP4 matches because it was
        // lower-cased above.
        for (String suffix : MediaExtensions.getSupportedSuffixes(true)) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static void showGestureControlDialog(FragmentActivity activity) {
        GestureControlDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    public static void showDisplayInPlaybackDialog(FragmentActivity activity) {
        PlaybackDisplayDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    /** Storage access is missing: the prompt that leads to the app's settings (or closes the screen). */
    public static void showOpenVideoPermissionDialog(FragmentActivity activity) {
        PermissionDialog.create().show(activity.getSupportFragmentManager(), null);
    }

    /** The offer to go on playing in the background (or a float window) when the player leaves. */
    public static void showFloatPlayDialog(FragmentActivity activity) {
        AutoPlayDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    public static void showVideoRenameDialog(FragmentActivity activity, MediaItem item) {
        RenameDialog.newInstance(item).show(activity.getSupportFragmentManager(), null);
    }

    public static void showVideoFolderRenameDialog(FragmentActivity activity, MediaSet set) {
        RenameFolderDialog.newInstance(set).show(activity.getSupportFragmentManager(), null);
    }

    /** The speeds a long press can play at (VideoPrefs.getLongPressSpeedOption). */
    private static final float[] LONG_PRESS_SPEEDS = {1.5f, 2.0f, 2.5f, 3.0f};

    /** Asks, then hides the folders from the lists (HideFolderDialog), then tells it is done. */
    public static void showFolderHideListDialog(Activity activity, List sets) {
        // The cast throws ClassCastException if the activity is not a FragmentActivity.
        HideFolderDialog.newInstance(sets).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
    }

    public static void showHideMediaDialog(Activity activity, ArrayList sets) {
        showFolderHideListDialog(activity, sets);
    }

    public static void showFolderHideDialog(Activity activity, MediaSet set) {
        // The single set goes in a mutable ArrayList, so the dialog gets the same kind of list as
        // the multi-folder call.
        showFolderHideListDialog(activity, new ArrayList<MediaSet>(Collections.singletonList(set)));
    }

    public static void showDecoderDialog(FragmentActivity activity) {
        VideoDecoderDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    public static void showScreenOrientationDialog(final VideoSettingsActivity activity) {
        showChoice(activity, R.string.video_settings_screen_orientation, activity.getScreenOrientationOptions(),
                VideoPrefs.getInstance().getScreenOrientation(), new Choice() {
                    @Override
                    void onChosen(int position) {
                        // The row index itself is saved, so the meaning of the stored value
                        // depends on the order of getScreenOrientationOptions.
                        VideoPrefs.getInstance().setScreenOrientation(position);
                        activity.updateScreenSelectText();
                    }
                });
    }

    /** Hides the videos under the chosen size from the lists (the lists reload). */
    public static void showVideoSizeDialog(final VideoSettingsActivity activity) {
        showChoice(activity, R.string.video_settings_video_size, activity.getVideoSizeLimitOptions(),
                VideoPrefs.getInstance().getVideoSize(), new Choice() {
                    @Override
                    void onChosen(int position) {
                        VideoPrefs.getInstance().setVideoSize(position);
                        activity.updateVideoSizeText(false);
                    }
                });
    }

    public static void showResumePlayDialog(final VideoSettingsActivity activity) {
        showChoice(activity, R.string.video_settings_resume_play, activity.getResumePlayOptions(),
                VideoPrefs.getInstance().getResumePlayVideo(), new Choice() {
                    @Override
                    void onChosen(int position) {
                        VideoPrefs.getInstance().setResumePlayVideo(position);
                        activity.updateResumePlayText();
                    }
                });
    }

    /**
     * The float window (1) needs the overlay permission: without it the permission prompt opens,
     * and the activity stores 1 when the permission screen returns (request 10119).
     */
    public static void showBackgroundPlayDialog(final VideoSettingsActivity activity) {
        showChoice(activity, R.string.video_settings_background_play, activity.getBackgroundPlayOptions(),
                VideoPrefs.getInstance().getBackgroundPlay(), new Choice() {
                    @Override
                    void onChosen(int position) {
                        // Returns before saving, so the previous setting and its text stay as they
                        // were until the activity handles the permission result.
                        if (position == 1 && !FloatWindowPermissionHelper.checkOverlayPermission(activity)) {
                            activity.showFloatWindowPermissionDialog();
                            return;
                        }
                        VideoPrefs.getInstance().setBackgroundPlay(position);
                        activity.updateBackgroundText();
                    }
                });
    }

    public static void showFastForwardTimeDialog(final VideoSettingsActivity activity) {
        showChoice(activity, R.string.video_settings_fast_forward, activity.getFastForwardTimeOptions(),
                VideoPrefs.getInstance().getFastForwardTime(), new Choice() {
                    @Override
                    void onChosen(int position) {
                        VideoPrefs.getInstance().setFastForwardTime(position);
                        activity.updateFastForwardText(position);
                    }
                });
    }

    public static void showLongPressSpeedDialog(final VideoSettingsActivity activity) {
        String[] options = new String[LONG_PRESS_SPEEDS.length];
        // Stays -1 when the saved speed equals none of the four values.
        int checked = -1;
        for (int i = 0; i < options.length; i++) {
            // Float concatenation gives labels such as "1.5x" and "2.0x".
            options[i] = LONG_PRESS_SPEEDS[i] + "x";
            if (LONG_PRESS_SPEEDS[i] == VideoPrefs.getInstance().getLongPressSpeedOption()) {
                checked = i;
            }
        }
        showChoice(activity, R.string.video_settings_long_press_speed, options, checked, new Choice() {
            @Override
            void onChosen(int position) {
                // position indexes LONG_PRESS_SPEEDS directly because the options were built from
                // it in the same order; the activity is then sent a PlaybackEvent.
                VideoPrefs.getInstance().setLongPressSpeedOption(LONG_PRESS_SPEEDS[position]);
                activity.onCustomEvent(new PlaybackEvent());
            }
        });
    }

    /** A tap on a row closes the list, then hands on the row's index. */
    private abstract static class Choice implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dismiss call comes before onChosen, so a choice that opens another dialog, as
            // the background-play one may, opens it afterwards.
            LoadingDialog.dismiss();
            onChosen(position);
        }

        abstract void onChosen(int position);
    }

    private static void showChoice(Activity activity, int title, String[] options, int checked, Choice choice) {
        // DialogHelper supplies the base params; the title, rows, checked row and listener are
        // filled in after it.
        ListDialog.Params params = DialogHelper.createListParams(activity);
        params.title = activity.getString(title);
        // Arrays.asList wraps the array without copying, giving a fixed-size list.
        params.items = Arrays.asList(options);
        params.checkedIndex = checked;
        params.itemClickListener = choice;
        ListDialog.show(activity, params);
    }

    /** Tells that the folders are hidden (after HideFolderDialog). */
    public static void onFoldersHidden(Activity activity) {
        HideSuccessDialog.newInstance().show(((FragmentActivity) activity).getSupportFragmentManager(), null);
    }

    /** Asks for the bookmark's new name; the bookmark list then shows it (IndexedBookmark 1). */
    public static void showRenameBookmarkDialog(final Activity activity, final VideoBookmark bookmark) {
        final EditText edit = new EditText(activity);
        edit.setText(bookmark.getName());
        // Select-all on focus lets typing replace the old name at once.
        edit.setSelectAllOnFocus(true);
        // Caps the new name at 50 characters.
        EditTextHelper.setMaxLength(edit, 50);
        MessageDialog.Params params = DialogHelper.createMessageParams(activity);
        params.title = activity.getString(R.string.rename);
        params.contentView = edit;
        params.positiveText = activity.getString(R.string.ok);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = EditTextHelper.getText(edit, true);
                // Empty input returns before dismiss, so the dialog stays open and nothing is
                // saved.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                dialog.dismiss();
                // The name is set on the object at once; the database write and then the event run
                // inside the Runnable given to DatabaseExecutor, the event only after the write.
                bookmark.setName(name);
                DatabaseExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaDatabase.execute(new BookmarkUpdate(bookmark));
                        EventBus.getInstance().post(IndexedBookmark.of(1, bookmark));
                    }
                });
            }
        };
        MessageDialog.show(activity, params);
    }

    /** Asks, then deletes the videos' files and takes them out of the library. */
    public static void showDeleteDuplicateDialog(final Activity activity, final List items) {
        // Copied now, so later changes to the caller's list do not alter what OK deletes.
        final List<MediaItem> copy = new ArrayList<MediaItem>(items);
        showConfirm(activity, R.string.video_delete, activity.getString(R.string.delete_video), new Runnable() {
            @Override
            public void run() {
                FolderRenamer.deleteItems(activity, copy, 1, false, true);
            }
        });
    }

    /**
     * Asks, then moves the items into the private folder. Without a password the password is set
     * first (LockActivity), which then moves the items it finds under "hide_list".
     */
    public static void showLockMediaDialog(final Activity activity, final ArrayList items, int type) {
        // Nothing opens for a null or empty list; the get(0) in the action relies on this.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The item count fills the message's format argument.
        showConfirm(activity, R.string.video_lock, activity.getString(R.string.lock_media_message, items.size()), new Runnable() {
            @Override
            public void run() {
                if (ArrayUtils.hasPassword()) {
                    // Every item is moved using the first item's folder path; the last argument is
                    // false here and true in showUnlockMediaDialog.
                    FolderRenamer.renameFolder(activity, items, ((MediaItem) items.get(0)).getFolderPath(), false);
                } else {
                    // The list reaches LockActivity through BundleCache under "hide_list" rather
                    // than through Intent extras.
                    BundleCache.put("hide_list", items);
                    // Started by class name string, so renaming or moving LockActivity is not
                    // caught at compile time.
                    activity.startActivity(new Intent().setClassName(activity, "com.prisario.music.activity.video.LockActivity"));
                }
            }
        });
    }

    public static void lockInPrivateFolder(Activity activity, ArrayList items, int type) {
        showLockMediaDialog(activity, items, type);
    }

    public static void showLockMediaItemDialog(Activity activity, MediaItem item, int type, boolean fromMainAllVideos) {
        showLockMediaDialog(activity, new ArrayList<MediaItem>(Collections.singletonList(item)), type);
    }

    public static void lock(Activity activity, MediaItem item, int type, boolean fromMainAllVideos) {
        showLockMediaItemDialog(activity, item, type, fromMainAllVideos);
    }

    /** Asks, then moves the items out of the private folder back into the library. */
    public static void showUnlockMediaDialog(final Activity activity, final ArrayList items, int type) {
        // Same guard as for locking: get(0) below needs at least one item.
        if (items == null || items.isEmpty()) {
            return;
        }
        showConfirm(activity, R.string.video_unlock, activity.getString(R.string.unlock_media_message, items.size()), new Runnable() {
            @Override
            public void run() {
                FolderRenamer.renameFolder(activity, items, ((MediaItem) items.get(0)).getFolderPath(), true);
            }
        });
    }

    public static void showUnlockMediaItemDialog(Activity activity, MediaItem item, int type) {
        showUnlockMediaDialog(activity, new ArrayList<MediaItem>(Collections.singletonList(item)), type);
    }

    public static void unlock(Activity activity, MediaItem item, int type) {
        showUnlockMediaItemDialog(activity, item, type);
    }

    private static void showConfirm(Activity activity, int title, String message, final Runnable onOk) {
        MessageDialog.Params params = DialogHelper.createMessageParams(activity);
        params.title = activity.getString(title);
        params.message = message;
        params.positiveText = activity.getString(R.string.ok);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the bookmark dialog, OK here always closes the dialog, and does so before
                // the action runs.
                dialog.dismiss();
                onOk.run();
            }
        };
        MessageDialog.show(activity, params);
    }
}
