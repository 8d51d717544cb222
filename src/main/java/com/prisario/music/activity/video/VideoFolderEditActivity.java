/*
 * Lets the user pick video folders on an edit screen and then hide them, delete them or open a
 * menu for them. The picked folders are kept in selectedFolders and copied into the PlayQueue
 * singleton's sets whenever the title is refreshed, so the dialogs and a reload see the same
 * selection. Loading has two steps: loadDataInBackgroundThread queries the folders, and
 * onDataLoaded rebuilds the selection from the queue, gives the list to the adapter and scrolls to
 * the first queued folder. The adapter switches between a list row holder and a grid cell holder.
 * Both toggle selection on click and then refresh the title.
 */
package com.prisario.music.activity.video;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.playback.ArrayUtils;
import app.playback.MediaSetUtil;

import themecore.TagInterpreter;
import themecore.Theme;
import skin.ThemeManager;

import bus.Subscribe;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;

import database.MediaQuery;

import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.VideoPrefs;

import app.playback.ClickGuard;
import util.ListUtil;
import util.ScreenUtils;
import util.ToastUtil;

import event.RestoreEvent;

import display.MediaDisplayEvent;

import app.video.ui.MusicControlFragment;
import app.video.ui.VideoControllerFragment;

import app.video.panel.PlayQueue;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageRequest;
import imageloader.ImageLoader;

import menu.action.ActionTarget;

import online.video.hd.videoplayer.R;

import player.VideoPlayerManager;

import video.dialog.MediaSetMenuDialog;
import video.dialog.MediaSetsMenuDialog;

import app.dialog.CommonDialog;

import app.video.dialog.VideoDialogs;

