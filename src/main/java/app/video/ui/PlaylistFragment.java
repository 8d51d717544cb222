/*
 * Lists playlists in a reorderable RecyclerView: four built-in sets followed by the user's own
 * sets. reloadData leads to loadData, which refreshes the built-in sets and appends the queried
 * ones. onDataLoaded then hands the list to PlaylistAdapter, updates the count in the title and
 * restores any saved scroll position. Dragging rows below the first four swaps entries and writes
 * new sort orders through DatabaseExecutor. Opening a playlist first saves the scroll position in
 * BundleCache, so the next load can scroll back to the same row.
 */
package app.video.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.NewPlaylistDialog;
import app.dialog2.PlaylistMenuDialog;
import app.playback.MediaSetUtil;
import app.videoplayer.prefs.SettingsManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import themecore.Theme;
import skin.ThemeManager;

import bus.Subscribe;

import database.MediaQuery;
import database.DatabaseExecutor;

import icons.IconProvider;

import imageloader.ImageLoader;

import util.BundleCache;
import util.ListUtil;
import util.MainThreadExecutor;

import event.MusicChangedEvent;
import event.RestoreEvent;

import touch.ItemMoveListener;
import touch.ItemTouchCallback;
import touch.ItemTouchViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import online.video.hd.videoplayer.R;

public class PlaylistFragment extends BaseFragment {
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PlaylistAdapter adapter;
    private TextView titleView;

    /**
     * Adapter over the combined list from loadData; as the ItemMoveListener it also receives drag
     * moves.
     */
    private class PlaylistAdapter extends BaseRecyclerAdapter implements ItemMoveListener {
        /**
         * This list is shared: getPlaylists and onMusicChanged read it directly, and setData
         * replaces it as a whole.
         */
        private List items;

