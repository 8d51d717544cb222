/*
 * Lists the media sets for one set id in a RecyclerView that can switch between a linear list and
 * a grid. onViewCreated reads the id, builds the adapter, layout, empty view and index bar, then
 * starts a load. loadData queries the sets, and onDataLoaded fills the adapter, empty view and
 * index before restoring the scroll position. Row clicks save the scroll position to BundleCache
 * before opening the next screen, and restoreScrollPosition reads it back on load and on resume.
 * Events either reload the data or change the layout mode for a matching set id.
 */
package app.video.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.MediaSetUtil;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.index.IndexController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.viewpager.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import app.holder.LayoutModeEvent;
import events.LibraryRefreshEvent;

import themecore.Theme;
import skin.ThemeManager;

import icons.IconProvider;

import bus.Subscribe;

import database.MediaQuery;

import app.videoplayer.prefs.SettingsManager;

import util.BundleCache;
import util.ScreenUtils;
import util.ViewUtils;

import event.HiddenFoldersChangedEvent;
import event.RestoreEvent;

import imageloader.ImageLoader;

import emptyview.EmptyViewController;

import app.dialog2.PlaylistMenuDialog;

import java.util.List;

import online.video.hd.videoplayer.R;

public class MusicSetListFragment extends BaseFragment {

    /**
     * The set id whose sets are listed. It is read from the arguments with -5 as the default, and
     * LayoutModeEvent ids are compared against it.
     */
    public int setId;
    private EmptyViewController emptyController;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;

    private MusicRecyclerView recyclerView;
    private IndexController indexController;
    private SetListAdapter adapter;

