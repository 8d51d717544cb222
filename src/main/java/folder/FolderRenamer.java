package folder;

import android.app.Activity;
import android.media.MediaScannerConnection;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.holder.DeleteEvent;
import database.MediaQuery;
import event.RestoreEvent;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import player.PlayerManager2;
import thread.ThreadPool;
import util.FileNameUtil;
import util.MainThreadExecutor;
import util.ToastUtil;

/**
 * Writes media items and their folders back to the library and the file system.
 */
public final class FolderRenamer {

    private FolderRenamer() {
    }

    /** The videos in the private folder (set -14). Call it off the main thread. */
    public static List<MediaItem> queryPrivateVideos(boolean sort) {
        return MediaQuery.queryItems(1, new com.prisario.mediaplayer.entity.MediaSet(-14), sort);
    }

    /** The songs in the private folder (set -14). Call it off the main thread. */
    public static List<MediaItem> getItems(boolean sort) {
        return MediaQuery.queryItems(0, new com.prisario.mediaplayer.entity.MediaSet(-14), sort);
    }

    /**
     * Stores what the user changed on an item of the given media type (subtitle path, decoder,
     * position ...) in the library. Call it off the main thread.
     */
    public static void update(int mediaType, MediaItem item) {
        if (item != null) {
            MediaQuery.updateItems(Collections.singletonList(item));
        }
    }

    /**
     * Renames the item's file to newPath and moves its record, and the queue's copy, with it. A
     * private item's file is not shown to the media store.
     */
    public static void rename(final Activity activity, final MediaItem item, final String newPath, final boolean isPrivate) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String oldPath = item.getPath();
                boolean ok = new File(oldPath).renameTo(new File(newPath));
                if (ok) {
                    moveRecord(item, oldPath, newPath, FileNameUtil.getNameWithoutExtension(new File(newPath).getName()));
                    if (!isPrivate) {
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{oldPath, newPath}, null, null);
                    }
                }
                finish(activity, ok ? R.string.rename_success : R.string.failed);
            }
        });
    }

    /** Renames a folder and moves the records of its items (read before the rename) with it. */
    public static void renameFolder(final Activity activity, final List items, final String oldPath, final String newPath) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = new File(oldPath).renameTo(new File(newPath));
                if (ok) {
                    List<String> paths = new ArrayList<>();
                    for (Object o : items) {
                        MediaItem item = (MediaItem) o;
                        String itemPath = item.getPath();
                        String moved = newPath + itemPath.substring(oldPath.length());
                        moveRecord(item, itemPath, moved, null);
                        paths.add(itemPath);
                        paths.add(moved);
                    }
                    MediaScannerConnection.scanFile(activity.getApplicationContext(), paths.toArray(new String[0]), null, null);
                }
                finish(activity, ok ? R.string.rename_success : R.string.failed);
            }
        });
    }

    /**
     * Deletes the items' files and takes them out of the library and the play queue, then lists
     * load anew (screens are told a DeleteEvent and a RestoreEvent); the toast tells how it went.
     */
    public static void deleteItems(final Activity activity, final List items, final int mediaType, final boolean isPrivate,
                                   final boolean showToast) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> deleted = new ArrayList<>();
                for (Object o : items) {
                    File file = new File(((MediaItem) o).getPath());
                    if (file.delete() || !file.exists()) {
                        deleted.add((MediaItem) o);
                    }
                }
                MediaQuery.deleteItems(deleted, true);
                if (!isPrivate && !deleted.isEmpty()) {
                    List<String> paths = new ArrayList<>();
                    for (MediaItem m : deleted) paths.add(m.getPath());
                    MediaScannerConnection.scanFile(activity.getApplicationContext(), paths.toArray(new String[0]), null, null);
                }
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaType == 1) {
                            PlayerManager2.getInstance().onItemsDeleted(deleted);
                        } else {
                            PlayerManager.getInstance().onItemsDeleted(deleted);
                        }
                        PlayerManager.getInstance().postEvent(new DeleteEvent());
                        PlayerManager.getInstance().postEvent(RestoreEvent.create(mediaType, -1));
                    }
                });
                finish(activity, !showToast ? 0 : deleted.size() == items.size() ? R.string.delete_success : R.string.failed);
            }
        });
    }

    /**
     * Moves the items (of the folder) into the private folder, or out of it with unlock: they
     * leave the library's lists, or come back.
     */
    public static void renameFolder(final Activity activity, final List items, String folderPath, final boolean unlock) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (Object o : items) {
                    ((MediaItem) o).setPrivateState(unlock ? 0 : 1);
                }
                MediaQuery.updateItems(new ArrayList<MediaItem>(items));
                finish(activity, unlock ? R.string.unlock_media_success : R.string.lock_media_success);
            }
        });
    }

    private static void moveRecord(MediaItem item, final String oldPath, final String newPath, final String title) {
        MediaQuery.updateItemPath(oldPath, newPath, title);
        item.setPath(newPath);
        if (title != null) item.setTitle(title);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (MediaItem m : PlayerManager.getInstance().getQueue(false)) {
                    if (oldPath.equals(m.getPath())) {
                        m.setPath(newPath);
                        if (title != null) m.setTitle(title);
                    }
                }
            }
        });
    }

    /** Back on the main thread: the toast (none for 0), and every list loads anew. */
    private static void finish(final Activity activity, final int message) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (message != 0) {
                    ToastUtil.show(activity, message);
                }
                PlayerManager.getInstance().notifyDataChanged();
            }
        });
    }
}
