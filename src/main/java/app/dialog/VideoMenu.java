/*
 * An overflow popup for the video screens whose items depend on the mode and on the host activity.
 * buildItems picks the rows, and onItemClick closes the popup and dispatches on the clicked title
 * resource. Editing and last-played run their media queries on ThreadPool, and last-played moves
 * playback back to the main thread. Removing recents opens CommonDialog in mode 4 with the
 * recent-play set as its target. Sorting and view style open further popups anchored to the same
 * view.
 */
package app.dialog;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.holder.RefreshEvent;
import app.playback.MediaSetUtil;
import app.playback.VideoPlayHelper;
import app.video.dialog.VideoFolderSortDialog;
import app.video.dialog.VideoSortDialog;
import app.videoplayer.prefs.EditTextUtil;
import bus.EventBus;
import database.MediaQuery;
import menu.action.ActionTarget;
import online.video.hd.videoplayer.R;
import app.popup.MenuItem2;
import thread.ThreadPool;
import util.MainThreadExecutor;
import util.ToastUtil;

public class VideoMenu extends PopupMenuBase {

    // 0: all videos, 1: folders, 2: recently played
    private int mode;
    private MediaSet mediaSet;

    public VideoMenu(BaseActivity activity, int mode, MediaSet mediaSet) {
        super(activity, false);
        this.mode = mode;
        this.mediaSet = mediaSet;
        initPopup();
    }

    /**
     * Mode 0 inside MainActivity gives: edit, refresh, last play, view as, sort by, settings. Mode
     * 2 outside MainActivity gives: edit, remove recent, settings.
     */
    @Override
    protected List<MenuItem2> buildItems() {
        List<MenuItem2> list = new ArrayList<>();
        if (mode != 2)
            list.add(MenuItem2.create(R.string.menu_list_video_edit));

        // For mode 2 the edit row is added here instead of above, so edit appears exactly once and
        // refresh never does.
        list.add(mode != 2 ? MenuItem2.create(R.string.video_menu_refresh) : MenuItem2.create(R.string.menu_list_video_edit));
        if (activity instanceof MainActivity) {
            MenuItem2 lastPlay = MenuItem2.create(R.string.video_menu_last_play);
            list.add(lastPlay);
        }
        // Only mode 0 offers view-as, and only modes other than 2 offer sort.
        if (mode == 0)
            list.add(MenuItem2.createWithArrow(R.string.view_as));
        if (mode != 2)
            list.add(MenuItem2.createWithArrow(R.string.sort_by));
        if (mode == 2) {
            list.add(MenuItem2.create(R.string.video_menu_remove_recent));
        }
        list.add(MenuItem2.create(R.string.slidingmenu_setting));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        // The popup is closed before any action, including those that open another popup at
        // anchorView.
        popupWindow.dismiss();
        switch (menuItem.getTitleRes()) {
            case R.string.menu_list_video_edit:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Mode 2 checks the recent-play set and the other modes check the full
                        // set; only a non-null empty result shows the toast.
                        List<MediaItem> list = MediaQuery.queryItems(1, mode == 2 ? MediaSetUtil.newRecentPlaySet(activity, -2) : MediaSetUtil.newSongsSet(activity, -1), true);
                        if (list != null && list.size() == 0)
                            ToastUtil.show(activity, R.string.no_video_file_tips_main);
                        else if (mode == 0 || mode == 2) {
                            // A missing set defaults to MediaSet(-1) and is kept in the field, so
                            // later clicks reuse it.
                            if (mediaSet == null)
                                mediaSet = new MediaSet(-1);
                            VideoEditActivity.start(activity, mediaSet);
                        } else
                            AndroidUtil.start(activity, VideoFolderEditActivity.class);

                    }
                });
                break;
            case R.string.video_menu_refresh:
                EventBus.getDefault().post(new RefreshEvent());
                break;
            case R.string.remove_ads:
            case R.string.vip_title:
                RemoveAdsActivity.open((BaseActivity) activity);
                break;
            case R.string.video_menu_last_play:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The most recent entry is taken as the one to resume, and its playlist is
                        // built here off the main thread.
                        List<MediaItem> list = MediaQuery.queryItems(1, new MediaSet(-2), true);
                        if (list.isEmpty())
                            ToastUtil.show(activity, R.string.none_last_play_video);
                        else {
                            MediaItem videoItem = list.get(0);
                            List medias = EditTextUtil.getPlayList(videoItem);
                            // Playback starts on the main thread, using the list and item captured
                            // from the background query.
                            MainThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    VideoPlayHelper.playMediaItem(activity, medias, videoItem);
                                }
                            });
                        }
                    }
                });
                break;
            case R.string.video_menu_remove_recent:
                // Mode 4 and the recent-play set are handed to CommonDialog, whose handler builds
                // the confirm text and removes the entries.
                CommonDialog.newInstanceWithData(4, new ActionTarget().setSet(MediaSetUtil.newRecentPlaySet(activity, 1))).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.slidingmenu_setting:
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                break;
            case R.string.view_as:
                ViewAsMenu viewAsMenu = new ViewAsMenu((BaseActivity) activity);
                viewAsMenu.show(anchorView);
                break;
            case R.string.sort_by:
                // Mode 0 opens the video sort and mode 1 the folder sort; mode 2 has no sort row.
                if (mode == 0)
                    new VideoSortDialog((BaseActivity) activity).show(anchorView);
                if (mode == 1)
                    new VideoFolderSortDialog((BaseActivity) activity).show(anchorView);
                break;
        }
    }
}
