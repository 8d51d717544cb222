/*
 * Shows the device's video folders in a swipe-refreshable RecyclerView, as a grid or a list, and
 * can put a USB-device entry first. loadData builds the list: the USB entry (id -100) when a USB
 * path is present and the USB state allows it, then the sorted folder sets. onDataLoaded passes
 * that list to FolderAdapter, which maps positions through a NativeAdAdapterWrapper and picks a
 * top, list, grid or ad holder for each. USB attach and detach callbacks, the folder-activity
 * result and bus events change the shared loadState and currentPath, then reload or rebuild the
 * layout manager.
 */
package app.video.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.playback.ArrayUtils;
import app.playback.MediaEditState;
import app.playback.MediaSetUtil;
import app.playback.NativeAdAdapterWrapper;

import themecore.TagInterpreter;
import themecore.Theme;
import skin.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityUsbDevice;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.view.CustomSwipeRefreshLayout;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.music.view.recycle.fastscroll.FastScrollable;
import com.lb.library.AndroidUtil;

import database.MediaQuery;

import prefs.FolderPathHelper;
import app.videoplayer.prefs.SettingsManager;
import app.videoplayer.prefs.VideoPrefs;

import app.playback.ClickGuard;
import util.FileNameUtil;
import util.ListUtil;
import util.MainThreadExecutor;
import util.ScreenUtils;

import app.holder.LayoutModeEvent;
import app.holder.RefreshEvent;

import event.RestoreEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import imageloader.ImageRequest;

import emptyview.EmptyViewController;

import online.video.hd.videoplayer.R;

import app.dialog.UsbPermissionDialog;

import app.video.panel.PlayQueue;

import app.ads.AdManager;

import usb.UsbMonitor;

import video.dialog.MediaSetMenuDialog;

public class VideoFolderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UsbMonitor.UsbListener, FastScrollRecyclerView.OnFastTouchListener {

    /**
     * Swipe refresh is turned off while the fast scroller is dragged, so the two gestures do not
     * compete for the same touch.
     */
    private CustomSwipeRefreshLayout refreshLayout;
    private MusicRecyclerView recyclerView;
    private FolderAdapter adapter;
    private EmptyViewController emptyHelper;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set up before the adapter in onViewCreated, because getItemCount, getItemViewType and the
     * span lookup all map positions through it.
     */
    private NativeAdAdapterWrapper sectionHelper;
    private TextView countText;
    private ImageView viewAsButton;
    /**
     * USB root path found by the last loadData run, cleared on detach; the top-item click and
     * onActivityResult both read it.
     */
    private String currentPath = "";
    private boolean hasPath;
    private int loadState = -1; // 1：扫描状态，2：扫描完毕状态 3：usb被拔出瞬间
    private boolean hasPendingLoad = false;
    /**
     * Video items queried in loadData; list and grid holders check each folder against this list
     * to decide whether its name gets the highlight colour.
     */
    private List folders = new ArrayList<>();

    public static VideoFolderFragment newInstance() {
        return new VideoFolderFragment();
    }

