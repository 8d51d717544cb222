package media;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio tracks of the playing item, from MediaPlayer's track info: language, title (none from
 * MediaPlayer) and which one plays.
 */
public class AudioTrackList {
    private final List<Integer> tracks = new ArrayList<>();
    private final List<String> languages = new ArrayList<>();
    private int selected = -1;

    public AudioTrackList(MediaPlayer.TrackInfo[] infos, int selectedTrack) {
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                if (i == selectedTrack) {
                    selected = tracks.size();
                }
                tracks.add(i);
                languages.add(infos[i].getLanguage());
            }
        }
    }

    public int getCount() {
        return tracks.size();
    }

    public String getLanguage(int index) {
        return languages.get(index);
    }

    public String getTitle(int index) {
        return null;
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** The MediaPlayer track index of the index-th audio track. */
    public int getTrackIndex(int index) {
        return tracks.get(index);
    }
}
