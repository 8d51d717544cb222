/*
 * Finishes a successful rename. It shows a toast, sets the LyricFile's name and path to the new
 * file, and refreshes each registered ActivityLyricList with the old and new names and each
 * ActivityLrcBrowser.
 */
package app.dialog;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.ActivityListener;

import util.ToastUtil;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

class RenameSuccessRunnable implements Runnable {
    final RenameResultCallback callback;

    RenameSuccessRunnable(RenameResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.show(callback.listener.dialog.activity, R.string.rename_success);
        // Updated in place on the LyricFile this chain was given, so later reads from that object
        // see the new name.
        this.callback.listener.lyricFile.setName(this.callback.newFile.getName());
        this.callback.listener.lyricFile.setPath(this.callback.newFile.getPath());
        for (ActivityListener item : PlayerManager.getInstance().getActivities()) {
            if (item != null) {
                if (item instanceof ActivityLyricList) {
                    ((ActivityLyricList) item).refreshLyric(callback.oldName, this.callback.listener.lyricFile.getName());
                    continue;
                }
                if (item instanceof ActivityLrcBrowser)
                    ((ActivityLrcBrowser) item).refresh();
            }
        }
    }
}
