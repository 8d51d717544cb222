package subtitleloader;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;

import java.io.File;

import app.videoplayer.prefs.OutputPathUtil;
import bus.EventBus;
import lyric.LyricLoader;
import subtitleevent.SubtitleLoadResult;
import thread.ThreadPool;

/**
 * Finds the subtitle of a video off the main thread and posts it as a SubtitleLoadResult (its
 * file, or null): the one chosen for the item, a downloaded one, or a file of the video's name
 * (.srt, .ass, .ssa, .vtt) beside it or in the subtitle folder.
 */
public class SubtitleHelper {
    private static final String[] SUFFIXES = {".srt", ".ass", ".ssa", ".vtt"};

    public static void loadSubtitle(final MediaItem item, SubtitleView view) {
        if (item == null) {
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(new SubtitleLoadResult(item, find(item)));
            }
        });
    }

    private static File find(MediaItem item) {
        for (String path : new String[]{item.getSubtitlePath(), LyricLoader.getSubtitlePath(item.getPath())}) {
            if (path != null && new File(path).isFile()) {
                return new File(path);
            }
        }
        String video = item.getPath();
        if (video == null) {
            return null;
        }
        String name = new File(video).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        for (String dir : new String[]{new File(video).getParent(), OutputPathUtil.getSubtitleDir()}) {
            for (String suffix : SUFFIXES) {
                File file = new File(dir, base + suffix);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }
}
