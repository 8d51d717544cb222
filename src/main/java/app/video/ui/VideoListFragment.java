/*
 * A screen of local videos from one MediaSet, shown as a grid, a list or a full-name list, with
 * native ad slots mixed in and an optional multi-select mode. onViewCreated wires the views, the
 * NativeAdAdapterWrapper and a VideoAdapter, then calls reloadList. loadData queries the set's
 * videos and a recent list; onDataLoaded binds them, seeds the selection and scrolls to a chosen
 * item. Selection state is kept twice, in adapter.selectedItems and in the shared PlayQueue
 * singleton, and every toggle updates both. Bus events (@Subscribe) reload the list, change the
 * layout or patch subtitle data; PlayQueueManager callbacks repaint single rows.
 */
package app.video.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.playback.ArrayUtils;
import app.playback.MediaEditState;
import app.playback.MediaSetUtil;
import app.playback.NativeAdAdapterWrapper;
import app.playback.VideoPlayHelper;

import app.video.panel.PlayQueue;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.PlayQueueManager;
import app.videoplayer.prefs.SettingsManager;
import app.videoplayer.prefs.VideoPrefs;

import app.holder.LayoutModeEvent;
import app.holder.PayloadChange;
import app.holder.RefreshEvent;
import app.holder.ResumeStatusEvent;

import themecore.TagInterpreter;
import themecore.Theme;
import skin.ThemeManager;

import app.subtitle.SubtitlePositionEvent;

import bus.Subscribe;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyEditActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.CustomSwipeRefreshLayout;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.music.view.recycle.fastscroll.FastScrollable;

import database.MediaQuery;

import util.DateFormatUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ListUtil;
import util.ScreenUtils;
import util.ViewUtils;

import event.RestoreEvent;
import events.SubtitleChangeEvent;

import imageloader.ImageLoader;
import imageloader.ImageRequest;

import emptyview.EmptyViewController;

import app.ads.AdManager;

import folder.FolderRenamer;

import video.dialog.VideoItemMenuDialog;

import player.PlayerManager2;

import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * Hosts the list and answers four listener roles: pull-to-refresh, fast-scroll thumb touches,
 * clicks on the select-all icon and floating button, and PlayQueueManager selection changes.
 */
public class VideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        FastScrollRecyclerView.OnFastTouchListener, View.OnClickListener, PlayQueueManager.Listener {
    private CustomSwipeRefreshLayout refreshLayout;
    private MusicRecyclerView recyclerView;
    public VideoAdapter adapter;
    private EmptyViewController emptyController;
    private ImageView selectorView;
    private View topView;
    private TextView countText;
    /**
     * Set whose videos are listed; its id picks the query in loadData, the empty text and which
     * edit activity a long click opens.
     */
    private MediaSet playSet;
    /**
     * Filled from the recent-videos query in loadData; the holders look items up here to tint
     * their titles when the mark-last-media preference is on.
     */
    private List recentList = new ArrayList();
    /**
     * Rebuilt by updateLayoutManager on every style or orientation change, so code must not keep
     * its own reference to it.
     */
    private GridLayoutManager layoutManager;
    /**
     * Row that onDataLoaded last scrolled to in the edit activities; -1 until then, and -1 again
     * if indexOf finds no match.
     */
    private int scrollTargetPosition = -1;
    /**
     * Wraps the data count with ad slots; every adapter position must pass through toDataPosition
     * or toAdapterPosition before use as a list index or notify position.
     */
    private NativeAdAdapterWrapper adsAdapter;

    /**
     * Fast scroll is turned on only when the host is one of these four activity types; any other
     * host gets a plain list.
     */
    private boolean shouldEnableFastScroll() {
        BActivity current = activity;
        return current instanceof MainActivity
                || current instanceof VideoPlayListSeconderyActivity
                || current instanceof FolderVideoActivity
                || current instanceof VideoEditActivity;
    }

