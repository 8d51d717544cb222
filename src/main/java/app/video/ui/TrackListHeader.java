/*
 * Drives the header row above a media set's track list: play-all, shuffle, edit and sort buttons
 * plus a track count. The header starts hidden and shows only after setCountEnabled(true) is
 * followed by updateTrackCount with a positive count. The play, shuffle and edit actions read
 * tracks from the ItemSource passed to setSelection. They do nothing until a source is set and it
 * holds at least one item.
 */
package app.video.ui;

import android.view.View;
import android.widget.TextView;

import app.playback.ItemSource;
import app.videoplayer.prefs.SettingsManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseActivity;

import app.media.popup.MediaSetSortPopup;

import util.ListUtil;

import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class TrackListHeader {

    private final BaseActivity activity;
    private final View container;
    private final TextView trackCountView;
    private final MediaSet mediaSet;

    /**
     * Source of the tracks the actions use; null until setSelection is called.
     */
    private ItemSource selection;
    /**
     * Off by default, so the header stays hidden until counting is switched on.
     */
    private boolean countEnabled = false;

    public TrackListHeader(final BaseActivity activity, View container, MediaSet mediaSet) {
        this.activity = activity;
        this.container = container;
        this.mediaSet = mediaSet;
        container.setVisibility(View.GONE);
        trackCountView = container.findViewById(R.id.track_count);
        container.findViewById(R.id.play_all).setOnClickListener(this::playAll);
        container.findViewById(R.id.shuffle).setOnClickListener(this::shuffle);
        // The shuffle button shows for the kinds of list ticked in the settings (ShuffleSettingDialog).
        container.findViewById(R.id.shuffle).setVisibility(SettingsManager.getInstance().isShuffleEnabled(mediaSet.getId()) ? View.VISIBLE : View.GONE);
        container.findViewById(R.id.edit).setOnClickListener(this::edit);
        container.findViewById(R.id.sort).setOnClickListener(this::sort);
    }

    private void playAll(View view) {
        if (selection != null) {
            List<MediaItem> items = selection.getItems();
            if (ListUtil.size(items) > 0) {
                // A copy of the items is handed to the player, starting at the first track.
                PlayerManager.getInstance().playList(new ArrayList<>(items), 0, 1);
            }
        }
    }

    private void shuffle(View view) {
        if (selection != null) {
            List<MediaItem> items = selection.getItems();
            if (ListUtil.size(items) > 0) {
                // Shuffle playback receives the media set as well as a copy of its items.
                PlayerManager.getInstance().playShuffle(mediaSet, new ArrayList<>(items));
            }
        }
    }

    private void edit(View view) {
        if (selection != null && ListUtil.size(selection.getItems()) > 0) {
            ActivityEdit.start(activity, mediaSet, null);
        }
    }

    private void sort(View view) {
        // Sorting needs no selection; the popup is shown from the tapped button.
        new MediaSetSortPopup(activity, mediaSet, false).show(view);
    }

    public void updateTrackCount(int count) {
        // Example: a count of 12 with counting enabled shows "(12)". A count of 0, or counting
        // disabled, hides the whole header, buttons included.
        if (countEnabled && count > 0) {
            container.setVisibility(View.VISIBLE);
            trackCountView.setText("(" + count + ")");
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void setSelection(ItemSource selection) {
        this.selection = selection;
    }

    public void setCountEnabled(boolean countEnabled) {
        this.countEnabled = countEnabled;
    }

}