    public static MusicSetListFragment newInstance(int setId) {
        MusicSetListFragment fragment = new MusicSetListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores only when both cached values exist and the layout manager is a LinearLayoutManager.
     * GridLayoutManager extends LinearLayoutManager, so grid mode is restored as well.
     */
    private void restoreScrollPosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Both keys are fixed strings shared by every instance of this fragment, so whichever set
        // list saved last is the position that gets restored.
        Object lastPosObj = BundleCache.get("FragmentAlbum_lastPosition", true);
        Object lastOffsetObj = BundleCache.get("FragmentAlbum_lastOffset", true);

        if (lastPosObj != null && lastOffsetObj != null) {
            int lastPosition = (int) lastPosObj;
            int lastOffset = (int) lastOffsetObj;

            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(lastPosition, lastOffset);
            }
        }
    }

    /**
     * Records the first attached child's adapter position and top offset. For example, position 12
     * at offset -40 later scrolls back to row 12 shifted 40 px up.
     */
    private void saveScrollPosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Get the first visible view
        View firstChild = layoutManager.getChildAt(0);

        if (firstChild != null) {
            int offset = firstChild.getTop();
            int position = layoutManager.getPosition(firstChild);

            // Don't store position if it's 0 and offset is 0 (meaning we are at the very top)
            if (offset != 0 || position != 0) {
                BundleCache.put("FragmentAlbum_lastOffset", offset);
                BundleCache.put("FragmentAlbum_lastPosition", position);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {

        Bundle args = getArguments();


        setId = args != null ? args.getInt("setId", -5) : -5;

        recyclerView = rootView.findViewById(R.id.recyclerview);

        adapter = new SetListAdapter(inflater);
        // Stable ids come from getItemId, which returns the position, so each id follows the row
        // slot rather than the set.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Id -6 always uses layout mode 0; other ids use their saved mode, where mode 1 is the
        // grid.
        applyLayoutMode(setId == -6 ? 0 : SettingsManager.getInstance().getLayoutMode(setId));


        emptyController = new EmptyViewController(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyController.setEmptyIcon(R.drawable.vector_no_music);
        emptyController.setButtonVisible(true);
        emptyController.setTextVisible(true);
        emptyController.setButtonText(activity.getString(R.string.rescan_library));
        emptyController.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.start(MusicSetListFragment.this.activity, ScanMusicActivity.class);
            }
        });

        indexController = new IndexController(recyclerView, (RecyclerIndexBar) rootView.findViewById(R.id.recyclerview_index));
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        if (adapter != null) {
            List sets = (List) result;
            // For id -6, a pseudo set with id -17 is appended when the show_hidden_folders setting
            // is on, which is the default. The list returned by loadData is changed in place.
            if (setId == -6 && SettingsManager.getInstance().getBoolean("show_hidden_folders", true)) {
                MediaSet hiddenSet = new MediaSet(-17);
                hiddenSet.setName(activity.getString(R.string.hidden_folders));
                sets.add(hiddenSet);
            }
            adapter.setSets(sets);

            // Emptiness is checked after the extra entry is added, so a -6 list with no folders
            // still shows the hidden-folders row instead of the empty view.
            if (adapter.getDataCount() == 0) {
                emptyController.showEmpty();
            } else {
                emptyController.hideEmpty();
            }

            indexController.setData(setId, sets);
        }
        restoreScrollPosition();
    }

    @Override 
    public void refreshLocation(LocationAware locationAware, RecyclerLocationView locationView) {
        super.refreshLocation(locationAware, locationView);
        if (locationAware != null) {
            // The location control is bound to the list only when indexing is enabled for this set
            // id; otherwise it is cleared.
            if (SettingsManager.getInstance().isIndexEnabled(setId)) {
                locationAware.bindLocate(recyclerView, null);
            } else {
                locationAware.bindLocate(null, null);
            }
        }
    }

    @Override
    protected List loadData(Object params) {
        return MediaQuery.queryMediaSets(0, setId, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span count is 3 on tablets and 2 otherwise. applyLayoutMode below then rebuilds the
        // layout manager using the same rule.
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ScreenUtils.isTablet(activity) ? 3 : 2;
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }

        applyLayoutMode(setId == -6 ? 0 : SettingsManager.getInstance().getLayoutMode(setId));
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        if (event instanceof LibraryRefreshEvent || event instanceof HiddenFoldersChangedEvent) {
            reloadData();
        } else if (event instanceof LayoutModeEvent) {
            LayoutModeEvent layoutEvent = (LayoutModeEvent) event;
            // Layout events for other set ids are ignored.
            if (setId == layoutEvent.getSetId()) {
                applyLayoutMode(layoutEvent.getLayoutMode());
            }
        }
    }

    @Override
    public void onDestroyView() {
        indexController.release();
        super.onDestroyView();
    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // A full rebind makes onBindHolder reapply the theme to every row.
        if (adapter != null) adapter.notifyDataSetChanged();
        if (emptyController != null) emptyController.applyTheme(theme);
    }

    /**
     * Switches between list and grid by swapping the layout manager and the adapter's grid flag;
     * mode 1 means grid and any other value means list. The old decoration is removed first and
     * the same SpaceItemDecoration is reused, so repeated calls never stack spacing.
     */
    public void applyLayoutMode(int layoutMode) {
        // Does nothing until onViewCreated has found the RecyclerView.
        if (recyclerView != null) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }

            if (layoutMode == 1) {

                if (itemDecoration == null) {
                    itemDecoration = new SpaceItemDecoration(4);
                }
                recyclerView.addItemDecoration(itemDecoration);

                int spanCount = ScreenUtils.isTablet(activity) ? 3 : 2;
                layoutManager = new GridLayoutManager(activity, spanCount);
                adapter.setGridMode(true);
            } else {
                layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                adapter.setGridMode(false);
            }

            recyclerView.setLayoutManager(layoutManager);
        }
    }

    private class SetListAdapter extends BaseRecyclerAdapter {

        private LayoutInflater inflater;
        private List sets;
        private boolean gridMode;

        SetListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // A null list counts as empty, so the adapter reports 0 rows before the first load.
            return sets != null ? sets.size() : 0;
        }

        @Override
        public void onBindHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((SetViewHolder) holder).bind((MediaSet) sets.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Grid rows return type 2, which keeps them apart from list rows in RecyclerView's
            // holder pool as long as the base type is not 2.
            return gridMode ? 2 : super.getItemViewType(position);
        }

        @Override
        public SetViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // The layout is chosen from the current gridMode rather than from viewType, so
            // setGridMode must run before holders are created.
            int layoutRes = gridMode ? R.layout.fragment_album_grid_item : R.layout.fragment_album_list_item;
            return new SetViewHolder(inflater.inflate(layoutRes, parent, false));
        }

        public void setSets(List sets) {
            this.sets = sets;
            notifyDataSetChanged();
        }

        /**
         * Does not call notifyDataSetChanged itself.
         */
        void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }
    }

    private class SetViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

        ImageView albumImage;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        TextView countView;
        MediaSet mediaSet;

        SetViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.music_item_album);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            countView = itemView.findViewById(R.id.music_item_count);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        public void bind(MediaSet set) {
            mediaSet = set;


            ImageLoader.display(albumImage, set, IconProvider.getIconRes(set.getId()));

            // The -17 hidden-folders entry hides its artist line and menu button, so clicking its
            // row only opens the hidden folders screen.
            boolean isHiddenItem = set.getId() == -17;
            ViewUtils.setVisible(artistView, !isHiddenItem);
            ViewUtils.setVisible(menuButton, !isHiddenItem);
            // When present, the count view is always hidden.
            if (countView != null) {
                countView.setVisibility(View.GONE);
            }

            // Sets with id -6 show their path as the title; all others show their name.
            if (set.getId() == -6) {
                titleView.setText(set.getPath());
            } else {
                titleView.setText(set.getName());
            }
            artistView.setText(MediaSetUtil.getSetTitle(set));

        }

        @Override
        public void onClick(View view) {
            // Menu clicks open the playlist dialog without saving the scroll position; only row
            // clicks save it.
            if (view == menuButton) {
                PlaylistMenuDialog.newInstance(this.mediaSet).show(MusicSetListFragment.this.activity.getSupportFragmentManager(), null);
                return;
            }
            // Save scroll position before navigation
            saveScrollPosition();

            // The -17 entry opens the hidden folders screen; any other set opens the album music
            // screen for that set.
            if (this.mediaSet.getId() == -17) {
                ActivityHiddenFolders.open(MusicSetListFragment.this.activity);
            } else {
                ActivityAlbumMusic.start(MusicSetListFragment.this.activity, this.mediaSet);
            }
        }
    }
}
