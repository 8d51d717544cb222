/*
 * Shows a search field in the toolbar and filters the user's videos by title as the text changes.
 * onDataLoaded receives the queried list, copies it into allItems and reapplies the current query.
 * onQueryTextChange rebuilds filteredItems by case-insensitive substring match and switches
 * between the history pane and the results pane. The adapter gives every row one view type, taken
 * from the video display style preference, and builds grid, list or full-name holders that share
 * BaseVideoViewHolder for highlighting, clicks and theme tags. Bus events either reload the list
 * or switch which playback controller is visible.
 */
package com.prisario.music.activity.video;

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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ArrayUtils;
import app.playback.MediaSetUtil;
import app.playback.VideoPlayHelper;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.SearchInfo;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import themecore.Theme;
import themecore.TagInterpreter;
import skin.ThemeManager;

import database.MediaQuery;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.PlayQueueManager;
import app.videoplayer.prefs.SearchSession;
import app.videoplayer.prefs.VideoPrefs;

import util.DensityUtils;
import util.DrawableUtils;
import util.DateFormatUtils;
import util.KeyboardUtil;
import util.ListUtil;
import util.ScreenUtils;
import util.ViewUtils;

import app.video.ui.VideoControllerFragment;
import app.video.ui.MusicControlFragment;

import emptyview.EmptyViewController;

import app.holder.SearchInfoHolder;

import app.media.ui.SearchTagFragment;

import imageloader.ImageLoader;
import imageloader.ImageRequest;

import event.RestoreEvent;
import events.SubtitleChangeEvent;

import display.MediaDisplayEvent;

import player.PlayerManager;

import video.dialog.VideoItemMenuDialog;

import player.VideoPlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import online.video.hd.videoplayer.R;

