package com.prisario.videoyoutube.mode.video;

import android.os.Handler;
import android.os.Looper;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * Cuts the part of a video between two times into a new file through the media-job service; the
 * callback hears the progress and the end on the main thread.
 */
public class VideoCutTask {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Cuts item between startMs and endMs (ms) into outPath. */
    public void start(MediaItem item, String outPath, long startMs, long endMs, final VTAFfmpegServiceWrapper.CutCallback callback) {
        File parent = new File(outPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        VTAFfmpegServiceWrapper.get().cutVideo(item.getPath(), outPath, startMs, endMs, new VTAFfmpegServiceWrapper.CutCallback() {
            @Override
            public void progress(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.progress(progress);
                    }
                });
            }

            @Override
            public void doFinish() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.doFinish();
                    }
                });
            }

            @Override
            public void error() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.error();
                    }
                });
            }
        });
    }
}
