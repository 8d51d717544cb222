// Stands in for com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper of the maker's
// video-trim library (not published), which runs ffmpeg jobs. No ffmpeg is at hand, so the jobs
// are done with Android's MediaExtractor and MediaMuxer, copying the samples without re-encoding.
package com.prisario.ffmpegtrimlib.convertmp3;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Runs one media job at a time on a worker thread: cutting a time range out of a video
 * ({@link #cutVideo}) or taking out its sound ({@link #extractAudio}). The callback hears the
 * progress (0-100) and the end; {@link #killTask} stops the running job, removes its partial
 * output and calls nothing more.
 */
public class VTAFfmpegServiceWrapper {

    /** Told the progress and the outcome of a job, on the worker thread. */
    public interface CutCallback {

        void progress(int progress);

        void doFinish();

        void error();
    }

    private static final VTAFfmpegServiceWrapper INSTANCE = new VTAFfmpegServiceWrapper();

    private volatile Thread task;

    public static VTAFfmpegServiceWrapper get() {
        return INSTANCE;
    }

    /** Copies the video's tracks between the two times (ms) into an MP4 file. */
    public void cutVideo(String inputPath, String outputPath, long startMs, long endMs, CutCallback callback) {
        start(inputPath, outputPath, startMs, endMs, false, callback);
    }

    /**
     * Copies the sound between the two times (ms) into the output file: MP3 sound as MP3 frames,
     * other sound (AAC in most videos) in an MP4 audio container, which players read by content.
     */
    public void extractAudio(String inputPath, String outputPath, long startMs, long endMs, CutCallback callback) {
        start(inputPath, outputPath, startMs, endMs, true, callback);
    }

    public synchronized void killTask() {
        if (task != null) {
            task.interrupt();
            task = null;
        }
    }

    private synchronized void start(final String inputPath, final String outputPath, final long startMs, final long endMs,
                                    final boolean audioOnly, final CutCallback callback) {
        killTask();
        task = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = copy(inputPath, outputPath, startMs * 1000, endMs * 1000, audioOnly, callback);
                } catch (Exception e) {
                    done = false;
                }
                if (Thread.currentThread().isInterrupted()) {
                    new File(outputPath).delete();
                    return;
                }
                synchronized (VTAFfmpegServiceWrapper.this) {
                    if (task == Thread.currentThread()) {
                        task = null;
                    }
                }
                if (done) {
                    callback.doFinish();
                } else {
                    new File(outputPath).delete();
                    callback.error();
                }
            }
        }, "media-job");
        task.start();
    }

    private static boolean copy(String inputPath, String outputPath, long startUs, long endUs, boolean audioOnly,
                                CutCallback callback) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        OutputStream rawOut = null;
        try {
            extractor.setDataSource(inputPath);
            int[] outTrack = new int[extractor.getTrackCount()];
            int maxSize = 1024 * 1024;
            boolean any = false;
            for (int i = 0; i < outTrack.length; i++) {
                outTrack[i] = -1;
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean audio = mime != null && mime.startsWith("audio/");
                boolean video = mime != null && mime.startsWith("video/");
                if (!(audio || (video && !audioOnly)) || (audioOnly && any)) {
                    continue;
                }
                extractor.selectTrack(i);
                any = true;
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (audioOnly && MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime)) {
                    rawOut = new FileOutputStream(outputPath);
                    outTrack[i] = 0;
                } else {
                    if (muxer == null) {
                        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        if (!audioOnly) {
                            muxer.setOrientationHint(rotation(inputPath));
                        }
                    }
                    outTrack[i] = muxer.addTrack(format);
                }
            }
            if (!any) {
                return false;
            }
            if (muxer != null) {
                muxer.start();
            }
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long span = Math.max(1, endUs - startUs);
            int lastProgress = -1;
            while (!Thread.currentThread().isInterrupted()) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || time > endUs) {
                    break;
                }
                int track = outTrack[extractor.getSampleTrackIndex()];
                if (rawOut != null) {
                    byte[] bytes = new byte[size];
                    buffer.get(bytes, 0, size);
                    rawOut.write(bytes);
                } else {
                    info.set(0, size, Math.max(0, time - startUs), (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(track, buffer, info);
                }
                buffer.clear();
                int progress = (int) Math.min(99, Math.max(0, (time - startUs) * 100 / span));
                if (progress != lastProgress) {
                    lastProgress = progress;
                    callback.progress(progress);
                }
                extractor.advance();
            }
            return !Thread.currentThread().isInterrupted();
        } finally {
            extractor.release();
            if (rawOut != null) {
                rawOut.close();
            }
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException ignored) {
                    // Never started: nothing was written.
                }
                muxer.release();
            }
        }
    }

    private static int rotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
