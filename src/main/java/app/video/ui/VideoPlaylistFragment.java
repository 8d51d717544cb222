/*
 * Lists the video sets returned by MediaQuery.querySets(1, ...). A tap opens a set, or, when a
 * list of videos was handed over through BundleCache, adds those videos to the tapped set and
 * closes the activity. loadData gives each set after the first a cover path taken from its first
 * item, and onDataLoaded hands the list to the adapter. Rows after the first can be dragged; each
 * move swaps entries and writes new sort values on a thread pool. View creation, configuration
 * changes and every RestoreEvent trigger a reload.
 */
package app.video.ui;

import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.NewPlaylistDialog;
import touch.ItemTouchViewHolder;
import touch.ItemMoveListener;
import touch.ItemTouchCallback;
import event.RestoreEvent;
import bus.Subscribe;
import imageloader.ImageLoader;
import imageloader.ImageRequest;
import database.MediaQuery;
import app.playback.MediaSetUtil;
import player.PlayerManager2;
import themecore.Theme;
import skin.ThemeManager;
import thread.ThreadPool;
import util.BundleCache;
import util.ListUtil;
import util.ToastUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import online.video.hd.videoplayer.R;

import video.dialog.VideoSetMenuDialog;

public class VideoPlaylistFragment extends BaseFragment {

    private class PlaylistAdapter extends RecyclerView.Adapter implements ItemMoveListener {

        private List items;
        private LayoutInflater inflater;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setItems(List list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        /**
         * The first row gets type 0 and all others type 1. The drag callback allows only types
         * above 0, so the first row cannot be picked up.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < 1) {
                return 0;
            }
            return 1;
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types use the same row layout; the type only controls dragging.
            return new PlaylistViewHolder(
                    inflater.inflate(R.layout.main_fragment_video_playlist_drag_item, parent, false));
        }

        /**
         * After a swap, every set is renumbered by list index plus 3, e.g. index 0 gets 3 and
         * index 4 gets 7. The copy fixes the order seen by the background write, but the MediaSet
         * objects are the same ones the adapter shows.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
                Collections.swap(items, fromPosition, toPosition);
                final List newList = new ArrayList(items);
                for (int i = 0; i < newList.size(); i++) {
                    ((MediaSet) newList.get(i)).setSort(i + 3);
                }

                ThreadPool.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                MediaQuery.updateSetSort(1, newList);
                            }
                        });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPlaylist((PlaylistViewHolder) holder, position);
        }

        /**
         * The placeholder icon depends on the set id. The count uses the singular string only when
         * it is exactly 1, so 0 and 2 both use the plural. Alpha is reset because a recycled
         * holder may still be dimmed from a drag.
         */
        public void bindPlaylist(PlaylistViewHolder holder, int position) {
            MediaSet playlist = (MediaSet) items.get(position);
            ImageLoader.load(
                    holder.thumbnail,
                    new ImageRequest(playlist)
                            .setPlaceholder(
                                    MediaSetUtil.getVideoSetIcon(
                                            playlist.getId())));
            holder.layerView.setImageResource(MediaSetUtil.getLayerIcon());
            holder.titleView.setText(playlist.getName());

            int videoSize = playlist.getCount();
            String singular = videoSize + "  " + activity.getResources().getString(R.string.des_video_count);
            String plural = videoSize + "  " + activity.getResources().getString(R.string.des_videos_count);
            holder.extraView.setText(videoSize == 1 ? singular : plural);

            holder.playlist = playlist;
            holder.itemView.setAlpha(1f);
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }
    }

