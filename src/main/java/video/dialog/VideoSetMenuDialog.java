/*
 * Builds and handles the bottom-sheet menu for a whole video set. newInstance stores the set under
 * the "videoSet" key and readArguments restores it, so it is available before createMenuItems and
 * getTitle run. Rename and delete open follow-up dialogs straight away, while play, play as audio
 * and add to list first load the set's items on the thread pool and then start playback or open
 * the playlist screen with them, or show an empty-list toast.
 */
package video.dialog;

import android.os.Bundle;

import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.playback.VideoPlayHelper;
import app.videoplayer.prefs.EditTextUtil;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.VideoPlayListActivity;

import util.MainThreadExecutor;
import util.ToastUtil;

import database.MediaQuery;
import player.PlayerManager2;
import thread.ThreadPool;
import menu.action.ActionTarget;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class VideoSetMenuDialog extends ListMenuDialog {
    /**
     * The set the menu acts on; its id decides whether rename and delete are offered.
     */
    private MediaSet mediaSet;

    public static VideoSetMenuDialog newInstance(MediaSet mediaSet) {
        VideoSetMenuDialog menuDialog = new VideoSetMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoSet", mediaSet);
        menuDialog.setArguments(bundle);
        return menuDialog;
    }

    /**
     * A set with id 3 gets three entries (play, play as audio, add to list); any other id also
     * gets rename and delete, five in all.
     */
    @Override
    protected List createMenuItems() {
        List<BottomMenuDialog.MenuItem2> items = new ArrayList<>();
        items.add(BottomMenuDialog.MenuItem2.create(R.string.play, R.drawable.vector_play));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.play_as_audio, R.drawable.vector_play_as_audio));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        if (mediaSet.getId() != 3) {
            items.add(BottomMenuDialog.MenuItem2.create(R.string.list_rename, R.drawable.ic_bottom_menu_rename));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(BottomMenuDialog.MenuItem2 item) {
        // Dismissed before the switch so each action runs after the sheet closes.
        dismiss();
        BaseDialogFragment dialog;
        switch (item.getTitleRes()) {
            case R.string.list_rename:
                dialog = NewPlaylistDialog.newInstanceForSet(mediaSet, 1, 1);
                dialog.show(activity.getSupportFragmentManager(), null);
                return;
            case R.string.video_delete:
                // The delete confirmation receives an ActionTarget that holds the set, not single
                // items.
                dialog = CommonDialog.newInstanceWithData(3, new ActionTarget().setSet(mediaSet));
                dialog.show(activity.getSupportFragmentManager(), null);
                return;
            case R.string.add_to_list:
                // Items are loaded off the main thread; an empty result shows a toast instead of
                // opening the playlist screen.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> sets = MediaQuery.queryItems(1, mediaSet, true);
                        if (sets.isEmpty()) {
                            ToastUtil.show(activity, R.string.video_list_is_empty);
                        } else {
                            VideoPlayListActivity.startWithItems(activity, sets);
                        }
                    }
                });
                return;
            case R.string.play:
                // Loads the items on the thread pool, then posts back to the main thread before
                // the empty check, the toast and the start of playback.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> sets = MediaQuery.queryItems(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (sets.isEmpty()) {
                                    ToastUtil.show(activity, R.string.video_list_is_empty);
                                } else {
                                    // Play info is built from the first item, and playback then
                                    // starts at index 0 of the loaded list.
                                    PlayerManager2.getInstance().setPlayInfo(EditTextUtil.buildPlayInfo(mediaSet, sets.get(0)));
                                    VideoPlayHelper.playAtPosition(activity, sets, 0);
                                }
                            }
                        });
                    }
                });
                return;
            case R.string.play_as_audio:
                // Also checks for a null list; a non-empty list starts playback of its first item
                // through playIfNotCurrent.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> sets = MediaQuery.queryItems(1, mediaSet, true);
                        if (sets == null || sets.isEmpty()) {
                            ToastUtil.show(activity, R.string.video_list_is_empty);
                        } else {
                            PlayerManager2.getInstance().setPlayInfo(EditTextUtil.buildPlayInfo(mediaSet, sets.get(0)));
                            VideoPlayHelper.playIfNotCurrent(activity, sets, sets.get(0));
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        mediaSet = bundle.getParcelable("videoSet");
    }

    /**
     * The set's name is used as the sheet title.
     */
    @Override
    protected String getTitle() {
        return mediaSet.getName();
    }
}
