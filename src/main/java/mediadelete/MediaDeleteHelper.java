/*
 * Each media item is wrapped in a DeleteEntry and its path is collected, then one DeleteTask runs
 * on the database executor. The task's per-file callback removes a deleted item from the library,
 * and each entry's result is forwarded to the caller's listener. At the end the player is told the
 * data changed only when at least one file went, and then the caller's callback runs.
 */
package mediadelete;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.DatabaseExecutor;
import database.MediaQuery;
import deletion.DeleteListener;
import filedelete.DeleteEntry;
import filedelete.DeleteTask;
import player.PlayerManager;
import util.AppContext;

/**
 * Deletes media files from the device: a file that is gone leaves the library too, then the
 * lists load anew. The listener hears each item (its entry's data is a {@link MediaDeleteData}),
 * the callback the end.
 */
public class MediaDeleteHelper {

    /**
     * Every element must be a MediaItem; any other element fails the cast with a
     * ClassCastException before the task is started.
     */
    public static void delete(List items, final DeleteListener listener, final DeleteTask.Callback callback) {
        List<DeleteEntry> entries = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (Object o : items) {
            entries.add(new DeleteEntry(new MediaDeleteData((MediaItem) o)));
            paths.add(((MediaItem) o).getPath());
        }
        DatabaseExecutor.execute(new DeleteTask(AppContext.getInstance().getContext(), entries, paths, new DeleteListener() {
            @Override
            public void onFileDeleted(DeleteEntry entry, boolean deleted) {
                if (deleted) {
                    MediaQuery.deleteItems(Collections.singletonList(((MediaDeleteData) entry.getData()).getMediaItem()), true);
                }
            }

            @Override
            public void onDeleteResult(android.content.Context context, DeleteEntry entry, boolean deleted) {
                listener.onDeleteResult(context, entry, deleted);
            }
        }, new DeleteTask.Callback() {
            @Override
            public void onDeleteFinished(List deleteList, int deleteCount) {
                // With a count of zero nothing left the library, so the player's lists are not
                // reloaded.
                if (deleteCount > 0) {
                    PlayerManager.getInstance().notifyDataChanged();
                }
                callback.onDeleteFinished(deleteList, deleteCount);
            }
        }));
    }
}
