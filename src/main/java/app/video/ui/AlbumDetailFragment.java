/*
 * Shows one media set as a screen with a collapsing app bar over a child song-list fragment.
 * onViewCreated reads the set from the arguments, binds the views and calls setupToolbar. For set
 * ids -5, -4 and -8, setupToolbar builds a tall cover header; for any other id it uses a plain
 * themed toolbar. It then starts the data load and attaches the list. loadData refreshes the
 * display name, and onDataLoaded pushes it into both titles. Rename and restore events, menu
 * clicks and app bar offsets then update the same mediaSet field and views.
 */
package app.video.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.playback.MediaSetUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.AppWallView;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import message.MediaSetChangedEvent;

import app.media.popup.MediaSetMorePopup;

import themecore.Theme;
import skin.ThemeManager;

import bus.Subscribe;

import database.MediaQuery;

import appbar.AppBarHelper;

import app.videoplayer.prefs.ToolbarThemeHelper;

import util.ScreenUtils;
import util.StatusBarUtil;

import event.RestoreEvent;

import app.ads.AdConfig;

import dialogs.LoadingDialog;

import imageloader.ImageLoader;

import online.video.hd.videoplayer.R;

public class AlbumDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private MaskImageView coverImage;
    private boolean useDarkScrim;
    /**
     * The set being shown. It is filled from the arguments in onViewCreated and read by nearly
     * every other method, so it must be set before setupToolbar runs.
     */
    private MediaSet mediaSet;

    private void setupToolbar() {
        this.toolbar.setTitle(MediaSetUtil.getSetDisplayName(this.mediaSet));
        this.toolbar.setTitleTextAppearance(this.activity, R.style.AppToolbarTitle);
        // Ids -5, -4 and -8 get the expanded header. The same three ids also pick special covers
        // in getDefaultCover and force status-bar dark mode off in onThemeChanged, so keep all
        // three checks in step.
        if (this.mediaSet.getId() == -5 || this.mediaSet.getId() == -4 || this.mediaSet.getId() == -8) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.collapsingToolbar.getLayoutParams();
            // The header takes 60% of the screen height; for example, a 2000 px tall screen gives
            // a 1200 px collapsing area.
            params.height = (int) (ScreenUtils.getScreenHeight(this.activity) * 0.6f);
            this.collapsingToolbar.setLayoutParams(params);
            this.coverImage.setMaskColor(436207616);
            ImageLoader.display(this.coverImage, this.mediaSet, getDefaultCover(this.mediaSet.getId()));
            this.toolbar.setTag("ignore");
            this.toolbar.inflateMenu(R.menu.menu_activity_album_music);
            boolean hasAppWall = false;
            // The app wall shows only when ads are enabled, and for id -5 only when the set has no
            // path. With ads on, id -4 shows it, while id -5 with a non-null path hides it.
            if ((this.mediaSet.getId() != -5 || this.mediaSet.getPath() == null) && AdConfig.enabled) {
                hasAppWall = true;
            }
            this.toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(hasAppWall);
            if (hasAppWall) {
                final AppWallView appWallView = (AppWallView) this.toolbar.getMenu().findItem(R.id.menu_appwall).getActionView();
                if (appWallView != null) {
                    // The refresh is delayed by 300 ms instead of running during menu inflation.
                    appWallView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appWallView.refresh();
                        }
                    }, 300);
                }
            }
        } else {
            // The plain branch disables the collapsing title, and onDataLoaded later checks that
            // flag to skip cover loading.
            this.collapsingToolbar.setTitleEnabled(false);
            this.toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
            ThemeManager.getInstance().applyThemeForTag(this.toolbar, "toolbar");
        }
        reloadData();
        // The child list is attached only while the fragment has a host. commitAllowingStateLoss
        // avoids an exception if the state has already been saved.
        if (getHost() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container, MusicListFragment.newInstance(this.mediaSet), MusicListFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    public static AlbumDetailFragment newInstance(MediaSet mediaSet) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps each of the three header ids to its own placeholder drawable; any other id gets the
     * large default album drawable.
     */
    private int getDefaultCover(int setId) {
        if (setId == -5) {
            return R.drawable.ic_album_default;
        }
        if (setId == -4) {
            return R.drawable.ic_artists_default;
        }
        if (setId == -8) {
            return R.drawable.ic_genre_default;
        }
        return R.drawable.default_album_large;
    }

    /**
     * Falls back to a new songs set built with 0 when the arguments or the "set" parcelable are
     * missing, so a missing argument still yields a set to show.
     */
    private MediaSet getMediaSetArgument() {
        Bundle arguments = getArguments();
        MediaSet set = arguments != null ? (MediaSet) arguments.getParcelable("set") : null;
        return set == null ? MediaSetUtil.newSongsSet(this.activity, 0) : set;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    protected Object loadData(Object params) {
        // Changes the shared mediaSet in place and returns that same object, so onDataLoaded reads
        // the name from the field rather than from the result.
        this.mediaSet.setDisplayName(MediaQuery.getSetName(this.mediaSet));
        return this.mediaSet;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.mediaSet = getMediaSetArgument();

        this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumDetailFragment.this.goBack();
            }
        });
        this.toolbar.setOnMenuItemClickListener(this);
        ToolbarThemeHelper.apply(this.toolbar);

        this.coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
        this.collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);

        // 1. Keep track of the theme state
        this.useDarkScrim = ThemeManager.getInstance().getTheme().isDark();

        // 2. Black content scrim in dark theme, transparent otherwise
        this.collapsingToolbar.setContentScrimColor(useDarkScrim ? Color.BLACK : Color.TRANSPARENT);

        this.collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);

        this.coverImage = (MaskImageView) rootView.findViewById(R.id.musicset_album);
        ((AppBarLayout) this.rootView.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(this);
        setupToolbar();
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        // The title is enabled only in the header branch, so the cover is reloaded only there, and
        // never into a destroyed activity.
        if (this.collapsingToolbar.isTitleEnabled() && !this.activity.isDestroyed()) {
            ImageLoader.display(this.coverImage, this.mediaSet, getDefaultCover(this.mediaSet.getId()));
        }
        this.toolbar.setTitle(MediaSetUtil.getSetDisplayName(this.mediaSet));
        this.collapsingToolbar.setTitle(this.toolbar.getTitle());
        // App bar scrolling is turned off for an empty set, so a count of 0 leaves the header
        // fixed.
        AppBarHelper.setScrollingEnabled(this.coordinatorLayout, this.mediaSet.getCount() > 0);
    }

    @Override
    public void refreshLocation(final LocationAware locationAware, final RecyclerLocationView locationView) {
        super.refreshLocation(locationAware, locationView);
        if (this.rootView != null) {
            // Posting defers the lookup so that a child fragment added by a pending transaction
            // can be found. If there is no child, the location binding is cleared instead.
            this.rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (AlbumDetailFragment.this.getHost() != null) {
                        BaseFragment fragment = (BaseFragment) AlbumDetailFragment.this.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                        if (fragment != null) {
                            fragment.refreshLocation(locationAware, locationView);
                        } else {
                            locationAware.bindLocate(null, null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        if (event instanceof MediaSetChangedEvent) {
            MediaSetChangedEvent renameEvent = (MediaSetChangedEvent) event;
            MediaSet oldSet = renameEvent.getOldSet();
            MediaSet newSet = renameEvent.getNewSet();
            // A match on either the old or the new set, using MediaSet.equals, triggers the
            // update. Only the name is copied, and then both titles are reset from it.
            if (oldSet.equals(this.mediaSet) || newSet.equals(this.mediaSet)) {
                this.mediaSet.setName(newSet.getName());
                this.toolbar.setTitle(MediaSetUtil.getSetDisplayName(this.mediaSet));
                this.collapsingToolbar.setTitle(this.toolbar.getTitle());
            }
        }
    }

    @Override
    public void onDestroyView() {
        LoadingDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_add) {
            ActivityMusicSelect.start(this.activity, this.mediaSet);
        } else if (itemId == R.id.menu_more) {
            // The popup is anchored to the toolbar view that carries the item's id; if that view
            // is not found, nothing opens.
            View v = this.toolbar.findViewById(item.getItemId());
            if (v != null) {
                new MediaSetMorePopup((BaseActivity) this.activity, this.mediaSet).show(v);
            }
        } else if (itemId == R.id.menu_search) {
            ActivitySearch.open(this.activity);
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * A restore event triggers a fresh load, which runs onDataLoaded again.
     */
    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        reloadData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 1. Calculate the percentage of collapse
        float absOffset = Math.abs(verticalOffset);
        float totalRange = appBarLayout.getTotalScrollRange();
        float progress = 0.0f;

        // A zero scroll range would mean dividing 0 by 0. In that case progress stays 0 and the
        // cover stays fully opaque.
        if (totalRange > 0) {
            progress = absOffset / totalRange;
        }

        // 2. LIGHT MODE ONLY: Make the image fade out as you scroll up
        // If useDarkScrim is true, this block is skipped entirely.
        if (!useDarkScrim) {
            // Alpha falls linearly with the offset. For example, an offset of -150 over a range of
            // 300 gives progress 0.5 and alpha 0.5, and a fully collapsed bar gives alpha 0.
            this.coverImage.setAlpha(1.0f - progress);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // For the header ids, status-bar dark mode is forced off on every theme change, whatever
        // the new theme is.
        if (this.mediaSet.getId() == -5 || this.mediaSet.getId() == -4 || this.mediaSet.getId() == -8) {
            StatusBarUtil.setDarkMode(this.activity, false);
        }
    }
}
