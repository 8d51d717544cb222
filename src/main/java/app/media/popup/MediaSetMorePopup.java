/*
 * Builds the overflow menu for one MediaSet, choosing its items from the set's id and the host
 * activity, and carries out the tapped action. Actions that need the set's songs or its count run
 * the query on DatabaseExecutor and post the result to MainThreadExecutor. There, add to list, add
 * to queue and clear show a list-is-empty toast instead of acting when nothing was found. Rename,
 * artwork and clear open dialogs through the activity's fragment manager, and sort-by opens a
 * MediaSetSortPopup at the same anchor.
 */
package app.media.popup;

import android.text.TextUtils;

import app.playback.ShortcutUtil;
import app.playback.ArrayUtils;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.SkinActivity;
import com.lb.library.AndroidUtil;

import app.popup.MenuItem2;

import util.MainThreadExecutor;
import util.ToastUtil;
import app.playback.ClickGuard;

import database.MediaQuery;
import database.DatabaseExecutor;

import player.PlayerManager;

import app.dialog.ArtworkDialog;
import app.dialog.NewPlaylistDialog;
import app.dialog.CommonDialog;
import app.dialog.PopupMenuBase;

import menu.action.ActionTarget;

import compat.PinShortcutSupport;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * 媒体集合列表项"更多"菜单。
 */
public class MediaSetMorePopup extends PopupMenuBase {

    /**
     * Must be non-null when buildItems runs, because buildItems calls getId on it directly.
     */
    private MediaSet mediaSet;

    /**
     * 构造列表项的更多菜单
     */
    public MediaSetMorePopup(BaseActivity baseActivity, MediaSet mediaSet) {
        super(baseActivity, false);
        this.mediaSet = mediaSet;
        initItems();
    }

    @Override
    protected List buildItems() {
        ArrayList arrayList = new ArrayList();
        // Id -1 hides play next, add to queue, add to list and add to home screen; every other id
        // keeps all four.
        boolean showPlayActions = mediaSet.getId() != -1;
        if (showPlayActions) {
            arrayList.add(MenuItem2.of(R.string.play_next));
        }
        // Rename is offered for ids -5, -4 and -8, and for any id above 1. For example, id 1 and
        // id -6 get no rename, but id 2 does.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -4 || mediaSet.getId() == -8 || mediaSet.getId() > 1) {
            arrayList.add(MenuItem2.of(R.string.rename));
        }
        // Artwork management is offered for exactly ids -5, -4, -8 and -6.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -4 || mediaSet.getId() == -8 || mediaSet.getId() == -6) {
            arrayList.add(MenuItem2.of(R.string.dlg_manage_artwork));
        }
        if (mediaSet.getId() != -1) {
            arrayList.add(MenuItem2.of(R.string.add_to_queue));
            arrayList.add(MenuItem2.of(R.string.add_to_list));
        }
        // The home-screen shortcut also needs PinShortcutSupport to report support for this
        // activity.
        if (showPlayActions && PinShortcutSupport.isSupported(activity)) {
            arrayList.add(MenuItem2.of(R.string.add_to_home_screen));
        }
        // Clear appears only when getClearText returns text that is neither null nor empty, and
        // that text becomes the item's subtitle.
        String clearText = ArrayUtils.getClearText(activity, mediaSet);
        if (!TextUtils.isEmpty(clearText)) {
            arrayList.add(MenuItem2.of(R.string.clear).setSubtitle(clearText));
        }
        // Drive mode, equalizer and settings appear only when the host is MainActivity.
        if (activity instanceof MainActivity) {
            arrayList.add(MenuItem2.of(R.string.drive_mode));
            arrayList.add(MenuItem2.of(R.string.equalizer));
            arrayList.add(MenuItem2.of(R.string.video_left_menu_setting));
        }
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The menu closes before any background work starts, so later results appear as toasts or
        // new screens on the activity.
        dismissPopup();
        switch (item.getTitleRes()) {
            case R.string.add_songs:
                ActivityMusicSelect.open(activity, mediaSet);
                break;
            case R.string.add_to_home_screen:
                ShortcutUtil.addShortcut(activity, mediaSet);
                break;
            case R.string.add_to_list:
                // When ClickGuard refuses, the menu just closes. Add to queue and play next have
                // no such check.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                DatabaseExecutor.execute(new Runnable() {
                    public void run() {
                        // The set's songs are loaded with queryItems(0, set, true) on the database
                        // thread. The list is then checked on the main thread: size 0 shows a
                        // toast, and any other size passes the songs to ActivityPlaylistSelect.
                        final List songs = MediaQuery.queryItems(0, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            public void run() {
                                if (songs.size() == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    ActivityPlaylistSelect.start(activity, songs, 0);
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.add_to_queue:
                DatabaseExecutor.execute(new Runnable() {
                    public void run() {
                        final List songs = MediaQuery.queryItems(0, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            public void run() {
                                if (songs.size() == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                    return;
                                }
                                // The toast reports the count before enqueueing. For example, 12
                                // songs fill enqueue_msg_count with 12, and then all 12 are
                                // enqueued.
                                ToastUtil.showText(activity, activity.getString(
                                        R.string.enqueue_msg_count, Integer.valueOf(songs.size())));
                                PlayerManager.getInstance().enqueue(songs);
                            }
                        });
                    }
                });
                break;
            case R.string.clear:
                DatabaseExecutor.execute(new Runnable() {
                    public void run() {
                        // Only the item count is needed here. With 0 items the confirmation is
                        // skipped and a toast shows instead; otherwise a CommonDialog with code 4
                        // and this set is shown.
                        final int count = MediaQuery.queryItemCount(mediaSet);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            public void run() {
                                if (count == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                    return;
                                }
                                CommonDialog.newInstanceWithData(4, new ActionTarget().setSet(mediaSet))
                                        .show(activity.getSupportFragmentManager(), null);
                            }
                        });
                    }
                });
                break;
            case R.string.dlg_manage_artwork:
                ArtworkDialog
                        .newInstance(new AlbumData(mediaSet))
                        .show(activity.getSupportFragmentManager(),
                                null);
                break;
            case R.string.drive_mode:
                ActivityDriveMode.open(activity);
                break;
            case R.string.equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.string.play_next:
                DatabaseExecutor.execute(new Runnable() {
                    public void run() {
                        final List songs = MediaQuery.queryItems(0, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            public void run() {
                                // Play next has no empty check, so the song list goes to playNext
                                // whatever its size.
                                PlayerManager.getInstance().playNext(songs);
                            }
                        });
                    }
                });
                break;
            case R.string.remove_ads:
            case R.string.vip_title:
                RemoveAdsActivity.open((BaseActivity) activity);
                break;
            case R.string.rename:
                // Rename reuses NewPlaylistDialog, built for this set with arguments 1 and 0.
                NewPlaylistDialog.newInstanceForSet(mediaSet, 1, 0)
                        .show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.select:
                if (mediaSet == null) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                    return;
                } else {
                    ActivityEdit.open(activity, mediaSet, null);
                    break;
                }
            case R.string.shuffle_all:
                PlayerManager.getInstance().shuffleAll(mediaSet, null);
                break;
            case R.string.sort_by:
                // The sort popup receives the same set and opens at the anchor this menu used.
                new MediaSetSortPopup((BaseActivity) activity, mediaSet).showAt(anchorView);
                break;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                break;
            case R.string.video_left_menu_theme:
                SkinActivity.start((BaseActivity) activity, false);
                break;
        }
    }
}
