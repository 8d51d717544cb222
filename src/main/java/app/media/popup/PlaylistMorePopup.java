/*
 * Builds the fixed overflow menu of the playlist screen and runs the chosen action. The list
 * passed in is used only by select, which filters it down to ids above 1 before opening
 * ActivityPlaylistEdit. Backup and delete-empty run on a ThreadPool worker. The other actions open
 * dialogs, activities or a nested PlaylistSortPopup at the same anchor.
 */
package app.media.popup;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SkinActivity;
import com.lb.library.AndroidUtil;

import app.popup.MenuItem2;

import util.ToastUtil;
import util.ListUtil;

import database.MediaQuery;

import app.backup.BackupUtil;

import thread.ThreadPool;

import player.PlayerManager;

import app.dialog.NewPlaylistDialog;
import app.dialog.RecoveryListDialog;
import app.dialog.PopupMenuBase;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * 歌单页面"更多"菜单。
 */
public class PlaylistMorePopup extends PopupMenuBase {

    /**
     * May be null. Select replaces a null list with an empty one, which then leads to the
     * playlist-is-empty toast.
     */
    private List playlists;

    /** 构造歌单页面更多菜单 */
    public PlaylistMorePopup(BaseActivity baseActivity, List list) {
        super(baseActivity, true);
        this.playlists = list;
    }

    @Override
    protected List buildItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.of(R.string.select));
        arrayList.add(MenuItem2.ofSubmenu(R.string.sort_by));
        arrayList.add(MenuItem2.of(R.string.new_list));
        arrayList.add(MenuItem2.of(R.string.list_backup));
        arrayList.add(MenuItem2.of(R.string.list_recovery));
        arrayList.add(MenuItem2.of(R.string.list_delete_empty));
        arrayList.add(MenuItem2.of(R.string.drive_mode));
        arrayList.add(MenuItem2.of(R.string.equalizer));
        arrayList.add(MenuItem2.of(R.string.video_left_menu_setting));
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        switch (item.getTitleRes()) {
            case R.string.drive_mode:
                ActivityDriveMode.open(activity);
                return;
            case R.string.equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                return;
            case R.string.list_backup:
                ThreadPool.getExecutor().execute(new Runnable() {
                    public void run() {
                        // isBusy is checked first, so a backup already in progress counts as a
                        // failure and backup is not called a second time. The toast then reports
                        // success or failure.
                        final boolean succeed = !BackupUtil.isBusy() && BackupUtil.backup(
                                activity.getApplicationContext(), 0);
                        ToastUtil.show(activity, succeed ? R.string.list_backup_succeed : R.string.list_backup_failed);
                    }
                });
                return;
            case R.string.list_delete_empty:
                ThreadPool.getExecutor().execute(new Runnable() {
                    public void run() {
                        // Loads the sets with querySets(0, false, false), then removes every set
                        // to keep, so what remains is the list to delete.
                        List lists = MediaQuery.querySets(0, false, false);
                        ListUtil.removeIf(lists, new ListUtil.Filter() {
                            @Override
                            public boolean accept(Object o) {
                                return shouldSkip((MediaSet) o);
                            }

                            // Keeps id 1 even when it is empty, and keeps any set that has songs.
                            // For example, from ids 1 (0 songs), 5 (3 songs) and 7 (0 songs), only
                            // 7 is left and deleted.
                            public boolean shouldSkip(MediaSet mediaSet) {
                                return mediaSet.getId() == 1 || mediaSet.getCount() > 0;
                            }
                        });
                        // An empty remainder means nothing was deleted and shows the failure
                        // toast. Otherwise the sets are deleted, a success toast shows, and
                        // notifyListsChanged is called.
                        if (!lists.isEmpty()) {
                            MediaQuery.deleteSets(lists);
                            ToastUtil.show(activity, R.string.delete_success);
                            PlayerManager.getInstance().notifyListsChanged();
                            return;
                        }
                        ToastUtil.show(activity, R.string.list_delete_empty_failed);
                    }
                });
                return;
            case R.string.list_recovery:
                RecoveryListDialog.newInstance(0).show(activity.getSupportFragmentManager(), null);
                return;
            case R.string.new_list:
                NewPlaylistDialog.newInstance(0, 0).show(activity.getSupportFragmentManager(), null);
                return;
            case R.string.remove_ads:
            case R.string.vip_title:
                RemoveAdsActivity.open((BaseActivity) activity);
                return;
            case R.string.select:
                if (playlists == null) {
                    playlists = new ArrayList();
                }
                // Only ids above 1 are passed on for editing. For example, ids 1, 3 and 4 give a
                // list of 3 and 4, while ids 1 alone gives an empty list and a toast.
                List arrayList = new ArrayList();
                for (MediaSet mediaSet : (List<MediaSet>) playlists) {
                    if (mediaSet.getId() > 1) {
                        arrayList.add(mediaSet);
                    }
                }
                if (arrayList.isEmpty()) {
                    ToastUtil.show(activity, R.string.playlist_is_empty);
                    return;
                } else {
                    ActivityPlaylistEdit.start(activity, arrayList);
                    return;
                }
            case R.string.sort_by:
                // PlaylistSortPopup opens at the same anchor this menu used.
                new PlaylistSortPopup((BaseActivity) activity).showAt(anchorView);
                return;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                return;
            case R.string.video_left_menu_theme:
                SkinActivity.start((BaseActivity) activity, false);
                return;
            default:
                return;
        }
    }
}
