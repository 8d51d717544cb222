package media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Collections;
import java.util.List;

import bus.EventBus;
import database.MediaQuery;
import events.IntentResultEvent;
import player.PlayerManager;
import thread.ThreadPool;
import util.FileNameUtil;
import util.MainThreadExecutor;

/**
 * Opens a file that another app hands over ("open with"): it finds the file in the library (or,
 * for a video, makes an item of it), starts playing it and posts an {@link IntentResultEvent}:
 * 0 nothing to open, 1 playing the item, 2 a song the library does not know yet.
 */
public final class VideoIntentLauncher {

    private VideoIntentLauncher() {
    }

    public static void launch(Activity activity, final Intent intent) {
        final Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            post(0, null);
            return;
        }
        final Context context = activity.getApplicationContext();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String path = resolvePath(context, uri);
                String type = intent.getType() != null ? intent.getType() : context.getContentResolver().getType(uri);
                if (type == null) {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileNameUtil.getExtension(path, false).toLowerCase());
                }
                boolean video = type == null || !type.startsWith("audio/");
                MediaItem item = findInLibrary(video ? 1 : 0, path);
                if (item == null) {
                    if (!video) {
                        post(2, null);
                        return;
                    }
                    item = new MediaItem();
                    item.setPath(path);
                    item.setTitle(FileNameUtil.getFileName(path.contains("://") ? uri.getLastPathSegment() : path, false));
                    item.setMediaType(1);
                }
                final MediaItem playItem = item;
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        PlayerManager.getInstance().playList(Collections.singletonList(playItem), playItem, true);
                        post(1, playItem);
                    }
                });
            }
        });
    }

    /** A file path for file:// and MediaStore uris; other uris are played as they are. */
    private static String resolvePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                    return c.getString(0);
                }
            } catch (Exception e) {
                // not a MediaStore uri: played through the content resolver
            }
        }
        return uri.toString();
    }

    private static MediaItem findInLibrary(int mediaType, String path) {
        List<MediaItem> items = MediaQuery.queryItems(mediaType, -1, false);
        for (MediaItem item : items) {
            if (path.equals(item.getPath())) {
                return item;
            }
        }
        return null;
    }

    private static void post(int code, MediaItem item) {
        EventBus.getInstance().post(new IntentResultEvent(code, item));
    }
}
