/*
 * Lists videos so the user can either add them to a playlist or, when no playlist is involved,
 * convert one to MP3. loadData queries all videos and the target playlist's current contents. It
 * also works out temp, the videos not yet in that playlist, which are the only ones "select all"
 * acts on. onDataLoaded keeps the full list and marks the playlist's videos as non-selectable,
 * then runs filter to apply the current search text. Every selection change goes through
 * PlaylistManager, after which updateSelectState recomputes the select-all icon and broadcasts the
 * queue size. Each change also posts a PositionHolder carrying this fragment's set id. Other
 * instances receive it through sycSelectChange and refresh, and the instance that posted it
 * ignores its own event.
 */
package app.media.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ArrayUtils;
import app.playback.MediaSetUtil;

import bus.Subscribe;

import com.prisario.music.activity.video.ActivitConvertToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;

import themecore.Theme;
import skin.ThemeManager;

import database.MediaQuery;

import app.videoplayer.prefs.OutputPathUtil;
import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;

import util.ListUtil;
import util.DateFormatUtils;
import util.FileNameUtil;
import util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.holder.PositionHolder;
import app.holder.IntHolder;

import imageloader.ImageLoader;
import imageloader.ImageRequest;

import emptyview.EmptyViewController;

import playlist.PlaylistManager;

import bus.EventBus;

import event.RestoreEvent;

import online.video.hd.videoplayer.R;

