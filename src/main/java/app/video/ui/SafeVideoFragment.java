/*
 * Builds the privacy screen: a ViewPager with a video page and an audio page, both for
 * MediaSet(-14), linked to a tab layout. Its options menu is rebuilt in onPrepareOptionsMenu. The
 * add button opens the video or music picker depending on selectedTab, the more button opens
 * PlaylistMenu for the current page, and an app-wall item follows AdConfig. refreshLocation
 * forwards the floating button and location view to the current page and keeps them for later tab
 * switches. On resume it shows or hides the security-question tip and opens LockActivity while
 * LockState.locked is set.
 */
package app.video.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.PlaylistMenu;
import app.videoplayer.prefs.RequestCodes;
import app.videoplayer.prefs.VideoPrefs;

import themecore.Theme;
import skin.ThemeManager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.view.AppWallView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.index.RecyclerLocationView;

import util.Logger;

import app.ads.AdConfig;

import java.util.ArrayList;
import java.util.List;

import lock.LockState;

import online.video.hd.videoplayer.R;

import adapter.PlayPagerAdapter;

public class SafeVideoFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private PlayPagerAdapter pagerAdapter;
    /**
     * Static, so it is shared by all instances and survives recreation; a new screen opens on the
     * last selected tab.
     */
    private static int selectedTab = 0;

    private CustomFloatingActionButton floatingButton;
    private RecyclerLocationView locationView;
    private RelativeLayout questionLayout;

    /**
     * Counts dismissals of the question tip and is stored in VideoPrefs.
     */
    private int tipClickCount;

    public static SafeVideoFragment newInstance() {
        return new SafeVideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_safe_video;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackNavigation(((BaseActivity) activity), activity.getString(R.string.video_left_menu_privacy));
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.safe_viewPager);
        List<BaseFragment> fragments = new ArrayList<>(1);
        fragments.add(VideoListFragment.newInstance(new MediaSet(-14), false));
        fragments.add(MusicListFragment.newInstance(new MediaSet(-14)));
        ArrayList<String> titles = new ArrayList<>(1);
        titles.add(activity.getString(R.string.hide_title_video));
        titles.add(activity.getString(R.string.hide_title_audio));
        pagerAdapter = new PlayPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The page is set before setupWithViewPager, so the tabs start on the restored page.
        viewPager.setCurrentItem(selectedTab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        tipClickCount = VideoPrefs.getInstance().getQuestionTipCount();
        questionLayout = view.findViewById(R.id.rl_set_question);
        questionLayout.setOnClickListener(this);
        AppCompatImageView imageView = view.findViewById(R.id.cancel_tip);
        imageView.setOnClickListener(this);
        // Asks for the menu again so onPrepareOptionsMenu builds this screen's action views now
        // that the views exist.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void refreshLocation(final LocationAware locationAware, final RecyclerLocationView recyclerLocationView) {
        if (viewPager != null) {
            // Waits 200 ms so the pager has attached its page and getCurrentFragment can find it
            // by tag. The views are kept so onTabSelected can route them again.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment baseFragment = (BaseFragment) getCurrentFragment();
                        if (baseFragment != null) {
                            baseFragment.refreshLocation(locationAware, recyclerLocationView);
                            if (locationAware instanceof CustomFloatingActionButton) {
                                floatingButton = (CustomFloatingActionButton) locationAware;
                            }
                            locationView = recyclerLocationView;
                        } else {
                            // No page is found yet, so the base handling is used instead.
                            SafeVideoFragment.super.refreshLocation(locationAware, recyclerLocationView);
                        }
                    } catch (Exception e) {
                        Logger.log("FragmentArtistMusic", e);
                    }
                }
            }, 200);
        } else {
            super.refreshLocation(locationAware, recyclerLocationView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Cleared first so only this screen's menu items remain.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_privacy, menu);
        View addMenu = menu.findItem(R.id.menu_add).getActionView();
        addMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTab is read when the button is clicked, so the picker matches the tab
                // shown at that moment.
                if (selectedTab == 0) {
                    ActivityAddVideoToPlayList.start(activity, new MediaSet(-14));
                } else {
                    ActivityMusicSelect.start(activity, new MediaSet(-14));
                }
            }
        });
        ThemeManager.getInstance().applyTheme(addMenu);
        View menuSettings = menu.findItem(R.id.menu_setting).getActionView();
        View view = menuSettings.findViewById(R.id.main_title_image_more);
        if (view instanceof ImageView) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current pager index is passed to PlaylistMenu.
                    new PlaylistMenu((BaseActivity) activity, viewPager.getCurrentItem()).show(v);
                }
            });
        }
        ThemeManager.getInstance().applyTheme(view);

        menu.findItem(R.id.menu_appwall).setVisible(AdConfig.showAppWall);
        AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWallView);
        // The refresh is posted only when the app-wall item has an action view.
        if (appWallView != null) {
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tip:
                // Each dismissal is stored at once, so the count survives restarts.
                tipClickCount += 1;
                VideoPrefs.getInstance().setQuestionTipCount(tipClickCount);
                questionLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_set_question:
                // onActivityResult only calls super, so nothing here handles this request's
                // result.
                LockActivity.startSetSecurity(((BaseActivity) activity), 2020);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean visible = VideoPrefs.getInstance().getQuestionSkip();
        // Example: starting from 0, the tip can come back after the first three dismissals; the
        // fourth sets the count to 4, so it stays hidden while the preference also allows it.
        questionLayout.setVisibility((tipClickCount <= 3 && visible) ? View.VISIBLE : View.GONE);
        if (LockState.locked) {
            // Runs on every resume while locked, including a return from the lock screen if the
            // lock is still set.
            Intent intent = new Intent(activity, LockActivity.class);
            activity.startActivityForResult(intent, RequestCodes.LOCK_REQUEST_CODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reselecting the same position does nothing. A real change re-routes the kept floating
        // button and location view to the new page through the delayed refreshLocation.
        if (selectedTab != tab.getPosition()) {
            selectedTab = tab.getPosition();
            if (floatingButton != null) {
                refreshLocation(floatingButton, locationView);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public Fragment getCurrentFragment() {
        try {
            // The tag comes from the adapter for this pager id and position. Any exception makes
            // this return null, which refreshLocation treats as no page.
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebuilding the menu makes onPrepareOptionsMenu apply the new theme to the action views.
        activity.supportInvalidateOptionsMenu();
    }
}
