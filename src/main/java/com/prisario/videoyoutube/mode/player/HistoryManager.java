package com.prisario.videoyoutube.mode.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.videoyoutube.activity.NetworkStreamActivity;
import com.prisario.videoyoutube.service.VideoPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import util.BundleCache;

/**
 * Video helpers of the other version's screens: plays a video given by its path, hands the stream
 * screen's video over to a float window, and saves the frame on screen as a picture.
 */
public class HistoryManager {

    /**
     * Plays the video at the path (a library item when the library has it) on the stream screen.
     * A null path does nothing.
     */
    public static void playByName(Activity activity, String path) {
        if (path == null) {
            return;
        }
        MediaItem item = MediaQuery.queryItem(1, path);
        if (item == null) {
            item = MediaItem.createDefault(1);
            item.setPath(path);
            item.setTitle(new File(path).getName());
        }
        BundleCache.put("key_video_items", new ArrayList<>(Collections.singletonList(item)));
        Intent intent = new Intent(activity, NetworkStreamActivity.class);
        intent.putExtra("key_list_position", 0);
        activity.startActivity(intent);
    }

    /**
     * Goes on in a float window where the stream screen's player stands, and ends the screen:
     * local videos go to the float window service with the list, network streams to the app's
     * float window player.
     */
    public static void openFloatWindow(Activity activity, ArrayList list, int position, int videoType,
                                       boolean isLocal, boolean fromUser, String url) {
        PlayerController controller = PlayerController.getInstance();
        int playedPosition = controller.getCurrentPosition();
        int duration = controller.getDuration();
        controller.release();
        if (isLocal) {
            VideoPlayService.setPlaylist(list, position, videoType, playedPosition);
            activity.startService(new Intent(activity, VideoPlayService.class));
        } else {
            MediaItem item = MediaItem.createDefault(1);
            item.setPath(url);
            item.setTitle(url.substring(url.lastIndexOf('/') + 1));
            item.setDuration(duration);
            item.setPlayPosition(playedPosition);
            List<MediaItem> items = Collections.singletonList(item);
            PlayerManager.getInstance().playList(items, item, true);
            PlayerManager.getInstance().startFloatWindow(fromUser);
        }
        AndroidUtil.end(activity);
    }

    /** Saves the frame of the stream screen's player position as a picture. */
    public static void captureFrame(Activity activity, String pathOrUrl, boolean isLocal) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isLocal) {
                retriever.setDataSource(pathOrUrl);
            } else {
                retriever.setDataSource(pathOrUrl, new HashMap<String, String>());
            }
            frame = retriever.getFrameAtTime(PlayerController.getInstance().getCurrentPosition() * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        saveFrame(activity, frame);
    }

    /**
     * Writes the frame to DCIM/Screenshots as a PNG named by the time, has it scanned and tells
     * the user where it went (or that it failed, also for a null frame).
     */
    public static void saveFrame(Context context, Bitmap frame) {
        if (frame != null) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots");
            File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".png");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (frame.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    ToastUtil.show(context, context.getString(R.string.video_save_to) + file.getAbsolutePath());
                    return;
                }
            } catch (Exception e) {
                // reported below
            }
        }
        ToastUtil.show(context, R.string.screenshot_failed);
    }
}
