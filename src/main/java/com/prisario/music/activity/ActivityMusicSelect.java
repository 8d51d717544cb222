/*
 * Lists the songs that can be added to the MediaSet passed in the intent, and applies the checked
 * ones. bindView builds a checkable ListScreen in its loading state and calls loadData.
 * loadDataInBackgroundThread queries the full song list and, for sets with a positive id, drops
 * the songs already in the set; onDataLoaded then shows the result. Row taps and the select-all
 * menu only change the ListView's check state. The Add action reads that state through getChecked,
 * writes to the database through DatabaseExecutor, refreshes the player and closes the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.playback.MediaSetUtil;
import database.DatabaseExecutor;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import util.ToastUtil;

/**
 * Picks songs to add to a set (a playlist, the favourites, or with id -14 the private vault):
 * every song not yet in it, with check boxes and "select all"; Add puts the checked ones in.
 */
public class ActivityMusicSelect extends BaseActivity implements AdapterView.OnItemClickListener {
    private MediaSet mediaSet;
    private ListScreen<MediaItem> list;

    /**
     * Starting from a non-Activity context, such as a service or the application, requires
     * FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
     */
    public static void start(Context context, MediaSet set) {
        Intent intent = new Intent(context, ActivityMusicSelect.class).putExtra("set", set);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, MediaSet set) {
        start(context, set);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Returns true when the intent carries no set; every later method reads mediaSet without a
        // null check.
        mediaSet = getIntent().getParcelableExtra("set");
        return mediaSet == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list_screen;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.add_songs));
        list = ListScreen.songs(contentView);
        list.listView.setOnItemClickListener(this);
        list.addAction(R.string.add, v -> addChecked());
        // A null list shows the progress view until onDataLoaded supplies the songs.
        list.setItems(null, null);
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_select_all, 0, R.string.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_select_all) {
            // Toggles between all and none: with 3 of 5 checked, 3 < 5 checks all; with 5 of 5
            // checked, it unchecks all.
            list.setAllChecked(list.getChecked().size() < list.getCount());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        List<MediaItem> songs = MediaQuery.queryItems(0, MediaSetUtil.newSongsSet(this, 0), true);
        // Only positive ids are sets to subtract from; for id 0 or below, such as -14, every song
        // stays. removeAll matches by MediaItem.equals.
        if (mediaSet.getId() > 0) {
            songs.removeAll(MediaQuery.queryItems(0, mediaSet, false));
        }
        return songs;
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        list.setItems((List<MediaItem>) result, getString(R.string.list_is_empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView in multiple-choice mode has already toggled this row's check; redrawing
        // lets getView copy it onto the check box.
        list.notifyDataSetChanged();
    }

    private void addChecked() {
        final List<MediaItem> items = list.getChecked();
        if (items.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        DatabaseExecutor.execute(() -> {
            boolean added;
            // Id -14 inserts nothing into a set: each item's private state becomes 1, the items
            // are saved, and this always counts as success.
            if (mediaSet.getId() == -14) {
                for (MediaItem item : items) {
                    item.setPrivateState(1);
                }
                MediaQuery.updateItems(items);
                added = true;
            } else {
                // A count of 0 means nothing was inserted, which the toast reports as the list
                // already containing the music. For id 1 the items are also flagged as favourite
                // and passed to the player.
                added = MediaQuery.addItemsToSet(mediaSet.getId(), items) > 0;
                if (mediaSet.getId() == 1) {
                    for (MediaItem item : items) {
                        item.setFavorite(1);
                    }
                    PlayerManager.getInstance().updateItems(items);
                }
            }
            // Copied to a final local so that the UI lambda can capture it.
            final boolean done = added;
            runOnUiThread(() -> {
                PlayerManager.getInstance().notifyDataChanged();
                ToastUtil.show(this, done ? R.string.succeed : R.string.list_contains_music);
                finish();
            });
        });
    }
}