public class SelectMediaFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout selectLayout;
    private ImageView selectAllImage;
    private MusicRecyclerView recyclerView;
    private MediaVideoAdapter adapter;

    /**
     * Source set passed in as "set". If it is null, the fragment is not in selection mode: the
     * selection bar is hidden and a tap on a row converts that video.
     */
    private MediaSet mediaSet;
    /**
     * Playlist being added to. If it is null, row checkboxes are hidden and a row tap converts the
     * video instead of selecting it.
     */
    private MediaSet playlistSet;
    private EmptyViewController emptyState;
    private List<MediaItem> items = new ArrayList<>();

    /**
     * Full result of the video query. Searching filters this list and never replaces it.
     */
    private List<MediaItem> allItems = new ArrayList<>();
    /**
     * Reused on every filter call. It is cleared and refilled, and the adapter is then pointed at
     * it.
     */
    private List<MediaItem> filterItems = new ArrayList<>();
    private String editContentString = "";
    private View rootView;
    /**
     * Videos already in the target playlist. Rows for these show a disabled checkbox.
     */
    private final ArrayList<MediaItem> selectItems = new ArrayList<>();
    /**
     * Videos not yet in the target playlist, taken from the last load. This is the set that
     * select-all adds and removes.
     */
    private List<MediaItem> temp = new ArrayList<>();

    /**
     * Stores both sets and the current search text in the arguments bundle; onViewCreated reads
     * them back.
     */
    public static SelectMediaFragment newInstance(MediaSet mediaSet, MediaSet playlistSet, String editContentString) {
        SelectMediaFragment selectMediaFragment = new SelectMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putParcelable("playlistset", playlistSet);
        bundle.putString("editString", editContentString);
        selectMediaFragment.setArguments(bundle);
        return selectMediaFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media;
    }

    /**
     * The query falls back to new MediaSet(-1) whenever the source set is null, has a positive id,
     * or has id -14, so in those cases the listing does not come from the passed set. The playlist
     * contents are queried only when playlistSet is non-null and its id is not -14; otherwise they
     * are an empty list.
     */
    @Override
    protected Object loadData(Object arg) {
        SelectResult r = new SelectResult();
        MediaSet m = mediaSet;
        if (m == null || m.getId() > 0 || m.getId() == -14) {
            m = new MediaSet(-1);
        }
        r.mediaItems = MediaQuery.queryItems(1, m, true);
        if (playlistSet != null && playlistSet.getId() != -14) {
            r.playlistItems = MediaQuery.queryItems(1, playlistSet, false);
        } else {
            r.playlistItems = new ArrayList<>();
        }
        // Example: videos [A, B, C] with playlist [B] give temp = [A, C].
        temp = excludeItems(r.mediaItems, r.playlistItems);
        return r;
    }

    // Items of src that are not contained in remove
    private List<MediaItem> excludeItems(List<MediaItem> src, List<MediaItem> remove) {
        // When remove is empty, src itself is returned, not a copy.
        if (ListUtil.isEmpty(remove)) {
            return src;
        }
        // Matching relies on MediaItem.equals and hashCode. The HashMap turns each lookup into a
        // hash probe instead of scanning the whole remove list for every item.
        Map<MediaItem, MediaItem> map = new HashMap<>();
        List<MediaItem> result = new ArrayList<>();
        for (MediaItem item : remove) {
            map.put(item, item);
        }
        for (MediaItem item : src) {
            MediaItem existItem = map.get(item);
            if (existItem == null) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The arguments must be read before the select layout's visibility is decided, because
        // that decision tests both sets.
        if (getArguments() != null) {
            this.mediaSet = getArguments().getParcelable("set");
            this.playlistSet = getArguments().getParcelable("playlistset");
            this.editContentString = getArguments().getString("editString");
        }
        this.items = PlaylistManager.getInstance().getItems();

        this.rootView = rootView;

        selectLayout = rootView.findViewById(R.id.layout_select);
        // The select-all bar appears, and responds to clicks, only when both a source set and a
        // playlist set were given.
        if (this.mediaSet == null || this.playlistSet == null) {
            selectLayout.setVisibility(View.GONE);
        } else {
            selectLayout.setOnClickListener(this);
        }

        selectAllImage = rootView.findViewById(R.id.selected_all_image);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new MediaVideoAdapter(inflater);
        recyclerView.setAdapter(adapter);

        emptyState = new EmptyViewController(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyState.setEmptyText(((BaseActivity) context).getString(R.string.no_video_file_tips_main));
        emptyState.setEmptyImage(R.drawable.vector_no_video);

        loadData();
    }

    /**
     * Runs after loadData with its SelectResult. Filtering again with the stored search text keeps
     * an active search applied after a reload. Select-all is enabled only when some video is not
     * yet in the playlist.
     */
    @Override
    protected void onDataLoaded(Object arg, Object result) {
        SelectResult r = (SelectResult) result;
        allItems = r.mediaItems;
        selectItems.clear();
        selectItems.addAll(r.playlistItems);

        filter(editContentString);

        selectAllImage.setEnabled(ListUtil.size(temp) > 0);
    }

    /**
     * For each given item, looks up the equal instance that is in the queue and removes that
     * instance.
     */
    private void removeFromPlayQueue(List<MediaItem> items) {
        List<MediaItem> queues = PlaylistManager.getInstance().getItems();
        Map<MediaItem, MediaItem> map = new HashMap<>();
        for (MediaItem item : queues) {
            map.put(item, item);
        }
        for (MediaItem item : items) {
            MediaItem existItem = map.get(item);
            if (existItem != null) {
                PlaylistManager.getInstance().remove(existItem);
            }
        }
    }

    /**
     * Row ids are the positions themselves.
     */
    private class MediaVideoAdapter extends BaseRecyclerAdapter {

        private LayoutInflater inflater;
        private List<MediaItem> items;

        private String unknown;
        // current search keyword
        private String filterString;

        public MediaVideoAdapter(LayoutInflater inflater) {
            super();
            this.inflater = inflater;
            this.unknown = getString(R.string.text_unknown);
        }

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            ((MediaVideoViewHolder) holder).bind(items.get(position), unknown);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new MediaVideoViewHolder(inflater.inflate(R.layout.layout_select_media_video_list, parent, false));
        }

        public String getKeyword() {
            return filterString;
        }

        /**
         * Keeps the keyword so that rows bound later can highlight it in their titles.
         */
        public void setItems(List<MediaItem> items, String filterString) {
            this.items = items;
            this.filterString = filterString;
            notifyDataSetChanged();
        }
    }


    private class MediaVideoViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView dateView;
        TextView sizeView;
        TextView durationView;
        ImageView frameView;
        ImageView selectorView;
        private MediaItem item;

        public MediaVideoViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.video_item_name);
            this.dateView = itemView.findViewById(R.id.tv_video_date);
            this.sizeView = itemView.findViewById(R.id.tv_video_size);
            this.durationView = itemView.findViewById(R.id.tv_video_time);

            selectorView = itemView.findViewById(R.id.image_video_selector);
            frameView = itemView.findViewById(R.id.image_video_frame);
            itemView.setOnClickListener(this);
        }

        /**
         * A missing title shows the "unknown" text. Otherwise, when a search keyword is set, the
         * matching part of the title is highlighted in the theme accent colour.
         */
        public void bind(MediaItem item, String unknown) {
            this.item = item;
            this.nameView.setText(TextUtils.isEmpty(item.getTitle()) ? unknown : EditTextUtil.getTitle(item));

            if (TextUtils.isEmpty(item.getTitle())) {
                this.nameView.setText(unknown);
            } else {
                if (!TextUtils.isEmpty(adapter.getKeyword())) {
                    this.nameView.setText(ArrayUtils.highlight(EditTextUtil.getTitle(item), adapter.getKeyword(), ThemeManager.getInstance().getTheme().getAccentColor()));
                } else {
                    this.nameView.setText(EditTextUtil.getTitle(item));
                }
            }
            // A duration, size or date of zero or less is shown as the "unknown" text instead of a
            // formatted value.
            this.durationView.setText(item.getDuration() <= 0 ? getString(R.string.text_unknown) : DurationFormatter.formatDuration(item.getDuration()));
            this.sizeView.setText(item.getSize() > 0 ? DurationFormatter.formatFileSize(item.getSize()) : getString(R.string.text_unknown));
            this.dateView.setText(item.getDate() <= 0 ? getString(R.string.text_unknown) : DateFormatUtils.format(item.getDate(), "yyyy-MM-dd"));

            // Checkbox state comes from three places: it is hidden without a playlist set,
            // disabled if the video is already in the playlist, and otherwise checked whenever the
            // play queue contains the video.
            if (playlistSet == null) {
                selectorView.setVisibility(View.GONE);
            } else {
                selectorView.setVisibility(View.VISIBLE);
                if (selectItems.contains(item)) {
                    // already in the playlist, cannot be selected again
                    selectorView.setEnabled(false);
                } else {
                    selectorView.setEnabled(true);
                    boolean select = PlaylistManager.getInstance().getItems().contains(item);
                    selectorView.setSelected(select);
                }
            }

            ImageLoader.display(frameView, new ImageRequest(item).placeholder(MediaSetUtil.getDefaultCoverIcon(false, false)));

            // Applies the theme to the row each time it is bound; interpretTag below handles this
            // fragment's own tags.
            ThemeManager.getInstance().apply(itemView, SelectMediaFragment.this);
        }

        @Override
        public void onClick(View view) {
            // The output path is the configured directory plus the file name with its extension
            // stripped, passed to buildFilePath together with the "_MP3.mp3" suffix. The video's
            // path and duration go to the converter along with the value 1000.
            if (mediaSet == null || playlistSet == null) {
                // not in selection mode: convert the video to mp3
                final String targetOutputPath = OutputPathUtil.buildFilePath(OutputPathUtil.getDirectory() + FileNameUtil.stripExtension(item.getName(), false), "_MP3.mp3");
                ActivitConvertToMp3.openVideoToMp3((BaseActivity) context, item.getPath(), targetOutputPath, item.getDuration(), 1000);

                return;
            }

            // A disabled checkbox marks a video that is already in the playlist, so a tap on that
            // row does nothing.
            if (!selectorView.isEnabled()) {
                return;
            }

            // Toggles both the checkbox and the video's presence in the play queue, then refreshes
            // select-all. The PositionHolder with this set's id tells other instances to rebind.
            if (selectorView.isSelected()) {
                selectorView.setSelected(false);
                PlaylistManager.getInstance().remove(item);
            } else {
                selectorView.setSelected(true);
                PlaylistManager.getInstance().add(item);
            }
            updateSelectState();
            EventBus.getDefault().post(new PositionHolder(mediaSet.getId()));
        }

    }

    /**
     * Returns true for the two tags it styles itself and passes any other tag to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            Drawable uncheckedDrawable = AppCompatResources.getDrawable(view.getContext(), theme.isDark() ? R.drawable.vector_checked_none_gray : R.drawable.vector_checked_none);
            Drawable checkedBackground = AppCompatResources.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (checkedBackground != null) {
                checkedBackground = DrawableCompat.wrap(checkedBackground);
                DrawableCompat.setTintList(checkedBackground, ColorStateList.valueOf(theme.getAccentColor()));
            }
            Drawable checkedDrawable = AppCompatResources.getDrawable(view.getContext(), R.drawable.vector_checked);
            // The accent-tinted background sits under the check mark. The checked state is added
            // before the unchecked one because StateListDrawable uses the first state that
            // matches.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{checkedBackground, checkedDrawable});
            StateListDrawable state = new StateListDrawable();
            state.addState(ColorUtil.CHECKED_STATE, layerDrawable);
            state.addState(ColorUtil.UNCHECKED_STATE, uncheckedDrawable);
            ((ImageView) view).setImageDrawable(state);
            return true;
        } else if ("selectAll".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? 0xff666666 : 0xffffffff);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * Select-all works only on temp. Turning it off removes those videos from the queue. Turning
     * it on first removes any of them already queued and then adds all of them, so no video ends
     * up in the queue twice. The adapter is then refreshed so every row's checkbox reflects the
     * queue.
     */
    @Override
    public void onClick(View v) {
        if (v == selectLayout) {
            if (ListUtil.isEmpty(temp)) {
                return;
            }
            if (selectAllImage.isSelected()) {
                selectAllImage.setSelected(false);
                removeFromPlayQueue(temp);

            } else {
                selectAllImage.setSelected(true);
                removeFromPlayQueue(temp);
                PlaylistManager.getInstance().addAll(temp);
            }
            updateSelectState();
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new PositionHolder(mediaSet.getId()));
        }
    }

    /**
     * A RestoreEvent triggers a reload of both the video list and the playlist contents.
     */
    @Subscribe
    public void onMediaQueueChanged(RestoreEvent event) {
        loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ThemeManager.getInstance().apply(rootView, this);
    }


    /**
     * Ignores events posted by an instance with the same set id, since that instance has already
     * refreshed itself. For any other id it recomputes select-all and rebinds the rows.
     */
    @Subscribe
    public void sycSelectChange(PositionHolder holder) {
        if (mediaSet != null && holder.getPosition() == mediaSet.getId()) {
            return;
        }
        updateSelectState();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the queue entries that are in temp. Select-all shows as checked only if that count is
     * non-zero and equals the size of temp. Example: temp holds 3 videos; with 2 of them queued it
     * stays unchecked, and with all 3 queued it is checked. The queue size is then posted as an
     * IntHolder.
     */
    private void updateSelectState() {
        List<MediaItem> items = new ArrayList<>(PlaylistManager.getInstance().getItems());
        Map<MediaItem, MediaItem> map = new HashMap<>();
        for (MediaItem item : temp) {
            map.put(item, item);
        }

        int size = 0;
        for (MediaItem item : items) {
            MediaItem media = map.get(item);
            if (media != null) {
                size++;
            }
        }
        if (size > 0 && size == ListUtil.size(temp)) {
            selectAllImage.setSelected(true);
        } else {
            selectAllImage.setSelected(false);
        }
        EventBus.getDefault().post(new IntHolder(PlaylistManager.getInstance().getItems().size()));
    }

    /**
     * Matching is a case-insensitive substring test on the title, and untitled videos never match.
     * Example: key "Cat" matches the title "my cat clip". An empty key shows the full list with no
     * highlight keyword.
     */
    public void filter(String key) {
        editContentString = key;
        filterItems.clear();
        List<MediaItem> data = allItems;
        String filterString = "";
        if (!TextUtils.isEmpty(key)) {
            for (MediaItem item : allItems) {
                if (item.getTitle() != null) {
                    if (item.getTitle().toLowerCase().contains(editContentString.toLowerCase())) {
                        filterItems.add(item);
                    }
                }
            }
            filterString = editContentString;
            data = filterItems;
        }
        updateAdapter(data, filterString);
    }


    /**
     * Does nothing until the adapter exists. Otherwise it shows the empty view when the given list
     * is empty and hides it when it is not, then recomputes select-all.
     */
    public void updateAdapter(List<MediaItem> items, String keyword) {
        if (adapter != null) {
            adapter.setItems(items, keyword);
            if (adapter.getItemCount() == 0) {
                emptyState.show();
            } else {
                emptyState.hide();
            }
            updateSelectState();
        }
    }

    /**
     * Carries the two query results from loadData to onDataLoaded.
     */
    private class SelectResult {
        List<MediaItem> mediaItems;
        List<MediaItem> playlistItems;
    }


}
