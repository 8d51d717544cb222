/*
 * Shows a sort popup whose entries come from two parallel arrays: the title at index i is the menu
 * label and the key at the same index is what gets stored in VideoPrefs. A folders flag, fixed at
 * construction, picks the folder arrays and folder preferences instead of the video ones. A click
 * saves the choice and posts restore events so the lists reload.
 */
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
 * Sort order of the video lists: by name, date, size or duration, and the direction; or, for the
 * folders (of videos and of music), by name, date or number of files. A choice is saved and the
 * lists load anew.
 */
public class VideoSortDialog extends ToolbarPopupBase {
    /**
     * Must stay index-aligned with STYLES, because onItemClick maps a clicked title to the key at
     * the same index.
     */
    private static final int[] TITLES = {R.string.sort_title, R.string.sort_date, R.string.sort_size, R.string.sort_duration};
    private static final String[] STYLES = {"video_name", "video_date", "video_size", "video_duration"};
    /**
     * Must stay index-aligned with FOLDER_STYLES, for the same title-to-key lookup.
     */
    private static final int[] FOLDER_TITLES = {R.string.sort_title, R.string.sort_date, R.string.sort_video_count};
    private static final String[] FOLDER_STYLES = {"video_folder_name", "video_folder_date", "video_folder_count"};
    private final boolean folders;

    public VideoSortDialog(BaseActivity activity) {
        this(activity, false);
    }

    protected VideoSortDialog(BaseActivity activity, boolean folders) {
        super(activity, false);
        this.folders = folders;
    }

    @Override
    protected List buildItems() {
        VideoPrefs prefs = VideoPrefs.getInstance();
        String style = folders ? prefs.getFolderSortStyle() : prefs.getSortStyle();
        int[] titles = folders ? FOLDER_TITLES : TITLES;
        List items = new ArrayList();
        items.add(MenuItem2.ofTitle(R.string.sort_by));
        for (int i = 0; i < titles.length; i++) {
            // The entry is checked only when its key equals the saved style; if the saved value
            // matches no key, no entry is checked.
            items.add(MenuItem2.ofChecked(titles[i], (folders ? FOLDER_STYLES : STYLES)[i].equals(style)));
        }
        // The reverse entry comes last and shows the saved direction flag as its check mark.
        items.add(MenuItem2.ofChecked(R.string.sort_reverse_all, folders ? prefs.getFolderSortReverse() : prefs.getSortReverse()));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        VideoPrefs prefs = VideoPrefs.getInstance();
        int[] titles = folders ? FOLDER_TITLES : TITLES;
        // The reverse entry flips the current flag instead of setting a value, so two clicks
        // restore the direction.
        if (item.getTitleRes() == R.string.sort_reverse_all && folders) {
            prefs.setFolderSortReverse(!prefs.getFolderSortReverse());
        } else if (item.getTitleRes() == R.string.sort_reverse_all) {
            prefs.setSortReverse(!prefs.getSortReverse());
        } else {
            // A click on the heading matches no title, so nothing is stored, but the reload events
            // below are still posted.
            for (int i = 0; i < titles.length; i++) {
                if (titles[i] == item.getTitleRes() && folders) {
                    prefs.setFolderSortStyle(FOLDER_STYLES[i]);
                } else if (titles[i] == item.getTitleRes()) {
                    prefs.setSortStyle(STYLES[i]);
                }
            }
        }
        // This event is posted after every click; folder mode posts a second event with 0 and -6.
        EventBus.getInstance().post(RestoreEvent.create(1, -1));
        if (folders) {
            EventBus.getInstance().post(RestoreEvent.create(0, -6));
        }
    }
}
