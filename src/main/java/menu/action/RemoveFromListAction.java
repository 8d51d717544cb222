/*
 * Confirms and removes items from a set without deleting them. prepareDialog needs a set plus a
 * single item or a list, and names the item when there is exactly one, otherwise giving the count.
 * execute runs the removal on the database executor. Removing from set id 1 also clears each
 * item's favourite flag and tells PlayerManager. The waiting dialog is then dismissed, a toast is
 * shown and the player is notified.
 */
package menu.action;

import android.app.Activity;
import android.content.Context;

import app.playback.MediaSetUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import util.ToastUtil;
import util.ListUtil;

import database.MediaQuery;

import database.DatabaseExecutor;

import java.util.List;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import app.dialog.CommonDialog;

public class RemoveFromListAction extends MenuAction {
    public RemoveFromListAction(ActionTarget target) {
        super(target);
    }

    @Override
    public void prepareDialog(CommonDialog dialog) {
        MediaItem item = target.getItem();
        MediaSet set = target.getSet();
        List<MediaItem> items = target.getItems();
        // Closes the dialog when the set is missing or neither a single item nor a list is given.
        if ((item == null && items == null) || set == null) {
            dialog.dismiss();
            return;
        }
        Context context = dialog.getHostActivity();
        // A one-element list is worded like a single item, so the message names its title.
        if (item == null && items.size() == 1) {
            item = items.get(0);
        }
        // For several items the count text is lowercased so it fits inside the sentence.
        dialog.setMessageText(item != null ? context.getString(R.string.remove_song_from_list_msg, item.getTitle()) : context.getString(R.string.remove_songs_from_list_msg, MediaSetUtil.getSongCountText(items.size()).toLowerCase()));
        dialog.setTitleRes(R.string.remove);
        dialog.setOkTextRes(R.string.remove);
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void execute(CommonDialog dialog) {
        dialog.dismiss();
        final Activity activity = dialog.getHostActivity();
        showWaitingDialog(activity);
        DatabaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaSet set = target.getSet();
                List<MediaItem> items;
                // execute prefers the list over the single item, the reverse of prepareDialog's
                // order.
                if (target.getItems() != null) {
                    items = target.getItems();
                } else {
                    items = ListUtil.asList(target.getItem());
                }
                MediaQuery.removeFromSet(set.getId(), items);
                // Set id 1 also updates the in-memory items and the player's favourites, so no
                // stale favourite flags remain.
                if (set.getId() == 1) {
                    for (MediaItem item : items) {
                        item.setFavorite(0);
                    }
                    PlayerManager.getInstance().onFavoriteRemoved(items);
                }
                reloadData();
                ToastUtil.show(activity, R.string.succeed);
                PlayerManager.getInstance().notifyDataChanged();
            }
        });

    }
}
