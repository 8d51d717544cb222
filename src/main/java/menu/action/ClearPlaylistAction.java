/*
 * Confirms and carries out emptying a media set. The set with id -9 stands for the play queue: the
 * dialog uses generic clear texts, and the queue is cleared straight through PlayerManager. Any
 * other set is emptied with MediaQuery on the database executor behind a waiting dialog. The main
 * thread then dismisses the dialog and refreshes the favourites (set id 1) or notifies the player
 * of changed data.
 */
package menu.action;

import android.content.Context;
import android.text.TextUtils;

import app.playback.ArrayUtils;

import com.prisario.mediaplayer.entity.MediaSet;

import util.MainThreadExecutor;

import online.video.hd.videoplayer.R;

import database.MediaQuery;

import database.DatabaseExecutor;

import player.PlayerManager;

import app.dialog.CommonDialog;

public class ClearPlaylistAction extends MenuAction {
    public ClearPlaylistAction(ActionTarget target) {
        super(target);
    }

    @Override
    public void prepareDialog(CommonDialog dialog) {
        final MediaSet set = target.getSet();
        // Without a set there is nothing to clear, so the dialog closes before any text is set.
        if (set == null) {
            dialog.dismiss();
            return;
        }
        final Context context = dialog.getHostActivity();
        dialog.setOkTextRes(R.string.clear);
        // Id -9 is the set that execute clears through PlayerManager.clearQueue.
        if (set.getId() == -9) {
            dialog.setTitleRes(R.string.clear);
            dialog.setMessageRes(R.string.clear_message);
        } else {
            // Uses the set's display name as the title, falling back to the generic clear-playlist
            // title when that name is empty.
            String title = ArrayUtils.getDisplayName(context, set);
            if (TextUtils.isEmpty(title)) {
                dialog.setTitleRes(R.string.clear_playlist);
            } else {
                dialog.setTitleText(title);
            }
            dialog.setMessageText(context.getString(R.string.clear_playlist_message, set.getName()));
        }
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void execute(final CommonDialog dialog) {
        dialog.dismiss();
        final MediaSet set = target.getSet();
        // The queue is cleared in memory on the calling thread, with no database work and no
        // waiting dialog.
        if (set.getId() == -9) {
            PlayerManager.getInstance().clearQueue();
        } else {
            showWaitingDialog(dialog.getHostActivity());
            DatabaseExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MediaQuery.clearSet(set);
                    // Back on the main thread, reloadData dismisses the waiting dialog, then the
                    // player is told what changed.
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            reloadData();
                            // Set id 1 gets a favourites refresh; every other set gets a general
                            // data-changed notice.
                            if (set.getId() == 1) {
                                PlayerManager.getInstance().refreshFavorites(false);
                            } else {
                                PlayerManager.getInstance().notifyDataChanged();
                            }
                        }
                    });
                }
            });
        }
    }
}
