/*
 * Loads the hidden folders on a background thread and shows them by name. A tap marks the folder
 * visible again through the database executor. That work refreshes the media library and only then
 * reloads this list on the UI thread, so the tapped folder drops out after its flag is saved.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lb.library.AndroidUtil;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseExecutor;
import database.MediaQuery;
import library.MediaLibrary;
import online.video.hd.videoplayer.R;

/**
 * The music folders the user hid (from the folder list's hidden entry); a tap shows the folder
 * and its songs in the lists again.
 */
public class ActivityHiddenFolders extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListScreen<MediaSet> list;

    public static void open(Context context) {
        AndroidUtil.start(context, ActivityHiddenFolders.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list_screen;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.hidden_folders));
        list = new ListScreen<MediaSet>(contentView, false) {
            @Override
            CharSequence getTitle(MediaSet item) {
                return item.getName();
            }

            @Override
            CharSequence getSubtitle(MediaSet item) {
                return getString(R.string.hidden_folder_show);
            }
        };
        list.listView.setOnItemClickListener(this);
        list.setItems(null, null);
        loadData();
    }

    /** The scanned music folders that are hidden (named by their path). */
    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        List<MediaSet> hidden = new ArrayList<>();
        // Filtering happens in memory: all sets from this query are loaded and only those flagged
        // hidden are kept.
        for (MediaSet set : MediaQuery.queryMediaSets(0, 4, false)) {
            if (set.isHidden()) {
                hidden.add(set);
            }
        }
        return hidden;
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        list.setItems((List<MediaSet>) result, getString(R.string.hidden_folders_empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The set's name holds the folder path, which setFolderVisible takes. It is read on the UI
        // thread before the task starts, so the task never touches the list.
        final String path = list.getItem(position).getName();
        DatabaseExecutor.execute(() -> {
            MediaQuery.setFolderVisible(true, path);
            // The library is refreshed before this screen reloads.
            MediaLibrary.getInstance().refresh();
            runOnUiThread(this::loadData);
        });
    }
}
