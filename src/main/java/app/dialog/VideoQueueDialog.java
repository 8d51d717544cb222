/*
 * Shows the current playback queue in a bottom sheet at half the display height, with the play
 * mode, a position counter, and rows that can be dragged, removed, favorited or tapped to play.
 * The adapter's list comes from PlayerManager2, and each reorder is applied to both that list and
 * the player queue so they stay in the same order. The dialog registers with the event bus in
 * onCreateContentView and unregisters in onDestroyView. The three handlers are also called once
 * directly at creation to fill the views. Drags start only from a row's drag handle, because
 * long-press dragging is turned off.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.EventBus;
import touch.ItemMoveListener;
import touch.ItemTouchCallback;
import touch.ItemTouchViewHolder;
import event.MusicChangedEvent;
import event.RestoreEvent;
import thread.ThreadPool;
import modeevent.ModeChangedEvent;
import player.PlayTypeFactory;
import player.PlayerManager;
import player.PlayerManager2;
import playmode.PlayMode;
import playmode.PlayModeUtil;
import themecore.Theme;
import skin.ThemeManager;
import bus.Subscribe;
import util.ListUtil;
import util.ScreenUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseBottomSheetDialog;
import com.prisario.music.view.PlayStateView;

import java.util.Collections;
import java.util.List;

import online.video.hd.videoplayer.R;

public class VideoQueueDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    private VideoQueueAdapter adapter;
    private RecyclerView recyclerView;
    private TextView queueNameText;
    private TextView queueStyleText;
    private TextView listSizeText;
    private ImageView queueStyleImage;
    private LinearLayout queueStyleLayout;
    // Refreshes the list, retrying later while the RecyclerView is still computing its layout
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // notifyDataSetChanged may not be called during a layout pass, so the runnable reposts
            // itself every 100 ms until the pass ends; removeCallbacks first keeps only one
            // pending copy.
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100L);
            }
        }
    };

    public static VideoQueueDialog newInstance() {
        return new VideoQueueDialog();
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // A display 2000 pixels tall gives a sheet 1000 pixels tall.
        return (int) (ScreenUtils.getDisplayHeight(activity) * 0.5f);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_queue_list, container, false);
        queueNameText = (TextView) view.findViewById(R.id.tv_queue_name);
        queueStyleText = (TextView) view.findViewById(R.id.tv_queue_style);
        listSizeText = (TextView) view.findViewById(R.id.tv_list_size);
        queueStyleLayout = (LinearLayout) view.findViewById(R.id.layout_queue_style);
        queueStyleImage = (ImageView) view.findViewById(R.id.image_queue_style);
        queueStyleLayout.setOnClickListener(this);
        view.findViewById(R.id.image_close_queue).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.current_list_listview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoQueueAdapter();
        recyclerView.setAdapter(adapter);
        // Long-press drag is off, so drags begin only when onTouch calls startDrag from a row's
        // handle.
        ItemTouchCallback callback = new ItemTouchCallback(null);
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Each handler is called once directly, before bus registration, so the list, mode icon
        // and counter are filled without waiting for an event.
        onMusicListChanged(RestoreEvent.create(1, -9));
        onModeChanged(ModeChangedEvent.create(PlayerManager2.getInstance().getPlayMode()));
        onMusicChanged(MusicChangedEvent.create(PlayerManager2.getInstance().getCurrentItem()));
        // Scrolls the list so the current item is in view when the sheet opens.
        layoutManager.scrollToPosition(PlayerManager2.getInstance().getCurrentIndex());
        ThemeManager.getInstance().applyTheme(view, this);
        // Registration is paired with the unregister in onDestroyView, so the subscriber methods
        // stop once the views are gone.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dividerLineColor".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_close_queue) {
            dismiss();
        } else if (id == R.id.layout_queue_style) {
            PlayerManager2.getInstance().setPlayMode(PlayModeUtil.getNextMode(1));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent mode) {
        // The mode is read again from the player rather than from the event argument.
        PlayMode playMode = PlayerManager2.getInstance().getPlayMode();
        queueStyleImage.setImageResource(PlayModeUtil.getModeIcon(playMode));
        updateInfo();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Events without an item are ignored; otherwise every row gets a selection payload, so
        // only the highlight is rebound.
        if (adapter != null && event.getItem() != null) {
            adapter.refreshSelection();
            updateInfo();
        }
    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        // The list is reloaded only for list-change events that match -9, the same value the
        // dialog uses for the events it creates.
        if (event.isListChanged() && event.matches(-9)) {
            if (this.adapter != null) {
                this.adapter.setItems(PlayerManager2.getInstance().getQueue(false));
                updateInfo();
            }
        }
        // A list change that leaves the queue empty resets the play type to the default and closes
        // the sheet.
        if (PlayerManager2.getInstance().getQueueSize() < 1 && event.isListChanged()) {
            PlayerManager.getInstance().setPlayType(PlayTypeFactory.createDefault(), false);
            dismiss();
        }
    }

    private void updateInfo() {
        int size = adapter.getItemCount();
        PlayMode mode = PlayerManager2.getInstance().getPlayMode();
        queueStyleText.setText(PlayModeUtil.getModeName(mode));
        // The counter is the current index plus one over the size: index 2 in a 10-item queue
        // shows (3/10), and an empty queue shows (0/0).
        int num = size == 0 ? 0 : PlayerManager2.getInstance().getCurrentIndex() + 1;
        listSizeText.setText("(" + num + "/" + size + ")");
    }


    /**
     * Raw-typed adapter over the player's queue list; binds with a payload refresh only the
     * selection state.
     */
    private class VideoQueueAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private List items;
        private LayoutInflater inflater = LayoutInflater.from(VideoQueueDialog.this.activity);

        VideoQueueAdapter() {

        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions must lie within 0..getItemCount()-1; a drag from 1 to 2 swaps those
            // entries in the adapter list and in the player queue, keeping the two in step.
            if (items != null && fromPosition < getItemCount() && toPosition < getItemCount() && fromPosition > -1 && toPosition > -1) {
                Collections.swap(items, fromPosition, toPosition);
                PlayerManager2.getInstance().swapItems(fromPosition, toPosition);
                updateInfo();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new QueueItemHolder(inflater.inflate(R.layout.dialog_video_queue_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMediaItem((QueueItemHolder) holder, position);
        }

        public void bindMediaItem(QueueItemHolder viewHolder, int position) {
            MediaItem mediaItem = (MediaItem) items.get(position);
            viewHolder.bind(mediaItem, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPayloads((QueueItemHolder) holder, position, payloads);
        }

        public void bindPayloads(QueueItemHolder viewHolder, int position, List payloads) {
            // Any non-empty payload, such as the one refreshSelection sends, updates only the
            // highlight; an empty payload list goes to the superclass, which does a full bind.
            if (ListUtil.size(payloads) > 0) {
                viewHolder.updateSelection(position);
            } else {
                super.onBindViewHolder(viewHolder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        void setItems(List list) {
            // The list is stored as passed in, so it is the same list object that onItemMove swaps
            // and a row tap passes to play().
            items = list;
            notifyDataSetChanged();
        }

        public void refreshSelection() {
            // Sends one payload to every row so bindPayloads refreshes the current-item highlight
            // without rebinding the text.
            notifyItemRangeChanged(0, getItemCount(), "updateSelect");
        }
    }

    /**
     * Row for one queue item, which also acts as the drag target for ItemTouchHelper through
     * ItemTouchViewHolder.
     */
    private class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder, View.OnTouchListener {
        ImageView dragHandle;
        ImageView favoriteButton;
        ImageView removeButton;
        TextView titleText;
        PlayStateView playStateView;
        TextView artistText;
        MediaItem mediaItem;


        QueueItemHolder(View view) {
            super(view);
            dragHandle = (ImageView) view.findViewById(R.id.current_list_drag);
            favoriteButton = (ImageView) view.findViewById(R.id.current_list_favorite);
            removeButton = (ImageView) view.findViewById(R.id.current_list_remove);
            titleText = (TextView) view.findViewById(R.id.current_list_music_title);
            artistText = (TextView) view.findViewById(R.id.current_list_item_artist);
            playStateView = (PlayStateView) view.findViewById(R.id.music_item_state);
            favoriteButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            view.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            // Theme tags in each new row are resolved through the dialog's interpretTag.
            ThemeManager.getInstance().applyTheme(view, VideoQueueDialog.this);
        }


        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
            refreshRunnable.run();
            EventBus.getDefault().post(RestoreEvent.create(0, -9));
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged.
            itemView.setAlpha(0.6f);
        }

        public void bind(MediaItem mediaItem, int position) {
            this.mediaItem = mediaItem;
            titleText.setText(mediaItem.getTitle());
            if (TextUtils.isEmpty(mediaItem.getArtist())) {
                artistText.setVisibility(View.GONE);
            } else {
                artistText.setVisibility(View.VISIBLE);
                artistText.setText(mediaItem.getArtist());
            }
            favoriteButton.setSelected(mediaItem.isFavorite());
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // The current item is decided by position, so the highlight follows the player's
            // current index rather than the item object.
            boolean isCurrent = (position == PlayerManager2.getInstance().getCurrentIndex());
            titleText.setSelected(isCurrent);
            artistText.setSelected(isCurrent);
            playStateView.setVisibility(isCurrent);
            favoriteButton.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Remove and favorite go straight to the player; any other tap on the row is handled
            // on a pool thread.
            if (v == removeButton) {
                PlayerManager2.getInstance().removeItem(mediaItem);
            } else if (favoriteButton == v) {
                PlayerManager2.getInstance().toggleFavorite(mediaItem);
            } else {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Tapping the item that is current and playing toggles playback; otherwise
                        // the adapter's list is played, starting from this item.
                        if (PlayerManager2.getInstance().isCurrentItem(mediaItem) && PlayerManager2.getInstance().isPlaying()) {
                            PlayerManager2.getInstance().togglePlay();
                        } else {
                            PlayerManager2.getInstance().play(adapter.items, mediaItem);
                        }
                    }
                });
            }
        }

        // Starts a drag on ACTION_DOWN unless a layout pass or an item animation is running
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false passes the touch on to normal handling without starting a drag.
            if (recyclerView.isComputingLayout()) {
                return false;
            }
            if (recyclerView.getItemAnimator().isRunning() || event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            itemTouchHelper.startDrag(this);
            return true;
        }
    }
}
