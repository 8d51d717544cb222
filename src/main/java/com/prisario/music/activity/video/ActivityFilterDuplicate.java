/*
 * Shows media grouped into duplicate sets and lets the user select copies and delete them. A
 * background load clears the shared PlayQueue, queries media and hands the result to
 * MediaScanNotifier. The notifier's onDuplicatesLoaded callback then fills groups, the flattened
 * mediaItems list and the summary texts. The PlayQueue singleton holds the current selection: its
 * add and remove callbacks switch select mode, and refreshViews redraws the toolbar and bottom bar
 * from it. Filter choices and deletions come back through onCustomEvent, which rewrites each
 * group's selection or prunes groups and then rebuilds the same summaries.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.video.dialog.VideoDialogs;
import duplicate.DuplicateGroup;
import file.FileAdapter;
import file.FileItemHelper;
import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;
import app.holder.DeleteEvent;
import database.MediaQuery;
import app.dialog.DuplicateFilterMenu;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import app.video.panel.PlayQueue;
import app.playback.MediaScanNotifier;
import app.playback.MediaSetUtil;
import task.DelayedTaskUtils;
import themecore.Theme;
import skin.ThemeManager;
import app.playback.ClickGuard;
import util.DensityUtils;
import util.ListUtil;
import util.ToastUtil;
import util.ViewUtils;

public class ActivityFilterDuplicate extends BaseActivity implements PlayQueue.PlayQueueListener, View.OnClickListener, MediaScanNotifier.DuplicateListener {
    private CustomToolbarLayout toolbarLayout;
    /**
     * Current duplicate groups, each cast to DuplicateGroup; replaced wholesale on each load and
     * pruned in place after a deletion.
     */
    private List groups = new ArrayList();
    private MusicRecyclerView recyclerView;
    private ImageView loadingImage;
    private ImageView emptyImage;

    private LinearLayout loadingParent;
    private LinearLayout emptyView;
    private FileAdapter adapter;
    private TextView fileCountText;
    private TextView fileSizeText;
    /**
     * Flattened items of all groups, used only for the count and total-size texts and for deciding
     * whether the empty view shows.
     */
    private List mediaItems = new ArrayList();
    private ConstraintLayout bottomLayout;
    /**
     * True while a selection is active; it drives the toolbar title, the navigation icon and
     * whether the bottom bar is visible.
     */
    private boolean selectMode;
    private TextView videoCountText;
    private TextView videosSizeText;
    /**
     * Becomes true only in onDuplicatesLoaded, so the menu button can tell a load in progress from
     * a finished, empty result.
     */
    private boolean loaded = false;

    /**
     * Rebuilds the toolbar and bottom bar from selectMode and the PlayQueue items; the count and
     * size texts always follow the queue, even while the bar is hidden.
     */
    private void refreshViews() {
        if (selectMode) {
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, ListUtil.size(PlayQueue.getInstance().getItems())));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.video_close);
        } else {
            toolbarLayout.setTitle(getResources().getString(R.string.video_settings_filter_duplicate));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_menu_back);
        }
        bottomLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        fileCountText.setText(getResources().getString(R.string.video_dulpicete_file_count, ListUtil.size(PlayQueue.getInstance().getItems())));
        fileSizeText.setText(getResources().getString(R.string.video_dulpicete_file_size, DurationFormatter.formatSize(EditTextUtil.totalSize(PlayQueue.getInstance().getItems()))));

    }

    /**
     * Drops the selection held in each group and redraws every row, so checkmarks disappear once
     * select mode ends.
     */
    private void refreshGroups() {
        for (int i = 0; i < groups.size(); i++) {
            DuplicateGroup group = (DuplicateGroup) groups.get(i);
            if (!ListUtil.isEmpty(group.getSelected())) {
                group.clearSelected();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(this, null);
        FileItemHelper helper = new FileItemHelper();
        // Copies a row's new selection onto the matching entry in groups, found by indexOf, so
        // later filter and delete passes see it.
        helper.addItemChangeListener(new FileItemHelper.ItemChangeListener() {
            @Override
            public void onItemChanged(DuplicateGroup item) {
                int position = groups.indexOf(item);
                DuplicateGroup group = (DuplicateGroup) groups.get(position);
                group.setSelected(item.getSelected());
            }
        });
        adapter.setHelper(helper);

        recyclerView.setAdapter(adapter);

    }


    /**
     * Any item added to the queue puts the screen into select mode.
     */
    @Override
    public void onItemAdded(MediaItem item) {
        selectMode = true;
        refreshViews();

    }

    /**
     * Handles the three theme tags this screen uses and returns true for them; any other tag falls
     * through to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            ViewUtils.setBackground(view, theme.isDark() ? new ColorDrawable(0xFFF2F2F2) : theme.getBackgroundDrawable());
            return true;
        }
        if ("filter_background".equals(tag)) {
            view.setBackgroundColor(theme.isDark() ? 0x0D000000 : 0x0DFFFFFF);
            return true;

        }
        if ("themeDrawable".equals(tag)) {
            float dp20 = DensityUtils.dp(this, 20);
            // RoundRectShape takes an x and a y radius per corner, so eight equal values round all
            // four corners by the same 20dp.
            float[] r = {dp20, dp20, dp20, dp20, dp20, dp20, dp20, dp20};
            RoundRectShape roundRectShape = new RoundRectShape(r, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(theme.getPrimaryColor());
            view.setBackground(shapeDrawable);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * Receives the grouped result, leaves select mode and rebuilds mediaItems from every group.
     * Example: groups of 2 and 3 items give a size of 5, so the plural string is formatted with
     * "5"; exactly one item uses the singular string instead.
     */
    @Override
    public void onDuplicatesLoaded(List groups) {
        mediaItems.clear();
        selectMode = false;
        loadingParent.setVisibility(View.GONE);
        this.groups = groups;
        for (int i = 0, n = this.groups.size(); i < n; i++) {
            mediaItems.addAll(((DuplicateGroup) this.groups.get(i)).getItems());
        }
        int size=ListUtil.size(mediaItems);
        if (size==1){
            videoCountText.setText(R.string.video_list_video_count);
        }else{
            videoCountText.setText(getString(R.string.video_list_videos_count, "" + size));
        }
        videosSizeText.setText(DurationFormatter.formatSize(EditTextUtil.totalSize(mediaItems)));
        adapter.setData(this.groups);
        // From here on the menu button opens the filter menu instead of showing the loading toast.
        loaded = true;
        emptyView.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
        refreshViews();
    }

    @Override
    public void onItemRemoved(MediaItem item) {
        // Select mode ends only when the last queued item is removed; otherwise just the counts
        // and title are refreshed.
        if (ListUtil.isEmpty(PlayQueue.getInstance().getItems())) {
            selectMode = false;
        }
        refreshViews();
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityFilterDuplicate.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.video_settings_filter_duplicate), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomLayout = findViewById(R.id.bottom_layout);
        fileCountText = findViewById(R.id.file_count);
        fileSizeText = findViewById(R.id.file_size);
        findViewById(R.id.delete).setOnClickListener(this);
        emptyView = findViewById(R.id.layout_empty_view);
        emptyImage = findViewById(R.id.image_empty);
        emptyImage.setImageResource(R.drawable.vector_no_video);
        loadingImage = findViewById(R.id.image_loading);
        loadingParent = findViewById(R.id.loading_parent);
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        initRecyclerView();
        videoCountText = findViewById(R.id.tv_video_count);
        videosSizeText = findViewById(R.id.tv_videos_size);
        // The duplicate listener is registered before loadData starts, so the result posted by the
        // background load has a receiver.
        MediaScanNotifier.getInstance().addDuplicateListener(this);
        loadData();
        // The queue listener is attached after the load begins; its add and remove callbacks are
        // what switch select mode on and off.
        PlayQueue.getInstance().setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_duplicate;
    }

    @Override
    protected void loadData() {
        // Resets loaded and shows the spinner before the base class starts the background load.
        loaded = false;
        loadingParent.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        super.loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object bundle) {
        // The previous selection is emptied before querying, so no stale queued items carry over
        // into the new groups.
        PlayQueue.getInstance().clearItems();
        List queryData = MediaQuery.queryItems(1, MediaSetUtil.newSongsSet(this, 1), false);
        // Results arrive through onDuplicatesLoaded
        MediaScanNotifier.getInstance().notifyDuplicates(queryData);
        // Returning null leaves onDataLoaded with nothing to do.
        return null;
    }

    @Override
    public void onBackPressed() {
        // In select mode Back only leaves select mode: selectMode flips at once, while the redraw,
        // queue clearing and group clearing run 220 ms later under the key changeState.
        if (selectMode) {
            selectMode = false;
            DelayedTaskUtils.postDelayed("changeState", new Runnable() {
                @Override
                public void run() {
                    refreshViews();
                    PlayQueue.getInstance().clearItems();
                    refreshGroups();
                }
            }, 220);
        } else {
            // Otherwise the shared queue is reset before the screen closes.
            PlayQueue.getInstance().reset();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Delete acts only when ClickGuard allows the click, and passes the queued items to the
        // confirmation dialog.
        if (v.getId() == R.id.delete&& ClickGuard.isClickAllowed()) {
            VideoDialogs.showDeleteDuplicateDialog(this, PlayQueue.getInstance().getItems());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a repeated call from inflating the menu items a second time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_duplicate_file_activity, menu);
        View view = menu.findItem(R.id.menu_select).getActionView().findViewById(R.id.multi_select);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Before loading finishes the button only shows a loading toast; with no groups it
                // shows the no-video tip; otherwise the filter menu opens at the tapped view.
                if (loaded) {

                    if (ListUtil.isEmpty(groups)) {
                        ToastUtil.show(ActivityFilterDuplicate.this, R.string.no_video_file_tips_main);
                        return;
                    }

                    new DuplicateFilterMenu(ActivityFilterDuplicate.this).show(v);
                } else {
                    ToastUtil.show(ActivityFilterDuplicate.this, R.string.duplicate_files_loading);
                }

            }
        });
        ThemeManager.getInstance().register(view);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCustomEvent(Object event) {
        // An Integer event carries the filter option chosen from the menu
        if (event instanceof Integer) {
            // Every filter option first clears the queue and enters select mode, then builds a
            // fresh selection for each group and queues it.
            int type = (int) event;
            PlayQueue.getInstance().clearItems();
            selectMode = true;

            // The two options differ only in the start index passed to copyRange, 1 for this
            // option and 0 for the other; both pass group.size() - 1 as the last argument.
            if (type == R.string.video_duplicate_filter_1) {
                for (int i = 0, n = groups.size(); i < n; i++) {
                    DuplicateGroup duplicateGroup = (DuplicateGroup) groups.get(i);
                    List group = duplicateGroup.getItems();
                    List selected = new ArrayList();
                    ListUtil.copyRange(group, selected, 1, group.size() - 1);
                    duplicateGroup.setSelected(selected);
                    PlayQueue.getInstance().addItems(selected);
                }


            } else {
                for (int i = 0, n = groups.size(); i < n; i++) {
                    DuplicateGroup duplicateGroup = (DuplicateGroup) groups.get(i);
                    List group = duplicateGroup.getItems();
                    List selected = new ArrayList();
                    ListUtil.copyRange(group, selected, 0, group.size() - 1);
                    duplicateGroup.setSelected(selected);
                    PlayQueue.getInstance().addItems(selected);
                }


            }
            // The selections were written straight into the groups, so a full redraw is enough to
            // show them.
            adapter.notifyDataSetChanged();
        } else if (event instanceof DeleteEvent) {

            // Drop deleted items; groups with fewer than two items are no longer duplicates
            for (int i = 0; i < groups.size(); i++) {
                DuplicateGroup duplicateGroup = (DuplicateGroup) groups.get(i);
                List group = duplicateGroup.getItems();
                List selected = duplicateGroup.getSelected();
                if (ListUtil.isEmpty(selected)) {
                    continue;
                }
                group.removeAll(selected);
                if (ListUtil.size(group) < 2) {
                    groups.remove(duplicateGroup);
                    // Stepping i back after a removal makes the group that shifted into this index
                    // get checked too. Example: with groups [A, B], A holding 3 items with 2
                    // selected keeps 1 item, is removed, and i returns to 0 for B. Groups with no
                    // selection are skipped untouched.
                    i--;
                }
            }
            // After pruning, the queue and select mode are reset and the summaries are rebuilt
            // from the remaining groups, in the same way as onDuplicatesLoaded.
            PlayQueue.getInstance().clearItems();
            mediaItems.clear();
            selectMode = false;
            for (int i = 0, n = this.groups.size(); i < n; i++) {
                mediaItems.addAll(((DuplicateGroup) this.groups.get(i)).getItems());
            }
            int size=ListUtil.size(mediaItems);
            if (size==1){
                videoCountText.setText(R.string.video_list_video_count);
            }else{
                videoCountText.setText(getString(R.string.video_list_videos_count, "" + size));
            }
            videosSizeText.setText(DurationFormatter.formatSize(EditTextUtil.totalSize(mediaItems)));
            adapter.setData(groups);
            emptyView.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // Any other event type is ignored without refreshing the views.
            return;
        }

        refreshViews();

    }

    @Override
    protected void onDataLoaded(Object bundle, Object data) {
        // Only a non-null result is handed on to onDuplicatesLoaded.
        if (data != null) {
            onDuplicatesLoaded((List) data);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from bindView: the listener is removed, the notifier released
        // and the shared queue reset so no selection outlives the screen.
        MediaScanNotifier.getInstance().removeDuplicateListener(this);
        MediaScanNotifier.getInstance().release();
        PlayQueue.getInstance().reset();
        super.onDestroy();
    }


}