public class SearchVideoActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    /**
     * Lowercased text of the current search, or "" once the field is cleared; it starts as null,
     * which TextUtils.isEmpty treats as empty. The holders read it to highlight matches and to
     * record the keyword on click.
     */
    private String query;
    private MediaSet mediaSet;
    /**
     * Matches for the current query. The adapter holds this same list object after the first text
     * change, so it is cleared and refilled in place, never replaced.
     */
    private final ArrayList filteredItems = new ArrayList();
    private SearchView searchView;
    private MusicRecyclerView recyclerView;
    private EmptyViewController emptyStateView;
    private SearchVideoActivity.VideoListAdapter adapter;
    /**
     * Every item from the last load. The adapter is pointed at this list in bindView, which is why
     * onDataLoaded refills it in place rather than assigning a new list.
     */
    private final ArrayList allItems = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list_search;
    }

    /**
     * 加载数据调用此方法
     */
    /**
     * call this method to load data
     */
    @Override
    protected Object loadDataInBackgroundThread(Object args) {
        // mediaSet is built in interceptBeforeSetContentView, so it already exists when the query
        // runs.
        return MediaQuery.queryItems(1, mediaSet, true);
    }


    /**
     * 加载数据完成后调用此方法
     */
    /**
     * call this method when loading data is done
     */
    @Override
    protected void onDataLoaded(Object args, Object data) {
        // Sets the same pane visibility as onQueryTextChange, so a reload while a search is active
        // keeps the results pane showing.
        boolean isSearching = !TextUtils.isEmpty(this.query);
        this.findViewById(R.id.fl_history).setVisibility(isSearching ? View.GONE : View.VISIBLE);
        this.findViewById(R.id.fl_search).setVisibility(isSearching ? View.VISIBLE : View.GONE);
        List mediaItems = (List) data;
        // Cleared and refilled rather than replaced, because the adapter may still hold a
        // reference to this exact list.
        allItems.clear();
        allItems.addAll(mediaItems);
        // Refilters the fresh data with the stored query. For example, if the query is "cat" and a
        // reload brings in a new "Cat Show" clip, it appears in the results without any new
        // typing.
        if (isSearching) {
            onQueryTextChange(this.query);
        }
    }

    /**
     * 初始化View调用此方法
     */
    /**
     * call this method to init View
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = this.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchVideoActivity.this.onBackPressed();
            }
        });
        // The search field is created in code and added to the toolbar at full width, beside the
        // navigation icon set up above.
        searchView = new SearchView(this);
        searchView.setOnQueryTextListener(this);
        searchView.getEditText().setHint(R.string.scan_keyword);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        toolbarLayout.getToolbar().addView(searchView, lp);
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);

        recyclerView = findViewById(R.id.recyclerview);
        // Shows the empty layout in place of the list when onQueryTextChange finds no matches.
        emptyStateView = new EmptyViewController(recyclerView, findViewById(R.id.layout_list_empty));
        emptyStateView.setEmptyIcon(R.drawable.vector_no_video);
        emptyStateView.setEmptyText(getResources().getString(R.string.no_search_result_tips));
        adapter = new SearchVideoActivity.VideoListAdapter(LayoutInflater.from(this));
        // Starts on allItems. The first text change swaps the adapter over to filteredItems.
        adapter.setItems(allItems);
        int display = VideoPrefs.getInstance().getVideoDisplayStyle();
        // Sets the layout manager and the adapter's view type before the adapter is attached, so
        // the first holders are created in the saved display style.
        updateLayoutManager(display, getResources().getConfiguration());
        recyclerView.setAdapter(adapter);

        // After a recreation the fragment manager restores these fragments itself. Replacing them
        // only on a fresh start keeps the restored instances.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_history, SearchTagFragment.newInstance(),
                            SearchTagFragment.class.getSimpleName())
                    .replace(R.id.video_controller_container, new VideoControllerFragment(),
                            VideoControllerFragment.class.getName())
                    .replace(R.id.main_control_container, new MusicControlFragment(),
                            MusicControlFragment.class.getName())
                    .commit();
        }

    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Built here, before the content view and before any load, because
        // loadDataInBackgroundThread queries with this set.
        mediaSet = MediaSetUtil.newSongsSet(this, 1);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // recyclerView stays null until bindView runs, and empty-state display is handled by
        // emptyStateView instead.
        if (recyclerView != null)
            recyclerView.setEmptyView(null);
        super.loadData();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing, so it does not stay open over the screen
        // underneath.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the column count after a rotation. Landscape gives 3 grid columns and
        // portrait gives 2, unless the device is a tablet.
        int display = VideoPrefs.getInstance().getVideoDisplayStyle();
        updateLayoutManager(display, getResources().getConfiguration());
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null or empty query brings back the history pane and empties the matches, so the
        // search pane never shows stale results.
        if (TextUtils.isEmpty(query)) {
            this.findViewById(R.id.fl_history).setVisibility(View.VISIBLE);
            this.findViewById(R.id.fl_search).setVisibility(View.GONE);
            this.query = "";
            this.filteredItems.clear();
        } else {
            this.findViewById(R.id.fl_history).setVisibility(View.GONE);
            this.findViewById(R.id.fl_search).setVisibility(View.VISIBLE);
            // The query is lowercased once and each title is lowercased per item. For example,
            // "cat" matches "My CAT Video".
            this.query = query.toLowerCase();
            this.filteredItems.clear();
            Iterator iterator = this.allItems.iterator();

            while (iterator.hasNext()) {
                MediaItem info = (MediaItem) iterator.next();
                if (info.getTitle().toLowerCase().contains(this.query)) {
                    this.filteredItems.add(info);
                }
            }
        }
        // The empty view is also shown when the query is cleared, since filteredItems is then
        // empty; the search pane is hidden in that case.
        if (ListUtil.size(filteredItems) > 0) {
            emptyStateView.hideEmptyView();
        } else {
            emptyStateView.showEmptyView();
        }
        // From here on the adapter shows filteredItems; it does not go back to allItems.
        if (adapter != null) {
            adapter.setItems(filteredItems);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on every text change, so submitting only hides the keyboard.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        return false;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // Applies the player's current display state, so the controller containers are right even
        // before any MediaDisplayEvent arrives.
        onMediaDisplayChanged(MediaDisplayEvent.of(PlayerManager.getInstance().getDisplayState()));
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // type 3 shows the video controller, type 4 the main controller
        switch (event.getDisplay().getType()) {
            default:
                // Every other display type hides both controllers.
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            // Returns early so the hide at the end of the method does not undo the video
            // controller's visibility.
            case 3: {
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            }
        }
        // Runs for every display type except 3.
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    public void onCustomEvent(Object msg) {
        // Puts a chosen keyword into the search field and moves the cursor to its end; for "rain"
        // the selection is 4.
        if (msg instanceof SearchInfoHolder) {
            SearchInfo info = ((SearchInfoHolder) msg).getInfo();
            this.searchView.getEditText().setText(info.getKeyword());
            this.searchView.getEditText().setSelection(info.getKeyword().length());
        }
        super.onCustomEvent(msg);
    }

    @Subscribe
    public void onMediaQueueChanged(RestoreEvent event) {
        // Reloads only when the event asks for it.
        if (event.shouldReload()) {
            loadData();
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangeEvent event) {
        // Any subtitle change reloads the whole list.
        loadData();
    }

    public void updateLayoutManager(int display, Configuration configuration) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager;
            // display style 0 is the grid
            if (display == 0) {
                // Grid spans: 3 columns on a tablet or in landscape, otherwise 2. Every other
                // display style uses a single column.
                int span = ScreenUtils.isTablet(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
                layoutManager = new GridLayoutManager(this, span);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            // The adapter's view type must follow the display style, so that onCreateViewHolder
            // builds holders that match the column count.
            adapter.setViewType(display);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show up; onDataLoaded then
        // reapplies the query.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared search keyword and releases the play queue when this screen is
        // destroyed.
        SearchSession.getInstance().reset();
        PlayQueueManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Grid cell: adds the file size, the thumbnail and the resume progress to the shared name and
     * time fields.
     */
    private class GridViewHolder extends SearchVideoActivity.BaseVideoViewHolder {
        TextView sizeView;
        ImageView moreView;
        ImageView frameView;
        ProgressBar progressBar;
        LinearLayout percentLayout;

        public GridViewHolder(View itemView) {
            super(itemView);
            sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
            moreView = (ImageView) itemView.findViewById(R.id.image_more);
            frameView = (ImageView) itemView.findViewById(R.id.image_video_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            this.mediaItem = mediaItem;
            // A size of 0 or less shows the unknown text.
            if (mediaItem.getSize() > 0L) {
                sizeView.setText(DurationFormatter.formatSize(mediaItem.getSize()));
            } else {
                sizeView.setText(getString(R.string.text_unknown));
            }
            // Progress appears only when both duration and play position are positive and the
            // resume preference is on. For example, position 30000 with duration 120000 gives
            // 30000*100/120000 = 25.
            if (mediaItem.getDuration() > 0 && mediaItem.getPlayPosition() > 0 && VideoPrefs.getInstance().getResumeStatusOpen()) {
                int hasPlayTime = mediaItem.getPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(hasPlayTime * 100 / mediaItem.getDuration());
            } else {
                // INVISIBLE rather than GONE, so the grid cell keeps its height whether or not
                // progress is shown.
                percentLayout.setVisibility(View.INVISIBLE);
            }
            ImageLoader.display(frameView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultCoverIcon(false, false)));
            ThemeManager.getInstance().releaseTheme(itemView);
        }
    }


    /**
     * Shared row logic for all three layouts. It finds the common views and handles clicks for
     * both the more button and the whole row, and it serves as the TagInterpreter for theme tags.
     */
    private abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TagInterpreter {
        TextView timeView;
        TextView nameView;
        ImageView moreButton;
        TextView recentFlag;
        MediaItem mediaItem;

        public BaseVideoViewHolder(View itemView) {
            super(itemView);
            moreButton = (ImageView) itemView.findViewById(R.id.image_more);
            nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_video_time);
            recentFlag = (TextView) itemView.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            // Untitled items show the unknown text. Otherwise the display name is passed to
            // highlightText with the current query and the theme's highlight color.
            nameView.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? getString(R.string.text_unknown) : ArrayUtils.highlightText(EditTextUtil.getDisplayName(mediaItem), query, ThemeManager.getInstance().getTheme().getHighlightColor()));
            // A duration of 0 or less shows the unknown text instead of a formatted time.
            timeView.setText(mediaItem.getDuration() <= 0 ? getString(R.string.text_unknown) : DurationFormatter.formatDuration(mediaItem.getDuration()));
            recentFlag.setVisibility(EditTextUtil.isRecentlyAdded(mediaItem) ? View.VISIBLE : View.GONE);
            ThemeManager.getInstance().bindTheme(itemView, this);
        }

        @Override
        public void onClick(View v) {
            // The more button stores the keyword and opens the item menu with the item's siblings.
            // The keyword is stored in both branches, so any flow started from a row can read it.
            if (v.getId() == R.id.image_more) {
                SearchSession.getInstance().setKeyword(query);
                VideoItemMenuDialog.newInstance(new MediaSet(-15), mediaItem, EditTextUtil.getSiblingItems(mediaItem))
                        .show(getSupportFragmentManager(), null);
                if (searchView.getEditText() != null) {
                    KeyboardUtil.hideKeyboard(searchView.getEditText(), SearchVideoActivity.this);
                }
            } else {
                // A row tap records the search, sets the video playlist, and then plays the item
                // within its sibling list.
                SearchSession.getInstance().setKeyword(query);
                SearchSession.getInstance().submitSearch();
                VideoPlayerManager.getInstance().setPlaylist(EditTextUtil.buildPlayList(null, mediaItem));
                VideoPlayHelper.playItemInList(SearchVideoActivity.this, EditTextUtil.getSiblingItems(mediaItem), mediaItem);
            }
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if ("gridItemBackground".equals(tag)) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The grid background has an 8dp corner and a 1dp stroke, with the stroke color
                // chosen by whether the theme is dark.
                gradientDrawable.setCornerRadius(DensityUtils.dp2px(SearchVideoActivity.this, 8.0F));
                gradientDrawable.setStroke(DensityUtils.dp2px(SearchVideoActivity.this, 1.0f), theme.isDark() ? 0x1A000000 : 0x0DFFFFFF);
                view.setBackground(gradientDrawable);
                return true;
            }
            if ("ripple".equals(tag)) {
                ViewUtils.setBackground(view, DrawableUtils.createRipple(0, theme.getAccentColor()));
                return true;
            }
            return false;
        }
    }

    /**
     * List row: adds the date and a rounded mask over the thumbnail to the fields of the grid
     * cell.
     */
    private class ListViewHolder extends SearchVideoActivity.BaseVideoViewHolder {
        TextView dateView;
        TextView sizeView;
        ImageView moreView;
        ImageView frameView;
        ImageView maskView;
        ProgressBar progressBar;
        LinearLayout percentLayout;


        /**
         * A new rounded, translucent drawable is built on each bind.
         */
        private Drawable createMaskBackground() {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0x0D000000);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(SearchVideoActivity.this, 8.0F));
            return gradientDrawable;
        }

        public ListViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_video_date);
            sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
            moreView = (ImageView) itemView.findViewById(R.id.image_more);
            frameView = (ImageView) itemView.findViewById(R.id.image_video_frame);
            maskView = (ImageView) itemView.findViewById(R.id.image_mask);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            if (mediaItem.getSize() > 0L) {
                sizeView.setText(DurationFormatter.formatSize(mediaItem.getSize()));
            } else {
                sizeView.setText(getString(R.string.text_unknown));
            }
            // A date of 0 or less shows the unknown text; otherwise the date is formatted as
            // yyyy-MM-dd.
            if (mediaItem.getDate() <= 0L) {
                dateView.setText(getString(R.string.text_unknown));
            } else {
                dateView.setText(DateFormatUtils.format(mediaItem.getDate(), "yyyy-MM-dd"));
            }
            if (mediaItem.getDuration() > 0 && mediaItem.getPlayPosition() > 0 && VideoPrefs.getInstance().getResumeStatusOpen()) {
                int hasPlayTime = mediaItem.getPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(hasPlayTime * 100 / mediaItem.getDuration());
            } else {
                // GONE here, unlike the grid's INVISIBLE, so rows without progress collapse.
                percentLayout.setVisibility(View.GONE);
            }
            ViewUtils.setBackground(maskView, createMaskBackground());
            ImageLoader.display(frameView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultCoverIcon(false, false)));
            ThemeManager.getInstance().releaseTheme(itemView);
        }
    }

    /**
     * Holds the activity's list by reference without copying it. Changes to allItems or
     * filteredItems show up at the next notify.
     */
    private class VideoListAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items;
        private int viewType;

        public void setItems(List items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public VideoListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return items.size() == 0 ? position : super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares the single type set by updateLayoutManager.
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MediaItem mediaItem = (MediaItem) this.items.get(position);
            ((SearchVideoActivity.BaseVideoViewHolder) holder).bind(mediaItem);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Type 0 gives a grid cell, 1 a list row, and any other value the full-name row.
            if (viewType == 0) {
                viewHolder = new SearchVideoActivity.GridViewHolder(this.inflater.inflate(R.layout.layout_video_list_item_grid, parent, false));
            } else if (viewType == 1) {
                viewHolder = new SearchVideoActivity.ListViewHolder(this.inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
            } else {
                viewHolder = new SearchVideoActivity.FullNameViewHolder(this.inflater.inflate(R.layout.layout_video_list_item_full_name, parent, false));
            }
            return viewHolder;
        }
    }

    /**
     * Row that shows the full name and the progress as a percentage, without the duration.
     */
    private class FullNameViewHolder extends SearchVideoActivity.BaseVideoViewHolder {
        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public FullNameViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentView = (TextView) itemView.findViewById(R.id.percent);
            percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {
            if (item.getDuration() > 0 && item.getPlayPosition() > 0 && VideoPrefs.getInstance().getResumeStatusOpen()) {
                int hasPlayTime = item.getPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                // For example, position 45000 with duration 90000 gives 50, shown as "50%".
                int playPercent = hasPlayTime * 100 / item.getDuration();
                progressBar.setProgress(playPercent);
                percentView.setText(playPercent + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            // The time field is hidden on every bind; super.bind still fills in its text.
            timeView.setVisibility(View.GONE);
            super.bind(item);
        }
    }
}
