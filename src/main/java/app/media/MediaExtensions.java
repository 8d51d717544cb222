package app.media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file name endings of the media the library takes in.
 */
public class MediaExtensions {
    private static final List<String> VIDEO = Arrays.asList(".mp4", ".mkv", ".avi", ".3gp", ".mov", ".wmv",
            ".flv", ".webm", ".m4v", ".mpg", ".mpeg", ".ts", ".rmvb", ".vob");
    private static final List<String> AUDIO = Arrays.asList(".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac",
            ".wma", ".amr", ".opus", ".mid");

    /** Lower-case endings with the dot: of video files, or of audio files. */
    public static List<String> getSupportedSuffixes(boolean video) {
        return new ArrayList<>(video ? VIDEO : AUDIO);
    }
}
