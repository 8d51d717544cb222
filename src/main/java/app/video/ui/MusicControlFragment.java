/*
 * Drives a compact player bar: a looping pager of track pages, a play/pause button, a progress
 * bar, a queue button and a close button, all kept in step with PlayerManager through bus events.
 * The items list is the pager's data. onMusicListChanged rebuilds it from the playlist in play or
 * shuffle order, and both the adapter and scrollToCurrent read it, so it must be rebuilt before
 * the pager is scrolled. onViewCreated fills every view by calling the event handlers directly
 * with events built from the player's current state. Swiping to a page maps that page's item back
 * to a playlist index and plays it.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.StringUtils;
import app.playback.MediaEditState;
import util.ColorUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder;
import com.lb.library.AndroidUtil;

import app.videoplayer.prefs.SettingsManager;

import app.playback.ClickGuard;
import util.DrawableUtils;
import util.ViewUtils;

import event.MusicProgressEvent;
import modeevent.ModeChangedEvent;
import event.MusicStateEvent;

import bus.Subscribe;

import themecore.Theme;
import skin.ThemeManager;

import event.MusicChangedEvent;
import event.RestoreEvent;

import imageloader.ImageLoader;

import artwork.ArtworkOptions;

import app.dialog.VideoQueueDialog;

import customevent.ListRefreshEvent;

import control.ControlCenter;
import control.ControlKeys;

import player.MediaItemListHelper;
import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class MusicControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    /**
     * Pager data in playback or shuffle order. Once built it is never empty, since an empty
     * playlist yields one placeholder item, and a two-track list is stored twice.
     */
    private final List<MediaItem> items = new ArrayList<>();
    /**
     * Last shuffle flag seen, so onModeChanged rebuilds the pages only when shuffle actually
     * toggles.
     */
    private boolean shuffled;
    /**
     * Item the player last announced; scrollToCurrent falls back to finding it by equality in the
     * page list.
     */
    private MediaItem currentItem;
    private PlayerPagerAdapter pagerAdapter;
    private LoopViewPager pager;
    private ImageView playPauseButton;
    private ProgressBar progressBar;

    public static Fragment newInstance() {
        return new MusicControlFragment();
    }

    /**
     * Moves the pager without animation to the page of the playing item. The player's index is
     * trusted only when the page at that index holds that same item.
     */
    private void scrollToCurrent() {
        int i = PlayerManager.getInstance().getCurrentIndex();
        // The page list may be reordered (shuffle) or padded, so look the current item up when the index does not match
        if (i < 0 || i >= items.size() || !items.get(i).equals(currentItem)) {
            i = items.indexOf(currentItem);
        }
        pager.setCurrentItem(i, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_control;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The current item and shuffle flag are captured before the seeding calls below, so the
        // onModeChanged call at the end normally finds no change and does not rebuild the list a
        // second time.
        currentItem = PlayerManager.getInstance().getCurrentItem();
        shuffled = PlayerManager.getInstance().getPlayMode().isShuffle();
        pager = rootView.findViewById(R.id.main_control_pager);
        pagerAdapter = new PlayerPagerAdapter(inflater);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        rootView.findViewById(R.id.main_list).setOnClickListener(this);
        rootView.findViewById(R.id.main_close).setOnClickListener(this);
        playPauseButton = rootView.findViewById(R.id.main_play_pause);
        playPauseButton.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.main_music_progress);
        // The handlers run directly with synthetic events to fill the views. The list is built
        // first because the music-changed handler scrolls to and rebinds pages from it; type -9 is
        // the type onMusicListChanged tests for.
        onMusicListChanged(RestoreEvent.create(0, -9));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), 0));
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getProgress()));
        onModeChanged(ModeChangedEvent.create(PlayerManager.getInstance().getPlayMode()));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Views tagged control_icon get the theme tint at 80% alpha, and the clickable ones also
        // get an accent-coloured ripple. Every tag is still passed on to the base class.
        if ("control_icon".equals(tag) && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(ColorUtil.adjustAlpha(theme.getTintColor(), 0.8f));
            if (view.hasOnClickListeners()) {
                ViewUtils.setBackgroundTint(view, DrawableUtils.createRipple(0, theme.getAccentColor()));
            }
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_list: {
                if (ClickGuard.isClickAllowed()) {
                    VideoQueueDialog.newInstance().show(obtainFragmentManager(), null);
                }
                break;
            }
            case R.id.main_play_pause: {
                PlayerManager.getInstance().togglePlay();
                break;
            }
            case R.id.main_close: {
                // Closing clears the player flag in ControlCenter and marks a forced stop, then
                // pauses playback, stops the service and releases the player.
                ControlCenter.getInstance().setState(ControlKeys.getPlayerKey(), false);
                PlayerManager.getInstance().setForceStop(true);
                PlayerManager.getInstance().pause();
                PlayerManager.getInstance().stopService();
                PlayerManager.getInstance().release();
                break;
            }
        }
    }

    @Override
    public void onCustomEvent(Object object) {
        super.onCustomEvent(object);
        // A list refresh from elsewhere rebuilds the pages the same way a playlist restore does.
        if (object instanceof ListRefreshEvent) {
            onMusicListChanged(RestoreEvent.create(0, -9));
        }
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent event) {
        boolean shuffle = PlayerManager.getInstance().getPlayMode().isShuffle();
        if (shuffled != shuffle) {
            shuffled = shuffle;
            onMusicListChanged(RestoreEvent.create(0, -9));
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        MediaItem mediaItem = event.getItem();
        // A null item leaves every view as it is.
        if (mediaItem != null) {
            MediaItem previousItem = currentItem;
            currentItem = mediaItem;
            // The bar's maximum always follows the new duration, but progress is zeroed only for a
            // different item, so a repeated announcement of the same track keeps its position.
            progressBar.setMax(currentItem.getDuration());
            if (!StringUtils.isEqual(event.getItem(), previousItem)) {
                progressBar.setProgress(0);
            }
            scrollToCurrent();
            // The visible pages are rebound so their text and artwork match the page list after
            // the scroll.
            for (ViewHolder holder : pagerAdapter.getActiveHolders()) {
                ((PageItemHolder) holder).bind(items.get(holder.getPosition()), pagerAdapter.isLoopEnabled());
            }
        }
    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        if (event.isListChanged() && event.hasType(-9)) {
            shuffled = PlayerManager.getInstance().getPlayMode().isShuffle();
            List<MediaItem> playList = PlayerManager.getInstance().getPlayList(false);
            items.clear();
            if (shuffled) {
                // The shuffle order holds playlist indices. Any index past the end of the current
                // playlist is dropped, and a null order leaves the list empty, so the placeholder
                // is used.
                int[] shuffleList = PlayerManager.getInstance().getPlayMode().getShuffleOrder();
                if (shuffleList != null) {
                    for (int i : shuffleList) {
                        if (i < playList.size()) {
                            items.add(playList.get(i));
                        }
                    }
                }
            } else {
                items.addAll(playList);
            }
            // Example: an empty playlist gives one placeholder page, [A, B] becomes [A, B, A, B],
            // and three or more tracks are used as they are.
            if (items.isEmpty()) {
                items.add(MediaItem.createEmpty(0));
            } else if (items.size() == 2) {
                // Two pages are doubled so the looping pager has enough pages to cycle through
                for (int i = 0; i < 2; i++) {
                    items.add(items.get(i));
                }
            }
            // Before the view exists the list is only stored. Afterwards the adapter is refreshed,
            // the pager is moved back to the playing item and the progress is re-read from the
            // player.
            if (pagerAdapter != null) {
                pagerAdapter.notifyItemsChanged();
                scrollToCurrent();
                onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getProgress()));
            }
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        progressBar.setProgress(event.getProgress());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        if (event.hasPlayState()) {
            playPauseButton.setSelected(event.isPlaying());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean isNext) {
        // Only a selection that the user swiped to (either way) starts playback.
        if (isNext) {
            // On the first swipe while the slide hint shows, the flag is cleared, the setting is
            // saved so that new adapters start without the hint, and the visible pages switch back
            // to the artist name.
            if (pagerAdapter.isLoopEnabled()) {
                // The first swipe hides the "slide to switch" hint for good
                pagerAdapter.loopEnabled = false;
                SettingsManager.getInstance().setShowSlideTip(false);
                for (ViewHolder holder : pagerAdapter.getActiveHolders()) {
                    ((PageItemHolder) holder).updateArtist(pagerAdapter.isLoopEnabled());
                }
            }
            // Page positions differ from playlist indices when pages are shuffled or doubled, so
            // the page's item is searched for in the playlist. For example, with pages [A, B, A,
            // B], position 3 holds B, which maps to index 1.
            position = MediaItemListHelper.indexOf(PlayerManager.getInstance().getPlayList(true), items.get(position), 0);
            PlayerManager.getInstance().playAt(null, position);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (pagerAdapter != null) {
            // Both visible and cached holders are rebound, because bind reapplies the theme; this
            // way pages shown later also carry the new theme.
            boolean pagerLoop = pagerAdapter.isLoopEnabled();
            for (ViewHolder holder : pagerAdapter.getActiveHolders()) {
                if (holder != null) {
                    PageItemHolder item = (PageItemHolder) holder;
                    item.bind(item.mediaItem, pagerLoop);
                }
            }
            for (ViewHolder holder : pagerAdapter.getCachedHolders()) {
                if (holder != null) {
                    PageItemHolder item = (PageItemHolder) holder;
                    item.bind(item.mediaItem, pagerLoop);
                }
            }
        }
    }

    /**
     * Feeds the pager from the outer items list and holds the slide-hint flag. loopEnabled only
     * decides whether pages show the hint text instead of the artist.
     */
    private class PlayerPagerAdapter extends RecyclingPagerAdapter {
        private LayoutInflater inflater;
        private boolean loopEnabled;

        PlayerPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Starts from the saved show-slide-tip setting, so once a swipe clears it the hint
            // stays off.
            loopEnabled = SettingsManager.getInstance().isShowSlideTip();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private boolean isLoopEnabled() {
            // With a single page there is nothing to swipe to, so the hint never shows.
            return loopEnabled && getItemCount() > 1;
        }

        @Override
        public boolean isItemChanged(ViewHolder holder) {
            // A holder counts as changed when its position now holds an item that is not equal to
            // the one it last bound.
            return !items.get(holder.getPosition()).equals(((PageItemHolder) holder).mediaItem);
        }

        @Override
        public void onBindHolder(ViewHolder holder) {
            MediaItem playItem = items.get(holder.getPosition());
            PageItemHolder pageItemHolder = (PageItemHolder) holder;
            pageItemHolder.bind(playItem, isLoopEnabled());
        }

        @Override
        public ViewHolder onCreateHolder(int position) {
            return new PageItemHolder(inflater.inflate(R.layout.item_main_control_pager, null));
        }

    }

    /**
     * One pager page showing the title, the artist or the slide hint, and the artwork of a single
     * item. Tapping the page opens the full player screen.
     */
    private class PageItemHolder extends ViewHolder implements View.OnClickListener {

        MediaItem mediaItem;
        TextView titleView;
        TextView artistView;
        ImageView albumView;

        PageItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_main_control_title);
            artistView = itemView.findViewById(R.id.item_main_control_artist);
            albumView = itemView.findViewById(R.id.item_main_control_album);
            itemView.findViewById(R.id.music_control_parent).setOnClickListener(this);
        }

        void bind(MediaItem item, boolean looped) {
            this.mediaItem = item;
            titleView.setText(mediaItem.getTitle());
            if (looped) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(mediaItem.getArtist());
            }
            ImageLoader.display(albumView, mediaItem, ArtworkOptions.of(-1));
            // The theme is applied on every bind, which is what lets onThemeChanged restyle pages
            // by rebinding them.
            ThemeManager.getInstance().applyTheme(itemView, MusicControlFragment.this);
        }

        void updateArtist(boolean loopEnabled) {
            if (loopEnabled) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                // Falls back to the literal text "Artist" when the holder has never been bound.
                artistView.setText(mediaItem != null ? mediaItem.getArtist() : "Artist");
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.music_control_parent) {
                // The full player opens, and MediaEditState is enabled, only when ClickGuard
                // allows the click.
                if (ClickGuard.isClickAllowed()) {
                    AndroidUtil.start(activity, MusicPlayActivity.class);
                    MediaEditState.setEnabled(true);
                }
            }
        }

    }

}
