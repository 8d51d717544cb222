/*
 * Drives a row of play, shuffle, add, sort and edit buttons for one media set. The panel starts
 * hidden and appears only through updateCount, after setCountVisible(true) has been called. Play,
 * shuffle, add and edit read songs from an ItemSource supplied later through setSongProvider, and
 * they do nothing until one is given. Sort needs no provider.
 */
package app.video.ui;

import android.view.View;
import android.widget.TextView;

import app.playback.ItemSource;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.base.BaseActivity;

import app.media.popup.MediaSetSortPopup;

import util.ListUtil;

import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class MusicSetActionsPanel {

    private final BaseActivity activity;
    private final MediaSet mediaSet;
    private final View panelView;
    private final TextView countText;
    private boolean countVisible = false;
    private ItemSource songProvider;

    public MusicSetActionsPanel(BaseActivity activity, View panelView, MediaSet mediaSet) {
        this.activity = activity;
        this.panelView = panelView;
        this.mediaSet = mediaSet;
        panelView.setVisibility(View.GONE);
        countText = panelView.findViewById(R.id.musicset_count);
        panelView.findViewById(R.id.musicset_play).setOnClickListener(view -> onPlayClicked(view));
        panelView.findViewById(R.id.musicset_shuffle).setOnClickListener(view -> onShuffleClicked(view));
        panelView.findViewById(R.id.musicset_add).setVisibility(mediaSet.getId() > 0 ? View.VISIBLE : View.GONE);
        panelView.findViewById(R.id.musicset_add).setOnClickListener(view -> onAddClicked(view));
        // Ids -2 and -11 hide the sort button and every other id shows it; the click listener is
        // attached in both cases.
        if (mediaSet.getId() == -2 || mediaSet.getId() == -11) {
            panelView.findViewById(R.id.musicset_sort).setVisibility(View.GONE);
        } else {
            panelView.findViewById(R.id.musicset_sort).setVisibility(View.VISIBLE);
        }
        panelView.findViewById(R.id.musicset_sort).setOnClickListener(view -> onSortClicked(view));
        panelView.findViewById(R.id.musicset_edit).setOnClickListener(view -> onEditClicked(view));
    }

    private void onPlayClicked(View v) {
        List items;
        // Items are fetched once and copied into a new list, so the player gets a snapshot
        // starting at index 0. An empty list starts nothing.
        if (songProvider != null && ListUtil.size(items = songProvider.getItems()) > 0) {
            PlayerManager.getInstance().play(new ArrayList<>(items), 0, 1);
        }
    }

    private void onShuffleClicked(View v) {
        List items;
        if (songProvider != null && ListUtil.size(items = songProvider.getItems()) > 0) {
            // Shuffle passes the set along with a copied snapshot of the items.
            PlayerManager.getInstance().playShuffle(mediaSet, new ArrayList<>(items));
        }
    }

    private void onAddClicked(View v) {
        // Add only needs a provider to exist, not a non-empty list, unlike play, shuffle and edit.
        if (songProvider != null) {
            ActivityMusicSelect.start(activity, mediaSet);
        }
    }

    private void onSortClicked(View v) {
        new MediaSetSortPopup(activity, mediaSet, false).show(v);
    }

    private void onEditClicked(View v) {
        if (songProvider != null && ListUtil.size(songProvider.getItems()) > 0) {
            ActivityEdit.start(activity, mediaSet, null);
        }
    }

    /**
     * Reads countVisible, so setCountVisible must be called first. A count of 1 uses the singular
     * string, as in "1 song", while 5 gives "5 songs". A count of 0, or the flag being off, hides
     * the whole panel.
     */
    public void updateCount(int count) {
        if (countVisible && count > 0) {
            panelView.setVisibility(View.VISIBLE);
            if (count == 1) {
                countText.setText(count + " " + activity.getString(R.string.song));
            } else {
                countText.setText(count + " " + activity.getString(R.string.songs));
            }
        } else {
            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * Provides the current list of songs for play/shuffle/edit actions.
     */
    public void setSongProvider(ItemSource provider) {
        this.songProvider = provider;
    }

    /**
     * Sets whether the panel may be shown.
     */
    public void setCountVisible(boolean visible) {
        this.countVisible = visible;
    }
}