        private LayoutInflater inflater;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Swaps the two rows, then renumbers every entry from 1 in its new order and saves all
            // of them. For example, with six entries, moving position 5 to 4 gives sort values 1
            // to 6 by current position, so the built-in sets also get 1 to 4. The copy gives the
            // background task its own list of the same set objects.
            if (items != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
                Collections.swap(items, fromPosition, toPosition);
                final List<MediaSet> playlists = new ArrayList<>(items);
                int index = 0;
                for (MediaSet mediaSet : playlists) {
                    mediaSet.setSort(++index);
                }
                // The database update runs through DatabaseExecutor instead of inside the drag callback.
                DatabaseExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaQuery.updateSetSort(0, playlists);
                    }
                });
            }
        }

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            ThemeManager.getInstance().applyItemTheme(holder.itemView);
            ((PlaylistItemHolder) holder).bind((MediaSet) items.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // The first four entries are the built-in playlists
            if (position < 4) return 3;
            return super.getItemViewType(position);
        }

        @Override
        public PlaylistItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new PlaylistItemHolder(inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }

        /**
         * Replaces the list reference without copying and redraws every row.
         */
        public void setData(List data) {
            items = data;
            notifyDataSetChanged();
        }
    }

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    /**
     * Records the first visible row and its top offset. Nothing is stored when the list is at the
     * very top (position 0, offset 0), so any values stored earlier stay in place.
     */
    private void saveScrollPosition() {
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int lastOffset = topView.getTop();
            int lastPosition = layoutManager.getPosition(topView);
            if (lastOffset != 0 || lastPosition != 0) {
                BundleCache.put("FragmentPlaylist_lastOffset", lastOffset);
                BundleCache.put("FragmentPlaylist_lastPosition", lastPosition);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_playlist;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        final int itemHeight = (int) getResources().getDimension(R.dimen.music_list_item_height);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the last row gets an extra bottom gap of one item height; with 6 entries
                // that is position 5, and all other rows get 0.
                int itemCount = adapter.getDataCount();
                int position = parent.getChildAdapterPosition(view);
                outRect.bottom = position == itemCount - 1 ? itemHeight : 0;
            }
        });

        adapter = new PlaylistAdapter(inflater);
        recyclerView.setAdapter(adapter);

        // Dragging is allowed only from adapter position 4 onward, which keeps the four built-in
        // sets fixed at the top.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.ItemTouchListener() {
            @Override
            public boolean canDrag(int adapterPosition) {
                return adapterPosition > 3;
            }
        }));
        touchHelper.attachToRecyclerView(recyclerView);

        titleView = rootView.findViewById(R.id.tv_add_playlist);
        rootView.findViewById(R.id.iv_add_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPlaylistDialog.newInstance(0, 0).show(getHostFragmentManager(), null);
            }
        });
        // Initial load; the rows appear once onDataLoaded delivers the list.
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object oldData, Object resultData) {
        // The adapter and title are updated only when the adapter exists. The scroll restore runs
        // in either case, after the new data is set, so the saved position refers to the fresh
        // rows.
        List playlists = (List) resultData;
        if (adapter != null) {
            adapter.setData(playlists);
            updateTitleCount(ListUtil.size(playlists));
        }
        restoreScrollPosition();
    }

    @Override
    public void refreshLocation(LocationAware fab, RecyclerLocationView recyclerLocationView) {
        super.refreshLocation(fab, recyclerLocationView);
        if (fab != null) {
            if (SettingsManager.getInstance().isFloatingButtonVisible(1)) {
                fab.bindAction(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewPlaylistDialog.newInstance(0, 0).show(getHostFragmentManager(), null);
                    }
                });
                if (fab instanceof CustomFloatingActionButton) {
                    CustomFloatingActionButton customFab = (CustomFloatingActionButton) fab;
                    customFab.setImageResource(R.drawable.ic_add);
                }
            } else {
                fab.bindLocate(null, null);
            }
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, or null before the view is created.
     */
    public List getPlaylists() {
        return adapter != null ? adapter.items : null;
    }

    @Override
    protected List loadData(Object arg) {
        MediaSet myFavorite = MediaSetUtil.newFavoriteSet(context, 0);
        MediaQuery.refreshSet(myFavorite);
        MediaSet latestAdd = MediaSetUtil.newRecentAddSet(context, 0);
        MediaQuery.refreshSet(latestAdd);
        MediaSet latestPlay = MediaSetUtil.newRecentPlaySet(context, 0);
        MediaQuery.refreshSet(latestPlay);
        MediaSet mostPlayed = MediaSetUtil.newMostPlaySet(context);
        MediaQuery.refreshSet(mostPlayed);
        List myPlaylists = MediaQuery.querySets(0, false, true);
        final List allPlaylists = new ArrayList(4 + myPlaylists.size());
        allPlaylists.add(myFavorite);
        allPlaylists.add(latestAdd);
        allPlaylists.add(latestPlay);
        allPlaylists.add(mostPlayed);
        allPlaylists.addAll(myPlaylists);
        return allPlaylists;
    }

    /**
     * Row for one set; it fades while dragged and sends clicks either to a menu dialog or to the
     * set's screen.
     */
    private class PlaylistItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        ImageView artwork, menuButton;
        TextView titleView, extraView;
        MediaSet mediaSet;

        PlaylistItemHolder(View itemView) {
            super(itemView);
            artwork = itemView.findViewById(R.id.music_item_image);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        public void bind(MediaSet data) {
            mediaSet = data;
            // Sets with an id above 1 load their own image and are given the icon resource as
            // well; ids of 1 or less show only the default icon.
            if (data.getId() > 1)
                ImageLoader.loadSetImage(artwork, data, IconProvider.getIconRes(data.getId()));
            else ImageLoader.loadDefaultImage(artwork, IconProvider.getIconRes(data.getId()));
            titleView.setText(data.getName());
            extraView.setText(MediaSetUtil.getSongCountText(data.getCount()));
        }

        @Override
        public void onClick(View v) {
            // The menu button opens the playlist menu dialog. Any other tap on the row first saves
            // the scroll position, so restoreScrollPosition can return here after the playlist
            // screen opens.
            if (v == menuButton) {
                PlaylistMenuDialog.newInstance(mediaSet).show(
                        ((BaseActivity) context).getSupportFragmentManager(), null);
            } else {
                saveScrollPosition();
                ActivityPlaylistMusic.open(context, mediaSet);
            }
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        MainThreadExecutor.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 3) {
                    MediaQuery.refreshSet((MediaSet) adapter.items.get(2));
                    MediaQuery.refreshSet((MediaSet) adapter.items.get(3));
                    adapter.notifyDataSetChanged();
                }
            }
        }, 500);

    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        // Reloads only for a restore event that reports a change and carries the flag tested here.
        if (event.isChanged() && event.hasFlag(-16)) {
            reloadData();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateTitleCount(int playlistCount) {
        // For example, 4 built-in sets plus 2 user sets give the label followed by " (6)"; the
        // count includes the built-in sets.
        String title = ((BaseActivity) context).getString(R.string.slidingmenu_playlist) + " (" + playlistCount + ")";
        titleView.setText(title);
    }

    protected void restoreScrollPosition() {
        // Both keys must be present. The saved row and offset are replayed with
        // scrollToPositionWithOffset, e.g. position 7 with offset -40 puts row 7 40 px above the
        // top edge.
        Object lastPosition = BundleCache.get("FragmentPlaylist_lastPosition", true);
        Object lastOffset = BundleCache.get("FragmentPlaylist_lastOffset", true);
        if (lastPosition != null && lastOffset != null) {
            int position = (int) lastPosition;
            int offset = (int) lastOffset;
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }
}
