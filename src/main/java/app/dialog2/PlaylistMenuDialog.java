/*
 * Shows a bottom list menu for a media set and runs the chosen action on it. newInstance stores
 * the set under "set", readArguments restores it into mediaSet, and every other method then reads
 * it, so that call must come first. createMenuItems chooses entries from the set's id.
 * onMenuItemClick dispatches on the entry's title resource and loads the set's items through
 * MediaQuery.queryItems where an action needs them. Play, add to queue and share query on the
 * calling thread, while play next and hide hand their work to DatabaseExecutor.
 */
package app.dialog2;

import android.os.Bundle;

import app.dialog.ArtworkDialog;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.playback.ArrayUtils;
import app.playback.ShortcutUtil;

import com.prisario.base.activity.BaseDialog;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;

import database.MediaQuery;
import database.DatabaseExecutor;

import app.playback.ClickGuard;
import util.MainThreadExecutor;
import util.ToastUtil;

import menu.action.ActionTarget;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import video.dialog.BottomMenuDialog.MenuItem2;
import video.dialog.ListMenuDialog;

import compat.PinShortcutSupport;

public class PlaylistMenuDialog extends ListMenuDialog {

    /**
     * Set only by readArguments and null until then.
     */
    private MediaSet mediaSet;

    public static PlaylistMenuDialog newInstance(MediaSet mediaSet) {
        PlaylistMenuDialog dialog = new PlaylistMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("set", mediaSet);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected List<MenuItem2> createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.operation_play, R.drawable.vector_play));
        items.add(MenuItem2.create(R.string.play_next, R.drawable.ic_bottom_menu_next_play));
        items.add(MenuItem2.create(R.string.add_to_queue, R.drawable.ic_bottom_menu_add_to_queue));
        // Each block below tests the id on its own. For example, id 2 gives play, play next, add
        // to queue, rename, artwork, home screen, share and list delete. Id 1 drops rename,
        // artwork and list delete but keeps share, and id 0 gets only the first three entries.
        if (mediaSet.getId() > 1) {
            items.add(MenuItem2.create(R.string.list_rename, R.drawable.ic_bottom_menu_rename));
        }
        // Only these seven negative ids can be added to a playlist, and positive ids never get
        // this entry.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6
                || mediaSet.getId() == -4
                || mediaSet.getId() == -8
                || mediaSet.getId() == -3
                || mediaSet.getId() == -2
                || mediaSet.getId() == -11) {
            items.add(MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        }
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6
                || mediaSet.getId() == -4
                || mediaSet.getId() == -8
                || mediaSet.getId() > 1) {
            items.add(MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_bottom_menu_artwork));
        }
        // Hide appears for id -6 alone, and that id also picks up add to list, artwork, home
        // screen, share and video delete.
        if (mediaSet.getId() == -6) {
            items.add(MenuItem2.create(R.string.hide_from_list, R.drawable.vector_manager_list));
        }
        // Unlike rename, this condition includes id 1 (>= 1). It also depends on PinShortcutSupport,
        // so the same set may lack this entry on some devices.
        if ((mediaSet.getId() == -5 || mediaSet.getId() == -3 || mediaSet.getId() == -2
                || mediaSet.getId() == -11
                || mediaSet.getId() == -6
                || mediaSet.getId() == -4
                || mediaSet.getId() == -8
                || mediaSet.getId() >= 1) && PinShortcutSupport.isSupported(activity)) {
            items.add(MenuItem2.create(R.string.add_to_home_screen, R.drawable.vector_add_to_screen));
        }
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6
                || mediaSet.getId() == -4
                || mediaSet.getId() == -8
                || mediaSet.getId() > 0) {
            items.add(MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        }
        if (mediaSet.getId() > 1) {
            items.add(MenuItem2.create(R.string.list_delete, R.drawable.ic_bottom_menu_delete));
        }
        // List delete needs an id above 1 and video delete needs one of four negative ids, so a
        // set never shows both.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6
                || mediaSet.getId() == -4
                || mediaSet.getId() == -8) {
            items.add(MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // The menu closes before any action runs, including for unmatched titles.
        dismiss();
        List<MediaItem> musics;
        switch (item.getTitleRes()) {
            case R.string.operation_play:
                // The last argument is true exactly when the id is negative. The same call is
                // repeated for play next, add to queue and share.
                musics = MediaQuery.queryItems(0, mediaSet, mediaSet.getId() < 0);
                // An empty result shows a toast instead of calling play, so playback is never
                // started with an empty list.
                if (!musics.isEmpty()) {
                    PlayerManager.getInstance().play(musics, 0);
                } else {
                    ToastUtil.showToast(activity, R.string.list_is_empty);
                }
                break;
            case R.string.play_next:
                // The query runs on DatabaseExecutor, and playNext is posted back to the main thread.
                // There is no empty check here, so an empty set produces no toast.
                DatabaseExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> musics = MediaQuery.queryItems(0, mediaSet, mediaSet.getId() < 0);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerManager.getInstance().playNext(musics);

                            }
                        });
                    }
                });
                break;
            case R.string.add_to_queue:
                musics = MediaQuery.queryItems(0, mediaSet, mediaSet.getId() < 0);
                if (!musics.isEmpty()) {
                    PlayerManager.getInstance().addToQueue(musics);
                } else {
                    ToastUtil.showToast(activity, R.string.list_is_empty);
                }
                break;
            case R.string.list_rename:
                // Rename reuses NewPlaylistDialog, built from the set with two fixed numeric
                // arguments.
                BaseDialog renameDialog = NewPlaylistDialog.newInstanceForSet(mediaSet, 1, 0);
                renameDialog.show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.add_to_list:
                // When ClickGuard refuses, the click does nothing.
                if (ClickGuard.isClickAllowed())
                    ActivityPlaylistSelect.startWithSet(activity, mediaSet);
                break;
            case R.string.dlg_manage_artwork:
                // The artwork dialog takes an AlbumData built from the set rather than the set
                // itself.
                BaseDialog artworkDialog = ArtworkDialog.newInstance(new AlbumData(mediaSet));
                artworkDialog.show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.add_to_home_screen:
                // This case is reachable only when PinShortcutSupport allowed the entry in
                // createMenuItems.
                ShortcutUtil.addShortcut(activity, mediaSet);
                break;
            case R.string.share:
                musics = MediaQuery.queryItems(0, mediaSet, mediaSet.getId() < 0);
                if (!musics.isEmpty()) {
                    ArrayUtils.share(activity, musics);
                } else {
                    ToastUtil.showToast(activity, R.string.list_is_empty);
                }
                break;
            // Both delete titles open the same CommonDialog, with code 3 and the set as target.
            case R.string.list_delete:
            case R.string.video_delete:
                BaseDialog deleteDialog = CommonDialog.newInstanceWithData(3, new ActionTarget().setSet(mediaSet));
                deleteDialog.show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.hide_from_list:
                // The hidden flag is written through MediaQuery before PlayerManager is told to
                // hide the set by name, and both run on the DatabaseExecutor thread. No feedback
                // is shown here.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        MediaQuery.setHidden(mediaSet, true);
                        PlayerManager.getInstance().hideSet(mediaSet.getName());
                    }
                };
                DatabaseExecutor.execute(task);
                break;
            default:
                break;
        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        mediaSet = arguments.getParcelable("set");
    }

    @Override
    protected String getSubtitle() {
        // For id -6 the title shows the display name and the subtitle shows the name. Any other id
        // shows the name as title and an empty subtitle.
        if (mediaSet.getId() == -6) {
            return mediaSet.getName();
        }
        return "";
    }

    @Override
    protected String getTitle() {
        if (mediaSet.getId() == -6) {
            return mediaSet.getDisplayName();
        }
        return mediaSet.getName();
    }
}
