/*
 * Confirms and runs deletion of one item, a list of items, or all items of a set. prepareDialog
 * picks the message and decides whether to show the dialog's extra option. execute takes the
 * dialog's final state and builds the item list. A full delete sends videos to FolderRenamer and
 * other media to MediaDeleteHelper. Otherwise deleteAndRefresh only removes the rows from the
 * database. Both paths then notify the player and call the host screen back by its concrete
 * activity type.
 */
package menu.action;

import android.app.Activity;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.video.activity.ActivityDownload;

import util.MainThreadExecutor;
import util.ToastUtil;
import util.ListUtil;

import database.MediaQuery;

import database.DatabaseExecutor;

import folder.FolderRenamer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import player.PlayerManager2;

import filedelete.DeleteEntry;

import filedelete.DeleteTask;

import deletion.DeleteListener;

import mediadelete.MediaDeleteData;

import mediadelete.MediaDeleteHelper;

import app.dialog.CommonDialog;

public class DeleteAction extends MenuAction {

    public DeleteAction(ActionTarget target) {
        super(target);
    }

    @Override
    public void prepareDialog(CommonDialog dialog) {
        Context context = dialog.getHostActivity();
        // A single private item hides the extra option; any other single item shows it.
        if (target.getItem() != null) {
            dialog.setExtraLayoutVisible(!target.getItem().isPrivate());
            String message = context.getString(R.string.delete_file_tip, target.getItem().getTitle());
            dialog.setMessageText(message);
        } else if (target.getSet() == null) {
            List<MediaItem> items = target.getItems();
            dialog.setExtraLayoutVisible(true);
            int type = 0;
            if (!items.isEmpty()) {
                type = items.get(0).getMediaType();
                dialog.setExtraLayoutVisible(!items.get(0).isPrivate());
            }
            dialog.setMessageRes(type == 0 ? R.string.delete_musics : R.string.delete_video);
        } else {
            // For a set, the option is hidden only when the set id is -14, and the message depends
            // on whether the set's media type is 0.
            dialog.setExtraLayoutVisible(target.getSet().getId() != -14);
            String message = context.getString(target.getSet().getMediaType() == 0 ? R.string.dlg_delete_album_tip : R.string.delete_video_folder_message, target.getSet().getName());
            dialog.setMessageText(message);
        }
        dialog.setTitleRes(R.string.video_delete);
        dialog.setOkTextRes(R.string.video_delete);
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void execute(CommonDialog dialog) {
        dialog.dismiss();
        // A target that carries an ignored-items list only closes the dialog and deletes nothing.
        if (target.getIgnoredItems() != null) {
            return;
        }
        List<MediaItem> items;
        // Precedence is single item, then the queried items of the set, then the plain list,
        // matching prepareDialog.
        if (target.getItem() != null) {
            items = ListUtil.asList(target.getItem());
        } else if (target.getSet() != null) {
            items = MediaQuery.queryItems(target.getSet().getMediaType(), target.getSet(), false);
        } else {
            items = target.getItems();
        }
        final List<MediaItem> afterList = items;
        // False only when the extra option is shown and its select view is unselected. Example:
        // option visible and unchecked gives false (database rows only); option hidden gives true.
        boolean isAllDelete = !(dialog.isExtraLayoutVisible() && !dialog.getDeleteSelectView().isSelected());
        // Media type of the first item picks the player to notify later, and defaults to 0 for an
        // empty list.
        final int mediaType = !items.isEmpty() ? items.get(0).getMediaType() : 0;


        //这里的逻辑分为删除数据库、删除数据 并弹窗
        if (isAllDelete) {
            // Videos (type 1) are handed to FolderRenamer with the first item's private flag.
            // Everything else, and any empty list, goes through deleteWithConfirm.
            if (!items.isEmpty() && (mediaType == 1)) {
                FolderRenamer.deleteItems(dialog.getHostActivity(), items, 1,items.get(0).isPrivate(),true);
            } else {
                deleteWithConfirm(dialog.getHostActivity(), items);
            }
            return;
        }
        deleteAndRefresh(dialog.getHostActivity(), afterList, mediaType);
    }

    private void deleteWithConfirm(final Activity host, final List items) {


        MediaDeleteHelper.delete(items, new DeleteListener() {
            @Override
            public void onDeleteResult(Context context, DeleteEntry holder, boolean isChecked) {
                // For each entry, records on the MediaItem whether its box was checked (state 2)
                // or not (state 1) and writes that to the database.
                super.onDeleteResult(context, holder, isChecked);
                com.prisario.mediaplayer.entity.MediaItem mediaItem =
                        ((MediaDeleteData) holder.getData()).getMediaItem();
                mediaItem.setDeleteState(isChecked ? 2 : 1);
                MediaQuery.updateItems(Arrays.asList(mediaItem));
            }
        }, new DeleteTask.Callback() {
            @Override
            public void onDeleteFinished(List deleteList, int deleteCount) {
                // The success toast appears only if at least one entry was actually deleted.
                if (deleteCount > 0) {
                    ToastUtil.show(host, R.string.delete_success);
                }
                // Unwraps the MediaDeleteData entries so PlayerManager receives plain MediaItem
                // objects.
                List<MediaItem> deleted = new ArrayList<>();
                for (Object data : deleteList) {
                    deleted.add(((MediaDeleteData) data).getMediaItem());
                }
                PlayerManager.getInstance().onItemsDeleted(deleted);
                // Host callback: edit screens refresh their lists and the video player closes;
                // other hosts get no callback here.
                if (host instanceof ActivityEdit) {
                    ((ActivityEdit) host).onItemsDeleted();
                } else if (host instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) host).finish();
                } else if (host instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) host).onItemsDeleted();
                }
            }
        });

    }

    /**
     * Deletes only the database rows on the executor thread, then does all UI work and player
     * updates on the main thread.
     */
    private void deleteAndRefresh(final Activity host, final List items, final int mediaType) {
        showWaitingDialog(host);
        DatabaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaQuery.deleteItems(items, false);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                        ToastUtil.show(host, R.string.delete_success);
                        // Video items go to PlayerManager2 and all others to PlayerManager;
                        // PlayerManager is notified of changed data in both cases.
                        if (mediaType == 1) {
                            PlayerManager2.getInstance().onItemsDeleted(items);
                        } else {
                            PlayerManager.getInstance().onItemsDeleted(items);
                        }
                        PlayerManager.getInstance().notifyDataChanged();
                        // Unlike deleteWithConfirm, this path also calls back an ActivityDownload
                        // host.
                        if (host instanceof ActivityEdit) {
                            ((ActivityEdit) host).onItemsDeleted();
                        } else if (host instanceof VideoPlayActivity) {
                            ((VideoPlayActivity) host).finish();
                        } else if (host instanceof VideoFolderEditActivity) {
                            ((VideoFolderEditActivity) host).onItemsDeleted();
                        } else if (host instanceof ActivityDownload) {
                            ((ActivityDownload) host).onItemsDeleted();
                        }
                    }
                });
            }
        });
    }

}