    private class PlaylistViewHolder extends BaseRecyclerAdapter.BaseViewHolder
            implements ItemTouchViewHolder, View.OnClickListener {

        MediaSet playlist;
        ImageView thumbnail, menuButton, layerView;
        TextView titleView, extraView;
        View divider;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.music_item_image);
            menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            extraView = (TextView) itemView.findViewById(R.id.music_item_extra);
            divider = itemView.findViewById(R.id.music_item_divider);
            layerView = (ImageView) itemView.findViewById(R.id.layer);
            menuButton.setOnClickListener(this);
            // The menu is hidden while picking a target for pending videos.
            menuButton.setVisibility(videoItems != null ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        /**
         * In add mode, the pending videos are added to the tapped set. Set id 3 also stamps each
         * item with the set id and pushes the items to the player. The toast reports 0 as already
         * contained, 1 with the single string and more with the multiple string. The activity then
         * ends.
         */
        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                VideoSetMenuDialog.newInstance(playlist).show(activity.getSupportFragmentManager(), null);
            } else {
                if (videoItems != null) {
                    final MediaSet mediaSet = playlist;
                    int addSIze = MediaQuery.addItemsToSet(mediaSet.getId(), videoItems);
                    if (mediaSet.getId() == 3) {
                        for (MediaItem item : (List<MediaItem>) videoItems) {
                            item.setPlaylistId(mediaSet.getId());
                        }
                        PlayerManager2.getInstance().updateItems(videoItems);
                    }
                    PlayerManager2.getInstance().notifyListChanged();
                    ToastUtil.showText(activity, addSIze != 0 ? getResources().getString(
                            addSIze > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, addSIze)
                            : getResources().getString(R.string.list_contains_video));
                    AndroidUtil.end(activity);
                } else {
                    VideoPlayListSeconderyActivity.start(activity, playlist);
                }

            }
        }
    }

    // videos waiting to be added to a playlist; null when only browsing
    private List videoItems;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PlaylistAdapter adapter;
    private LinearLayout createPlaylistButton;

    /**
     * Takes no arguments; the add mode comes only from BundleCache.
     */
    public static VideoPlaylistFragment newInstance() {
        return new VideoPlaylistFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_video_playlist;
    }

    /**
     * Index 0 is skipped, so the first set gets no cover from its items. Each other set costs one
     * item query.
     */
    @Override
    protected Object loadData(Object param) {
        List mediaSets = MediaQuery.querySets(1, true, true);
        for (int i = 0; i < mediaSets.size(); i++) {
            if (i != 0) {
                MediaSet mediaSet = (MediaSet) mediaSets.get(i);
                List items = MediaQuery.queryItems(1, mediaSet, true);
                if (!items.isEmpty()) {
                    mediaSet.setCoverPath(((MediaItem) items.get(0)).getPath());
                }
            }
        }
        return mediaSets;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read once per view creation; null keeps the fragment in browse mode.
        videoItems = (List) BundleCache.get("key_video_items", true);

        setHasOptionsMenu(true);
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new PlaylistAdapter(inflater);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Fast scrolling is enabled only when hosted by VideoPlayListActivity.
        recyclerView.setFastScrollEnabled(activity instanceof VideoPlayListActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper =
                new ItemTouchHelper(
                        new ItemTouchCallback(
                                new ItemTouchCallback.ItemTouchListener() {
                                    @Override
                                    public boolean canDrag(int viewType) {
                                        return viewType > 0;
                                    }
                                }));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        createPlaylistButton = (LinearLayout) view.findViewById(R.id.layout_create_new_playlist);
        createPlaylistButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog gets 3 when videos are pending and 0 otherwise, with 1 as its
                        // second argument.
                        NewPlaylistDialog.newInstance(videoItems == null ? 0 : 3, 1).show(getHostFragmentManager(), null);
                    }
                });

        // Triggers the initial load through the event handler, which simply calls reloadData.
        onMusicListChanged(RestoreEvent.create(1, -1));
    }

    /**
     * The null check covers a result arriving after the adapter is gone.
     */
    @Override
    protected void onDataLoaded(Object param, Object result) {
        final List items = (List) result;
        if (null != adapter)
            adapter.setItems(items);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("background_border".equals(tag)) {
            view.setBackgroundResource(
                    theme.isLightTheme() ? R.drawable.create_border_drawable : R.drawable.create_border_drawable_night);
            return true;
        } else if ("listImageIcon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view)
                        .setColorFilter(
                                new LightingColorFilter(
                                        theme.isLightTheme() ? 0x5A5A5A : -1, 0x000001));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * Reloads so the list is rebuilt after rotation or other configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadData();
    }

    /**
     * Reloads on any RestoreEvent, whatever its type or sets.
     */
    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        reloadData();
    }

    /**
     * Same steps as the add-mode row tap. It expects videoItems to be set, because set id 3
     * iterates over it.
     */
    public void addVideosToPlaylist(MediaSet playlist) {
        int addSize = MediaQuery.addItemsToSet(playlist.getId(), videoItems);
        if (playlist.getId() == 3) {
            for (MediaItem item : (List<MediaItem>) videoItems) {
                item.setPlaylistId(playlist.getId());
            }
            PlayerManager2.getInstance().updateItems(videoItems);
        }
        PlayerManager2.getInstance().notifyListChanged();
        ToastUtil.showText(activity, addSize != 0 ? getResources().getString(
                addSize > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, addSize)
                : getResources().getString(R.string.list_contains_video));
        AndroidUtil.end(activity);
    }


}
