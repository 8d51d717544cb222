/*
 * Receives the rename result. When the count is above zero it tells LyricLoader that the old name
 * now maps to the new path, then runs RenameSuccessRunnable. A zero count does nothing and shows
 * no message.
 */
package app.dialog;

import java.io.File;
import java.util.List;

import lyric.LyricLoader;
import operation.ListOperation;

class RenameResultCallback extends ListOperation.ResultListener {
    final RenameConfirmListener listener;
    final String oldName;
    final File newFile;

    RenameResultCallback(RenameConfirmListener listener, String name, File file) {
        this.listener = listener;
        this.oldName = name;
        this.newFile = file;
    }

    @Override
    public void onResult(List succeeded, int count) {
        if (count > 0)
            LyricLoader.update(listener.lyricFile.getType(), oldName, newFile.getPath(),
                    new RenameSuccessRunnable(this));
    }
}
