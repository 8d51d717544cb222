/*
 * Overlay for the video player that lists the current media item's bookmarks, mirrors playback on
 * its own seek bar and play button, and saves a new bookmark at the seek bar's position.
 * createView builds the views and adapter and captures the current item. onAttach registers the
 * panel on the event bus, and each show replays the media-change and play-state handlers so the
 * views start in sync. loadBookmarks queries the database by media key, and onDataLoaded stores
 * the result in bookmarks, the one list read by the adapter and passed to the seek bar's tag
 * points and to the activity. Bus events then keep progress, play state and the list current,
 * while lastSavedPosition blocks saving two bookmarks close together.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BookmarkMenuDialog;
import app.holder.IndexedBookmark;
import app.playback.ScreenSizeUtil;
import app.playback.VideoTransformUtil;
import app.videoplayer.prefs.DurationFormatter;

import themecore.TagInterpreter;
import themecore.Theme;
import skin.ThemeManager;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.SeekBar2;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.SmoothGridLayoutManager;

import database.MediaQuery;

import com.prisario.music.view.viewpager.SpaceItemDecoration;

import util.DensityUtils;
import util.ListUtil;

import event.MusicChangedEvent;

import event.MusicProgressEvent;
import event.MusicStateEvent;

import task.DelayedTaskUtils;

import bus.EventBus;

import player.PlayerManager2;

import java.util.List;

import online.video.hd.videoplayer.R;

public class BookmarkPanel extends BaseOverlay implements View.OnClickListener, TagInterpreter, SeekBar2.OnSeekChangeListener {

    private BookmarkAdapter adapter;
    /**
     * Raw list of VideoBookmark entries, unset until onDataLoaded assigns it; the same list object
     * is handed to the seek bar and the activity.
     */
    private List bookmarks;
    private TextView currentTimeText;
    private MediaItem mediaItem;
    private TextView maxTimeText;
    private ImageView playButton;
    private MusicRecyclerView recyclerView;
    private LinearLayout rootLayout;
    private SeekBar2 seekBar;
    /**
     * Latest value reported by the seek bar, whether from a drag or from the setProgress calls in
     * the event handlers; a new bookmark is stored at this value.
     */
    private int seekProgress;
    // Last bookmark position to avoid rapid duplicate saves
    private int lastSavedPosition = -1000;
    private int pendingPosition = -1;

    public BookmarkPanel(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * Check if current position differs enough from last saved bookmark
     */
    private boolean isPositionChanged(long position) {
        // Uses a margin of 1000 from the last save. The initial -1000 lets position 0 through,
        // since |0 - (-1000)| = 1000. After a save at 5000, a request at 5600 differs by only 600
        // and is dropped, while 6000 is accepted.
        return Math.abs(position - lastSavedPosition) >= 1000L;
    }

    /**
     * Add a bookmark at the current playback position
     */
    private void addBookmarkAtCurrent() {
        int progress = seekProgress;
        if (isPositionChanged(progress)) {
            // The guard moves before the insert is attempted, so the next save must be at least
            // 1000 away from this position.
            lastSavedPosition = progress;
            final VideoBookmark videoBookmark = new VideoBookmark();
            videoBookmark.setMediaKey(mediaItem.getMediaKey());
            // An empty name makes bind show the default title built from the formatted position.
            videoBookmark.setName("");
            videoBookmark.setPosition(seekProgress);
            videoBookmark.setCreateTime(System.currentTimeMillis());
            // The list only grows after a successful insert; the append is posted under the key
            // "insetbook" with a 100 delay rather than run inline.
            if (MediaQuery.insertBookmark(videoBookmark)) {
                DelayedTaskUtils.postDelayed("insetbook", new Runnable() {

                    @Override
                    public void run() {
                        appendBookmark(videoBookmark);
                    }
                }, 100L);
            }
        }
    }

    public void updatePadding() {
        // Only adjusts a visible panel. Portrait uses 10dp on both sides and the navigation bar
        // height plus 8dp at the bottom. Landscape puts the navigation bar height on both sides
        // and 8dp at the bottom. The top always clears the status bar.
        if (isShowing()) {
            boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int top = ScreenSizeUtil.getStatusBarHeight(activity);
            int left = portrait ? DensityUtils.dp2px(activity, 10.0f) : ScreenSizeUtil.getNavigationBarHeight(activity);
            int right = portrait ? DensityUtils.dp2px(activity, 10.0f) : ScreenSizeUtil.getNavigationBarHeight(activity);
            int bottom = portrait ? (ScreenSizeUtil.getNavigationBarHeight(activity) + DensityUtils.dp2px(activity, 8.0f)) : DensityUtils.dp2px(activity, 8.0f);
            rootLayout.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        // When the player reports that seeking is possible but the dragged value is not a valid
        // position, playback jumps to the item's duration. Every other case seeks straight to the
        // dragged value, including when seeking is reported as unavailable.
        if (PlayerManager2.getInstance().isSeekable() && !PlayerManager2.getInstance().isPositionValid(seekBar.getProgress())) {
            PlayerManager2.getInstance().seekTo(PlayerManager2.getInstance().getDuration());
        } else {
            PlayerManager2.getInstance().seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Also runs for programmatic setProgress calls, so the time label and seekProgress follow
        // playback, not only user drags.
        seekProgress = progress;
        currentTimeText.setText(DurationFormatter.formatDuration(progress));
    }

    @Override
    public void onShow() {
        super.onShow();
        // Padding is set first. Then the same handlers the bus calls are invoked with the player's
        // current item and play state, so a panel that missed events while hidden is brought up to
        // date.
        updatePadding();
        onMediaChanged(MusicChangedEvent.of(PlayerManager2.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.of(PlayerManager2.getInstance().isPlaying(), 1));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Called while the theme is applied in createView. A ViewGroup tagged "bmk_button" gets a
        // rounded-rectangle background in the theme's primary colour, and true reports the tag as
        // handled; every other view gets false.
        if ("bmk_button".equals(tag) && (view instanceof ViewGroup)) {
            view.isSelected();
            // Eight values give an x and a y radius for each of the four corners, all 10 pixels.
            float[] radius = {10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f};
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(new RoundRectShape(radius, null, null));
            shapeDrawable.getPaint().setColor(ThemeManager.getInstance().getTheme().getPrimaryColor());
            view.setBackground(shapeDrawable);
            return true;
        }
        return false;
    }

    /**
     * Adapter over the panel's bookmarks list. The list is read at bind time, so every change to
     * it must be followed by a notify call.
     */
    public class BookmarkAdapter extends RecyclerView.Adapter {

        /**
         * Row holder that remembers its bookmark: a tap on the row seeks to it, and the more
         * button opens the bookmark menu. One listener serves both views.
         */
        public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private VideoBookmark bookmark;
            TextView nameText;
            TextView positionText;
            ImageView moreButton;

            public BookmarkViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.tv_book_name);
                positionText = view.findViewById(R.id.tv_book_position);
                moreButton = view.findViewById(R.id.image_more);
                moreButton.setOnClickListener(this);
                view.setOnClickListener(this);
            }

            /**
             * The position is formatted once and shown in the position text. With no name, the
             * title is the bookmark_title string filled with that same text.
             */
            public void bind(VideoBookmark videoBookmark) {
                bookmark = videoBookmark;
                String value = DurationFormatter.formatTime(videoBookmark.getPosition());
                if (TextUtils.isEmpty(videoBookmark.getName())) {
                    nameText.setText(BookmarkPanel.this.activity.getString(R.string.bookmark_title, value));
                } else {
                    nameText.setText(videoBookmark.getName());
                }
                positionText.setText(value);
            }

            @Override
            public void onClick(View view) {
                // The more button is matched by id; any other click comes from the row view
                // itself.
                if (view.getId() == R.id.image_more) {
                    new BookmarkMenuDialog(BookmarkPanel.this.activity, bookmark).show(view);
                } else {
                    PlayerManager2.getInstance().seekTo(bookmark.getPosition());
                }
            }
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(bookmarks);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindBookmark((BookmarkViewHolder) viewHolder, position);
        }

        @Override
        public BookmarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = activity.getLayoutInflater().inflate(R.layout.item_bookmark_layout, viewGroup, false);
            return new BookmarkViewHolder(inflate);
        }

        public void bindBookmark(BookmarkViewHolder bookmarkViewHolder, int position) {
            // The cast is needed because the list is raw; its entries are expected to be
            // VideoBookmark objects.
            bookmarkViewHolder.bind((VideoBookmark) BookmarkPanel.this.bookmarks.get(position));
        }
    }

    @Override
    protected View createView() {
        // Captured here so loadBookmarks has a media key even before the first media-change event
        // updates it.
        mediaItem = PlayerManager2.getInstance().getCurrentItem();
        View inflate = activity.getLayoutInflater().inflate(R.layout.layout_video_bookmark, null);
        // Passing this routes tagged views through interpretTag.
        ThemeManager.getInstance().applyTheme(inflate, this);
        inflate.findViewById(R.id.back).setOnClickListener(this);
        rootLayout = inflate.findViewById(R.id.bmk_root);
        // Consuming every touch on the root keeps touches that land on the panel from reaching
        // views behind it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        inflate.findViewById(R.id.ll_add).setOnClickListener(this);
        seekBar = inflate.findViewById(R.id.bmk_seek);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = inflate.findViewById(R.id.bookmark_current_time);
        maxTimeText = inflate.findViewById(R.id.bookmark_max_time);
        playButton = inflate.findViewById(R.id.bmk_play);
        playButton.setOnClickListener(this);
        recyclerView = inflate.findViewById(R.id.recyclerview);
        // One span, so the grid acts as a single vertical list.
        SmoothGridLayoutManager smoothGridLayoutManager = new SmoothGridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(smoothGridLayoutManager);
        int dp2px = DensityUtils.dp2px(activity, 12.0f);
        // Divider 1dp thick, with the 12dp value passed twice as further spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 1.0f), 452984831, dp2px, dp2px, true, false));
        adapter = new BookmarkAdapter();
        recyclerView.setAdapter(adapter);
        return inflate;
    }

    @Override
    public void onHide() {
        super.onHide();
        VideoTransformUtil.setSystemUiState(activity, true);
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Back hides the panel, the play button toggles playback, and the add row saves a bookmark
        // at seekProgress. Other ids do nothing.
        int id = view.getId();
        if (id != R.id.back) {
            if (id == R.id.bmk_play) {
                PlayerManager2.getInstance().togglePlayPause();
            } else if (id == R.id.ll_add) {
                addBookmarkAtCurrent();
            }
        } else {
            onHide();
        }
    }

    @Subscribe
    public void onMediaChanged(MusicChangedEvent musicChangedEvent) {
        // Ignored while hidden, since onShow replays this handler with the player's current item.
        if (isShowing()) {
            MediaItem mediaItem = musicChangedEvent.getMediaItem();
            this.mediaItem = mediaItem;
            // A new item resets the duplicate guard so its first bookmark is not blocked by the
            // previous item's position.
            lastSavedPosition = -1000;
            seekBar.setMax(mediaItem.getDuration());
            seekBar.setProgress(PlayerManager2.getInstance().getCurrentPosition());
            maxTimeText.setText(DurationFormatter.formatDuration(this.mediaItem.getDuration()));
            refreshState();
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent musicProgressEvent) {
        // Skipped while the bar is pressed so playback updates do not pull the thumb away during a
        // drag.
        if (isShowing() && !seekBar.isPressed()) {
            seekBar.setProgress(musicProgressEvent.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent musicStateEvent) {
        if (isShowing()) {
            playButton.setSelected(musicStateEvent.isPlaying());
        }
    }

    @Subscribe
    public void onVideoBookChanged(IndexedBookmark indexedBookmark) {
        int index = indexedBookmark.getIndex();
        VideoBookmark bookmark = indexedBookmark.getBookmark();
        // Index 0 is a deletion: the row is removed from the adapter and the list, and the
        // activity is given the updated list. The guard is cleared if it still held this
        // bookmark's position, so a new bookmark may be saved there. Index 1 reloads through
        // refreshState, and other values are ignored.
        if (index == 0) {
            int indexOf = bookmarks.indexOf(bookmark);
            if (indexOf != -1) {
                adapter.notifyItemRemoved(indexOf);
                bookmarks.remove(bookmark);
                activity.setVideoBookmarks(bookmarks);
                if (lastSavedPosition == bookmark.getPosition()) {
                    lastSavedPosition = -1000;
                }
            }
            // The seek bar mark is removed even when the bookmark was not found in the list.
            seekBar.removeTagPoint(bookmark);
        } else if (index == 1) {
            refreshState();
        }
    }

    @Override
    protected Object loadBookmarks(Object arg) {
        // The argument is ignored. The query uses the media key of the item captured in createView
        // or by the last media change.
        return MediaQuery.queryBookmarks(mediaItem.getMediaKey());
    }

    @Override
    public void onAttach() {
        super.onAttach();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // Unregistering stops a detached panel from receiving player events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation may have changed, so the insets are recomputed.
        updatePadding();
    }

    @Override
    protected void onDataLoaded(Object selected, Object data) {
        // selected may be null; when it is present in the new list, the list scrolls to it. The
        // same list then becomes the seek bar's tag points and is handed to the activity.
        VideoBookmark videoBookmark = (VideoBookmark) selected;
        bookmarks = (List) data;
        adapter.notifyDataSetChanged();
        if (videoBookmark != null) {
            int indexOf = bookmarks.indexOf(videoBookmark);
            if (indexOf != -1) {
                recyclerView.smoothScrollToPosition(indexOf);
            }
        }
        seekBar.setTagPoints(bookmarks);
        activity.setVideoBookmarks(bookmarks);
    }
}
