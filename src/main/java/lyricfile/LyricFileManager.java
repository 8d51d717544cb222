/*
 * Both public methods go through one worker on the ThreadPool executor: a null new path means
 * delete, anything else means rename. A successful rename updates the LyricFile's path and name in
 * place before the listener runs. The listener gets a list of zero or one file and its size,
 * posted to the main looper.
 */
package lyricfile;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import operation.ListOperation;
import thread.ThreadPool;

/**
 * Deletes and renames lyric and subtitle files off the main thread; the listener hears on the
 * main thread.
 */
public abstract class LyricFileManager {

    /**
     * On failure nothing changes: if renameTo returns false, the file keeps its old path and name,
     * and the listener gets an empty list with count 0.
     */
    private static void run(final LyricFile file, final String newPath, final ListOperation.ResultListener listener) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File f = new File(file.getPath());
                boolean ok = newPath == null ? f.delete() : f.renameTo(new File(newPath));
                if (ok && newPath != null) {
                    file.setPath(newPath);
                    file.setName(new File(newPath).getName());
                }
                final List<LyricFile> done = new ArrayList<>();
                if (ok) {
                    done.add(file);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(done, done.size());
                    }
                });
            }
        });
    }

    public static void delete(LyricFile file, ListOperation.ResultListener listener) {
        run(file, null, listener);
    }

    public static void rename(LyricFile file, String newPath, ListOperation.ResultListener listener) {
        run(file, newPath, listener);
    }
}
