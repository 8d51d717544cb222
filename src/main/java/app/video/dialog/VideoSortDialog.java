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
 * Sort order of the video lists: by name, date, size or duration, and the direction. A choice is
 * saved and the video lists load anew.
 */
public class VideoSortDialog extends ToolbarPopupBase {
    private static final int[] TITLES = {R.string.sort_title, R.string.sort_date, R.string.sort_size, R.string.sort_duration};
    private static final String[] STYLES = {"video_name", "video_date", "video_size", "video_duration"};

    public VideoSortDialog(BaseActivity activity) {
        super(activity, false);
    }

    @Override
    protected List buildItems() {
        String style = VideoPrefs.getInstance().getSortStyle();
        List items = new ArrayList();
        items.add(MenuItem2.ofTitle(R.string.sort_by));
        for (int i = 0; i < TITLES.length; i++) {
            items.add(MenuItem2.ofChecked(TITLES[i], STYLES[i].equals(style)));
        }
        items.add(MenuItem2.ofChecked(R.string.sort_reverse_all, VideoPrefs.getInstance().getSortReverse()));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        VideoPrefs prefs = VideoPrefs.getInstance();
        if (item.getTitleRes() == R.string.sort_reverse_all) {
            prefs.setSortReverse(!prefs.getSortReverse());
        } else {
            for (int i = 0; i < TITLES.length; i++) {
                if (TITLES[i] == item.getTitleRes()) {
                    prefs.setSortStyle(STYLES[i]);
                }
            }
        }
        EventBus.getInstance().post(RestoreEvent.create(1, -1));
    }
}
