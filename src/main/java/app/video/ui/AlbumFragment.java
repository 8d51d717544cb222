/*
 * Shows one media set as a collapsing-header screen: a cover image and the set's title above a
 * child MusicListFragment that lists its items. onViewCreated binds the views and calls
 * setupToolbar, which sizes the header, loads the cover, embeds the child list and starts
 * reloadData. loadData then recounts the set and refreshes its name, and onDataLoaded pushes the
 * result back into the titles and the header state. The mediaSet field is shared: loadData and
 * onCustomEvent change it in place, and every title update reads it rather than the loaded result.
 * Scrolling the app bar fades the cover through onOffsetChanged.
 */
package app.video.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.media.popup.MediaSetMorePopup;
import app.playback.MediaSetUtil;
import app.videoplayer.prefs.ToolbarThemeHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import appbar.AppBarHelper;

import skin.ThemeManager;

import bus.Subscribe;

import database.MediaQuery;

import imageloader.ImageLoader;

import dialogs.LoadingDialog;

import message.MediaSetChangedEvent;

import util.ListUtil;
import util.ScreenUtils;

import event.RestoreEvent;

import java.util.List;

import online.video.hd.videoplayer.R;

public class AlbumFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
        Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    /**
     * The set being shown; read from the arguments in onViewCreated and changed in place
     * afterwards.
     */
    private MediaSet mediaSet;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private MaskImageView coverImage;
    private AppBarLayout appBarLayout;
    private boolean darkTheme;

    /**
     * Must run after all view fields are assigned, because its reloadData call leads to
     * onDataLoaded, which uses collapsingToolbar, appBarLayout and coordinatorLayout.
     */
    private void setupToolbar() {
        // Toolbar
        toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
        toolbar.setTitleTextAppearance(context, R.style.AppToolbarTitle);
        // The collapsing toolbar sits in an AppBarLayout, whose LayoutParams extend
        // LinearLayout.LayoutParams, so this cast exposes a height that can be set directly.
        LinearLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // The header is 60% of the screen height, e.g. a 2000 px tall screen gives a 1200 px
        // header.
        params.height = (int) (ScreenUtils.getScreenHeight(context)*0.6f);
        collapsingToolbar.setLayoutParams(params);
        collapsingToolbar.setCollapsedTitleTextColor(ThemeManager.getInstance().getTheme().getTitleColor());
        collapsingToolbar.setExpandedTitleColor(ThemeManager.getInstance().getTheme().getTitleColor());
        ImageLoader.loadSetCover(coverImage, mediaSet);
        coverImage.setMaskColor(0x1A000000);
        toolbar.setTag("ignore");
        toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
        ThemeManager.getInstance().applyTheme(toolbar, "toolbar");
        reloadData();
        // The getHost check keeps the child fragment manager from being used while the fragment is
        // detached; commitAllowingStateLoss lets the child list be placed even after the host
        // state was saved.
        if (getHost() != null)
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container,
                    MusicListFragment.newInstance(mediaSet), MusicListFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * Stores the set under the "set" key, where getMediaSetArgument reads it back.
     */
    public static AlbumFragment newInstance(MediaSet mediaSet) {
        AlbumFragment f = new AlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable("set", mediaSet);
        f.setArguments(args);
        return f;
    }

    /**
     * Falls back to a new songs set built with 0 when there are no arguments or no stored set, so
     * mediaSet is not null after onViewCreated.
     */
    private MediaSet getMediaSetArgument() {
        MediaSet set = getArguments() != null ? (MediaSet) getArguments().getParcelable("set") : null;
        if (set == null) set = MediaSetUtil.newSongsSet(context, 0);
        return set;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    protected Object loadData(Object arg) {
        List songs = MediaQuery.queryItems(0, mediaSet, false);
        mediaSet.setCount(ListUtil.size(songs));
        String name = MediaQuery.getSetName(mediaSet);
        if (!TextUtils.isEmpty(name)) mediaSet.setSetName(name);
        return mediaSet;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read first, since setupToolbar and the handlers below all use mediaSet.
        mediaSet = getMediaSetArgument();
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
        ToolbarThemeHelper.apply(toolbar);

        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        darkTheme = ThemeManager.getInstance().getTheme().isDarkTheme();

        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
        coverImage = rootView.findViewById(R.id.musicset_album);
        appBarLayout = this.rootView.findViewById(R.id.appbar_layout);
        // Registers this fragment so onOffsetChanged fades the cover while the header collapses.
        appBarLayout.addOnOffsetChangedListener(this);
        setupToolbar();
    }

    @Override
    protected void onDataLoaded(Object oldData, Object resultData) {
        // The cover is reloaded only while the collapsing title is enabled and the hosting
        // activity is not destroyed.
        if (collapsingToolbar.isTitleEnabled() && !((BaseActivity) context).isDestroyed()) {
            ImageLoader.loadSetCover(coverImage, mediaSet);
        }
        toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
        // Copies the title to the collapsing toolbar so the expanded and collapsed headers both
        // show the refreshed name.
        collapsingToolbar.setTitle(toolbar.getTitle());
        // A set with count 0 leaves the header collapsed without animation and turns scrolling
        // off; any positive count expands it and allows scrolling.
        appBarLayout.setExpanded(mediaSet.getCount() > 0, false);
        AppBarHelper.setScrollingEnabled(coordinatorLayout, mediaSet.getCount() > 0);
    }

    @Override
    public void refreshLocation(final LocationAware fab, final RecyclerLocationView recyclerLocationView) {
        super.refreshLocation(fab, recyclerLocationView);
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (getHost() != null) {
                        BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                        if (fragment != null) {
                            fragment.refreshLocation(fab, recyclerLocationView);
                        } else {
                            fab.bindLocate(null, null);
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
            MediaSetChangedEvent e = (MediaSetChangedEvent) event;
            MediaSet origin = e.getOldSet();
            MediaSet target = e.getNewSet();
            if (origin.equals(mediaSet) || target.equals(mediaSet)) {
                mediaSet.setName(target.getName());
                toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Closes any open loading dialog before the base class tears the view down.
        LoadingDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more:
                // The popup is anchored to the menu item's own view inside the toolbar; if that
                // view is not found, no popup is shown.
                View anchor = toolbar.findViewById(item.getItemId());
                if (anchor != null) {
                    MediaSetMorePopup popup = new MediaSetMorePopup((BaseActivity) context, mediaSet);
                    popup.show(anchor);
                }
                break;
            case R.id.menu_add:
                ActivityMusicSelect.open(context, mediaSet);
                break;
            case R.id.menu_search:
                ActivitySearch.open(context);
                break;
        }
        return true;
    }

    @Subscribe
    public void onMusicListChanged(RestoreEvent event) {
        reloadData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int lastOffset = Math.abs(verticalOffset);
        float persent = 0f;
        float totalScrollRange = appBarLayout.getTotalScrollRange();
        if (totalScrollRange > 0) persent = Math.abs(lastOffset) / totalScrollRange;
        coverImage.setAlpha(1f - persent);
    }
}
