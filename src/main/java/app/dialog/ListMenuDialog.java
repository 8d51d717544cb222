/*
 * Overflow menu for playlists offering new list, backup, recovery and deletion of empty lists.
 * Recovery and new list open dialog fragments and return at once. Backup and delete-empty each
 * pick a Runnable and ThreadPool's executor inside the switch, and the single execute call after
 * it runs them off the UI thread. Unknown ids return without work.
 */
package app.dialog;

import com.prisario.base.activity.BaseDialog;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.backup.BackupUtil;
import database.MediaQuery;
import app.popup.MenuItem2;
import player.PlayerManager2;
import thread.ThreadPool;
import util.ListUtil;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class ListMenuDialog extends PopupMenuBase {

    public ListMenuDialog(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    @Override
    protected List buildItems() {
        ArrayList menuItems = new ArrayList();
        menuItems.add(MenuItem2.create(R.string.new_list));
        menuItems.add(MenuItem2.create(R.string.list_backup));
        menuItems.add(MenuItem2.create(R.string.list_recovery));
        menuItems.add(MenuItem2.create(R.string.list_delete_empty));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        BaseDialog dialog;
        Executor executor;
        Runnable runnable;
        // The popup is closed before any action, including those that only open another dialog.
        popupWindow.dismiss();
        switch (menuItem.getTextId()) {
            case R.string.list_backup:
                executor = ThreadPool.getExecutor();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        int succeeded;
                        // A backup already in progress counts as failure and no second one starts;
                        // otherwise the flag reflects BackupUtil.backup with the application
                        // context. Either way one toast reports the outcome.
                        if (!BackupUtil.isRunning()) {
                            succeeded = 1;
                            if (!BackupUtil.backup(ListMenuDialog.this.activity.getApplicationContext(), 1)) {
                                succeeded = 0;
                            }
                        } else {
                            succeeded = 0;
                        }
                        ToastUtil.show(ListMenuDialog.this.activity, succeeded != 0 ? R.string.list_backup_succeed : R.string.list_backup_failed);
                    }
                };
                break;
            case R.string.list_delete_empty:
                executor = ThreadPool.getExecutor();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        List list = MediaQuery.queryMediaSets(1, -16, false);
                        // Sets with id 3 or a positive count make accept return true; whatever
                        // ListUtil.removeIf leaves in the list is what deleteSets removes.
                        ListUtil.removeIf(list, new ListUtil.Filter() {
                            @Override
                            public boolean accept(Object item) {
                                return shouldKeep((MediaSet) item);
                            }

                            public boolean shouldKeep(MediaSet mediaSet) {
                                return mediaSet.getId() == 3 || mediaSet.getCount() > 0;
                            }
                        });
                        // With nothing left to delete a failure toast is shown and the player is
                        // not notified.
                        if (list.isEmpty()) {
                            ToastUtil.show(ListMenuDialog.this.activity, R.string.list_delete_empty_failed);
                            return;
                        }
                        MediaQuery.deleteSets(list);
                        ToastUtil.show(ListMenuDialog.this.activity, R.string.equize_edit_delete_success);
                        // PlayerManager2 is told about the change only after deleteSets has run.
                        PlayerManager2.getInstance().notifyListChanged();
                    }
                };
                break;
            case R.string.list_recovery:
                // Dialogs are shown on the activity's fragment manager without a tag; the return
                // skips the executor call below the switch.
                dialog = RecoveryListDialog.newInstance(1);
                dialog.show(this.activity.getSupportFragmentManager(), (String) null);
                return;
            case R.string.new_list:
                dialog = NewPlaylistDialog.newInstance(0, 1);
                dialog.show(this.activity.getSupportFragmentManager(), (String) null);
                return;
            default:
                return;
        }
        executor.execute(runnable);
    }
}
