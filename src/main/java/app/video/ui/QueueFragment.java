/*
 * Lists the player's current queue with a toolbar title of the form "now playing (current/count)",
 * menu actions to clear or save the queue, and drag-to-reorder from a handle. Rows come from
 * PlayerManager.getQueue(false). Restore events matching -9 reload the list, and music-change and
 * mode-change events refresh the title. During a drag, onItemMove swaps entries in both the
 * adapter list and PlayerManager. When the drag ends, onItemClear commits the order, refreshes the
 * list and sends a QueueUpdateEvent if anything moved. The queueChanged flag links the drag start,
 * the moves and the drag end.
 */
package app.video.ui;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.dialog.CommonDialog;
import app.dialog2.MediaItemMenuDialog2;
import menu.action.ActionTarget;
import emptyview.EmptyViewController;
import player.PlayerManager;
import bus.EventBus;
import bus.Subscribe;
import event.QueueUpdateEvent;
import event.MusicChangedEvent;
import event.RestoreEvent;
import modeevent.ModeChangedEvent;
import touch.ItemTouchViewHolder;
import touch.ItemTouchCallback;
import touch.ItemMoveListener;
import themecore.Theme;
import skin.ThemeManager;

import app.playback.ClickGuard;
import util.ColorUtil;
import app.videoplayer.prefs.DurationFormatter;
import util.DrawableUtils;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import online.video.hd.videoplayer.R;