    /**
     * Connects the count label and the view-as toggle; needs rootView and runs from onViewCreated
     * before any data arrives.
     */
    private void initViews(View root) {
        countText = root.findViewById(R.id.tv_video_count);
        viewAsButton = root.findViewById(R.id.image_video_view_as);
        viewAsButton.setVisibility(View.VISIBLE);
        viewAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between style 1 and style 0 only; any other stored value stays as it is,
                // so the icon, the preference and the layout keep that style.
                int style = VideoPrefs.getInstance().getVideoFolderDisplayStyle();
                int newStyle = style;
                if (style == 1) {
                    newStyle = 0;
                } else if (style == 0) {
                    newStyle = 1;
                }

                // The icon is updated, the new style is saved, and then the layout manager is
                // rebuilt so the adapter's grid flag matches the new style.
                updateViewAsIcon(newStyle);
                VideoPrefs.getInstance().setFolderDisplayStyle(newStyle);
                updateLayoutManager(newStyle, getResources().getConfiguration());
            }
        });
    }

    /**
     * The count comes from adapter.getItemCount, which goes through the wrapper and includes the
     * USB entry when loadData added one, so it is not always the number of folders. With 0 items
     * the top selector is hidden and the plural string is used with 0; only exactly 1 uses the
     * singular string.
     */
    private void updateFolderCount() {
        rootView.findViewById(R.id.top_folder_select).setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        if (adapter.getItemCount() == 1) {
            countText.setText(getResources().getString(R.string.video_folder_count_single, 1));

        } else {
            countText.setText(getResources().getString(R.string.video_folder_count_multiple, adapter.getItemCount()));
        }
        updateViewAsIcon(VideoPrefs.getInstance().getVideoFolderDisplayStyle());
    }

    /**
     * Style 1 shows the list icon and style 0 the grid icon; other values leave the icon
     * unchanged. The null check lets this run before initViews.
     */
    private void updateViewAsIcon(int folderDisplayStyle) {
        if (viewAsButton == null) {
            return;
        }
        if (folderDisplayStyle == 1) {
            viewAsButton.setImageResource(R.drawable.vector_view_as_list);

        } else if (folderDisplayStyle == 0) {
            viewAsButton.setImageResource(R.drawable.vector_view_as_grid);
        }
    }

    /**
     * State 1 is set before the reload so that loadData adds the USB entry, its title shows the
     * loading text, and the top holder ignores clicks until loading ends.
     */
    @Override
    public void onUsbAttached() {
        loadState = 1;
        reloadData(1);
        // The ad refresh runs 2000 ms later on the main thread, after the reload has been
        // requested.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().refreshAd();
            }
        }, 2000);
    }

    /**
     * Makes a new GridLayoutManager on every call and does nothing if the RecyclerView is not
     * ready yet. The first visible position is read from the old manager before it is replaced and
     * scrolled to with zero offset on the new one, so the user keeps their place after a style or
     * orientation change.
     */
    public void updateLayoutManager(int displayStyle, Configuration configuration) {
        if (recyclerView != null) {
            int index = -1;
            if (null != gridLayoutManager) {
                index = gridLayoutManager.findFirstVisibleItemPosition();
            }
            if (displayStyle == 0) {
                // For example, a portrait phone gets 3 columns and landscape or a large screen
                // gets 4; first-row items use this captured value, while ad rows use the manager's
                // live span count.
                final int firstRowSpan = ScreenUtils.isLargeScreen(activity) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
                gridLayoutManager = new GridLayoutManager(activity, firstRowSpan);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Ad positions fill the whole row. Position 0 fills the row only while
                        // loadState is 1 or 2, which are the states in which loadData may put the
                        // USB entry first; every other cell takes one column.
                        if (sectionHelper.isAdPosition(position)) {
                            return gridLayoutManager.getSpanCount();
                        }
                        return ((loadState == 1 || loadState ==2) && position == 0) ? firstRowSpan : 1;
                    }
                });
                // The adapter's grid flag must match the manager, because getItemViewType and
                // onBindViewHolder choose grid or list holders from it.
                adapter.setGridMode(true);

            } else {
                // List mode is a one-column grid, so the same manager type and scroll restore work
                // for both styles.
                gridLayoutManager = new GridLayoutManager(activity, 1);
                adapter.setGridMode(false);
            }
            if (index != -1) {
                gridLayoutManager.scrollToPositionWithOffset(index, 0);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Only asks AdManager for a pull-refresh ad; the spinner started by clickToRefresh is cleared
     * in onDataLoaded.
     */
    @Override
    public void onRefresh() {
        AdManager.getInstance().pullRefreshAd();
    }

    /**
     * Stops the parent from intercepting touches and turns off swipe refresh while the fast
     * scroller is held; onFastTouchUp must undo both.
     */
    @Override
    public void onFastTouchDown() {
        refreshLayout.requestDisallowInterceptTouchEvent(true);
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onFastTouchUp() {
        refreshLayout.requestDisallowInterceptTouchEvent(false);
        refreshLayout.setEnabled(true);
    }

    /**
     * Holder for the first-row USB device entry, used for view type 0.
     */
    private class TopFolderHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

        private MediaSet mediaSet;
        private ImageView imageView;
        private TextView nameText;
        private ImageView moreButton;

        public TopFolderHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_folder_top_image);
            nameText = itemView.findViewById(R.id.video_folder_top_item_name);
            moreButton = itemView.findViewById(R.id.video_folder_top_image_item_more);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Opens the USB browser with the stored tree URI when one exists; otherwise shows the
         * permission dialog to get one.
         */
        private void openUsbDevice() {
            String usbUri = VideoPrefs.getInstance().getUsbUri();
            if (!TextUtils.isEmpty(usbUri)) {
                ActivityUsbDevice.start(activity, UsbFile.create(mediaSet.getPath(), VideoPrefs.getInstance().getUsbUri()));

            } else {
                UsbPermissionDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        }

        /**
         * Only entries with id -100 get a title and cover; during loading (state 1) the title is
         * swapped for the loading string. The theme is applied for any entry.
         */
        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            if (mediaSet.getId() == -100) {
                nameText.setText(loadState == 1 ? activity.getResources().getString(R.string.usb_device_loading) : mediaSet.getTitle());
                ImageLoader.display(imageView, new ImageRequest(mediaSet).setPlaceholder(MediaSetUtil.getDefaultCoverIconWithUsb(false, false,
                        mediaSet.getId() == -100)));
            }
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while USB loading runs (state 1) or just after removal (state 3),
            // then rate-limited by ClickGuard.
            if (loadState == 1 || loadState == 3) {
                return;
            }
            if (!ClickGuard.isClickAllowed()) {
                return;
            }
            if (mediaSet.getId() == -100) {
                // When currentPath is a device root, the entry's own path is passed as both
                // arguments of UsbFile.create, so no stored tree URI is needed.
                if (FileNameUtil.isDeviceRoot(currentPath)) {
                    ActivityUsbDevice.start(activity, UsbFile.create(mediaSet.getPath(), mediaSet.getPath()));

                } else {
                    openUsbDevice();
                }
            }
        }
    }

    /**
     * List-mode row holder for a folder, used for view type 1; it also themes its icons through
     * interpretTag.
     */
    private class ListFolderHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {

        ImageView imageView;
        ImageView sdImage;
        TextView nameText;
        TextView countText;
        TextView pathText;
        ImageView moreButton;
        TextView recentFlag;

        private MediaSet folder;

        public ListFolderHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_folder_item_image);
            sdImage = itemView.findViewById(R.id.video_folder_sd_image);
            nameText = itemView.findViewById(R.id.video_folder_item_name);
            countText = itemView.findViewById(R.id.video_folder_item_count);
            pathText = itemView.findViewById(R.id.video_folder_item_path);
            moreButton = itemView.findViewById(R.id.video_folder_item_more);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(MediaSet folder) {
            this.folder = folder;
            nameText.setText(folder.getName());
            pathText.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            // A count above 1 uses the plural string; 0 or 1 use the singular string with the real
            // number.
            String count = folder.getCount() > 1 ? getResources().getString(R.string.video_multi_videos, folder.getCount()) :
                    getResources().getString(R.string.video_single_video, folder.getCount());
            countText.setText(count);
            ImageLoader.displayResource(imageView, R.drawable.vector_main_folder);
            sdImage.setVisibility(folder.isSdCard() ? View.VISIBLE : View.GONE);
            recentFlag.setVisibility(folder.isRecentAdded() ? View.VISIBLE : View.GONE);
            ThemeManager.getInstance().setTagInterpreter(itemView, this);
            // The highlight is only applied when marking is on and the folder matches the queried
            // video items.
            if (VideoPrefs.getInstance().getMarkLastMedia() && ArrayUtils.containsSet(folders, folder)) {
                nameText.setTextColor(ThemeManager.getInstance().getTheme().getHighlightColor());
            }
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            // Tagged views get full opacity on dark themes; on light themes the folder icon drops
            // to 0.3 and the SD icon to 0.4. Returning true stops other handling of these tags.
            if ("folder_icon".equals(tag)) {
                if(view instanceof ImageView) {
                    ((ImageView) view).setAlpha(theme.isDark() ? 1f : 0.3f);
                }
                return true;
            } else if ("sd_icon".equals(tag)) {
                if(view instanceof ImageView) {
                    ((ImageView) view).setAlpha(theme.isDark() ? 1f : 0.4f);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (v == moreButton) {
                MediaSetMenuDialog.newInstance(folder).show(activity.getSupportFragmentManager(), null);

            } else {
                // Navigation is passed to MediaEditState.runIfEditable as a Runnable instead of
                // opening FolderVideoActivity directly.
                MediaEditState.runIfEditable(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        FolderVideoActivity.start(activity, folder);
                    }
                });
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Any folder except the USB entry adds its set to the enabled play queue and opens the
            // edit screen; returning true consumes the long press so no click follows.
            if (folder.getId() != -100) {
                PlayQueue.getInstance().setEnabled(true);
                PlayQueue.getInstance().addSet(folder);
                AndroidUtil.start(activity, VideoFolderEditActivity.class);
                return true;
            }
            return false;
        }
    }

    /**
     * Grid-cell holder for a folder, used for view type 2. Unlike the list holder it has no
     * more-button and no path text.
     */
    private class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {

        private TextView nameText;
        private TextView countText;
        LinearLayout rootLayout;
        private ImageView imageView;
        private ImageView sdImage;
        private TextView recentFlag;
        private MediaSet folder;

        public FolderHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.video_folder_item_name);
            countText = itemView.findViewById(R.id.video_folder_item_count);
            rootLayout = itemView.findViewById(R.id.layout_folder_item_root);
            imageView = itemView.findViewById(R.id.video_folder_item_image);
            sdImage = itemView.findViewById(R.id.video_folder_sd_image);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if("sd_icon".equals(tag)) {
                if(view instanceof ImageView) {
                    ((ImageView) view).setAlpha(theme.isDark() ?  1f : 0.4f);
                }
                return true;
            }
            return false;
        }

        public void bind(MediaSet folder) {
            this.folder = folder;
            // The folder drawable is picked from the current theme's darkness at bind time, so
            // onThemeChanged must rebind for it to switch.
            ImageLoader.displayResource(imageView, ThemeManager.getInstance().getTheme().isDark() ? R.drawable.vector_main_folder_white : R.drawable.vector_main_folder_white_);
            sdImage.setVisibility(folder.isSdCard() ? View.VISIBLE : View.GONE);
            countText.setVisibility(View.VISIBLE);
            nameText.setText(folder.getName());
            String count = folder.getCount() > 1 ? getResources().getString(R.string.video_multi_videos, folder.getCount()) :
                    getResources().getString(R.string.video_single_video, folder.getCount());
            countText.setText(count);
            recentFlag.setVisibility(folder.isRecentAdded() ? View.VISIBLE : View.GONE);
            ThemeManager.getInstance().setTagInterpreter(itemView, this);
            if (VideoPrefs.getInstance().getMarkLastMedia() && ArrayUtils.containsSet(folders, folder)) {
                nameText.setTextColor(ThemeManager.getInstance().getTheme().getHighlightColor());
            }
        }

        @Override
        public void onClick(View v) {
            MediaEditState.runIfEditable(activity, true, new Runnable() {
                @Override
                public void run() {
                    FolderVideoActivity.start(activity, folder);
                }
            });
        }

        @Override
        public boolean onLongClick(View v) {
            // Only a non-null folder with id -6 starts editing here; any other grid folder returns
            // false and the long press is not consumed.
            if (folder != null && folder.getId() == -6) {
                PlayQueue.getInstance().setEnabled(true);
                PlayQueue.getInstance().addSet(folder);
                AndroidUtil.start(activity, VideoFolderEditActivity.class);
                return true;
            }
            return false;
        }
    }

    /**
     * Keeps the raw list from loadData and maps each adapter position to a data position through
     * sectionHelper. View types are 0 for the top or USB entry, 1 for list rows, 2 for grid cells
     * and 5000 for ads.
     */
    private class FolderAdapter extends RecyclerView.Adapter implements FastScrollable {

        private List items;
        private LayoutInflater inflater;
        private boolean gridMode;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemHeight(RecyclerView recyclerView, int position) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Heights are measured from freshly inflated layouts with unspecified specs. The top
            // layout is used for position 0 and the list item layout for other positions in list
            // mode.
            if (position == 0) {
                View view;
                view = activity.getLayoutInflater().inflate(R.layout.item_folder_top_layout, null);
                view.measure(widthMeasureSpec, heightMeasureSpec);
                return view.getMeasuredHeight();
            } else if (gridMode) {
                return recyclerView.getWidth() / (ScreenUtils.isTablet(activity) ? 4 : 3);
            } else {
                View view;
                view = activity.getLayoutInflater().inflate(R.layout.layout_video_folder_list_item, null);
                view.measure(widthMeasureSpec, heightMeasureSpec);
                return view.getMeasuredHeight();
            }
        }

        /**
         * Replaces the list and redraws every row; the caller checks emptiness afterwards.
         */
        public void setData(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }

        @Override
        public int getItemCount() {
            // ListUtil.size is used so a list not set yet still gives a size to the wrapper.
            return sectionHelper.getWrappedCount(ListUtil.size(items));
        }

        @Override
        public long getItemId(int position) {
            // With stable ids turned on in onViewCreated, each item's id equals its adapter
            // position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (sectionHelper.isHeaderPosition(position)) {
                return 0;
            } else {
                MediaSet mediaSet = (MediaSet) items.get(sectionHelper.toDataPosition(position));
                // An entry with id -100 is always type 0; otherwise ad positions get 5000 and the
                // rest follow gridMode.
                return mediaSet.getId() == -100 ? 0 : sectionHelper.isAdPosition(position)
                        ? 5000 : (gridMode ? 2 : 1);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad holders are only themed and return early, before any data position is looked up.
            if (sectionHelper.isAdPosition(position)) {
                ((NativeAdAdapterWrapper.AdHolder) holder).applyTheme(ThemeManager.getInstance().getTheme());
                return;
            }
            MediaSet mediaSet = (MediaSet) items.get(sectionHelper.toDataPosition(position));
            // The top holder is only bound at position 0 when that item has id -100; every other
            // item is bound by the grid or list holder chosen by gridMode.
            if (position == 0 && mediaSet.getId() == -100) {
                ((TopFolderHolder) holder).bind(mediaSet);
            } else {
                if (gridMode) {
                    ((FolderHolder) holder).bind(mediaSet);
                } else {
                    ((ListFolderHolder) holder).bind(mediaSet);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TopFolderHolder(inflater.inflate(R.layout.item_folder_top_layout, parent, false));
            }

            if (viewType == 5000) {
                // The ad view is inflated by the wrapper rather than the fragment's inflater.
                return new NativeAdAdapterWrapper.AdHolder(sectionHelper.inflateAdView(R.layout.layout_list_native_banner_item));
            }
            if (viewType == 1) {
                return new ListFolderHolder(inflater.inflate(R.layout.layout_video_folder_list_item, parent, false));
            }
            // Any view type not handled above, which in practice is 2, gets the grid-cell layout.
            return new FolderHolder(inflater.inflate(R.layout.layout_video_folder_item, parent, false));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_folder;
    }

    @Override
    protected void reloadData() {
        // The RecyclerView's empty view is cleared before the base reload; after loading,
        // emptyHelper decides whether to show it.
        recyclerView.setEmptyView(null);
        super.reloadData();
    }

    @Override
    protected Object loadData(Object bundle) {
        // Writes currentPath, hasPath, loadState and folders, which the holders and click handlers
        // read later. State 1 always adds the USB entry, and moves to 2 only when the bundle
        // argument is null. Otherwise the entry is added, and the state set to 2, only when a path
        // exists and the state is not 3, so after a detach the entry stays hidden until the next
        // attach.
        currentPath = FolderPathHelper.getUsbPath(activity, true);
        List result = new ArrayList();
        hasPath = !TextUtils.isEmpty(currentPath);
        if (loadState == 1) {
            result.add(MediaSetUtil.newUsbDeviceSet(activity, currentPath));
            if (bundle == null) {
                loadState = 2;
            }
        } else {
            if (hasPath && loadState != 3) {
                result.add(MediaSetUtil.newUsbDeviceSet(activity, currentPath));
                loadState = 2;
            }
        }
        // The local list shadows the field: the sorted folder sets go into the result, while the
        // field receives the separate item query used for highlighting.
        List folders = MediaQuery.queryMediaSets(1, -6, true);
        this.folders = MediaQuery.queryItems(1, new MediaSet(-2), false);
        MediaQuery.sortSets(folders);
        result.addAll(folders);
        return result;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The wrapper starts with ad loading off and its ad position at 0; it is created first
        // because the adapter and the span lookup need it.
        sectionHelper = new NativeAdAdapterWrapper(activity, true, true);
        sectionHelper.setLoadAds(false);
        sectionHelper.setAdPosition(0);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setOnFastTouchListener(this);
        recyclerView.setHasFixedSize(true);
        // The fast scroller is enabled only when the host activity is MainActivity.
        recyclerView.setFastScrollEnabled(activity instanceof MainActivity);
        refreshLayout.attachRecyclerView(recyclerView);
        initViews(rootView);
        adapter = new FolderAdapter(inflater);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is set, because updateLayoutManager calls adapter.setGridMode
        // and reads the wrapper in its span lookup.
        updateLayoutManager(VideoPrefs.getInstance().getVideoFolderDisplayStyle(), activity.getResources().getConfiguration());
        emptyHelper = new EmptyViewController(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyHelper.setEmptyText(getResources().getString(R.string.no_video_file_tips_main));
        emptyHelper.setEmptyIcon(R.drawable.vector_no_video);
        // Registered here and unregistered in onDestroyView, so USB callbacks only arrive while
        // the view exists.
        UsbMonitor.register(this);
        // The top fragment is added only on first creation, since after a restore the child
        // fragment manager already holds it.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_top, new TopLayoutFragment(), TopLayoutFragment.class.getName()).commitAllowingStateLoss();
        }
        // A pending refresh flag starts a refresh, is cleared so it happens once, and loads an ad;
        // otherwise the load goes through reLoad with a restore event.
        if (SettingsManager.getInstance().isNeedRefresh()) {
            clickToRefresh(new RefreshEvent());
            SettingsManager.getInstance().setNeedRefresh(false);
            AdManager.getInstance().loadAd(true);
        } else {
            reLoad(RestoreEvent.create(1, -1));
        }
    }

    @bus.Subscribe
    public void clickToRefresh(RefreshEvent event) {
        // Does nothing while swipe refresh is turned off, for example during a fast-scroll drag.
        if (refreshLayout.isEnabled()) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    protected void onDataLoaded(Object bundle, Object data) {
        // Clears a spinner left by clickToRefresh or a pull gesture before the new list is shown.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.setData((List) data);
            if (adapter.getItemCount() == 0) {
                emptyHelper.showEmpty();
            } else {
                emptyHelper.hideEmpty();
            }
        }
        updateFolderCount();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Recolours text views tagged listTopHolderText from the theme's darkness; every other tag
        // goes to the base class.
        if("listTopHolderText".equals(tag)) {
            if(view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? 0x99000000 : 0x73ffffff);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onUsbDetached() {
        // Clears the path and sets state 3 before the reload, so loadData leaves out the USB entry
        // and top-item clicks are ignored; the stored tree URI is cleared last.
        currentPath = "";
        loadState = 3;
        reloadData();
        AdManager.getInstance().refreshAd();
        VideoPrefs.getInstance().setUsbUri("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the folder-picker result for request code 42; any other request is left to the
        // base class.
        if (requestCode == 42) {
            Uri treeUri = null;
            if (data != null) {
                treeUri = data.getData();
            }
            if (treeUri != null) {
                // Permission grant failures are only printed, and the path check below still runs.
                try {
                    activity.grantUriPermission(activity.getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picked tree must match the current USB root: for currentPath
                // "/storage/ABCD-1234" the name is "ABCD-1234" and the URI must end in
                // "ABCD-1234%3A". An empty path gives an empty name, so only "%3A" is required.
                File usbPath = new File(currentPath);
                String usbPathName = usbPath.getName();
                // "%3A" is the URL-encoded ':'
                if (TextUtils.isEmpty(usbPathName)) {
                    usbPathName = "%3A";
                } else {
                    usbPathName += "%3A";
                }
                String treeUriString = treeUri.toString();
                // The URI is saved and the USB browser opened only on a match; a tree picked from
                // elsewhere is ignored.
                if (treeUriString.endsWith(usbPathName)) {
                    VideoPrefs.getInstance().setUsbUri(treeUri.toString());

                    ActivityUsbDevice.start(activity, UsbFile.create(currentPath, treeUriString));
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape rebuild the layout, changing the grid between 3 and 4
        // columns.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutManager(VideoPrefs.getInstance().getVideoFolderDisplayStyle(), newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ad wrapper and unregisters the USB listener registered in onViewCreated,
        // before the base view teardown.
        sectionHelper.destroy();
        UsbMonitor.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebinding every row makes the holders re-pick theme-based drawables, alphas and
        // highlight colours.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @bus.Subscribe
    public void reLoad(RestoreEvent event) {
        // Reloads only when the event says so.
        if (event.shouldReload()) {
            reloadData();
        }
    }

    @bus.Subscribe
    public void setupLayoutManager(LayoutModeEvent event) {
        // Only mode 1 rebuilds the layout manager, using the saved style and the current
        // configuration.
        if (event.getMode() == 1) {
            updateLayoutManager(VideoPrefs.getInstance().getVideoFolderDisplayStyle(), activity.getResources().getConfiguration());
        }
    }
}
