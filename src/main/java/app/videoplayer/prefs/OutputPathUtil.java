package app.videoplayer.prefs;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

import app.media.MediaExtensions;
import util.AppContext;

/**
 * Where the app writes its files (converted audio, downloaded subtitles), and path tests.
 */
public class OutputPathUtil {

    /** The folder of converted audio files, ending with "/". */
    public static String getDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoToMp3")
                .getAbsolutePath() + "/";
    }

    public static String getOutputDir() {
        return getDirectory();
    }

    public static String getSubtitleDir() {
        File dir = AppContext.getInstance().getContext().getExternalFilesDir("Subtitles");
        return dir != null ? dir.getAbsolutePath() : new File(AppContext.getInstance().getContext().getFilesDir(),
                "Subtitles").getAbsolutePath();
    }

    /** base + suffix, or base_1 + suffix and so on when that file exists already. */
    public static String buildFilePath(String base, String suffix) {
        String path = base + suffix;
        for (int i = 1; new File(path).exists(); i++) {
            path = base + "_" + i + suffix;
        }
        return path;
    }

    public static String buildOutputPath(String base, String suffix) {
        return buildFilePath(base, suffix);
    }

    /** The file is there but the app may not read it (the read permission is missing). */
    public static boolean needsOpenPermission(String path) {
        File file = new File(path);
        return file.exists() && !file.canRead();
    }

    public static boolean isAudioPath(String path) {
        if (path == null) return false;
        String p = path.toLowerCase(Locale.ROOT);
        int dot = p.lastIndexOf('.');
        return dot >= 0 && MediaExtensions.getSupportedSuffixes(false).contains(p.substring(dot));
    }
}
