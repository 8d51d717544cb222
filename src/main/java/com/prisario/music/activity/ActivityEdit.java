/*
 * Loads every song of the set given in the intent on a background thread and shows them as a
 * checkable list. Once loaded, it checks and scrolls to the song passed along. All four actions go
 * through checked(), which turns an empty selection into a tip and a null result, so no action
 * runs on nothing. The toolbar title shows the checked count and is refreshed after clicks,
 * select-all and each load. Deletions and restores reload the list from the database instead of
 * editing rows in place.
 */
package com.prisario.music.activity;

import android.app.Activity;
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

import app.dialog.CommonDialog;
import bus.Subscribe;
import database.MediaQuery;
import event.RestoreEvent;
import menu.action.ActionTarget;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import util.ToastUtil;

/**
 * Multi-select over the songs of a set (from the song and set menus; the given song starts
 * checked): play them, add them to a playlist or the queue, remove them from the playlist or
 * delete them.
 */
public class ActivityEdit extends BaseActivity implements AdapterView.OnItemClickListener {
    private MediaSet mediaSet;
    private MediaItem firstItem;
    private CustomToolbarLayout toolbarLayout;
    private ListScreen<MediaItem> list;

    public static void start(Activity activity, MediaSet set, MediaItem item) {
        activity.startActivity(new Intent(activity, ActivityEdit.class).putExtra("set", set).putExtra("item", item));
    }

    public static void open(Activity activity, MediaSet set, MediaItem item) {
        // Same as start.
        start(activity, set, item);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        mediaSet = getIntent().getParcelableExtra("set");
        firstItem = getIntent().getParcelableExtra("item");
        // Only the set is required; without a song, nothing is pre-checked.
        return mediaSet == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list_screen;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The title starts at a count of zero, and updateTitle replaces it after loading and on
        // each click.
        toolbarLayout.setBackNavigation(this, getString(R.string.select_media, 0));
        list = ListScreen.songs(contentView);
        list.listView.setOnItemClickListener(this);
        list.addAction(R.string.play, v -> {
            List<MediaItem> items = checked();
            if (items != null) {
                PlayerManager.getInstance().play(items, 0);
            }
        });
        list.addAction(R.string.add_to_list, v -> {
            List<MediaItem> items = checked();
            if (items != null) {
                ActivityPlaylistSelect.start(this, items, 0);
            }
        });
        list.addAction(R.string.add_to_queue, v -> {
            List<MediaItem> items = checked();
            if (items != null) {
                PlayerManager.getInstance().addToQueue(items);
            }
        });
        // Set ids above 1 get "remove from list" as the last action and others get delete. The
        // same flag builds the dialog with 2 for the first case and 1 for the second.
        boolean playlist = mediaSet.getId() > 1;
        list.addAction(playlist ? R.string.remove_from_list : R.string.video_delete, v -> {
            List<MediaItem> items = checked();
            if (items != null) {
                CommonDialog.newInstanceWithData(playlist ? 2 : 1, new ActionTarget().setItems(items).setSet(mediaSet))
                        .show(getSupportFragmentManager(), null);
            }
        });
        // Clears the list before the background load starts.
        list.setItems(null, null);
        loadData();
    }

    /** The checked songs, or null (with a tip) when none is checked. */
    private List<MediaItem> checked() {
        List<MediaItem> items = list.getChecked();
        if (items.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return null;
        }
        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_select_all, 0, R.string.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_select_all) {
            // Toggles: if any row is unchecked all get checked, otherwise all are cleared. With 3
            // of 5 checked all 5 become checked; with 5 of 5 the checks are cleared.
            list.setAllChecked(list.getChecked().size() < list.getCount());
            updateTitle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        // Runs off the main thread, and onDataLoaded receives the returned list as result.
        return MediaQuery.queryItems(0, mediaSet, true);
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        List<MediaItem> items = (List<MediaItem>) result;
        list.setItems(items, getString(R.string.list_is_empty));
        // indexOf relies on MediaItem equality to find the passed song in the fresh list, giving
        // -1 when it is absent.
        int first = firstItem == null ? -1 : items.indexOf(firstItem);
        if (first >= 0) {
            list.listView.setItemChecked(first, true);
            list.listView.setSelection(first);
            // Cleared after first use so later reloads, after a delete or restore, do not check
            // and scroll to it again.
            firstItem = null;
        }
        updateTitle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only redraws the rows and recounts the checked songs for the title.
        list.notifyDataSetChanged();
        updateTitle();
    }

    private void updateTitle() {
        toolbarLayout.setTitle(getString(R.string.select_media, list.getChecked().size()));
    }

    /** The delete or remove action is done: the list shows what is left. */
    public void onItemsDeleted() {
        // Queries the set again rather than dropping the affected rows locally.
        loadData();
    }

    @Subscribe
    public void onMediaRestored(RestoreEvent event) {
        // A restore can put songs back into the set, so the list is queried again.
        loadData();
    }
}
