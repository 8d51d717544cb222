/*
 * Lists recently played videos grouped by date, as a flat RecyclerView where each group is one
 * header row followed by its video rows. Loading fetches the groups from MediaQuery and also
 * flattens all their items into mediaItems, which item clicks use as the play list and the menu's
 * item list. The adapter maps each flat position back to a group or item by walking the groups in
 * order, and a RestoreEvent that reports a change triggers a reload.
 */
package app.video.ui;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b6.ItemGroup;

import app.playback.DateGroupUtil;
import app.playback.MediaSetUtil;
import app.playback.VideoPlayHelper;

import skin.ThemeManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.fastscroll.FastScrollable;

import bus.Subscribe;

import database.MediaQuery;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.VideoPrefs;

import util.DensityUtils;
import util.DateFormatUtils;
import util.ListUtil;
import util.ViewUtils;

import event.RestoreEvent;

import imageloader.ImageLoader;
import imageloader.ImageRequest;

import emptyview.EmptyViewController;

import video.dialog.VideoItemMenuDialog;

import player.PlayerManager2;

import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class RecentVideoListFragment extends BaseFragment {

    private MusicRecyclerView recyclerView;
    private RecentVideoAdapter adapter;
    private EmptyViewController emptyController;
    /**
     * Flattened items of every group, in display order; rebuilt on each load and shared with the
     * click handlers in VideoItemHolder.
     */
    private List mediaItems = new ArrayList();

    public static RecentVideoListFragment newInstance() {
        return new RecentVideoListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentVideoAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFastScrollEnabled(true);
        // Toggles between the list and the empty layout; onDataLoaded picks which one is shown.
        emptyController = new EmptyViewController(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyController.setIcon(R.drawable.vector_no_video);
        emptyController.setText(activity.getString(R.string.no_recent_history_tips));
        reload();
    }

    @Override
    protected Object loadData(Object data) {
        List<ItemGroup> list = MediaQuery.getRecentVideoGroups();
        // Cleared first so repeated loads replace rather than append; for example, two groups of 2
        // and 3 items always leave exactly 5 entries.
        mediaItems.clear();
        for (int i = 0; i < ListUtil.size(list); i++) {
            ItemGroup itemGroup = list.get(i);
            mediaItems.addAll(itemGroup.getItems());
        }
        return list;
    }

    @Override
    protected void onDataLoaded(Object requestData, Object data) {
        List<ItemGroup> list = (List<ItemGroup>) data;
        adapter.setData(list);
        // An empty or null group list shows the empty view with the no-history tip.
        if (!ListUtil.isEmpty(list)) {
            emptyController.hide();
        } else {
            emptyController.show();
        }
    }

    @Subscribe
    public void EventMediaQueue(RestoreEvent event) {
        // Reloads only when the event reports a change.
        if (event.isChanged()) {
            reload();
        }
    }

    class RecentVideoAdapter extends RecyclerView.Adapter implements FastScrollable {

        /**
         * Date groups in display order; the row count and every position lookup derive from this
         * list.
         */
        private List<ItemGroup> items;

        @Override
        public int getItemHeight(RecyclerView parent, int position) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View header = getItemViewType(position) == 0 ? activity.getLayoutInflater().inflate(R.layout.item_recent_video_header, null)
                    : activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null);
            header.measure(widthMeasureSpec, heightMeasureSpec);
            return header.getMeasuredHeight();
        }

        /**
         * Sum of item counts across groups, not counting header rows.
         */
        public int getTotalChildCount() {
            int count = 0;
            for (int i = 0; i < ListUtil.size(items); i++) {
                ItemGroup itemGroup = items.get(i);
                count += itemGroup.getCount();
            }
            return count;
        }

        public void setData(List<ItemGroup> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One header row per group plus every item; groups of 2 and 3 items give 2 + 5 = 7
            // rows.
            return ListUtil.size(items) + getTotalChildCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Walks the groups, advancing a running start index by one header plus the group's
            // count. For groups of 2 and 3 items: position 3 skips group A (its rows end at 3) and
            // equals group B's start, so it is a header; any position not matching a group start
            // is an item.
            int count = 0;
            for (ItemGroup group : items) {
                if (position == count) {
                    return 0;
                }
                count += 1;
                count += group.getCount();
                if (position < count) {
                    // The position falls inside this group's item rows, so it cannot be a later
                    // header.
                    break;
                }
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MediaItem mediaItem = null;
            ItemGroup itemGroup = null;
            int count = 0;
            // Each group takes one header row followed by its items.
            for (int i = 0; i < items.size(); i++) {
                itemGroup = items.get(i);
                // Ends the walk with itemGroup set and mediaItem null, marking a header row.
                if (position == count) {
                    break;
                } else {
                    count += 1;
                    count += itemGroup.getCount();
                    if (position < count) {
                        // Item index is the position minus the row just after the header. With
                        // groups of 2 and 3 items and position 5: after A the count is 3, after B
                        // it is 7, and 5 < 7 gives index 5 - (7 - 3) = 1, the second item of B.
                        mediaItem = itemGroup.getItem(position - (count - itemGroup.getCount()));
                        break;
                    }
                    // Cleared so that a position matching no group leaves both null and nothing is
                    // bound.
                    itemGroup = null;
                }
            }

            // Binding requires the holder type and the resolved row to agree; a holder that does
            // not match is left as it was.
            if (viewHolder instanceof HeaderHolder && itemGroup != null) {
                ((HeaderHolder) viewHolder).bind(itemGroup);
            } else if (viewHolder instanceof VideoItemHolder && mediaItem != null) {
                ((VideoItemHolder) viewHolder).bind(itemGroup, mediaItem, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // View type 0 is a header, matching getItemViewType; any other type gets a video row.
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.item_recent_video_header, parent, false);
                return new HeaderHolder(view);
            } else {
                View view = inflater.inflate(R.layout.layout_video_list_item_list, parent, false);
                return new VideoItemHolder(view);
            }
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(ItemGroup itemGroup) {
            // The group title is tried as today, then yesterday, then as a formattable date, and
            // is shown as-is otherwise.
            if (DateGroupUtil.isToday(itemGroup.getTitle())) {
                titleText.setText(R.string.today);
            } else if (DateGroupUtil.isYesterday(itemGroup.getTitle())) {
                titleText.setText(R.string.yesterday);
            } else if (DateGroupUtil.canFormat(activity, itemGroup.getTitle())) {
                titleText.setText(DateGroupUtil.format(activity, itemGroup.getTitle()));
            } else {
                titleText.setText(itemGroup.getTitle());
            }
        }
    }

    class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView dateText;
        TextView durationText;
        TextView sizeText;
        ImageView frameImage;
        ImageView maskImage;
        LinearLayout percentLayout;
        ProgressBar progressBar;
        ImageView moreButton;
        private MediaItem mediaItem;
        private int position;

        public VideoItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_video_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_video_date);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_time);
            sizeText = (TextView) itemView.findViewById(R.id.tv_video_size);
            frameImage = (ImageView) itemView.findViewById(R.id.image_video_frame);
            maskImage = (ImageView) itemView.findViewById(R.id.image_mask);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
            moreButton = (ImageView) itemView.findViewById(R.id.image_more);
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        /**
         * Faint translucent fill with 8dp rounded corners, set behind the thumbnail mask on every
         * bind.
         */
        private Drawable createCornerDrawable() {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0x0D000000);
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 8.0F));
            return gradientDrawable;
        }

        public void bind(ItemGroup itemGroup, MediaItem mediaItem, int position) {
            this.mediaItem = mediaItem;
            this.position = position;

            // Each field falls back to the "unknown" string when it is missing: an empty title, or
            // a duration, size or date of zero or less.
            nameText.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? getString(R.string.text_unknown) : EditTextUtil.getDisplayName(mediaItem));
            durationText.setText(mediaItem.getDuration() <= 0 ? getString(R.string.text_unknown) : DurationFormatter.formatDuration(mediaItem.getDuration()));
            sizeText.setText(mediaItem.getSize() > 0 ? DurationFormatter.formatSize(mediaItem.getSize()) : getString(R.string.text_unknown));
            dateText.setText(mediaItem.getDate() <= 0 ? getString(R.string.text_unknown) : DateFormatUtils.format(mediaItem.getDate(), "yyyy-MM-dd"));

            // The resume bar appears only when the item has a known duration, a saved play
            // position and the resume preference is on.
            if (mediaItem.getDuration() > 0 && mediaItem.getPlayPosition() > 0 && VideoPrefs.getInstance().getResumeStatusOpen()) {
                int ms = mediaItem.getPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                // Percent watched: a 30000 ms position in a 120000 ms video gives 100 * 30000 /
                // 120000 = 25. The clamp keeps a position past the end at 100.
                int percent = 100 * ms / mediaItem.getDuration();
                percent = MathUtils.clamp(percent, 0, 100);
                progressBar.setProgress(percent);
            } else {
                percentLayout.setVisibility(View.GONE);
            }
            ViewUtils.setBackground(maskImage, createCornerDrawable());
            ImageLoader.load(frameImage, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultCoverIcon(false, false)));
        }

        @Override
        public void onClick(View v) {
            if (v == moreButton) {
                // The menu gets the recent-play set, this item and the full flattened list, so its
                // actions can work on the whole history.
                VideoItemMenuDialog dialog = VideoItemMenuDialog.newInstance(MediaSetUtil.newRecentPlaySet(activity, 1), mediaItem, mediaItems);
                dialog.show(activity.getSupportFragmentManager(), null);
            } else {
                // The player queue is set from the recent-play set first; the item is then played
                // within the flattened list.
                PlayerManager2.getInstance().setQueue(EditTextUtil.createPlayQueue(MediaSetUtil.newRecentPlaySet(activity, 1), mediaItem));
                VideoPlayHelper.playItemInList(activity, mediaItems, mediaItem);
            }
        }
    }
}
