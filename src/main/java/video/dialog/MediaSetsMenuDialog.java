/*
 * Menu for several selected video folders at once, offering hide, add to list and share. The
 * folder list does not go in the arguments bundle. newInstance stores it in BundleCache under
 * "sets", and readArguments takes it back from there. Add and share collect the videos of every
 * folder on a ThreadPool worker, and share posts the result back to the main thread.
 */
package video.dialog;

import android.os.Bundle;

import app.playback.ArrayUtils;

import app.video.dialog.VideoDialogs;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.VideoPlayListActivity;

import util.ListUtil;
import util.MainThreadExecutor;
import util.BundleCache;

import database.MediaQuery;

import thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class MediaSetsMenuDialog extends ListMenuDialog {


    private List mediaSets;

    public static MediaSetsMenuDialog newInstance(List mediaSets) {
        MediaSetsMenuDialog f = new MediaSetsMenuDialog();
        BundleCache.put("sets", mediaSets);
        // the sets travel through BundleCache; an arguments bundle makes readArguments run
        f.setArguments(new Bundle());
        return f;
    }


    @Override
    protected List createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();

        items.add(MenuItem2.create(R.string.hide_from_list, R.drawable.vector_manager_list));
        items.add(MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        items.add(MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.hide_from_list:
                // Hiding hands the whole list to one dialog without querying any videos.
                VideoDialogs.showFolderHideListDialog(activity, mediaSets);
                break;
            case R.string.add_to_list:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> items = new ArrayList<>();
                        // Videos are appended folder by folder, in list order, and nothing removes
                        // duplicates between folders.
                        for (int i = 0; i < mediaSets.size(); i++) {
                            items.addAll(MediaQuery.queryItems(1, (MediaSet) mediaSets.get(i), true));
                        }
                        VideoPlayListActivity.startWithItems(activity, items);
                    }
                });
                break;
            case R.string.share:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> items = new ArrayList<>();
                        for (int i = 0; i < mediaSets.size(); i++) {
                            // Uses the same collection loop as add to list, so the shared videos
                            // come in folder order.
                            items.addAll(MediaQuery.queryItems(1, (MediaSet) mediaSets.get(i), true));
                        }
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayUtils.shareMediaItems(activity, items);
                            }
                        });
                    }
                });
                break;

        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        // The list comes from BundleCache, not from the bundle itself, which stays empty.
        mediaSets = (List) BundleCache.get("sets", false);

    }

    @Override
    protected String getTitle() {
        // The folder count is formatted into the title string, so three selected folders pass 3.
        return activity.getString(R.string.video_folder_count_multiple, ListUtil.size(mediaSets));
    }

}
