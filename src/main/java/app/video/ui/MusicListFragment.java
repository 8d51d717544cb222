/*
 * Shows the tracks of one media set in a RecyclerView, using the base fragment's
 * loadData/onDataLoaded pair to fill the adapter, the two header panels, the index bar and the
 * empty view. The set is read from the arguments in onViewCreated, and its id drives most choices:
 * which query runs, whether rows can be dragged or long-pressed, which header and empty-view
 * button appear, and how the floating button is bound. The adapter keeps one highlighted row for
 * the current item. Bus events either move that highlight or reload the list, and a flag holds the
 * highlight back until resume when the fragment is not resumed. Row positions pass through a
 * NativeAdAdapterWrapper that maps between adapter positions and list indexes.
 */
package app.video.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import artwork.ArtworkOptions;
import app.dao.PlaylistOrderDao;
import app.dialog2.MediaItemMenuDialog;
import touch.ItemTouchViewHolder;
import touch.ItemMoveListener;
import touch.ItemTouchCallback;
import event.MusicChangedEvent;
import event.RestoreEvent;
import bus.Subscribe;
import folder.FolderRenamer;
import imageloader.ImageLoader;
import database.MediaQuery;
import app.playback.MediaSetUtil;
import app.playback.NativeAdAdapterWrapper;
import player.PlayerManager;
import app.sort.ListSorter;
import themecore.Theme;
import skin.ThemeManager;
import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtil;
import app.videoplayer.prefs.SettingsManager;
import emptyview.EmptyViewController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.ArtistHeaderView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.IndexController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import online.video.hd.videoplayer.R;