public class VideoFolderEditActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private FolderAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Position of the first queued set in the loaded list, or -1 when that set is not in it.
     */
    private int highlightIndex = -1;
    /**
     * Filled by the second query of the background load. FolderListHolder reads this field, not
     * the adapter's field of the same name, to decide whether a folder name gets the accent color.
     */
    private List folders = new ArrayList<>();
    /**
     * The picked folders in click order. updateTitle copies them into the play queue's sets.
     */
    private ArrayList<MediaSet> selectedFolders = new ArrayList<>();

    /**
     * Rewrites the queue's sets from the selection before it shows the count, so every click path
     * that ends here leaves the queue equal to selectedFolders. With 2 picked out of 10 items the
     * title reads "2 / 10".
     */
    private void updateTitle() {
        int selectedNum = selectedFolders.size();
        PlayQueue.getInstance().clearSets();
        PlayQueue.getInstance().addSets(selectedFolders);
        toolbarLayout.setTitle(selectedNum + " / " + adapter.getItemCount());
    }

    /**
     * Does nothing until bindView has created the adapter. notifyDataSetChanged makes each visible
     * holder rebind its selected state from the now empty list.
     */
    public void clearSelection() {
        if (adapter != null) {
            selectedFolders.clear();
            PlayQueue.getInstance().reset();
            adapter.notifyDataSetChanged();
        }
    }

    /** After the selected folders were deleted (DeleteAction): the selection ends and the list loads anew. */
    public void onItemsDeleted() {
        clearSelection();
        loadData();
    }

    /**
     * Style 0 is a grid with 4 spans on a tablet or in landscape and 3 otherwise; a phone in
     * portrait gets 3. Any other style uses a one-column grid with list rows. The adapter is used
     * without a null check, so it must exist before the first call, as bindView arranges.
     */
    public void updateLayoutManager(int mDisplayStyle, Configuration newConfig) {
        if (recyclerView != null) {
            if (mDisplayStyle == 0) {
                int spanCount;
                if (ScreenUtils.isTablet(VideoFolderEditActivity.this) || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 4;
                } else {
                    spanCount = 3;
                }
                layoutManager = new GridLayoutManager(VideoFolderEditActivity.this, spanCount);
                // The grid flag decides the holder type through getItemViewType.
                adapter.setGridMode(true);
            } else {
                layoutManager = new GridLayoutManager(VideoFolderEditActivity.this, 1);
                adapter.setGridMode(false);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    // Mode 4 shows the music controller, mode 3 the video controller, any other mode hides both.
    public void updateControllerVisibility(int displayMode) {
        switch (displayMode) {
            case 4:
                findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean interpretTag(Theme currentTheme, Object tag, View view) {
        // Handles three tags and returns true for each of them; any other tag returns false. Title
        // icons are darkened by the lighting filter on a dark theme and left almost unchanged on a
        // light one.
        if ("videoCheckBox".equals(tag)) {
            ArrayUtils.applyCheckBoxTheme(currentTheme, tag, view);
            return true;
        }
        if ("titlevideoCheckBox".equals(tag)) {
            ArrayUtils.applyTitleCheckBoxTheme(currentTheme, tag, view);
            return true;
        } else if ("titleLayoutChildView".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().isDark() ? 0xff404040 : 0xffffffff, 1));
            }
            return true;
        }
        return false;
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Keeps the two controller containers in step with the player's display mode while the
        // screen is open.
        updateControllerVisibility(event.getDisplayState().getMode());
    }


    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    @Subscribe
    public void onVideoListChanged(RestoreEvent event) {
        // Only a completed restore reloads the folders; any other restore event is ignored.
        if (event.isRestored()) {
            loadData();
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackNavigation(this, getString(R.string.dlg_edit));
        // The title bar with the hide, delete and more icons is inflated without a parent and
        // themed, then added at the toolbar's end, vertically centered. Its three icons send their
        // clicks to onClick.
        View titleContainer = getLayoutInflater().inflate(R.layout.layout_video_folder_edit_title, null);
        ThemeManager.getInstance().applyTheme(titleContainer);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        toolbarLayout.getToolbar().addView(titleContainer, params);
        findViewById(R.id.iv_title_hide).setOnClickListener(this);
        findViewById(R.id.iv_title_delete).setOnClickListener(this);
        findViewById(R.id.iv_title_more).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        // The adapter must be created before updateLayoutManager, because that method sets the
        // adapter's grid flag.
        adapter = new FolderAdapter(getLayoutInflater());
        updateLayoutManager(VideoPrefs.getInstance().getVideoFolderDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        loadData();
        // Fragments are added only on a fresh start, so a recreated screen keeps the ones the
        // fragment manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.play_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName()).commitAllowingStateLoss();
        }
        // Sets the starting controller visibility from the player's current mode, because
        // onMediaDisplayChanged runs only when a display event arrives.
        updateControllerVisibility(VideoPlayerManager.getInstance().getDisplayState().getMode());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_folder_edit;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        // While the play queue is disabled, onDataLoaded drops the previous selection. While it is
        // enabled, onDataLoaded restores the selection from the queue's sets.
        List d = MediaQuery.queryMediaSets(1, -6, true);

        // This query only fills the activity's folders field, which the list rows use for the
        // accent name. It is separate from the list returned below.
        folders = MediaQuery.queryItems(1, new MediaSet(-2), false);

        // Folder details are filled in on the background thread, before the list reaches
        // onDataLoaded.
        MediaQuery.fillFolderInfo(d);
        return d;
    }

    @Override
    public void onClick(View v) {
        BaseDialogFragment dialog;
        switch (v.getId()) {
            case R.id.iv_title_hide:
                PlayQueue.getInstance().setEnabled(false);
                if (selectedFolders.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // The dialog gets a new list, so later clicks that change selectedFolders do not
                // change what it acts on.
                VideoDialogs.showHideMediaDialog(VideoFolderEditActivity.this, new ArrayList<>(selectedFolders));
                return;
            case R.id.iv_title_delete:
                PlayQueue.getInstance().setEnabled(false);
                if (selectedFolders.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                List copyItems = EditTextUtil.copyItems(selectedFolders);
                dialog = CommonDialog.newInstanceWithData(1, new ActionTarget().setItems(copyItems));
                break;
            case R.id.iv_title_more:
                if (selectedFolders.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                } else if (ClickGuard.isClickAllowed()) {
                    PlayQueue.getInstance().setEnabled(true);
                    // Two or more folders get the multi-set menu; exactly one folder gets the
                    // single-set menu.
                    if (selectedFolders.size() > 1) {
                        dialog = MediaSetsMenuDialog.newInstance(selectedFolders);
                        break;
                    }
                    dialog = MediaSetMenuDialog.newInstance(selectedFolders.get(0));
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        dialog.show(getSupportFragmentManager(), null);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // An undefined orientation keeps the current layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutManager(VideoPrefs.getInstance().getVideoFolderDisplayStyle(), newConfig);
        }
    }

    @Override
    protected void onDataLoaded(Object arg, Object loadedData) {
        List d = (List) loadedData;
        // An empty folder list leaves the screen through onBackPressed. The steps below still run
        // on the empty list.
        if (ListUtil.sizeOf(d) == 0) {
            onBackPressed();
        }
        // Clearing the sets here makes the next check false, so a disabled queue always ends with
        // nothing selected.
        if (!PlayQueue.getInstance().isEnabled()) {
            selectedFolders.clear();
            PlayQueue.getInstance().clearSets();
        }
        // The queue's sets replace the selection instead of being merged with it.
        if (!PlayQueue.getInstance().isSetsEmpty()) {
            selectedFolders.clear();
            selectedFolders.addAll(PlayQueue.getInstance().getSets());
        }
        // The adapter is null only before bindView has created it.
        if (adapter != null) {
            adapter.setFolders(d);
            updateTitle();
        }
        List<MediaSet> sets = PlayQueue.getInstance().getSets();
        if (sets == null || sets.isEmpty()) {
            return;
        }
        // Finds the first queued set in the new list by MediaSet equality. Example: with queued
        // set B and a loaded list A, B, C, highlightIndex is 1 and the list scrolls to position 1,
        // 16 pixels from the start edge. A set that is no longer listed gives -1, and then there
        // is no scroll.
        highlightIndex = d.indexOf(PlayQueue.getInstance().getSets().get(0));
        if (highlightIndex != -1 && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(highlightIndex, 16);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the shared queue here keeps this screen's selection from carrying over after
        // the activity is gone.
        PlayQueue.getInstance().reset();
    }

    /**
     * Keeps its own folder list, separate from the activity's folders field. gridMode decides both
     * the view type and the layout each holder inflates.
     */
    private class FolderAdapter extends BaseRecyclerAdapter {
        private boolean gridMode;

        private LayoutInflater inflater;
        private List folders;

        @Override
        public int getDataCount() {
            return ListUtil.sizeOf(folders);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindHolder(BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int position) {
            // The view type decides the holder cast, so the cast always matches what
            // onCreateHolder built for that type.
            int type = getItemViewType(position);
            MediaSet item = (MediaSet) folders.get(position);
            if (type == 1) {
                ((FolderListHolder) baseViewHolder).bind(item, gridMode);
            } else {
                ((FolderGridHolder) baseViewHolder).bind(item);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is a grid cell and type 1 is a list row. onCreateHolder builds a grid holder
            // for any type other than 1.
            return gridMode ? 2 : 1;
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new FolderListHolder(inflater.inflate(R.layout.layout_video_folder_edit_list_item, parent, false));
            }
            return new FolderGridHolder(inflater.inflate(R.layout.layout_video_folder_grid_edit_item, parent, false));
        }

        @SuppressWarnings("unchecked")
        public void setFolders(List list) {
            this.folders = list;
            // Keeps a reference to the given list instead of copying it, then redraws every row.
            notifyDataSetChanged();
        }

        public void setGridMode(boolean grid) {
            this.gridMode = grid;
        }

        public FolderAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }
    }

    /**
     * Registers with the theme manager once, when it is created, so interpretTag themes its
     * checkbox and SD icon.
     */
    private class FolderGridHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener, TagInterpreter {
        private TextView countView;
        private ImageView coverImage;
        private ImageView sdImage;
        private TextView nameView;
        private MediaSet mediaSet;
        private TextView recentAddFlag;
        private ImageView selectView;

        LinearLayout rootLayout;

        @SuppressLint("StringFormatMatches")
        public void bind(MediaSet item) {
            this.mediaSet = item;
            selectView.setVisibility(View.VISIBLE);
            // The checkbox state comes from membership in selectedFolders, so a recycled cell
            // shows the state of its new folder.
            selectView.setSelected(selectedFolders.contains(item));
            ImageLoader.showDrawable(coverImage, ThemeManager.getInstance().getTheme().isDark() ? R.drawable.vector_main_folder_white : R.drawable.vector_main_folder_white_);
            sdImage.setVisibility(item.isSdCard() ? View.VISIBLE : View.GONE);
            nameView.setText(item.getName());
            // Counts above one use the plural string; 0 and 1 both use the single form.
            countView.setText(item.getVideoCount() > 1 ? getResources().getString(R.string.video_multi_videos, item.getVideoCount()) :
                    getResources().getString(R.string.video_single_video, item.getVideoCount()));
            recentAddFlag.setVisibility(View.GONE);
        }

        @Override
        public boolean interpretTag(Theme currentTheme, Object tag, View view) {
            if ("videoCheckBox".equals(tag)) {
                ArrayUtils.applyCheckBoxTheme(currentTheme, tag, view);
                return true;
            }
            if ("sd_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(currentTheme.isDark() ? 1.0f : 0.4f);
                }
                return true;
            }
            return false;
        }

        public FolderGridHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.video_folder_item_name);
            countView = view.findViewById(R.id.video_folder_item_count);
            rootLayout = view.findViewById(R.id.layout_folder_item_root);
            coverImage = view.findViewById(R.id.video_folder_item_image);
            sdImage = view.findViewById(R.id.video_folder_sd_image);
            recentAddFlag = view.findViewById(R.id.tv_recent_add_flag);
            selectView = view.findViewById(R.id.video_folder_item_select);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().register(view, this);
        }

        @Override
        public void onClick(View v) {
            // The toggle follows the checkbox's current state and updates the queue, the checkbox
            // and selectedFolders together. updateTitle then rebuilds the queue's sets from
            // selectedFolders again.
            if (selectView.isSelected()) {
                PlayQueue.getInstance().removeSet(mediaSet);
                selectView.setSelected(false);
                selectedFolders.remove(mediaSet);
            } else {
                PlayQueue.getInstance().addSet(mediaSet);
                selectView.setSelected(true);
                selectedFolders.add(mediaSet);
            }
            updateTitle();
        }
    }

    @SuppressWarnings("all")
    private class FolderListHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener, TagInterpreter {
        ImageView coverImage;
        ImageView sdImage;
        TextView nameView;
        TextView countView;
        TextView pathView;
        private MediaSet mediaSet;
        TextView recentAddFlag;

        ImageView moreButton;

        @SuppressLint("StringFormatMatches")
        public void bind(MediaSet mediaSet, boolean grid) {
            this.mediaSet = mediaSet;
            nameView.setText(mediaSet.getName());
            if (grid) {
                countView.setVisibility(View.VISIBLE);
                countView.setText("(" + mediaSet.getVideoCount() + ")");
                ImageLoader.display(coverImage, new ImageRequest(mediaSet).withPlaceholder(MediaSetUtil.getDefaultCoverIcon(false, false)));
            } else {
                countView.setText(mediaSet.getVideoCount() > 1 ? getResources().getString(R.string.video_multi_videos, mediaSet.getVideoCount()) :
                        getResources().getString(R.string.video_single_video, mediaSet.getVideoCount()));
                ImageLoader.showDrawable(coverImage, R.drawable.vector_main_folder);
                sdImage.setVisibility(mediaSet.isSdCard() ? View.VISIBLE : View.GONE);
            }
            // The more button's selected state shows whether this folder is picked, read from
            // selectedFolders on each bind.
            boolean containsSet = selectedFolders.contains(mediaSet);
            moreButton.setSelected(containsSet);
            recentAddFlag.setVisibility(mediaSet.isRecentAdd() ? View.VISIBLE : View.GONE);
            // Registers with the theme manager on every bind, not once in the constructor as the
            // grid holder does.
            ThemeManager.getInstance().register(itemView, this);

            // When the mark-last-media preference is on, a folder found in the activity's folders
            // field gets its name drawn in the accent color.
            if (VideoPrefs.getInstance().getMarkLastMedia() && ArrayUtils.containsSet(folders, mediaSet)) {
                nameView.setTextColor(ThemeManager.getInstance().getTheme().getAccentColor());
            }
        }

        @Override
        public boolean interpretTag(Theme currentTheme, Object tag, View view) {
            // On a light theme, folder icons are drawn at 30 percent and SD icons at 40 percent
            // opacity; on a dark theme both are fully opaque. The checkbox tag is themed but still
            // returns false.
            if ("folder_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(currentTheme.isDark() ? 1.0f : 0.3f);
                }
                return true;
            } else if ("sd_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(currentTheme.isDark() ? 1.0f : 0.4f);
                }
                return true;
            }
            if ("videoCheckBox".equals(tag)) {
                ArrayUtils.applyCheckBoxTheme(currentTheme, tag, view);
            }
            return false;
        }

        public FolderListHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.video_folder_item_image);
            sdImage = view.findViewById(R.id.video_folder_sd_image);
            nameView = view.findViewById(R.id.video_folder_item_name);
            countView = view.findViewById(R.id.video_folder_item_count);
            pathView = view.findViewById(R.id.video_folder_item_path);
            recentAddFlag = view.findViewById(R.id.tv_recent_add_flag);
            moreButton = view.findViewById(R.id.video_folder_item_more);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Works the same way as the grid cell's toggle, but follows the more button's selected
            // state.
            if (moreButton.isSelected()) {
                PlayQueue.getInstance().removeSet(mediaSet);
                moreButton.setSelected(false);
                selectedFolders.remove(mediaSet);
            } else {
                PlayQueue.getInstance().addSet(mediaSet);
                moreButton.setSelected(true);
                selectedFolders.add(mediaSet);
            }
            updateTitle();
        }
    }
}