    /**
     * Use this factory rather than the constructor, because isSelectorState reads the arguments
     * bundle without a null check.
     */
    public static VideoListFragment newInstance(MediaSet mediaSet, boolean selectorState) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putBoolean("selector_state", selectorState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Falls back to MediaSetUtil.newSongsSet(activity, -1) when there are no arguments or no "set"
     * entry, so playSet is never null after onViewCreated.
     */
    private MediaSet getSetArgument() {
        Bundle bundle = getArguments();
        MediaSet mediaSet = bundle != null ? (MediaSet) bundle.getParcelable("set") : null;
        return mediaSet == null ? MediaSetUtil.newSongsSet(activity, -1) : mediaSet;
    }

    private void bindTopViews(View view) {
        topView = view.findViewById(R.id.video_select_top);
        countText = (TextView) view.findViewById(R.id.tv_video_count);
        selectorView = (ImageView) view.findViewById(R.id.image_video_selector);
        selectorView.setOnClickListener(this);
    }

    private boolean isSelectorState() {
        return getArguments().getBoolean("selector_state");
    }

    /**
     * Hides the header when the list is empty and picks the singular string only for exactly one
     * video, so 0 videos still use the plural form. The select-all icon shows only in selector
     * state, and it is lit when every item is selected, e.g. 12 selected of 12 items.
     */
    private void updateSelectionInfo() {
        List itemsCopy = adapter.copyItems();
        topView.setVisibility(ListUtil.isEmpty(itemsCopy) ? View.GONE : View.VISIBLE);
        if (itemsCopy.size() == 1) {
            countText.setText(getString(R.string.video_single_video, Integer.valueOf(1)));
        } else {
            countText.setText(getString(R.string.video_multi_videos, Integer.valueOf(itemsCopy.size())));
        }
        selectorView.setVisibility(isSelectorState() ? View.VISIBLE : View.GONE);
        if (isSelectorState()) {
            this.selectorView.setSelected(this.adapter.selectedItems.size() == this.adapter.copyItems().size());
        }
    }

    /**
     * The pull gesture does not reload here; after 500 ms it shows an ad unless the user is
     * ad-free. The spinner is cleared in onDataLoaded.
     */
    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SettingsManager.getInstance().isAdFree()) {
                    AdManager.getInstance().showAd();
                }
            }
        }, 500L);
    }

    /**
     * Swaps in a new GridLayoutManager while keeping the first visible row. Style 0 is a grid with
     * 2 columns, or 5 when either the screen or the passed configuration is landscape; any other
     * style uses a single column. Does nothing before recyclerView exists.
     */
    public void updateLayoutManager(final int displayStyle, final Configuration configuration) {
        if (recyclerView != null) {
            // Remembers the old first visible row so the new manager can restore it; -1 means
            // there was no manager yet, and then no scroll is made.
            final LinearLayoutManager currentManager = layoutManager;
            int firstVisible;
            if (currentManager != null) {
                firstVisible = currentManager.findFirstVisibleItemPosition();
            } else {
                firstVisible = -1;
            }
            if (displayStyle == 0) {
                int spanCount;
                // Either check reporting landscape gives 5 columns, so the column
                // count stays right even if one source lags behind the other.
                if (!ScreenUtils.isLandscape(activity) && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 2;
                } else {
                    spanCount = 5;
                }
                layoutManager = new GridLayoutManager(activity, spanCount);
                // Ad slots and view types 6 and 7 take the whole row; every other item takes one
                // column, so with 5 columns an ad at position 5 fills a row by itself.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        if (adsAdapter.isAdPosition(position)) {
                            return layoutManager.getSpanCount();
                        }
                        final int itemViewType = adapter.getItemViewType(position);
                        if (itemViewType != 6 && itemViewType != 7) {
                            return 1;
                        }
                        return layoutManager.getSpanCount();
                    }
                });
            } else {
                layoutManager = new GridLayoutManager(activity, 1);
            }
            // The adapter's viewType is both the layout style and the holder type, so it must
            // change together with the manager.
            adapter.setViewType(displayStyle);
            if (firstVisible != -1) {
                layoutManager.scrollToPositionWithOffset(firstVisible, 0);
            }
            // The manager is set last, after the scroll target is stored on it, so the first
            // layout pass already lands on the old row.
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Drag ended on the fast-scroll thumb: lets the swipe layout intercept touches again and
     * restores its enabled state with the same rule onViewCreated uses.
     */
    @Override
    public void onFastTouchUp() {
        refreshLayout.requestDisallowInterceptTouchEvent(false);
        refreshLayout.setEnabled((activity instanceof FolderVideoActivity || activity instanceof VideoPlayListSeconderyActivity || activity instanceof MainActivity) && !isSelectorState());
    }

    /**
     * PlayQueueManager callback. The row is repainted in a posted Runnable so the notify runs
     * outside any layout pass in progress, and the data position is shifted past the ad slots
     * first. The PayloadChange payload routes the bind through the three-argument
     * onBindViewHolder.
     */
    @Override
    public void onSelectionChanged(final int position, final boolean selected) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(adsAdapter.toAdapterPosition(position), new PayloadChange());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * Drops the empty view before the base reload, so it cannot flash while the list is refilled.
     */
    @Override
    protected void reloadList() {
        recyclerView.setEmptyView(null);
        super.reloadList();
    }

    /**
     * Runs the two queries for onDataLoaded: the set's videos (through FolderRenamer for set -14)
     * and the items of MediaSet(-2), which also go into recentList. It clears PlayQueue when the
     * queue is not enabled, so items left over from an edit session are not preselected.
     */
    @Override
    protected Object loadData(final Object param) {
        final LoadResult result = new LoadResult();
        result.videos = ((playSet.getId() == -14) ? FolderRenamer.queryPrivateVideos(true) : MediaQuery.queryItems(1, playSet, true));
        recentList = (result.recentVideos = MediaQuery.queryItems(1, new MediaSet(-2), true));
        if (!PlayQueue.getInstance().isEnabled()) {
            PlayQueue.getInstance().clearItems();
        }
        return result;
    }

    /**
     * Order matters here. playSet and adsAdapter must exist before updateLayoutManager, whose span
     * lookup and the adapter's item count use them. The adapter must exist before
     * updateLayoutManager calls setViewType. reloadList comes last, once the empty view is ready.
     */
    @Override
    protected void onViewCreated(final View view, final LayoutInflater layoutInflater, final Bundle bundle) {
        PlayQueueManager.getInstance().addListener(this);
        refreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Refresh starts disabled and is enabled only for these three hosts, and never in selector
        // state, so a pull cannot fire while the user is picking items.
        refreshLayout.setEnabled(false);
        if (activity instanceof FolderVideoActivity || activity instanceof VideoPlayListSeconderyActivity || activity instanceof MainActivity) {
            refreshLayout.setEnabled(!isSelectorState());
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setEnabled(false);
        }
        bindTopViews(view);
        playSet = getSetArgument();
        // Ads are built but setShowAd(false) keeps them hidden for now; the wrapper still decides
        // counts and positions for the adapter.
        adsAdapter = new NativeAdAdapterWrapper(activity, true, false);
        adsAdapter.setShowAd(false);
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(shouldEnableFastScroll());
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.setOnFastTouchListener(this);
        // A drag start (state 1, RecyclerView's dragging state) cancels any running locate, so the
        // list stops being steered while the user scrolls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                if (newState == 1 && PlayQueueManager.getInstance().isLocating()) {
                    PlayQueueManager.getInstance().cancelLocating();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter = new VideoAdapter(layoutInflater);
        updateLayoutManager(VideoPrefs.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        emptyController = new EmptyViewController(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyController.setIcon(R.drawable.vector_no_video);
        // For sets with positive ids the empty view gets a button that opens
        // ActivityAddVideoToPlayList for this set.
        if (playSet.getId() > 0) {
            emptyController.setText(activity.getString(R.string.no_video_in_play_list));
            emptyController.setButtonVisible(true);
            emptyController.setButtonText(activity.getString(R.string.add_videos));
            emptyController.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ActivityAddVideoToPlayList.open(activity, playSet);
                }
            });
        }

        // The empty-view text is chosen by set id: one text for -14, one for -2, and the main tip
        // for every other id.
        if (playSet.getId() == -14) {
            emptyController.setText(activity.getString(R.string.no_video_file_tips_private));
        }
        else if (playSet.getId() == -2) {
            emptyController.setText(activity.getString(R.string.no_recent_history_tips));
        }
        else {
            emptyController.setText(activity.getString(R.string.no_video_file_tips_main));
        }
        reloadList();
    }

    /**
     * Only acts when refresh is allowed for this host and mode; it shows the spinner by hand
     * because no gesture started it.
     */
    @Subscribe
    public void clickToRefresh(final RefreshEvent event) {
        if (refreshLayout.isEnabled()) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Clears the refresh spinner, then binds the new lists. setEditMode runs before setItems so
     * that in selector state a fresh selection list exists before the PlayQueue items are copied
     * in. After the empty view, ad count and header are updated, the host decides the scroll: the
     * two edit activities close when nothing is left, and otherwise scroll to the locate position
     * or the first queued item. A folder host that is locating scrolls to the locate position, and
     * any other host may scroll to the last played video.
     */
    @Override
    protected void onDataLoaded(final Object param, final Object data) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The view may be gone by the time data arrives; the spinner is reset before this check.
        if (adapter == null) {
            return;
        }
        final LoadResult result = (LoadResult) data;
        adapter.setEditMode(isSelectorState());
        adapter.setItems(result.videos);
        if (isSelectorState() && !PlayQueue.getInstance().isItemsEmpty()) {
            adapter.getSelectedItems().addAll(PlayQueue.getInstance().getItems());
        }
        if (adapter.getItemCount() <= 0) {
            emptyController.show();
        } else {
            emptyController.hide();
        }
        adsAdapter.onDataChanged(0);
        updateSelectionInfo();
        if (activity instanceof VideoEditActivity) {
            adapter.notifySelectionChanged();
            if (adapter.copyItems().size() == 0) {
                ((VideoEditActivity) activity).finish();
                return;
            }
            if (isSelectorState() && !PlayQueue.getInstance().isItemsEmpty()) {
                if (PlayQueueManager.getInstance().isLocating()) {
                    // A negative locate position is lifted to 0, so the list then opens at the
                    // top.
                    scrollTargetPosition = Math.max(0, PlayQueueManager.getInstance().getLocatePosition());
                } else {
                    // The first item in PlayQueue is the one the user long-pressed, so the edit
                    // screen opens on it; indexOf gives -1 if it is no longer listed.
                    scrollTargetPosition = adapter.copyItems().indexOf(PlayQueue.getInstance().getItems().get(0));
                }
                layoutManager.scrollToPosition(scrollTargetPosition);
            }
            return;
        } else if (activity instanceof VideoPlayListSeconderyEditActivity) {
            adapter.notifySelectionChanged();
            if (adapter.copyItems().size() == 0) {
                activity.finish();
                return;
            }
            if (isSelectorState() && !PlayQueue.getInstance().isItemsEmpty()) {
                scrollTargetPosition = adapter.copyItems().indexOf(PlayQueue.getInstance().getItems().get(0));
                layoutManager.scrollToPosition(scrollTargetPosition);
            }
            return;
        } else if (activity instanceof FolderVideoActivity && PlayQueueManager.getInstance().isLocating()) {
            int position = PlayQueueManager.getInstance().getLocatePosition();
            // -1 means no locate target, so the list keeps its place.
            if (position == -1) {
                return;
            }
            layoutManager.scrollToPosition(position);
            return;
        }
        // Scroll towards the last played video, or the latest one from history
        if (VideoPrefs.getInstance().getScrollLastMedia()) {
            MediaItem mediaItem = PlayerManager2.getInstance().getCurrentItem();
            if (mediaItem.isEmpty()) {
                return;
            }
            // The newest recent video is used instead of the current item when history is not
            // empty and the current item has id -1 or a play count of 0. The +1 scrolls one row
            // past the match, e.g. a match at index 4 scrolls to 5, and a miss (-1) gives 0, the
            // top.
            int indexOf = result.videos.indexOf(!result.recentVideos.isEmpty() && (mediaItem.getId() == -1 || mediaItem.getPlayCount() == 0) ? result.recentVideos.get(0) : PlayerManager2.getInstance().getCurrentItem()) + 1;
            layoutManager.scrollToPosition(indexOf);
        }
    }

    /**
     * Besides the base work, binds the locate action to this list and shows an add icon when the
     * control is the floating button.
     */
    @Override
    public void refreshLocation(LocationAware locationAware, RecyclerLocationView recyclerLocationView) {
        super.refreshLocation(locationAware, recyclerLocationView);
        if (locationAware != null) {
            locationAware.bindAction(recyclerView, this);
            if (locationAware instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) locationAware).setImageResource(R.drawable.ic_add);
            }
        }
    }

    /**
     * Handles the two fragment-level theme tags: a themed checkbox and a header text color that
     * differs for light and dark themes. Any other tag goes to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            ArrayUtils.applyCheckBoxTheme(theme, tag, view);
            return true;
        }
        if ("listTopHolderText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0x99000000 : 0x73ffffff);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * The select-all icon clears both selection stores, flips its own state, and when now lit
     * fills both with every item, so adapter.selectedItems and PlayQueue stay equal. The floating
     * button opens ActivityAddVideoToPlayList for playSet.
     */
    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id != R.id.image_video_selector) {
            if (id == R.id.main_float_button) {
                ActivityAddVideoToPlayList.open(activity, this.playSet);
            }
        } else {
            adapter.selectedItems.clear();
            PlayQueue.getInstance().clearItems();
            this.selectorView.setSelected(!this.selectorView.isSelected());
            if (this.selectorView.isSelected()) {
                adapter.selectedItems.addAll(this.adapter.copyItems());
                PlayQueue.getInstance().addItems(this.adapter.copyItems());
            }
            this.adapter.notifySelectionChanged();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        final int orientation = configuration.orientation;
        // An undefined orientation leaves the layout alone.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutManager(VideoPrefs.getInstance().getVideoDisplayStyle(), configuration);
        }
    }

    /**
     * Destroys the ad wrapper and releases PlayQueueManager, the counterpart of addListener in
     * onViewCreated, before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        adsAdapter.destroy();
        PlayQueueManager.getInstance().release();
        super.onDestroyView();
    }

    /**
     * Reloads only when the restore event reports that the queue really changed.
     */
    @Subscribe
    public void onMediaQueueChanged(final RestoreEvent event) {
        if (event.isQueueChanged()) {
            reloadList();
        }
    }

    /**
     * Progress bars depend on the resume-status preference, so any change reloads the whole list.
     */
    @Subscribe
    public void onResumeStatusChange(final ResumeStatusEvent event) {
        reloadList();
    }

    /**
     * Patches the subtitle into every listed item equal to the changed one, duplicates included,
     * without a reload or a rebind; the new data is seen the next time those items are used.
     */
    @Subscribe
    public void onSubtitlePositionChanged(final SubtitlePositionEvent event) {
        final MediaItem changedItem = event.getItem();
        final List<MediaItem> items = this.adapter.items;
        if (changedItem != null && items != null) {
            for (final MediaItem mediaItem : items) {
                if (changedItem.equals(mediaItem)) {
                    mediaItem.copySubtitle(changedItem);
                }
            }
        }
    }

    /**
     * Rebinds all rows so each holder runs applyTheme again with the new theme.
     */
    @Override
    public void onThemeChanged(final Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A subtitle change is handled like a pull refresh.
     */
    @Subscribe
    public void onVideoSubtitleChange(final SubtitleChangeEvent event) {
        onRefresh();
    }

    /**
     * Only page type 1 events change this list; the layout mode becomes the new display style.
     */
    @Subscribe
    public void setupLayoutManager(final LayoutModeEvent event) {
        if (event.getPageType() == 1) {
            updateLayoutManager(event.getLayoutMode(), activity.getResources().getConfiguration());
        }
    }

    /**
     * While the fast-scroll thumb is held, the swipe layout must not intercept touches or start a
     * refresh; onFastTouchUp restores both.
     */
    @Override
    public void onFastTouchDown() {
        refreshLayout.requestDisallowInterceptTouchEvent(true);
        refreshLayout.setEnabled(false);
    }

    /**
     * Carries both query results from loadData to onDataLoaded in one object.
     */
    private class LoadResult {
        List recentVideos;
        List videos;

        private LoadResult() {
        }
    }

    /**
     * Serves the videos plus ad slots. Every data row has the same view type, taken from viewType,
     * and selection is tracked in selectedItems only while editMode is on. FastScrollable lets the
     * scroller estimate row heights.
     */
    public class VideoAdapter extends RecyclerView.Adapter implements FastScrollable {
        private LayoutInflater inflater;
        private List items;
        public boolean editMode;
        /**
         * Null until setEditMode(true) creates it, so code that touches it outside edit mode must
         * check editMode first.
         */
        private List selectedItems;
        public int viewType;

        public VideoAdapter(final LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * No-op outside edit mode. Otherwise it re-lights the select-all icon when every item is
         * selected, rebinds all rows and passes the count or the all-selected flag to whichever
         * edit activity hosts the list.
         */
        private void notifySelectionChanged() {
            if (editMode) {
                if (VideoListFragment.this.selectorView != null) {
                    VideoListFragment.this.selectorView.setSelected(VideoListFragment.this.adapter.selectedItems.size() == VideoListFragment.this.adapter.copyItems().size());
                }
                this.notifyDataSetChanged();
                if (VideoListFragment.this.activity instanceof VideoEditActivity) {
                    ((VideoEditActivity) VideoListFragment.this.activity).updateTitle(this.selectedItems.size());
                } else if (VideoListFragment.this.activity instanceof VideoPlayListSeconderyEditActivity) {
                    ((VideoPlayListSeconderyEditActivity) VideoListFragment.this.activity).refreshSelectionTitle(this.selectedItems.size() == VideoListFragment.this.adapter.copyItems().size());
                }
            }
        }

        /**
         * Always returns a new list, empty when items is null, so the dialog, the player and
         * select-all never share the adapter's list.
         */
        private List copyItems() {
            final ArrayList list = new ArrayList();
            if (this.items != null) {
                list.clear();
                list.addAll(this.items);
            }
            return list;
        }

        /**
         * Grid rows are not measured: their height is the list width divided by 2 columns, or 3 on
         * tablets, e.g. 1080 px gives 540. Other types inflate their row layout without a parent
         * and measure it with an unspecified spec to get its natural height.
         */
        @Override
        public int getItemHeight(final RecyclerView recyclerView, final int viewType) {
            final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final View inflate;
            if (viewType == 6) {
                inflate = VideoListFragment.this.activity.getLayoutInflater().inflate(R.layout.layout_video_last_played_item, null);
            } else if (viewType == 7) {
                inflate = VideoListFragment.this.activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_top, null);
            } else if (viewType == 0) {
                int columns = 2;
                if (ScreenUtils.isTablet(VideoListFragment.this.activity)) {
                    columns = 3;
                }
                return recyclerView.getWidth() / columns;
            } else if (viewType == 1) {
                inflate = VideoListFragment.this.activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null);
            } else {
                inflate = VideoListFragment.this.activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_full_name, null);
            }
            inflate.measure(measureSpec, measureSpec);
            return inflate.getMeasuredHeight();
        }

        @Override
        public int getItemCount() {
            // The wrapper adds its ad slots to the data count, so this is the adapter position
            // range, not the list size.
            return adsAdapter.getCountWithAds(ListUtil.size(this.items));
        }

        /**
         * 5000 marks an ad slot; every other position gets the current display style.
         */
        @Override
        public int getItemViewType(final int position) {
            if (adsAdapter.isAdPosition(position)) {
                return 5000;
            }
            return viewType;
        }

        public List getSelectedItems() {
            return selectedItems;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * Replaces the list wholesale and rebinds; callers must call setEditMode first if they
         * need selectedItems.
         */
        public void setItems(final List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Each call with true starts a new, empty selection, so anything selected before a reload
         * must be added again, as onDataLoaded does from PlayQueue.
         */
        public void setEditMode(final boolean editMode) {
            this.editMode = editMode;
            if (editMode) {
                this.selectedItems = new ArrayList();
            }
        }

        public void setViewType(final int viewType) {
            this.viewType = viewType;
        }

        /**
         * Maps the adapter position past the ad slots to a data index. The holder class is chosen
         * from the viewType field: 0 grid, 1 list, anything else full name.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            holder.getItemViewType();
            final MediaItem mediaItem = (MediaItem) items.get(adsAdapter.toDataPosition(position));
            int currentType;
            currentType = viewType;
            if (currentType != 1) {
                if (currentType == 0) {
                    ((GridHolder) holder).bind(mediaItem);
                    return;
                }
                else {
                    ((FullNameHolder) holder).bind(mediaItem);
                }
            }
            else {
                ((ListHolder) holder).bind(mediaItem);
            }

        }

        /**
         * Type 0 makes a grid row, 1 a list row, 5000 an ad view from the wrapper, and any other
         * value a full-name row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            if (viewType == 0) {
                return new GridHolder(this.inflater.inflate(R.layout.layout_video_list_item_grid, viewGroup, false));
            }
            if (viewType == 1) {
                return new ListHolder(this.inflater.inflate(R.layout.layout_video_list_item_list, viewGroup, false));
            }
            if (viewType == 5000) {
                return new NativeAdAdapterWrapper.AdViewHolder(adsAdapter.inflateAdView(R.layout.layout_list_native_banner_item));
            }
            return new FullNameHolder(this.inflater.inflate(R.layout.layout_video_list_item_full_name, viewGroup, false));
        }

        /**
         * For a PlayChange payload the background tag is refreshed first. The base call then falls
         * through to the full bind, so the whole row is rebound anyway.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List payloads) {
            if (!ListUtil.isEmpty(payloads) && payloads.get(0) instanceof PayloadChange && holder instanceof BaseVideoHolder) {
                ((BaseVideoHolder) holder).updateBackground(this.getViewType() == 0);
            }
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Grid cell with thumbnail, name, duration, size and a progress bar.
     */
    private class GridHolder extends BaseVideoHolder {
        ImageView frameView;
        TextView nameView;
        LinearLayout percentContainer;
        ProgressBar progressBar;
        TextView sizeView;
        TextView timeView;

        public GridHolder(final View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
            this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
            this.sizeView = (TextView) view.findViewById(R.id.tv_video_size);
            this.frameView = (ImageView) view.findViewById(R.id.image_video_frame);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            this.percentContainer = (LinearLayout) view.findViewById(R.id.ll_percent);
        }

        /**
         * Empty title, non-positive duration and non-positive size each show the unknown text. The
         * progress bar appears when there is a duration, the resume-status preference is on, and
         * either some position was saved or the set is -2. Percent is position * 100 / duration,
         * clamped to 0..100, e.g. 30000 of 120000 gives 25. INVISIBLE keeps the cell height the
         * same.
         */
        @Override
        public void bind(final MediaItem mediaItem) {
            super.bind(mediaItem);
            this.nameView.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? VideoListFragment.this.getString(R.string.text_unknown) : EditTextUtil.getDisplayName(mediaItem));
            String durationText;
            if (mediaItem.getDuration() <= 0) {
                durationText = VideoListFragment.this.getString(R.string.text_unknown);
            } else {
                durationText = DurationFormatter.formatDuration(mediaItem.getDuration());
            }
            this.timeView.setText(durationText);
            String sizeText;
            if (mediaItem.getSize() > 0L) {
                sizeText = DurationFormatter.formatSize(mediaItem.getSize());
            } else {
                sizeText = VideoListFragment.this.getString(R.string.text_unknown);
            }
            this.sizeView.setText(sizeText);
            if (mediaItem.getDuration() > 0 && (mediaItem.getPlayPosition() > 0 || VideoListFragment.this.playSet.getId() == -2) && VideoPrefs.getInstance().getResumeStatusOpen()) {
                final int playPosition = mediaItem.getPlayPosition();
                this.percentContainer.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(MathUtils.clamp(playPosition * 100 / mediaItem.getDuration(), 0, 100));
            } else {
                this.percentContainer.setVisibility(View.INVISIBLE);
            }
            ImageLoader.load(this.frameView, new ImageRequest(mediaItem).setOptions(MediaSetUtil.getDefaultCoverIcon(false, false)));
            // Titles of items found in recentList take the theme color when the mark-last-media
            // preference is on.
            if (VideoPrefs.getInstance().getMarkLastMedia() && ArrayUtils.contains(VideoListFragment.this.recentList, mediaItem)) {
                this.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            }
        }
    }

    /**
     * Text-only row: name, progress with a percent label, and a second line that shows the file
     * size in edit mode only.
     */
    private class FullNameHolder extends BaseVideoHolder {
        LinearLayout percentContainer;
        ProgressBar progressBar;
        TextView nameView, timeView, percentView;

        public FullNameHolder(final View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
            this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            this.percentView = (TextView) view.findViewById(R.id.percent);
            this.percentContainer = (LinearLayout) view.findViewById(R.id.ll_percent);
        }

        /**
         * Same progress rule and clamp as the grid, plus the number as text, e.g. 25 shown as
         * "25%". The size line is GONE outside edit mode.
         */
        @Override
        void bind(final MediaItem mediaItem) {
            super.bind(mediaItem);
            this.nameView.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? VideoListFragment.this.getString(R.string.text_unknown) : EditTextUtil.getDisplayName(mediaItem));
            if (mediaItem.getDuration() > 0 && (mediaItem.getPlayPosition() > 0 || VideoListFragment.this.playSet.getId() == -2) && VideoPrefs.getInstance().getResumeStatusOpen()) {
                final int playPosition = mediaItem.getPlayPosition();
                this.percentContainer.setVisibility(View.VISIBLE);
                final int percent = MathUtils.clamp(playPosition * 100 / mediaItem.getDuration(), 0, 100);
                this.progressBar.setProgress(percent);
                this.percentView.setText(percent + "%");
            } else {
                this.percentContainer.setVisibility(View.INVISIBLE);
            }
            this.timeView.setVisibility(adapter.editMode ? View.VISIBLE : View.GONE);
            if (adapter.editMode) {
                String sizeText;
                if (mediaItem.getSize() > 0L) {
                    sizeText = DurationFormatter.formatSize(mediaItem.getSize());
                } else {
                    sizeText = VideoListFragment.this.getString(R.string.text_unknown);
                }
                this.timeView.setText(sizeText);
            }
            if (VideoPrefs.getInstance().getMarkLastMedia() && ArrayUtils.contains(VideoListFragment.this.recentList, mediaItem)) {
                this.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            }
        }
    }

    /**
     * Row with thumbnail, rounded mask, name, date, duration, size and progress.
     */
    private class ListHolder extends BaseVideoHolder {
        ImageView frameView, maskView;
        LinearLayout percentContainer;
        ProgressBar progressBar;
        TextView nameView, dateView, timeView, sizeView;

        public ListHolder(final View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
            this.dateView = (TextView) view.findViewById(R.id.tv_video_date);
            this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
            this.sizeView = (TextView) view.findViewById(R.id.tv_video_size);
            this.frameView = (ImageView) view.findViewById(R.id.image_video_frame);
            this.maskView = (ImageView) view.findViewById(R.id.image_mask);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            (this.percentContainer = (LinearLayout) view.findViewById(R.id.ll_percent)).setClipToOutline(true);
        }

        /**
         * A new rounded drawable is built on each bind, 8 dp radius, and set as the mask view's
         * background.
         */
        private Drawable createMaskBackground() {
            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(218103808);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(VideoListFragment.this.activity, 8.0f));
            return gradientDrawable;
        }

        /**
         * Date, duration and size each fall back to the unknown text when non-positive; the date
         * is formatted as yyyy-MM-dd. Progress uses the same rule and clamp as the grid, but hides
         * with GONE so the row shrinks.
         */
        @Override
        public void bind(final MediaItem mediaItem) {
            super.bind(mediaItem);
            this.nameView.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? VideoListFragment.this.getString(R.string.text_unknown) : EditTextUtil.getDisplayName(mediaItem));
            String durationText;
            if (mediaItem.getDuration() <= 0) {
                durationText = VideoListFragment.this.getString(R.string.text_unknown);
            } else {
                durationText = DurationFormatter.formatDuration(mediaItem.getDuration());
            }
            this.timeView.setText(durationText);
            String sizeText;
            if (mediaItem.getSize() > 0L) {
                sizeText = DurationFormatter.formatSize(mediaItem.getSize());
            } else {
                sizeText = VideoListFragment.this.getString(R.string.text_unknown);
            }
            this.sizeView.setText(sizeText);
            String dateText;
            if (mediaItem.getDate() <= 0L) {
                dateText = VideoListFragment.this.getString(R.string.text_unknown);
            } else {
                dateText = DateFormatUtils.format(mediaItem.getDate(), "yyyy-MM-dd");
            }
            this.dateView.setText(dateText);
            if (mediaItem.getDuration() > 0 && (mediaItem.getPlayPosition() > 0 || VideoListFragment.this.playSet.getId() == -2) && VideoPrefs.getInstance().getResumeStatusOpen()) {
                final int playPosition = mediaItem.getPlayPosition();
                this.percentContainer.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(MathUtils.clamp(playPosition * 100 / mediaItem.getDuration(), 0, 100));
            } else {
                this.percentContainer.setVisibility(View.GONE);
            }
            ViewUtils.setBackground(this.maskView, createMaskBackground());
            ImageLoader.load(this.frameView, new ImageRequest(mediaItem).setOptions(MediaSetUtil.getDefaultCoverIcon(false, false)));
            if (VideoPrefs.getInstance().getMarkLastMedia() && ArrayUtils.contains(VideoListFragment.this.recentList, mediaItem)) {
                this.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            }
        }
    }

    /**
     * Shared row behavior: edit-mode check mark, new flag, locate highlight and theme backgrounds,
     * plus click and long-click handling. Subclasses call super.bind first so item is set before
     * they fill their own views.
     */
    private abstract class BaseVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {
        MediaItem item;
        ImageView moreButton, selectorCheck;
        TextView newFlag;

        public BaseVideoHolder(final View view) {
            super(view);
            this.moreButton = (ImageView) view.findViewById(R.id.image_more);
            this.newFlag = (TextView) view.findViewById(R.id.tv_recent_add_flag);
            this.selectorCheck = (ImageView) view.findViewById(R.id.image_video_selector);
            view.setOnClickListener(this);
            this.moreButton.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * The new flag is never shown in edit mode or for set -14; otherwise it shows when the
         * item is recently added. In edit mode the check mark mirrors selectedItems.
         */
        void bind(final MediaItem item) {
            this.item = item;
            // Edit mode swaps the more button for the check mark.
            this.moreButton.setVisibility(adapter.editMode ? View.GONE : View.VISIBLE);
            this.selectorCheck.setVisibility(adapter.editMode ? View.VISIBLE : View.GONE);
            if (VideoListFragment.this.adapter.editMode) {
                this.newFlag.setVisibility(View.GONE);
                this.selectorCheck.setSelected(VideoListFragment.this.adapter.selectedItems.contains(item));
            } else if (VideoListFragment.this.playSet.getId() != -14) {
                this.newFlag.setVisibility(EditTextUtil.isRecentlyAdded(item) ? View.VISIBLE : View.GONE);
            } else {
                this.newFlag.setVisibility(View.GONE);
            }
            updateBackground(this.getItemViewType() == 0);
            ThemeManager.getInstance().applyTheme(this.itemView, this);
        }

        /**
         * The tag picks the background and then applyTheme draws it: the locate item wins over the
         * grid or list style. interpretTag below turns the tag into a drawable.
         */
        public void updateBackground(final boolean grid) {
            this.itemView.setTag(PlayQueueManager.getInstance().isLocateItem(this.item) ? "locateBackground" : (grid ? "gridItemBackground" : "itemBackground"));
            ThemeManager.getInstance().applyTheme(this.itemView, this);
        }

        /**
         * Returns true for the four tags it draws itself and false for any other, leaving that tag
         * to the theme manager.
         */
        @Override
        public boolean interpretTag(final Theme theme, final Object tag, final View view) {
            if ("videoCheckBox".equals(tag)) {
                ArrayUtils.applyCheckBoxTheme(theme, tag, view);
                return true;
            }
            if ("gridItemBackground".equals(tag)) {
                final GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(DensityUtils.dp2px(VideoListFragment.this.activity, 8.0f));
                // The grid border is 1 dp wide, with one color for light themes and another for
                // dark ones.
                background.setStroke(DensityUtils.dp2px(VideoListFragment.this.activity, 1.0f), theme.isLightTheme() ? 436207616 : 234881023);
                view.setBackground(background);
                return true;
            }
            if ("ripple".equals(tag)) {
                ViewUtils.setBackground(view, DrawableUtils.createStateDrawable(0, theme.getRippleColor()));
                return true;
            }
            if ("locateBackground".equals(tag)) {
                ViewUtils.setBackground(view, DrawableUtils.createStateDrawable(theme.isLightTheme() ? 218103808 : 234881023, theme.getRippleColor()));
                return true;
            }
            return false;
        }

        /**
         * In edit mode a tap toggles the item in both selectedItems and PlayQueue, then refreshes
         * the header and title. Otherwise the more button opens the item menu with a copy of the
         * list, and a row tap stops any locate, sets the play queue for playSet and plays the item
         * within the current list.
         */
        @Override
        public void onClick(final View view) {
            if (adapter.editMode) {
                if (selectorCheck.isSelected()) {
                    selectorCheck.setSelected(false);
                    adapter.selectedItems.remove(item);
                    PlayQueue.getInstance().removeItem(item);
                } else {
                    selectorCheck.setSelected(true);
                    adapter.selectedItems.add(item);
                    PlayQueue.getInstance().addItem(item);
                }
                adapter.notifySelectionChanged();
            } else {
                if (view == moreButton) {
                    VideoItemMenuDialog.newInstance(VideoListFragment.this.playSet, item, adapter.copyItems()).show(VideoListFragment.this.activity.getSupportFragmentManager(), null);
                    return;
                }
                PlayQueueManager.getInstance().cancelLocating();
                PlayerManager2.getInstance().setPlayQueue(EditTextUtil.createQueue(VideoListFragment.this.playSet, item));
                VideoPlayHelper.playItemInList(VideoListFragment.this.activity, VideoListFragment.this.adapter.copyItems(), item);
            }
        }

        /**
         * Enters selection mode from normal mode. The pressed item is queued first and the queue
         * enabled, so loadData keeps it and the edit screen opens with it selected. Playlists
         * (positive ids) use the playlist edit activity and every other set uses
         * VideoEditActivity. Returns false in edit mode so the tap is handled as a click.
         */
        @Override
        public boolean onLongClick(final View view) {
            if (adapter.editMode) {
                return false;
            }
            PlayQueue.getInstance().addItem(item);
            PlayQueue.getInstance().setEnabled(true);
            if (playSet.getId() > 0) {
                VideoPlayListSeconderyEditActivity.start(activity, playSet);
            } else {
                VideoEditActivity.start(activity, playSet);
            }
            MediaEditState.setEditMode(true);
            return true;
        }
    }
}
