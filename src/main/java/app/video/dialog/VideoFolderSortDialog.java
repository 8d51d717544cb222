package app.video.dialog;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ToolbarPopupBase;
import app.popup.MenuItem2;
import app.videoplayer.prefs.VideoPrefs;
import bus.EventBus;
import event.RestoreEvent;
import online.video.hd.videoplayer.R;

/**
 * Sort order of the folders (of videos and of music): by name, date or number of files, and the
 * direction. A choice is saved and the folder lists load anew.
 */
public class VideoFolderSortDialog extends ToolbarPopupBase {
    private static final int[] TITLES = {R.string.sort_title, R.string.sort_date, R.string.sort_video_count};
    private static final String[] STYLES = {"video_folder_name", "video_folder_date", "video_folder_count"};

    public VideoFolderSortDialog(BaseActivity activity) {
        super(activity, false);
    }

    @Override
    protected List buildItems() {
        String style = VideoPrefs.getInstance().getFolderSortStyle();
        List items = new ArrayList();
        items.add(MenuItem2.ofTitle(R.string.sort_by));
        for (int i = 0; i < TITLES.length; i++) {
            items.add(MenuItem2.ofChecked(TITLES[i], STYLES[i].equals(style)));
        }
        items.add(MenuItem2.ofChecked(R.string.sort_reverse_all, VideoPrefs.getInstance().getFolderSortReverse()));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        VideoPrefs prefs = VideoPrefs.getInstance();
        if (item.getTitleRes() == R.string.sort_reverse_all) {
            prefs.setFolderSortReverse(!prefs.getFolderSortReverse());
        } else {
            for (int i = 0; i < TITLES.length; i++) {
                if (TITLES[i] == item.getTitleRes()) {
                    prefs.setFolderSortStyle(STYLES[i]);
                }
            }
        }
        EventBus.getInstance().post(RestoreEvent.create(1, -1));
        EventBus.getInstance().post(RestoreEvent.create(0, -6));
    }
}
