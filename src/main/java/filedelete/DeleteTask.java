package filedelete;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import deletion.DeleteListener;
import util.MainThreadExecutor;

/**
 * Deletes the files of its entries one after another (run it off the main thread). Each entry's
 * result goes to the listener and the end to the callback, both on the main thread.
 */
public class DeleteTask implements Runnable {

    /** The end of a delete task: the entries' data whose files are gone, and how many. */
    public interface Callback {
        void onDeleteFinished(List deleteList, int deleteCount);
    }

    private final Context context;
    private final List<DeleteEntry> entries;
    private final List<String> paths;
    private final DeleteListener listener;
    private final Callback callback;

    /** paths.get(i) is the file of entries.get(i). */
    public DeleteTask(Context context, List<DeleteEntry> entries, List<String> paths, DeleteListener listener, Callback callback) {
        this.context = context;
        this.entries = entries;
        this.paths = paths;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void run() {
        final List<Object> deleted = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            final DeleteEntry entry = entries.get(i);
            File file = new File(paths.get(i));
            final boolean gone = file.delete() || !file.exists();
            if (gone) {
                deleted.add(entry.getData());
            }
            listener.onFileDeleted(entry, gone);
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteResult(context, entry, gone);
                }
            });
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onDeleteFinished(deleted, deleted.size());
            }
        });
    }
}
