/*
 * Hosts the viewing-history screen: a toolbar with back navigation titled from resources, and a
 * RecentVideoListFragment placed in the container on first creation. The options menu is rebuilt
 * from scratch each time it is prepared, wiring search, a "more" menu for the recent-play set, and
 * an app-wall gift icon whose visibility follows AdConfig. A theme change invalidates the menu so
 * the next preparation re-themes the new views.
 */
package app.video.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.playback.MediaSetUtil;

import themecore.Theme;
import skin.ThemeManager;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.view.AppWallView;
import com.lb.library.AndroidUtil;

import app.ads.AdConfig;

import online.video.hd.videoplayer.R;

import app.dialog.VideoMenu;

public class RecentVideoFragment extends BaseFragment {

    public static RecentVideoFragment newInstance() {
        return new RecentVideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_recent_video;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) view.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackNavigation((BaseActivity) activity, activity.getString(R.string.video_left_menu_history));

        // On restore, the child fragment manager brings back the list fragment itself, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.safe_fragment_container, RecentVideoListFragment.newInstance(), RecentVideoListFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // Forces onPrepareOptionsMenu to run now that setHasOptionsMenu is on and the activity is
        // set up.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs on every invalidation, so the menu is cleared before inflating
        // to avoid duplicate items and listeners.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_video, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        View view = searchMenuItem.getActionView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.start(activity, SearchVideoActivity.class);
            }
        });
        ThemeManager.getInstance().applyTheme(view);
        MenuItem menuMore = menu.findItem(R.id.menu_more);
        View viewMore = menuMore.getActionView();
        View imageViewMore = viewMore.findViewById(R.id.main_title_image_more);
        imageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 2 and the set built with 1 are passed as given to VideoMenu and
                // MediaSetUtil; the same recent-play set is used by the list's item actions.
                new VideoMenu((BaseActivity) activity, 2, MediaSetUtil.newRecentPlaySet(activity, 1)).show(view);
            }
        });
        ThemeManager.getInstance().applyTheme(imageViewMore);

        boolean isAppwallEnable = AdConfig.appWallEnabled;
        MenuItem menuAppWall = menu.findItem(R.id.menu_appwall);
        // The item is hidden when the app wall is off, but its action view is still themed and
        // refreshed below.
        menuAppWall.setVisible(isAppwallEnable);
        final AppWallView gift = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(gift);
        if (gift != null) {
            // The gift refresh is delayed 300 ms on the gift view's queue, matching the
            // local-audio screen.
            gift.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gift.refresh();
                }
            }, 300);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebuilding the menu makes onPrepareOptionsMenu apply the new theme to freshly inflated
        // action views.
        activity.supportInvalidateOptionsMenu();
    }

}