public class QueueFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private QueueAdapter adapter;
    private EmptyViewController emptyViewController;
    private WrapContentLinearLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Cleared when a drag starts, set by each accepted swap, and consumed when the drag ends to
     * decide whether to send a QueueUpdateEvent.
     */
    private boolean queueChanged;

    public static QueueFragment newInstance() {
        return new QueueFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    /**
     * Inside the music player screen, rows and the toolbar use white instead of the theme text
     * color.
     */
    private boolean isInMusicPlayer() {
        return activity instanceof MusicPlayActivity;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        toolbar.setOnMenuItemClickListener(this);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyViewController = new EmptyViewController(recyclerView, rootView.findViewById(R.id.layout_list_empty), (BaseActivity) activity);
        layoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new QueueAdapter(inflater);
        recyclerView.setAdapter(adapter);
        ItemTouchCallback touchCallback = new ItemTouchCallback(null);
        // Long-press dragging is off, so drags start only from the handle in
        // QueueViewHolder.onTouch.
        touchCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Called directly with a -9 restore event so the list, empty view and title are filled at
        // once, without waiting for the bus.
        onMusicListChanged(RestoreEvent.create(0, -9));
        onModeChanged(ModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
        // Puts the current queue index at the top of the list, with zero offset.
        scrollToPlayingPosition();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Text gets a color state list built from the base color and the theme color, so the
        // selected row (the playing one, see bindItem) can look different.
        if ("queueItemColor".equals(tag) || "itemTextColor".equals(tag)) {
            int itemColor = theme.getThemeColor();
            int color;
            if (isInMusicPlayer()) {
                color = Color.WHITE;
            } else {
                color = theme.getTextColor();
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createSelectedColorStateList(color, itemColor));
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(color, 1));
            }
            return true;
        } else if ("Toolbar".equals(tag)) {
            int filterColor;
            if (isInMusicPlayer()) {
                filterColor = Color.WHITE;
            } else {
                filterColor = theme.getTextColor();
            }
            Toolbar toolbar = (Toolbar) view;
            // The toolbar exposes no single tint, so each child type is styled by hand: the
            // navigation button, image views, the title text and the action menu items.
            toolbar.setTitleTextAppearance(toolbar.getContext(), R.style.Non_White_Toolbar_Title);
            int count = toolbar.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof AppCompatImageButton) {
                    ViewUtils.setBackground(child, DrawableUtils.createSelector(0, theme.getPressedColor()));
                    ((AppCompatImageButton) child).setColorFilter(new LightingColorFilter(filterColor, 1));
                } else if (child instanceof AppCompatImageView) {
                    ViewUtils.setBackground(child, DrawableUtils.createSelector(0, theme.getPressedColor()));
                    ((AppCompatImageView) child).setColorFilter(new LightingColorFilter(filterColor, 1));
                } else if (child instanceof AppCompatTextView) {
                    ViewUtils.setBackground(child, DrawableUtils.createSelector(0, theme.getPressedColor()));
                    ((AppCompatTextView) child).setTextColor(filterColor);
                } else if (child instanceof ActionMenuView) {
                    ActionMenuView menuView = (ActionMenuView) child;
                    for (int j = 0; j < menuView.getChildCount(); j++) {
                        View itemView = menuView.getChildAt(j);
                        if (itemView instanceof ActionMenuItemView) {
                            ViewUtils.setBackground(itemView, DrawableUtils.createSelector(0, theme.getPressedColor()));
                            TextView itemTextView = (TextView) itemView;
                            itemTextView.setTextColor(filterColor);
                            // Index 0 is the left compound drawable, which is tinted and set back.
                            Drawable drawable = itemTextView.getCompoundDrawables()[0];

                            if (drawable != null) {
                                drawable.setColorFilter(new LightingColorFilter(filterColor, 1));
                                itemTextView.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    }
                }
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_clear) {
            // Throttled clicks are still reported as handled.
            if (!ClickGuard.isClickAllowed()) {
                return true;
            }
            if (adapter.getItemCount() != 0) {
                // Clearing goes through a confirmation dialog aimed at media set -9. An empty
                // queue only shows a toast.
                CommonDialog.newInstanceWithData(4, new ActionTarget().setSet(new MediaSet(-9))).show(activity.getSupportFragmentManager(), null);
            } else {
                ToastUtil.show(activity, R.string.no_music_enqueue);
            }
        } else if (itemId == R.id.menu_save) {
            if (!ClickGuard.isClickAllowed()) {
                return true;
            }
            if (adapter.getItemCount() > 0) {
                List<MediaItem> mediaItemList = new ArrayList<>();
                // Items flagged isPlaylistExcluded are skipped. For example, a queue of 3 with one
                // excluded item passes 2 items. If all items are excluded, an error toast is shown
                // instead.
                for (MediaItem mediaItem : (List<MediaItem>) adapter.items) {
                    if (!mediaItem.isPlaylistExcluded()) {
                        mediaItemList.add(mediaItem);
                    }
                }
                if (!mediaItemList.isEmpty()) {
                    ActivityPlaylistSelect.start(activity, mediaItemList, 0);
                } else {
                    ToastUtil.show(activity, R.string.add_list_error);
                }
            } else {
                ToastUtil.show(activity, R.string.list_is_empty);
            }
        }
        // Every menu id is reported as consumed, including ids not handled above.
        return true;
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent event) {
        updateTitle();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Guards against the event arriving before onViewCreated has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        // Only restore events that match -9 reload the queue; others are ignored.
        if (event.matches(-9)) {
            adapter.setItems(PlayerManager.getInstance().getQueue(false));
            if (adapter.getItemCount() == 0) {
                emptyViewController.showEmpty();
            } else {
                emptyViewController.hideEmpty();
            }
            updateTitle();
        }
    }

    private void scrollToPlayingPosition() {
        int position = PlayerManager.getInstance().getCurrentIndex();
        layoutManager.scrollToPositionWithOffset(position, 0);
        layoutManager.setStackFromEnd(false);
    }

    /**
     * Example: with 10 items and current index 3 the title reads "(4/10)". An empty queue shows
     * "(0/0)" whatever the index is.
     */
    private void updateTitle() {
        int count = adapter.getItemCount();
        int current;
        if (count == 0) {
            current = 0;
        } else {
            current = PlayerManager.getInstance().getCurrentIndex() + 1;
        }
        toolbar.setTitle(activity.getString(R.string.now_playing) + " (" + current + "/" + count + ")");
    }

    private class QueueAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private LayoutInflater inflater;
        private List items;
        private int itemViewType;

        QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // The view type is fixed when the adapter is built: 1 in portrait and 2 otherwise.
            // onCreateViewHolder inflates the same layout for both.
            itemViewType = ScreenUtils.isPortrait(activity) ? 1 : 2;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions must lie in 0..count-1, or the move is ignored. The local list and
            // PlayerManager are swapped together so their orders stay matched.
            if (items != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                Collections.swap(items, fromPosition, toPosition);
                PlayerManager.getInstance().swapItems(fromPosition, toPosition);
                queueChanged = true;
            }
        }

        public void bindItem(QueueViewHolder holder, int index) {
            MediaItem item = (MediaItem) items.get(index);
            holder.mediaItem = item;
            holder.titleView.setText(item.getTitle());
            // The playing row is marked selected, hides its duration and shows the play-state
            // view. Every other row resets all three, because holders are recycled.
            if (index == PlayerManager.getInstance().getCurrentIndex()) {
                holder.titleView.setSelected(true);
                holder.extraView.setSelected(true);
                holder.durationView.setVisibility(View.GONE);
                holder.stateView.setVisibility(true);
            } else {
                holder.titleView.setSelected(false);
                holder.extraView.setSelected(false);
                holder.durationView.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(false);
            }
            // The artist line collapses when the artist is empty.
            if (TextUtils.isEmpty(item.getArtist())) {
                holder.extraView.setVisibility(View.GONE);
            } else {
                holder.extraView.setVisibility(View.VISIBLE);
            }
            holder.extraView.setText(item.getArtist());
            holder.durationView.setText(DurationFormatter.formatDuration(item.getDuration()));
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new QueueViewHolder(inflater.inflate(R.layout.fragment_queue_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return itemViewType;
        }

        public void setItems(List t) {
            items = t;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((QueueViewHolder) holder, position);
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener, View.OnTouchListener {
        TextView titleView;
        TextView extraView;
        ImageView dragHandle;
        ImageView menuButton;
        PlayStateView stateView;
        TextView durationView;
        View divider;
        MediaItem mediaItem;
        // Retries the refresh until the list is no longer computing its layout
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // RecyclerView throws if notified while computing a layout. In that case the
                // runnable reposts itself after 100 ms, and the removeCallbacks call keeps only
                // one pending copy.
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100L);
                }
            }
        };

        QueueViewHolder(View view) {
            super(view);
            dragHandle = view.findViewById(R.id.music_item_drag);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            extraView = view.findViewById(R.id.music_item_extra);
            durationView = view.findViewById(R.id.music_item_duration);
            stateView = view.findViewById(R.id.music_item_state);
            divider = view.findViewById(R.id.music_item_divider);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            ThemeManager.getInstance().applyTheme(itemView, QueueFragment.this);
        }

        @Override
        public void onItemSelected() {
            // Each new drag starts with no recorded swaps.
            queueChanged = false;
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            updateTitle();
            // Outside shuffle mode, a restore event reloads the list from PlayerManager through
            // onMusicListChanged.
            if (!PlayerManager.getInstance().getPlayMode().isShuffle()) {
                EventBus.getInstance().post(RestoreEvent.create(0, -9));
            }
            PlayerManager.getInstance().commitQueueOrder();
            refreshRunnable.run();

            // The QueueUpdateEvent is sent only when at least one swap happened during this drag,
            // and the flag is cleared first.
            if (queueChanged) {
                queueChanged = false;
                PlayerManager.getInstance().notifyQueueChanged(new QueueUpdateEvent(0));
            }
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                MediaItemMenuDialog2.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);
            } else {
                // Plays the tapped row at its current adapter position.
                PlayerManager.getInstance().playAt(null, getAdapterPosition());
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A drag starts only on ACTION_DOWN, and only while no layout pass or item animation
            // is running. Returning true consumes that down event.
            if (recyclerView.isComputingLayout() || recyclerView.getItemAnimator().isRunning() || motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (!recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            return true;
        }
    }
}