public class MusicListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Wraps the shared ArtistHeaderView's view for view type 1; it needs no binding beyond the
     * theme pass.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private MusicRecyclerView recyclerView;
    private MusicAdapter adapter;
    /**
     * Assigned in onViewCreated and read by the adapter, the holders and the event handlers, so
     * none of them may run before the view is created.
     */
    public MediaSet mediaSet;
    private TrackListHeader headerContent;
    private MusicSetActionsPanel playlistHeader;
    private IndexController indexController;
    private RecyclerLocationView locationView;
    private EmptyViewController listEmptyView;
    private NativeAdAdapterWrapper itemMapper;
    /**
     * Set when a music-change event arrives while the fragment is not resumed; onResume then
     * re-applies the highlight from the player's current item.
     */
    private boolean pendingRefresh;
    /**
     * Created only for set id -4; getItemViewType checks it to decide whether header slots use
     * view type 1.
     */
    private ArtistHeaderView artistHeader;

    /**
     * Returns the adapter's live list, not a copy, so a caller sees later reloads and drag swaps.
     */
    private List getItemList() {
        return adapter.items;
    }

    /**
     * Falls back to MediaSetUtil.newSongsSet(activity, 0) when there are no arguments or no
     * "set" parcelable, so a fragment not built through newInstance still gets a set.
     */
    private MediaSet getMediaSetArg() {
        Bundle args = getArguments();
        MediaSet mediaSet = args != null ? args.getParcelable("set") : null;
        return mediaSet != null
                ? mediaSet
                : MediaSetUtil.newSongsSet(activity, 0);
    }

    private List getItems() {
        return adapter.items;
    }

    /**
     * Carries one loadData result to onDataLoaded; extraItems is filled only for set id -4, and
     * count equals the size of items.
     */
    private class ListData {
        int count;
        List items;
        List extraItems;
    }

    /**
     * Positions given by RecyclerView are adapter positions and are converted through itemMapper
     * before indexing items. selectedPosition is kept in adapter-position space.
     */
    private class MusicAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private List items;
        private LayoutInflater inflater;
        /**
         * -1 means no highlighted row; setItems resets it to -1.
         */
        private int selectedPosition = -1;
        /**
         * The three colors stay 0 until onThemeChanged copies them from the theme.
         */
        public int colorPrimary;
        public int colorSecondary;
        public int colorAccent;
        /**
         * Persists the list order after each drag swap, keyed by the set id.
         */
        private PlaylistOrderDao savePlayListOrderDao;

        MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.savePlayListOrderDao = new PlaylistOrderDao();
        }

        /**
         * Returns 0 before the first load, when items is still null.
         */
        public int getListSize() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemCount() {
            // The wrapper turns the data count into the adapter count, adding any header and ad
            // slots it reserves.
            return itemMapper.getAdapterCount(getListSize());
        }

        @Override
        public long getItemId(int position) {
            // Stable ids are enabled only for negative set ids, and for those the id is simply the
            // position; other sets fall back to the default id.
            return mediaSet.getId() < 0 ? position : super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Three view types: 1 for the artist header, 5000 for ad slots and 2 for track rows. A
            // header slot becomes a track row when no artist header exists.
            if (itemMapper.isHeaderPosition(position)) {
                return artistHeader != null ? 1 : 2;
            } else if (itemMapper.isAdPosition(position)) {
                return 5000;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // Reuses the single header view instead of inflating one, so the header is bound
                // once rather than per holder.
                return new EmptyViewHolder(artistHeader.getView());
            } else if (viewType == 5000) {
                return new NativeAdAdapterWrapper.AdViewHolder(
                        itemMapper.createAdView(R.layout.layout_music_native_banner_item));
            }
            return new MusicViewHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied before the early returns, so header and ad rows are themed too.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            if (holder.getItemViewType() == 1) {
                return;
            } else if (holder.getItemViewType() == 5000) {
                ((NativeAdAdapterWrapper.AdViewHolder) holder)
                        .bindTheme(ThemeManager.getInstance().getCurrentTheme());
                return;
            }

            // Maps the adapter position back to a list index; the highlight test still compares
            // the adapter position with selectedPosition.
            MediaItem mediaItem = (MediaItem) items.get(itemMapper.getDataPosition(position));
            ((MusicViewHolder) holder).bind(mediaItem, position == selectedPosition);
        }

        /**
         * A new list makes old positions meaningless, so the highlight is cleared; onDataLoaded
         * re-applies it right after through highlightItem.
         */
        public void setItems(List list) {
            items = list;
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * Only the old and new rows are rebound, not the whole list. The bounds checks skip -1 and
         * positions that are past the end after a shrink.
         */
        void setSelectedPosition(int position) {
            if (selectedPosition == position) {
                return;
            }

            int lastSelectedPosition = selectedPosition;
            selectedPosition = position;
            if (lastSelectedPosition >= 0 && lastSelectedPosition < getItemCount()) {
                notifyItemChanged(lastSelectedPosition, false);
            }
            if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition, true);
            }
        }

        /**
         * indexOf matches by the item's equals and gives -1 when the item is absent or the list is
         * empty. That list index is then converted to an adapter position. The shared location
         * view is updated only while it tracks this fragment's RecyclerView.
         */
        void highlightItem(MediaItem target) {
            int position = items == null || items.isEmpty() ? -1 : items.indexOf(target);
            position = itemMapper.getAdapterPosition(position);
            setSelectedPosition(position);
            if (locationView != null
                    && recyclerView.equals(locationView.getRecyclerView())) {
                locationView.setPosition(position);
            }
        }

        /**
         * Called during a drag; rejects null lists and out-of-range positions. The highlight
         * follows the swap: with row 2 highlighted, moving 2 to 3 makes it 3, and moving 3 to 2
         * also makes it 3. A copy of the swapped list is then saved for this set.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items == null
                    || fromPosition <= -1
                    || fromPosition >= getItemCount()
                    || toPosition <= -1
                    || toPosition >= getItemCount()) {
                return;
            }

            if (selectedPosition == fromPosition) {
                selectedPosition = toPosition;
            } else if (selectedPosition == toPosition) {
                selectedPosition = fromPosition;
            }

            Collections.swap(items, fromPosition, toPosition);
            List songs = new ArrayList(items);
            savePlayListOrderDao.saveOrder(songs, mediaSet.getId());
        }
    }

    /**
     * Long-press handling is registered only for negative set ids; every row gets the click
     * handler and the menu button.
     */
    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {

        MediaItem mediaItem;
        TextView titleView, artistView;
        ImageView thumbnail, menuButton;
        PlayStateView playState;

        MusicViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.music_item_image);
            menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            playState = (PlayStateView) itemView.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            if (mediaSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
            menuButton.setOnClickListener(this);
        }

        /**
         * isPlaying is true when this row's adapter position equals the adapter's
         * selectedPosition.
         */
        public void bind(MediaItem mediaItem, boolean isPlaying) {
            this.mediaItem = mediaItem;
            ImageLoader.display(
                    thumbnail,
                    mediaItem,
                    ArtworkOptions.of(-1));
            titleView.setText(mediaItem.getTitle());
            // Set id -4 shows the album in the second line; every other set shows the artist.
            artistView.setText(
                    mediaSet.getId() == -4
                            ? mediaItem.getAlbum()
                            : mediaItem.getArtist());
            updateSelection(isPlaying);
        }

        /**
         * Highlighted rows use the highlight color for both lines and show the play-state view;
         * other rows use the primary and secondary text colors.
         */
        public void updateSelection(boolean isPlaying) {
            if (isPlaying) {
                titleView.setTextColor(adapter.colorPrimary);
                artistView.setTextColor(adapter.colorPrimary);
                playState.setVisibility(true);
            } else {
                titleView.setTextColor(adapter.colorSecondary);
                artistView.setTextColor(adapter.colorAccent);
                playState.setVisibility(false);
            }
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1);
        }

        /**
         * The row dims to 0.6 alpha while it is dragged, and onItemClear restores full opacity.
         */
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        /**
         * The menu button opens the item dialog. A row tap plays a copy of the whole list starting
         * at this item, passing 1 when the player screen is also opened and 2 otherwise.
         */
        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                new MediaItemMenuDialog(mediaItem, mediaSet).show(activity.getSupportFragmentManager(), null);
            } else {
                List songs = new ArrayList(adapter.items);
                if (SettingsManager.getInstance().isOpenPlayerOnClick()) {
                    PlayerManager.getInstance().playItems(mediaSet, songs, mediaItem, 1);
                    AndroidUtil.start(activity, MusicPlayActivity.class);
                } else {
                    PlayerManager.getInstance().playItems(mediaSet, songs, mediaItem, 2);
                }
            }
        }

        /**
         * getCount reflects the last onDataLoaded. Returning false on an empty set leaves the long
         * press unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mediaSet.getCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return false;
            }
            ActivityEdit.start(activity, mediaSet, mediaItem);
            return true;
        }
    }

    /**
     * Stores the set under "set", the key getMediaSetArg reads back.
     */
    public static MusicListFragment newInstance(MediaSet mediaSet) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putParcelable("set", mediaSet);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set id -14 takes its items from FolderRenamer and sorts them only if ListSorter returns a
     * sorter. Other ids use MediaQuery with a flag that is true only for negative ids other than
     * -11 and -2: -1 gives true, -2 gives false, 5 gives false. Afterwards, -4 also loads albums
     * by the set name, and ids above 1 refresh the set itself.
     */
    @Override
    protected ListData loadData(Object param) {
        List items;
        ListData data = new ListData();
        if (mediaSet.getId() == -14) {
            items = FolderRenamer.getItems(true);
            ListSorter playListUtil = ListSorter.get(0, -14);
            if (playListUtil != null) {
                playListUtil.sort(items);
            }
        } else {
            items =
                    MediaQuery.queryItems(0, mediaSet, mediaSet.getId() != -11
                            && mediaSet.getId() != -2
                            && mediaSet.getId() < 0);
        }
        data.count = items.size();
        data.items = items;
        if (mediaSet.getId() == -4) {
            data.extraItems = MediaQuery.queryArtistAlbums(0, mediaSet.getName(), true);
        } else if (mediaSet.getId() > 1) {
            MediaQuery.refreshSet(mediaSet);
        }
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Must run first, because every later step reads the set's id.
        mediaSet = getMediaSetArg();

        headerContent = new TrackListHeader((BaseActivity) activity, view.findViewById(R.id.header_content), mediaSet);
        // The lambda reads the adapter only when invoked, so it is fine that the adapter is
        // created a few lines below.
        headerContent.setSelection(() -> getItems());

        playlistHeader = new MusicSetActionsPanel((BaseActivity) activity, view.findViewById(R.id.header_playlist_content), mediaSet);
        playlistHeader.setSongProvider(() -> getItemList());

        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        // Fast scrolling is enabled only for set id -14.
        recyclerView.setFastScrollEnabled(mediaSet.getId() == -14);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(inflater);
        // Matches getItemId, which returns positions as ids only for negative set ids.
        adapter.setHasStableIds(mediaSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        // The track count in the header is enabled for ids -1, -6, -4, -5 and -8.
        if (mediaSet.getId() == -1
                || mediaSet.getId() == -6
                || mediaSet.getId() == -4
                || mediaSet.getId() == -5
                || mediaSet.getId() == -8) {
            headerContent.setCountEnabled(true);
        }
        // The action panel shows its count for positive ids and for -3, -2 and -11.
        if (mediaSet.getId() > 0
                || mediaSet.getId() == -3
                || mediaSet.getId() == -2
                || mediaSet.getId() == -11) playlistHeader.setCountVisible(true);

        itemMapper = new NativeAdAdapterWrapper(activity, false, false);
        // Ads are switched off, so the wrapper is used only to map header positions.
        itemMapper.setAdEnabled(false);
        listEmptyView =
                new EmptyViewController(
                        recyclerView, view.findViewById(R.id.layout_list_empty));
        listEmptyView.setIconResource(R.drawable.vector_no_music);
        // Positive ids get an empty-view button that opens the song picker for this set. Ids -1
        // and -3 get a labeled button that opens the library scan. Any other id gets no button.
        if (mediaSet.getId() > 0 || mediaSet.getId() == -1 || mediaSet.getId() == -3) {
            if (mediaSet.getId() == -1 || mediaSet.getId() == -3) {
                listEmptyView.setShowButtonText(true);
                listEmptyView.setButtonText(activity.getString(R.string.rescan_library));
            }
            listEmptyView.setShowButton(true);
            listEmptyView.setOnButtonClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mediaSet.getId() == -1 || mediaSet.getId() == -3) {
                                AndroidUtil.start(activity, ScanMusicActivity.class);
                            } else {
                                ActivityMusicSelect.start(activity, mediaSet);
                            }
                        }
                    });
        }
        indexController =
                new IndexController(
                        recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // The location view belongs to the activity and may be null; it is shared with other
        // fragments, hence the attach and detach calls.
        locationView =
                (RecyclerLocationView) activity.findViewById(R.id.recyclerview_location);
        updateLocationPosition();

        // Positive ids get drag reordering for every view type, which ends in onItemMove. Id -4
        // instead gets the artist header placed in its frame.
        if (mediaSet.getId() > 0) {
            ItemTouchHelper itemTouchHelper =
                    new ItemTouchHelper(
                            new ItemTouchCallback(
                                    new ItemTouchCallback.ItemTouchListener() {
                                        @Override
                                        public boolean canDrag(int viewType) {
                                            return true;
                                        }
                                    }));
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else if (mediaSet.getId() == -4) {
            artistHeader = new ArtistHeaderView((BaseActivity) activity);
            ((FrameLayout) view.findViewById(R.id.fl_artist))
                    .addView(artistHeader.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        // Runs last, because onDataLoaded uses the adapter, headers, index controller and empty
        // view created above.
        reloadData();
    }

    /**
     * The order matters: setItems clears the highlight and highlightItem restores it. The stored
     * count is what onLongClick checks. The empty test uses the adapter count, which includes any
     * header slots.
     */
    @Override
    protected void onDataLoaded(Object param, Object result) {
        ListData listData = (ListData) result;
        adapter.setItems(listData.items);
        mediaSet.setCount(listData.count);
        headerContent.updateTrackCount(listData.count);
        playlistHeader.updateCount(listData.count);
        adapter.highlightItem(PlayerManager.getInstance().getCurrentItem());
        indexController.setData(mediaSet, adapter.items);
        if (artistHeader != null) {
            artistHeader.setAlbums(listData.extraItems);
        }
        if (adapter.getItemCount() == 0) {
            listEmptyView.show();
        } else {
            listEmptyView.hide();
        }
    }

    /**
     * Picks which locate setting controls the floating button. Set id -5 with a non-empty artist
     * uses the -4 setting. Id 7 maps to 1, id 0 or -9 maps to -1, and -3 maps to 1.
     */
    @Override
    public void refreshLocation(
            LocationAware fab,
            RecyclerLocationView LocationView) {
        super.refreshLocation(fab, LocationView);

        if (locationView != null) {
            locationView.setAllowShown(true);
        }

        if (fab != null) {
            // list type whose locate setting decides whether the button is bound
            int nType;
            if (mediaSet.getId() == -5) {
                if (TextUtils.isEmpty(mediaSet.getArtist())) {
                    nType = -5;
                } else {
                    nType = -4;
                }
            } else if (mediaSet.getId() == -4) {
                nType = -4;
            } else if (mediaSet.getId() == -8) {
                nType = -8;
            } else if (mediaSet.getId() == -6) {
                nType = -6;
            } else if (mediaSet.getId() != -3
                    && mediaSet.getId() != -2
                    && mediaSet.getId() != -11
                    && mediaSet.getId() < 1) {
                nType = -1;
            } else {
                nType = 1;
            }

            // For -14 the button becomes an add button routed to this fragment's onClick, and the
            // locate setting is skipped.
            if (mediaSet.getId() == -14) {
                fab.bindAction(recyclerView, this);
                if (fab instanceof CustomFloatingActionButton) {
                    ((CustomFloatingActionButton) fab).setImageResource(R.drawable.ic_add);
                }
                return;
            }

            if (SettingsManager.getInstance().isLocateButtonShown(nType)) {
                fab.bindLocate(recyclerView, mediaSet);
            } else {
                fab.bindLocate(null, null);
            }
        }
    }

    /**
     * The "horizontalButton" tag gets a rounded selector with a translucent black border on light
     * themes or white on dark ones, using the theme color and a 50dp radius.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("horizontalButton".equals(tag)) {
            int border = theme.isLightTheme() ? 0x1A000000 : 0x1AFFFFFF;
            int radius =
                    DensityUtils.dp2px(
                            view.getContext(), 50f);
            view.setBackground(DrawableUtils.createRoundSelector(border, theme.getThemeColor(), radius));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * Reached only from the floating button bound for set id -14.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_float_button) {
            ActivityMusicSelect.start(activity, mediaSet);
        }
    }

    /**
     * Releases the wrapper and the index controller, and detaches the shared location view so it
     * no longer holds this RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        itemMapper.destroy();
        if (locationView != null) {
            locationView.detachRecyclerView(recyclerView);
        }
        indexController.release();
        detachLocationView();
    }

    /**
     * Sets -2 and -11 reload 500 ms after a change. The highlight moves at once when resumed;
     * otherwise it is deferred to onResume.
     */
    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        if (mediaSet.getId() == -2
                || mediaSet.getId() == -11) {
            if (recyclerView != null) {
                recyclerView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                reloadData();
                            }
                        },
                        500);
            }
        }
        if (isResumed()) {
            adapter.highlightItem(event.getMediaItem());
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Reloads only for audio events that name this set's id.
     */
    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        if (event.isAudioType() && event.containsSet(mediaSet.getId())) {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            adapter.highlightItem(PlayerManager.getInstance().getCurrentItem());
        }
    }

    /**
     * Either target may still be null if the theme changes before the view is created. Every row
     * is rebound so the new colors show.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            adapter.colorPrimary = theme.getHighlightColor();
            adapter.colorSecondary = theme.getPrimaryTextColor();
            adapter.colorAccent = theme.getSecondaryTextColor();
            adapter.notifyDataSetChanged();
        }
        if (listEmptyView != null) {
            listEmptyView.applyTheme(theme);
        }
    }

    /**
     * Attaches the shared location view to this list and syncs it to the highlighted row.
     */
    public void updateLocationPosition() {
        if (locationView != null) {
            locationView.attachRecyclerView(recyclerView);
            locationView.setPosition(adapter.selectedPosition);
        }
    }

    public void detachLocationView() {
        if (locationView != null) {
            locationView.detachRecyclerView(recyclerView);
        }
    }
}
