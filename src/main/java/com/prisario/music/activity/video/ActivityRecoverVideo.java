/*
 * Lists media marked as deleted and lets the user select entries to delete through a dialog or to
 * restore. A background load fetches the deleted items and collects the paths of hidden media
 * sets; onDataLoaded stores the items and toggles the empty view. Row clicks, the select-all icon
 * and updateTitle all work on the shared selectedItems list, and updateTitle redraws every row to
 * match it. Restoring runs on a worker thread, writes each item's hide state, refreshes the
 * library and reloads; a RestoreEvent also clears the selection and reloads.
 */
package com.prisario.music.activity.video;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.video.dialog.VideoDialogs;
import event.RestoreEvent;
import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;
import imageloader.ImageLoader;
import imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import library.MediaLibrary;
import database.MediaQuery;

import online.video.hd.videoplayer.R;

import app.playback.ArrayUtils;
import app.playback.MediaSetUtil;
import thread.ThreadPool;
import themecore.Theme;
import skin.ThemeManager;
import emptyview.EmptyViewController;
import util.DateFormatUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.FileNameUtil;
import util.ListUtil;
import util.ViewUtils;

public class ActivityRecoverVideo extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private EmptyViewController emptyHelper;
    private MusicRecyclerView recyclerView;
    /**
     * Items from the latest load; the adapter reads it for its count and for binding, and the
     * select-all logic compares against it.
     */
    private List allItems;
    /**
     * Current selection, shared by row clicks, select-all, the delete dialog and restore.
     */
    private List selectedItems = new ArrayList();
    public RecoverVideoAdapter adapter;
    private ImageView selectAllIcon;
    /**
     * Written on the loading thread and read on the restore worker; volatile makes each newly
     * assigned list visible across those threads.
     */
    private volatile List hiddenPaths = new ArrayList();

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecoverVideoAdapter();
        recyclerView.setAdapter(adapter);

    }


    private void restoreSelected() {
        // The selection is copied, so the worker iterates a snapshot that later UI changes to
        // selectedItems cannot alter.
        final List items = new ArrayList(selectedItems);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Items inside a hidden folder keep their hidden state
                for (int i = 0; i < items.size(); i++) {
                    MediaItem mediaItem = (MediaItem) items.get(i);
                    // An item whose parent folder path is in hiddenPaths gets hide state 0; every
                    // other item gets 1.
                    mediaItem.setHideState(hiddenPaths.contains(FileNameUtil.parentPath(mediaItem.getPath())) ? 0 : 1);
                }
                // The new states are written first, then the library is refreshed and the list
                // reloaded from the updated data.
                MediaQuery.updateVisibility(items);
                MediaLibrary.getInstance().refresh();
                loadData();
                // The selection is cleared and the title updated on the UI thread, because views
                // may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedItems.clear();
                        updateTitle(ListUtil.size(selectedItems));
                    }
                });
            }
        });

    }


    /**
     * The title has three forms: the default title when nothing is selected, the singular string
     * for one item, and the plural string with the count otherwise. Example: 4 selected of 4
     * loaded marks the select-all icon selected and tints it with the primary color, while 3 of 4
     * uses the normal color. It relies on selectAllIcon, which exists only once the options menu
     * has been created.
     */
    private void updateTitle(int selectedSize) {
        toolbarLayout.setTitle(selectedSize == 0 ? getResources().getString(R.string.video_setting_manage_delete_video) :
                (selectedSize == 1 ? getResources().getString(R.string.select_video, 1) :
                        getResources().getString(R.string.select_videos, selectedSize)));
        selectAllIcon.setSelected(selectedSize == ListUtil.size(allItems));
        Theme theme = ThemeManager.getInstance().getTheme();
        int selectIconColor = selectAllIcon.isSelected() ? theme.getPrimaryColor() : theme.getNormalColor();
        selectAllIcon.setColorFilter(selectIconColor);
        // Redraws all rows so every checkmark matches selectedItems.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // The checkbox and button tags get theme-based styling here and return true; any other tag
        // goes to the base class.
        if ("videoCheckBox".equals(tag)) {
            ArrayUtils.applyCheckBoxTheme(theme, tag, view);
            return true;

        }
        if ("bButton".equals(tag)) {
            int normalColor = theme.getPrimaryColor();
            ViewUtils.setBackground(view, DrawableUtils.createRoundedDrawable(normalColor, getResources().getColor(R.color.white_10), DensityUtils.dp(this, 12)));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitleRes(this, R.string.video_setting_manage_delete_video);

        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        initRecyclerView();
        emptyHelper = new EmptyViewController(recyclerView, findViewById(R.id.layout_list_empty));
        emptyHelper.setEmptyIcon(R.drawable.vector_no_video);
        emptyHelper.setEmptyText(getString(R.string.no_video_file_tips_main));
        // Loading starts only after the adapter and emptyHelper exist, because onDataLoaded uses
        // both.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recover_video;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object bundle) {
        // hiddenPaths is replaced on every load. restoreSelected reads it to decide which items
        // stay hidden.
        List paths = new ArrayList();
        // Deleted media and all media sets are queried; only sets flagged hidden contribute their
        // path.
        List values = MediaQuery.queryDeletedMedia(1);
        List<MediaSet> all = MediaQuery.queryMediaSets(1, 4, false);
        if (!ListUtil.isEmpty(all)) {
            for (int i = 0; i < all.size(); i++) {
                MediaSet set = all.get(i);
                if (set.isHidden()) {
                    paths.add(set.getPath());
                }
            }
        }
        // The field is assigned only after the list is complete, so readers never see a partly
        // filled list.
        hiddenPaths = paths;
        return values;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multi_icon) {
            // Select-all toggles: the selection is cleared, then refilled with every item only if
            // the icon was not already selected, so a second tap empties it. Nothing happens while
            // no items are loaded.
            if (ListUtil.isEmpty(allItems)) {
                return;
            }
            selectedItems.clear();
            if (!selectAllIcon.isSelected()) {
                selectedItems.addAll(allItems);
            }
            updateTitle(ListUtil.size(selectedItems));
        } else if (v.getId() == R.id.btn_delete) {
            // Delete and restore do nothing while the selection is empty.
            if (ListUtil.isEmpty(selectedItems)) {
                return;
            }
            VideoDialogs.showDeleteDuplicateDialog(this, selectedItems);

        } else if (v.getId() == R.id.btn_restore) {
            if (ListUtil.isEmpty(selectedItems)) {
                return;
            }
            restoreSelected();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_select, menu);
        final View actionView = menu.findItem(R.id.menu_multi_select).getActionView();
        // The select-all icon lives in the menu's action view and shares this activity's click
        // handler.
        selectAllIcon = (ImageView) actionView.findViewById(R.id.multi_icon);
        selectAllIcon.setOnClickListener(this);
        ThemeManager.getInstance().register(actionView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCustomEvent(Object event) {
        // After a restore event the selection is dropped, the title reset and the list reloaded.
        if (event instanceof RestoreEvent) {
            selectedItems.clear();
            updateTitle(ListUtil.size(selectedItems));
            loadData();
        }
    }

    @Override
    protected void onDataLoaded(Object bundle, Object data) {
        // Replaces the list reference and shows the empty view when no deleted items came back.
        allItems = (List) data;
        if (ListUtil.isEmpty(allItems)) {
            emptyHelper.showEmpty();

        } else {
            emptyHelper.hideEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    private class RecoverVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView dateText;
        TextView timeText;
        TextView sizeText;
        ImageView frameImage;
        ImageView maskImage;
        ImageView moreImage;
        ImageView selectorImage;
        MediaItem mediaItem;
        LinearLayout percentLayout;

        /**
         * Builds a fresh background with 8dp rounded corners for the mask on each bind.
         */
        private Drawable createCornerDrawable() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0x0D000000);
            drawable.setCornerRadius(DensityUtils.dp(ActivityRecoverVideo.this, 8));
            return drawable;
        }

        /**
         * Binds one row: the selector reflects membership in selectedItems, and the more button,
         * percent bar and size are hidden. Unknown text replaces an empty title, a duration of
         * zero or less, or a date of zero or less, and dates are formatted as yyyy-MM-dd.
         */
        public void bind(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            moreImage.setVisibility(View.GONE);
            selectorImage.setVisibility(View.VISIBLE);

            selectorImage.setSelected(selectedItems.contains(mediaItem));
            nameText.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? getString(R.string.text_unknown) : EditTextUtil.getDisplayName(mediaItem));
            percentLayout.setVisibility(View.GONE);
            timeText.setText(mediaItem.getDuration() <= 0 ? getString(R.string.text_unknown) : DurationFormatter.formatDuration(mediaItem.getDuration()));
            sizeText.setVisibility(View.INVISIBLE);
            dateText.setText(mediaItem.getDate() <= 0 ? getString(R.string.text_unknown) : (DateFormatUtils.format((mediaItem.getDate()), "yyyy-MM-dd")));
            ViewUtils.setBackground(maskImage, createCornerDrawable());
            ImageLoader.display(frameImage, new ImageRequest(mediaItem).placeholder(MediaSetUtil.getDefaultCoverIcon(false, false)));

        }

        /**
         * Row clicks and selector clicks both toggle this item in selectedItems based on the
         * selector's current state, then updateTitle redraws all rows.
         */
        @Override
        public void onClick(View v) {
            if (selectorImage.isSelected()) {
                selectedItems.remove(mediaItem);
            } else {
                selectedItems.add(mediaItem);
            }
            updateTitle(ListUtil.size(selectedItems));
        }

        public RecoverVideoViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_video_name);
            dateText = itemView.findViewById(R.id.tv_video_date);
            timeText = itemView.findViewById(R.id.tv_video_time);
            sizeText = itemView.findViewById(R.id.tv_video_size);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            maskImage = itemView.findViewById(R.id.image_mask);
            moreImage = itemView.findViewById(R.id.image_more);
            selectorImage = itemView.findViewById(R.id.image_video_selector);
            selectorImage.setOnClickListener(this);
            itemView.setOnClickListener(this);
            percentLayout = itemView.findViewById(R.id.ll_percent);
            ThemeManager.getInstance().register(itemView, ActivityRecoverVideo.this);

        }
    }


    public class RecoverVideoAdapter extends RecyclerView.Adapter {


        /**
         * Binds the item at the same position in allItems.
         */
        public void bindItem(RecoverVideoViewHolder holder, int position) {
            holder.bind((MediaItem) allItems.get(position));
        }

        @Override
        public RecoverVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecoverVideoViewHolder(getLayoutInflater().inflate(R.layout.layout_video_list_item_list, parent, false));
        }


        @Override
        public int getItemCount() {
            // The row count always follows the current allItems list.
            return ListUtil.size(allItems);
        }

        /**
         * The cast holds because onCreateViewHolder creates only RecoverVideoViewHolder instances.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RecoverVideoViewHolder) holder, position);
        }
    }
}
