/*
 * Shows the result screen after a video has been converted to audio, on top of the library's
 * ExportSuccessActivity. It reads the duration and source path from the extras that start writes.
 * It then shows the duration and file size and loads a thumbnail of the source video with Glide. A
 * pool thread builds a MediaItem for the output file, inserts it into MediaDatabase and only then
 * publishes it to a volatile field. play and shareMore both use that field, so play does nothing
 * until the insert has finished.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.prisario.ffmpegtrimlib.util.TimeUtils;
import com.prisario.ffmpegtrimlib.util.Utils;
import com.prisario.ffmpegtrimlib.view.ExportSuccessActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.lb.library.AndroidUtil;

import database.MediaDatabase;

import thread.ThreadPool;

import app.playback.ArrayUtils;

import java.io.File;
import java.util.List;

import online.video.hd.videoplayer.R;

import util.ListUtil;
import util.FileNameUtil;

public class ActivityConvertSuccess extends ExportSuccessActivity {
    /**
     * Written once by the pool thread and read on the main thread, hence volatile; null until the
     * database insert finishes.
     */
    private volatile MediaItem mediaItem;

    private String sourcePath;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        sourcePath = getIntent().getStringExtra("sourcePath");
        // Falls back to 0 when the extra is missing.
        long duration = getIntent().getLongExtra("FileDuration", 0L);

        findViewById(R.id.rl_video).setBackgroundColor(0x26FFFFFF);
        // Produces text in the form "duration(size)", with the size read from the output file.
        String filesize = TimeUtils.formatDuration(duration) + "("
                + Utils.getAutoFileOrFilesSize(mFilePath) + ")";
        ((TextView) findViewById(R.id.video_size)).setText(filesize);

        // Skips the thumbnail when no source path was given, and when the activity is already
        // destroyed, since Glide rejects a destroyed activity.
        if (sourcePath != null) {
            if (!isDestroyed()) {
                Glide.with(this).load(sourcePath)
                        .override(200, 200)
                        .into(mVideoPreview);
            }
        }


        if (mFilePath != null) {
            // Build the media entry for the converted file off the main thread and store it
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The local shadows the field, which is assigned only after the insert, so
                    // play never sees an item that is not yet stored.
                    MediaItem mediaItem = new MediaItem();
                    File file = new File(mFilePath);
                    mediaItem.setPath(mFilePath);
                    // Narrows the long duration extra to int.
                    mediaItem.setDuration((int) duration);
                    mediaItem.setMediaType(0);
                    mediaItem.setTitle(FileNameUtil.getFileName(mFilePath, false));
                    mediaItem.setSize(file.length());
                    mediaItem.setDateModified(file.lastModified());
                    String parentName = file.getParentFile().getName();
                    mediaItem.setFolderName(parentName);
                    // The folder id is the hash of the parent directory's name, so any two folders
                    // with the same name share an id.
                    mediaItem.setFolderId(parentName.hashCode());
                    MediaDatabase.insertMediaItems(ListUtil.asList(mediaItem));
                    ActivityConvertSuccess.this.mediaItem = mediaItem;
                }
            });
        }

    }

    @Override
    public void goHome() {
        // Opens MainActivity, then ends this screen.
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    protected void shareMore() {
        ArrayUtils.shareItem(this, mediaItem);
    }

    /**
     * sourcePath may be an empty string when the converter had no original path.
     */
    public static void start(Context context, String sourcePath, String path, long duration) {
        Intent intent = new Intent(context, ActivityConvertSuccess.class);
        intent.putExtra("FilePath", path);
        intent.putExtra("FileDuration", duration);
        intent.putExtra("sourcePath", sourcePath);
        context.startActivity(intent);
    }

    @Override
    public void play() {

        // Does nothing while the background insert is still running.
        if (mediaItem != null) {
            // Queues the list returned by queryMediaItems(0, false) and starts it at the new item
            // before opening the player.
            List<MediaItem> playList = MediaDatabase.queryMediaItems(0, false);
            player.PlayerManager.getInstance().playList(playList, mediaItem);
            AndroidUtil.start(this, MusicPlayActivity.class);
            AndroidUtil.end(this);
        }

    }

    @Override
    protected String getFileMimeType(){
        // Makes the shared file type audio.
        return "audio/*";
    }

}
