package com.prisario.music.activity.video;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Test help: what MediaExtractor reads from any file, one track of {@link #mime} with 60 key
 * samples, one a second, of 10 bytes each; sample i is ten times the byte i. A cut or an audio
 * extraction therefore shows in the written bytes which seconds it took.
 */
@Implements(MediaExtractor.class)
public class ShadowClip {
    public static String mime = "video/avc";
    private int sample = -1;

    @Implementation
    protected void setDataSource(String path) {
    }

    @Implementation
    protected int getTrackCount() {
        return 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        sample = 0;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        sample = (int) (timeUs / 1000000);
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (sample < 0 || sample >= 60) return -1;
        for (int i = 0; i < 10; i++) buffer.put(offset + i, (byte) sample);
        buffer.position(offset).limit(offset + 10);
        return 10;
    }

    @Implementation
    protected long getSampleTime() {
        return sample * 1000000L;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return 0;
    }

    @Implementation
    protected int getSampleFlags() {
        return MediaExtractor.SAMPLE_FLAG_SYNC;
    }

    @Implementation
    protected boolean advance() {
        return ++sample < 60;
    }

    @Implementation
    protected void release() {
    }

    /** The seconds whose samples the bytes hold and their count, e.g. "15..44 x30". */
    public static String seconds(byte[] bytes) {
        return bytes.length == 0 ? "none" : bytes[0] + ".." + bytes[bytes.length - 1] + " x" + bytes.length / 10.0;
    }
}
