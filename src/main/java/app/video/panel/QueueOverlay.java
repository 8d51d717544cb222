/*
 * Presents the play queue as a draggable list beside or below a player area, with the queue name,
 * its size and a play-mode toggle. createView builds the views and the adapter. On every show,
 * attachView scrolls to the playing item, refreshes the mode label and sizes the panels for the
 * current orientation. Once registerEvents has run, two bus events keep the list current: a track
 * change only refreshes the highlight through a payload bind, while a list change replaces the
 * adapter's items with PlayerManager2's queue. Drags, removals and row taps go straight to
 * PlayerManager2, which stays the source of the playing index.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.MediaSetUtil;
import app.playback.VideoTransformUtil;
import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.PlayStateView;

import skin.ThemeManager;
import bus.Subscribe;
import util.ColorUtil;
import util.ListUtil;
import util.ScreenUtils;
import util.ToastUtil;
import event.MusicChangedEvent;
import event.RestoreEvent;
import touch.ItemMoveListener;
import touch.ItemTouchCallback;
import imageloader.ImageLoader;
import imageloader.ImageRequest;
import bus.EventBus;
import player.PlayerManager2;
import playmode.PlayModeUtil;

import java.util.Collections;
import java.util.List;

import online.video.hd.videoplayer.R;

public class QueueOverlay extends BaseOverlay implements View.OnClickListener {

    private View outsideView;
    private TextView nameText, sizeText, styleText;
    private ImageView styleImage;

    private QueueAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout rootLayout, playerParent;
    private RecyclerView recyclerView;
    /**
     * Theme colour mode read in createView; view holders pass it to ColorUtil when tinting their
     * text.
     */
    private int videoMode;

    public QueueOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Splits the screen between the player area and the tappable outside area; it returns early
     * until createView has built the views.
     */
    private void updateLayout(Configuration configuration) {
        if (recyclerView == null) return;
        int width = ScreenUtils.getScreenWidth(activity), height = ScreenUtils.getScreenHeight(activity);
        int playerWidth, playerHeight, outsideWeight, outsideHeight;
        // Portrait stacks the two areas: the player area is full width at 60% of screen height and
        // the outside area gets 40%. Example: a 1080x2340 screen gives the player 1080x1404 and
        // the outside area 936 px of height.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            playerWidth = width;
            playerHeight = (int) (height * 0.6);
            outsideWeight = width;
            outsideHeight = (int) (height * 0.4);
        } else {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Landscape places them side by side, with the player width taken as a fraction of
            // screen height: 30% on large screens, otherwise 50%. A 1080 px tall screen that is
            // not large therefore gives a 540 px wide player.
            if (ScreenUtils.isLargeScreen(activity)) {
                playerWidth = (int) (height * 0.3f);
                playerHeight = height;
                outsideWeight = (int) (height * 0.3);
                outsideHeight = height;
            } else {
                playerWidth = (int) (height * 0.5f);
                playerHeight = height;
                outsideWeight = (int) (height * 0.5);
                outsideHeight = height;
            }
        }

        LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerParent.getLayoutParams();
        LinearLayout.LayoutParams outsideParams = (LinearLayout.LayoutParams) outsideView.getLayoutParams();

        playerParams.width = playerWidth;
        playerParams.height = playerHeight;
        outsideParams.weight = outsideWeight;
        outsideParams.height = outsideHeight;

        // Reassigning the params makes the views lay out again with the new sizes.
        playerParent.setLayoutParams(playerParams);
        outsideView.setLayoutParams(outsideParams);
    }

    @Override
    protected boolean hasDimBackground() {
        return true;
    }

    @Override
    protected void attachView() {
        super.attachView();
        // Jumps to the playing index so the current item is visible when the panel opens, and is
        // skipped while the list is empty; adapter is created together with layoutManager in
        // createView.
        if (layoutManager != null && adapter.getItemCount() > 0) {
            layoutManager.scrollToPosition(PlayerManager2.getInstance().getCurrentIndex());
        }
        // The play mode can change elsewhere while the panel is hidden, so the label and icon are
        // refreshed on each attach.
        if (styleText != null && styleImage != null) {
            styleText.setText(PlayModeUtil.getModeName(PlayerManager2.getInstance().getPlayMode()));
            styleImage.setImageResource(PlayModeUtil.getModeIcon(PlayerManager2.getInstance().getPlayMode()));
        }
        updateLayout(activity.getResources().getConfiguration());
    }

    @Override
    protected View createView() {
        videoMode = ThemeManager.getInstance().getCurrentTheme().getColorMode();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_video_overlay_queue, null);
        outsideView = view.findViewById(R.id.queue_overlay_outside);
        outsideView.setOnClickListener(this);
        view.findViewById(R.id.image_close_queue).setOnClickListener(this);
        view.findViewById(R.id.layout_queue_style).setOnClickListener(this);
        styleText = view.findViewById(R.id.tv_queue_style);
        nameText = view.findViewById(R.id.tv_queue_name);
        nameText.setText(PlayerManager2.getInstance().getQueueName());
        sizeText = view.findViewById(R.id.tv_list_size);
        sizeText.setText("(" + PlayerManager2.getInstance().getQueueSize() + ")");
        styleImage = view.findViewById(R.id.image_queue_style);
        styleText.setText(PlayModeUtil.getModeName(PlayerManager2.getInstance().getPlayMode()));
        styleImage.setImageResource(PlayModeUtil.getModeIcon(PlayerManager2.getInstance().getPlayMode()));
        rootLayout = view.findViewById(R.id.root_view);
        playerParent = view.findViewById(R.id.layout_player_queue_parent);

        recyclerView = view.findViewById(R.id.queue_overlay_recycler);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QueueAdapter(inflater);
        recyclerView.setAdapter(adapter);
        // Every row is draggable.
        new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.ItemTouchListener() {
            @Override
            public boolean canDrag(int pos) {
                return true;
            }
        })).attachToRecyclerView(recyclerView);
        // Runs the list-change handler once with a locally built event so the adapter can be
        // filled at creation instead of waiting for the next bus event.
        onMusicListChanged(RestoreEvent.create(1, -1));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_queue_style:
                // Advances the play mode, then reads it back from PlayerManager2 so the toast,
                // label and icon all show the mode actually stored.
                PlayerManager2.getInstance().setPlayMode(PlayModeUtil.nextMode(1));
                ToastUtil.show(activity, PlayModeUtil.getModeName(PlayerManager2.getInstance().getPlayMode()));
                styleText.setText(PlayModeUtil.getModeName(PlayerManager2.getInstance().getPlayMode()));
                styleImage.setImageResource(PlayModeUtil.getModeIcon(PlayerManager2.getInstance().getPlayMode()));
                break;
            case R.id.image_close_queue:
                dismiss();
                break;
            // Tapping outside the list closes the panel, calls setSystemUiState with false and
            // toggles the player controls on the overlay view if one exists.
            case R.id.queue_overlay_outside:
                dismiss();
                VideoTransformUtil.setSystemUiState(activity, false);
                VideoOverlayView overlay = activity.getOverlayView();
                if (overlay != null) {
                    overlay.toggleControls();
                }
                break;
        }
    }

    /**
     * Holds the queue as shown; a reorder changes both this list and PlayerManager2 so that
     * positions in the two keep matching.
     */
    private class QueueAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private List items;
        private LayoutInflater inflater;

        public QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int from, int to) {
            // Both indices must fall inside the list; otherwise neither list changes.
            if (from > -1 && from < getItemCount() && to > -1 && to < getItemCount()) {
                Collections.swap(items, from, to);
                PlayerManager2.getInstance().moveItem(from, to);
            }
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(inflater.inflate(R.layout.layout_video_overlay_queue_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((QueueViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPayloads((QueueViewHolder) holder, position, payloads);
        }

        public void bindItem(QueueViewHolder holder, int position) {
            holder.bind((MediaItem) items.get(position));
        }

        /**
         * A non-empty payload, such as the one onMusicChanged sends, only refreshes the highlight
         * and skips the cover and text rebind; an empty one falls back through RecyclerView's
         * default to the full bind.
         */
        public void bindPayloads(QueueViewHolder holder, int position, List payloads) {
            if (ListUtil.size(payloads) > 0) {
                holder.updateSelectedState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        /**
         * Keeps the passed list itself rather than a copy, so onItemMove swaps within that same
         * list; every row is then redrawn.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MediaItem mediaItem;
        private ImageView coverImage, removeButton;
        private TextView titleText, durationText, infoText;
        private PlayStateView playIndicator;

        public QueueViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_queue_image);
            titleText = itemView.findViewById(R.id.item_queue_title);
            durationText = itemView.findViewById(R.id.item_queue_duration);
            playIndicator = itemView.findViewById(R.id.music_item_state);
            infoText = itemView.findViewById(R.id.item_queue_info);
            removeButton = itemView.findViewById(R.id.remove);
            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Text colours start from white at different alphas and are adjusted for the theme
            // mode.
            titleText.setTextColor(ColorUtil.resolveColor(0xCCFFFFFF, videoMode));
            durationText.setTextColor(ColorUtil.resolveColor(0xFFFFFFFF, videoMode));
            infoText.setTextColor(ColorUtil.resolveColor(0x80FFFFFF, videoMode));
        }

        public void bind(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            ImageLoader.load(coverImage, new ImageRequest(mediaItem).withDefault(MediaSetUtil.getDefaultCoverIcon(false, false)));
            titleText.setText(EditTextUtil.getDisplayName(mediaItem));
            durationText.setText(DurationFormatter.formatDuration(mediaItem.getDuration()));
            infoText.setText(DurationFormatter.formatSize(mediaItem.getSize()));

            updateSelectedState();
        }

        /**
         * A row counts as selected when its adapter position equals PlayerManager2's current
         * index; the selected row shows the play indicator in place of its duration.
         */
        public void updateSelectedState() {
            boolean selected = PlayerManager2.getInstance().getCurrentIndex() == getAdapterPosition();
            titleText.setSelected(selected);

            durationText.setSelected(selected);
            infoText.setSelected(selected);
            playIndicator.setVisibility(selected);
            durationText.setVisibility(selected ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // Removing an item updates the size label at once from PlayerManager2.
            if (view.getId() == R.id.remove) {
                PlayerManager2.getInstance().removeItem(mediaItem);
                sizeText.setText("(" + PlayerManager2.getInstance().getQueueSize() + ")");
            } else {
                // Any other tap on the row switches playback to that position and closes the
                // panel.
                PlayerManager2.getInstance().prepareSwitch();
                PlayerManager2.getInstance().play(null, getAdapterPosition());
                dismiss();
            }
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        if (adapter != null) {
            // Sends a payload to every row so that only selection state is redrawn after a track
            // change.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateSelect");
        }
    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        // Reloads only when the event reports a list change that includes the set -9.
        if (adapter != null && event.isListChanged() && event.containsSet(-9)) {
            adapter.setItems(PlayerManager2.getInstance().getQueue(false));
        }
    }


    @Override
    public void registerEvents() {
        // Must be called for the @Subscribe handlers to receive events; unregisterEvents removes
        // this subscriber again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-sizes the panels for the new orientation without rebuilding them.
        updateLayout(newConfig);
    }
}
