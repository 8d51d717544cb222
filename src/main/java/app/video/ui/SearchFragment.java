/*
 * Searches the media library. A SearchView added to the toolbar sets a text filter on the result
 * adapter. The three result sections (tracks, albums, artists) come from loadData and are handed
 * to the adapter in onDataLoaded, and the empty view is updated after each load or filter change.
 * Tapping a song starts playback of the whole set on a pool thread, tapping an album opens its
 * screen, and a row's menu icon opens an item or playlist dialog. A RestoreEvent that touches the
 * searched set reloads the list; MusicChangedEvent rebinds the rows.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import bus.Subscribe;

import database.MediaQuery;

import util.KeyboardUtil;

import event.MusicChangedEvent;
import event.RestoreEvent;

import thread.ThreadPool;

import emptyview.EmptyViewController;

import search.AlbumItem;
import search.SearchItem;
import search.SearchResultAdapter;
import search.SearchSection;
import search.SongItem;

import player.PlayerManager;

import app.dialog2.MediaItemMenuDialog;
import app.dialog2.PlaylistMenuDialog;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchResultAdapter.OnItemClickListener {

    private SearchView searchView;
    private SearchResultAdapter adapter;
    private EmptyViewController emptyHelper;
    /**
     * Set used for track queries and playback; here it is all media.
     */
    private MediaSet mediaSet = MediaSet.allMedia();

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void onViewCreated(View va, LayoutInflater inflater, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = va.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar((BaseActivity) activity, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        toolbarLayout.getToolbar().addView(searchView, params);

        MusicRecyclerView recyclerView = va.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchResultAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        emptyHelper = new EmptyViewController(recyclerView, va.findViewById(R.id.layout_list_empty));
        reloadList();
    }

    private void updateEmptyState() {
        if (adapter != null) {
            // Run after every load and every filter change, because either can change the item
            // count.
            if (adapter.getItemCount() > 0) {
                emptyHelper.hideEmpty();
            } else {
                emptyHelper.showEmpty();
            }
        }
    }

    @Override
    public void close() {
        // The keyboard is hidden before the base close runs.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        super.close();
    }

    @Override
    protected Object loadData(Object param) {
        // Sections from the previous load keep their expanded state
        List<SearchSection> selectSearch = new ArrayList<>();
        // Sections are matched by position, so the previous tracks, albums and artists sections
        // pass their expanded flags on to the new ones.
        if (adapter.getSectionCount() > 0) {
            selectSearch.addAll(adapter.getSections());
        }
        List<SearchSection> searchResults = new ArrayList<>(3);
        SearchSection section1 = new SearchSection(R.string.tracks);
        section1.setMediaItems(MediaQuery.queryItems(0, mediaSet, mediaSet.getId() < 0));
        // Example: on the first load the list is empty, so all three sections start expanded; if
        // albums was collapsed, index 1 is false and the new albums section stays collapsed.
        section1.setExpanded(selectSearch.size() <= 0 || selectSearch.get(0).isExpanded());
        searchResults.add(section1);
        SearchSection section2 = new SearchSection(R.string.albums);
        section2.setMediaSets(MediaQuery.queryMediaSets(0, -5, true));
        section2.setExpanded(selectSearch.size() <= 1 || selectSearch.get(1).isExpanded());
        searchResults.add(section2);
        SearchSection section3 = new SearchSection(R.string.artists);
        section3.setMediaSets(MediaQuery.queryMediaSets(0, -4, true));
        section3.setExpanded(selectSearch.size() <= 2 || selectSearch.get(2).isExpanded());
        searchResults.add(section3);
        return searchResults;
    }

    @Override
    protected void onDataLoaded(Object loader, Object data) {
        adapter.setSections((List<SearchSection>) data);
        updateEmptyState();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Example: " Rock " becomes the filter "rock".
        adapter.setFilter(newText.trim().toLowerCase());
        updateEmptyState();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        return false;
    }

    @Override
    public void onItemClick(View view, SearchItem item) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        BaseDialogFragment dialog;
        if (item.isMediaItem()) {
            SongItem song = (SongItem) item;
            final MediaItem mediaItem = song.getMediaItem();
            // The view id tells the row's menu icon apart from a tap on the rest of the row.
            if (view.getId() != R.id.music_item_menu) {
                // The whole set is queried off the main thread, and playback starts from the
                // clicked item within it.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> mediaItems = MediaQuery.queryItems(0, mediaSet, mediaSet.getId() < 0);
                        PlayerManager.getInstance().startPlay(mediaSet, mediaItems, mediaItem, 2);
                    }
                });
                // Returns early so no dialog is shown for a plain tap.
                return;
            } else {
                dialog = new MediaItemMenuDialog(mediaItem, mediaSet);
            }
        } else {
            AlbumItem album = (AlbumItem) item;
            // This is the album's own set, not the field used for tracks.
            final MediaSet mediaSet = album.getMediaSet();
            if (view.getId() != R.id.music_item_menu) {
                ActivityAlbumMusic.start(activity, mediaSet);
                return;
            } else {
                dialog = PlaylistMenuDialog.newInstance(mediaSet);
            }
        }
        // Shown on the activity's fragment manager, with no tag.
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Rebinds all rows, then clears focus from the content view 50 ms later.
        adapter.notifyDataSetChanged();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        }, 50);
    }


    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        // Only reloads when something changed and the change includes this screen's set id.
        if (event.hasChanged() && event.contains(mediaSet.getId())) {
            reloadList();
        }
    }


}
