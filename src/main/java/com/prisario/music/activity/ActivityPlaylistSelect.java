/*
 * Lets the user pick one or more sets to add a list of media items to. The items arrive through
 * BundleCache under "ActivityPlaylistSelect" from start, which startWithItem and startWithSet also
 * use, and onSaveInstanceState caches them again. loadData is called from bindView and on every
 * RestoreEvent. loadDataInBackgroundThread queries the sets, and onDataLoaded hands them to
 * MediaSetSelectAdapter, which reports selection counts back to light the add button. addToList
 * writes on DatabaseExecutor, then sets RESULT_OK and finishes on the UI thread.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MediaSetSelectAdapter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import database.DatabaseExecutor;
import database.MediaQuery;

import event.RestoreEvent;

import bus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import themecore.Theme;

import util.BundleCache;
import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.MainThreadExecutor;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtils;

public class ActivityPlaylistSelect extends BaseActivity implements MediaSetSelectAdapter.SelectionListener {

    private MediaSetSelectAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Media items to add, as handed over through BundleCache; when the cache holds none, bindView
     * closes the screen.
     */
    private List selectedItems;
    private View addButton;

    private void addToList() {
        // Two guards, each ending in a toast only: first no items to add, then no target set
        // chosen.
        if (selectedItems == null || selectedItems.isEmpty()) {
            ToastUtil.showToast(this, R.string.select_musics_empty);
            return;
        }
        // Copy of the adapter's selection, so later taps cannot change what the background job
        // writes.
        final List selected = new ArrayList<>(adapter.getSelected());
        if (selected.isEmpty()) {
            ToastUtil.showToast(this, R.string.select_playlist_empty);
            return;
        }
        DatabaseExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final boolean result = MediaQuery.addItemsToSets(selectedItems, selected);
                // When the targets include a set equal to new MediaSet(1), the items are also
                // flagged favorite and passed to PlayerManager.updateItems.
                if (selected.contains(new MediaSet(1))) {
                    for (MediaItem item : (List<MediaItem>) selectedItems) {
                        item.setFavorite(1);
                    }
                    PlayerManager.getInstance().updateItems(selectedItems);
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The toast reports the result of addItemsToSets: succeed when it returned
                        // true, otherwise list_contains_music.
                        setResult(RESULT_OK, new Intent());
                        finish();

                        PlayerManager.getInstance().notifyDataChanged();
                        ToastUtil.showToast(ActivityPlaylistSelect.this, result ? R.string.succeed : R.string.list_contains_music);
                    }
                });
            }
        });
    }

    public static void startWithItem(Activity activity, MediaItem mediaItem) {
        // Wraps a single item and starts with requestCode 0, so no result is requested.
        ArrayList<MediaItem> list = new ArrayList<>(1);
        list.add(mediaItem);
        start(activity, list, 0);
    }

    public static void startWithSet(final Activity activity, final MediaSet mediaSet) {
        DatabaseExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The set's items are queried off the main thread, and start is then called on the
                // main thread.
                final List mediaList = MediaQuery.queryItems(0, mediaSet, true);
                MainThreadExecutor.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        start(activity, mediaList, 0);
                    }
                });
            }
        });
    }

    public static void start(Activity activity, List list, int requestCode) {
        Intent intent = new Intent(activity, ActivityPlaylistSelect.class);
        BundleCache.put("ActivityPlaylistSelect", list);
        // A requestCode of 0 means a plain startActivity with no result delivered; any other value
        // uses startActivityForResult.
        if(requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public void selectSet(MediaSet mediaSet) {
        adapter.select(mediaSet);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // The add button shows as selected only while at least one set is selected.
        addButton.setSelected(count > 0);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Same stroke background as the edit screen but without a pressed entry: accent fill when
        // selected, outline otherwise.
        if ("themeStrokeButton".equals(tag)) {
            int r = DensityUtils.dpToPx(view.getContext(), 4);
            Drawable normalDrawable = DrawableUtils.createStrokeDrawable(r, DensityUtils.dpToPx(view.getContext(), 1.5f), theme.getTextColor(), theme.getBackgroundColor());
            Drawable primaryDrawable = DrawableUtils.createRoundDrawable(theme.getAccentColor(), theme.getBackgroundColor(), r);
            StateListDrawable background = new StateListDrawable();
            background.addState(ColorUtil.STATE_SELECTED, primaryDrawable);
            background.addState(new int[0], normalDrawable);
            background.setState(ColorUtil.STATE_PRESSED);
            ViewUtils.setBackground(view, background);
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getTextColor(), Color.WHITE));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        // With no cached items there is nothing to add, so the screen closes before any view is
        // wired.
        selectedItems = (List) BundleCache.get("ActivityPlaylistSelect", true);
        if (selectedItems == null) {
            onBackPressed();
            return;
        }
        StatusBarUtil.fillStatusBar(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        adapter = new MediaSetSelectAdapter(getLayoutInflater());
        adapter.setSelectionListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL,
                false));
        recyclerView.setAdapter(adapter);
        addButton = contentView.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                addToList();
            }
        });
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_select;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return MediaQuery.querySets(0, true, true);
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        if (adapter != null) {
            // Skips the result when bindView returned early without creating the adapter.
            adapter.setData((List) result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Caches the items again so that a recreated activity finds them in bindView instead of
        // closing.
        BundleCache.put("ActivityPlaylistSelect", selectedItems);
    }
}
