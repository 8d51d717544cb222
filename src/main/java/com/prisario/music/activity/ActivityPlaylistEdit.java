/*
 * Lets the user select, delete and reorder a list of media sets that start hands over through
 * BundleCache under the activity's own key. onSaveInstanceState writes the list back under that
 * key, so a recreated activity reloads it. bindView fills mediaSets from the cache, attaches
 * PlaylistAdapter and an ItemTouchHelper, and wires the select-all and delete controls. The
 * activity, the adapter and each view holder share mediaSets and selectedSets, and every change to
 * selectedSets is followed by updateTitle, which keeps the title, select-all icon and delete
 * button in step. Deletions and new sort orders are written on DatabaseExecutor and then announced
 * with a RestoreEvent on EventBus.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.MediaSetUtil;
import va.DialogHelper;
import app.videoplayer.prefs.ToolbarThemeHelper;

import bus.EventBus;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import database.DatabaseExecutor;
import database.MediaQuery;

import dialogs.MessageDialog;
import dialogs.LoadingDialog;

import event.RestoreEvent;

import artwork.ArtworkOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import imageloader.ImageLoader;

import va.DialogHelper;

import online.video.hd.videoplayer.R;

import task.DelayedTaskUtils;

import themecore.Theme;
import skin.ThemeManager;

import touch.ItemMoveListener;
import touch.ItemTouchCallback;
import touch.ItemTouchViewHolder;

import util.BundleCache;
import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ListUtil;
import util.MainThreadExecutor;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtils;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private View deleteView;
    private ImageView selectAllView;
    private PlaylistAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, in display order; onItemMove reorders this list and later turns
     * the order into sort values.
     */
    private final ArrayList mediaSets = new ArrayList<>();
    /**
     * Sets currently ticked, always taken from mediaSets; contains and remove on an ArrayList
     * match entries through MediaSet equality.
     */
    private final ArrayList selectedSets = new ArrayList<>();

    /**
     * The list travels through BundleCache rather than the Intent; bindView reads it back under
     * the same key.
     */
    public static void start(Context context, List data) {
        BundleCache.put("ActivityPlaylistEdit", data);
        context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Stroke button background: accent fill in the selected state, outline when pressed or in
        // any other state; the text colors are built from the theme text color and white.
        if ("themeStrokeButton".equals(tag)) {
            int r = DensityUtils.dpToPx(view.getContext(), 4);
            Drawable normalDrawable = DrawableUtils.createStrokeDrawable(r, DensityUtils.dpToPx(view.getContext(), 1.5f), theme.getTextColor(), theme.getBackgroundColor());
            Drawable primaryDrawable = DrawableUtils.createRoundDrawable(theme.getAccentColor(), theme.getBackgroundColor(), r);
            StateListDrawable background = new StateListDrawable();
            background.addState(ColorUtil.STATE_SELECTED, primaryDrawable);
            background.addState(ColorUtil.STATE_PRESSED, normalDrawable);
            background.addState(new int[0], normalDrawable);
            background.setState(ColorUtil.STATE_PRESSED);
            ViewUtils.setBackground(view, background);
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getTextColor(), Color.WHITE));
            return true;
        }
        if ("selectAll".equals(tag)) {
            int normalColor;
            int selectedColor;
            // Picks the select-all tint pair: start and end colors when primary equals accent,
            // otherwise the end color normally and the accent when selected.
            if (theme.getPrimaryColor() == theme.getAccentColor()) {
                normalColor = theme.getStartColor();
                selectedColor = theme.getEndColor();
            } else {
                normalColor = theme.getEndColor();
                selectedColor = theme.getAccentColor();
            }
            ColorStateList colorStateList = ColorUtil.createColorStateList(normalColor, selectedColor);
            ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fillStatusBar(contentView.findViewById(R.id.status_bar_space));
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarThemeHelper.apply(toolbar);
        // Reads the list cached by start or onSaveInstanceState; when nothing is cached, mediaSets
        // stays empty and no rows are shown.
        List list = (List) BundleCache.get("ActivityPlaylistEdit", true);
        if (list != null && mediaSets != list) {
            mediaSets.addAll(list);
        }
        // The select-all icon is inflated into the toolbar itself, pinned to the end and centered
        // vertically.
        View rightActionImage = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(rightActionImage, lp);
        selectAllView = rightActionImage.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL,
                false));
        adapter = new PlaylistAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // Long-press drag is off, so a drag begins only from the drag handle's touch listener in
        // PlaylistViewHolder.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(null);
        itemTouchCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);

        itemTouchHelper.attachToRecyclerView(recyclerView);

        deleteView = contentView.findViewById(R.id.playlist_delete);
        deleteView.setOnClickListener(this);
        // Must stay after adapter, selectAllView and deleteView are assigned, because updateTitle
        // reads all three; at this point it shows zero selected.
        updateTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_info_selectall) {
            // Toggling select-all rebuilds selectedSets: all of mediaSets when turned on and empty
            // when off; the full rebind then refreshes every row's tick.
            v.setSelected(!v.isSelected());
            selectedSets.clear();
            if (v.isSelected()) {
                selectedSets.addAll(mediaSets);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        } else if (id == R.id.playlist_delete) {
            // With nothing selected, only a toast is shown and no dialog opens.
            if (selectedSets.isEmpty()) {
                ToastUtil.showToast(this, R.string.playlist_is_empty);
                return;
            }
            MessageDialog.Params builder = DialogHelper.createMessageParams(this);
            builder.title = getString(R.string.delete_playlist);
            builder.message = getString(R.string.delete_playlist_tip);
            builder.positiveText = getString(R.string.ok);
            builder.negativeText = getString(R.string.cancel);
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showProgressDialog();
                    // Snapshot taken at confirm time, so the background delete and the later
                    // removeAll both work on the same fixed list even if the selection changes
                    // meanwhile.
                    final List selectList = new ArrayList<>(selectedSets);
                    DatabaseExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            MediaQuery.deleteSets(selectList);
                            // Lists and views are changed only back on the main thread, after the
                            // database delete has returned.
                            MainThreadExecutor.getInstance().post(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgressDialog();

                                    selectedSets.clear();
                                    // The deleted sets leave the rows, and selectedSets is cleared
                                    // as a whole rather than pruned.
                                    mediaSets.removeAll(selectList);
                                    adapter.notifyDataSetChanged();
                                    updateTitle();

                                    EventBus.getDefault().post(RestoreEvent.create(0, -16));
                                }
                            });
                        }
                    });
                }
            };
            MessageDialog.show(this, builder);
        }
    }

    private void updateTitle() {
        int selectedCount = selectedSets.size();
        // Select-all shows as selected only when something is selected and every row is: 3 of 3
        // gives true, 2 of 3 false, and 0 of 0 false because of the empty check.
        selectAllView.setSelected(!selectedSets.isEmpty() && selectedCount == adapter.getItemCount());
        // Uses the plural string only for more than one selection, so both 0 and 1 use
        // playlist_selected.
        toolbar.setTitle(selectedCount > 1 ? getString(R.string.playlists_selected, selectedCount) : getString(R.string.playlist_selected,
                selectedCount));
        deleteView.setSelected(selectedCount > 0);
    }

    private void showProgressDialog() {
        DialogHelper.showProgress(this, getString(R.string.common_loading));
    }

    private void dismissProgressDialog() {
        LoadingDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Caches the current list, after any deletions and reordering, so that bindView restores
        // it after recreation.
        BundleCache.put("ActivityPlaylistEdit", mediaSets);
    }

    /**
     * Binds rows from mediaSets and handles drag moves by swapping entries and scheduling a write
     * of the new sort order.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter implements ItemMoveListener {

        private LayoutInflater inflater;

        @Override
        public long getItemId(int i) {
            // The adapter position serves as the item id.
            return i;
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(mediaSets);
        }

        @NonNull
        @Override
        public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.activity_playlist_edit_item, viewGroup, false);
            return new PlaylistViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            bindItem((PlaylistViewHolder) baseHolder, position);
        }

        public void bindItem(PlaylistViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            holder.bind((MediaSet) mediaSets.get(position));
        }


        public PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(final int fromPosition, final int toPosition) {
            // A move is ignored when either index is outside mediaSets.
            if (!ListUtil.isOutOfRange(mediaSets, fromPosition) && !ListUtil.isOutOfRange(mediaSets, toPosition)) {
                Collections.swap(mediaSets, fromPosition, toPosition);
                // The write is posted 1500 ms later under the key "updateListSort" rather than on
                // each swap.
                DelayedTaskUtils.postDelayed("updateListSort", new Runnable() {
                    @Override
                    public void run() {
                        // Sort values are 1-based positions taken from a snapshot of mediaSets
                        // when the task runs: if rows A, B, C become B, A, C, then B gets 1, A
                        // gets 2 and C gets 3.
                        final List sortList = new ArrayList<>(mediaSets);
                        for (int i = 0; i < sortList.size(); i++) {
                            MediaSet item = (MediaSet) sortList.get(i);
                            item.setSort(i + 1);
                        }
                        DatabaseExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The snapshot is saved and the RestoreEvent posted from the
                                // database thread.
                                MediaQuery.updateSetSort(0, sortList);
                                EventBus.getDefault().post(RestoreEvent.create(0, -16));
                            }
                        });
                    }
                }, 1500);
            }
        }

    }

    /**
     * Row for one MediaSet: tapping the row toggles it in selectedSets, and touching the drag
     * handle starts a drag.
     */
    private class PlaylistViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener, View.OnTouchListener {

        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView extraView;
        ImageView dragView;

        /**
         * Refreshes the whole list after a drag ends; RecyclerView forbids notify calls during
         * layout, so the task re-posts itself every 100 ms until layout finishes, removing any
         * pending copy first so only one stays queued.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };

        MediaSet mediaSet;

        @Override
        public void onItemSelected() {
            // The row is dimmed while dragged and restored in onItemClear.
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            refreshRunnable.run();
        }

        public PlaylistViewHolder(View root) {
            super(root);
            dragView = root.findViewById(R.id.music_item_drag);
            albumView = root.findViewById(R.id.music_item_album);
            menuView = root.findViewById(R.id.music_item_menu);
            titleView = root.findViewById(R.id.music_item_title);
            extraView = root.findViewById(R.id.music_item_extra);
            root.setOnClickListener(this);
            dragView.setOnTouchListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(albumView, mediaSet, ArtworkOptions.of(2));
            titleView.setText(mediaSet.getName());
            extraView.setText(MediaSetUtil.getSongCountText(mediaSet.getCount()));
            // The tick comes from selectedSets, so a recycled holder shows the state of its new
            // set.
            menuView.setSelected(selectedSets.contains(mediaSet));
        }

        @Override
        public void onClick(View v) {
            // The menu icon's selected state acts as the checkbox, and selectedSets is updated to
            // match it.
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedSets.add(mediaSet);
            } else {
                selectedSets.remove(mediaSet);
            }
            updateTitle();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A drag starts only when no item animation is running; ACTION_DOWN on the handle
                // is consumed either way.
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
