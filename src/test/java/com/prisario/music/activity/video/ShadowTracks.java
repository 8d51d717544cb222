/*
 * A Robolectric shadow that makes MediaPlayer report one video track and two audio tracks.
 * getTrackInfo builds new TrackInfo objects on every call. selectTrack and getSelectedTrack share
 * one static index, so a track the app selects shows up in later queries, even from another
 * player.
 */
package com.prisario.music.activity.video;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Constructor;

/** Test help: a MediaPlayer whose media has a video track and two audio tracks, English (playing) and French. */
@Implements(MediaPlayer.class)
public class ShadowTracks extends ShadowMediaPlayer {
    /**
     * The index starts at 1, the English audio track. It is static, and nothing in this class sets
     * it back.
     */
    static int selected = 1;

    private static MediaPlayer.TrackInfo track(int type, String language) throws Exception {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        // TrackInfo's (int, MediaFormat) constructor is not public, so reflection with
        // setAccessible is used to reach it.
        Constructor<MediaPlayer.TrackInfo> c = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
        c.setAccessible(true);
        return c.newInstance(type, format);
    }

    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
        return new MediaPlayer.TrackInfo[]{track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "en"), track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fr")};
    }

    @Implementation
    protected int getSelectedTrack(int type) {
        // Returns the same index whatever track type is asked for.
        return selected;
    }

    @Implementation
    protected void selectTrack(int index) {
        selected = index;
    }
}
