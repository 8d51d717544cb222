/*
 * Shows local audio in six pager tabs (songs, albums, artists, genres, folders, playlists), with
 * search and "more" buttons in the title bar. The selected tab is saved to SettingsManager on
 * pause and restored when the view is created. Selecting a page hands the shared
 * RecyclerLocationView to whichever child fragment is showing, and the playlists tab also shows a
 * one-time guide overlay. The gift view is shown only while AdConfig.appWallEnabled is set and the
 * parent is not a MainTabFragment.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import themecore.Theme;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.AppWallView;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.ScaledTextTabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import vip.VipChangedEvent;

import app.videoplayer.prefs.SettingsManager;

import util.DensityUtils;
import util.StatusBarUtil;
import util.Logger;

import app.ads.AdConfig;

import bus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import adapter.PlayPagerAdapter;

import app.media.popup.MainMorePopup;
import app.media.popup.MediaSetMorePopup;
import app.media.popup.PlaylistMorePopup;

public class LocalAudioFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Built in onViewCreated from the two parallel lists; it also produces the tags used to find
     * the visible child fragment.
     */
    private PlayPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ScaledTextTabLayout tabLayout;
    /**
     * Shared location view, passed to the current child fragment on each page change rather than
     * owned by any one tab.
     */
    private RecyclerLocationView locationView;
    private AppWallView vipGiftView;

    public static LocalAudioFragment newInstance() {
        return new LocalAudioFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.video_left_menu_audio);
        view.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        view.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        vipGiftView = (AppWallView) view.findViewById(R.id.main_title_gift);
        vipGiftView.setVisibility(AdConfig.appWallEnabled ? View.VISIBLE : View.GONE);
        // Inside a MainTabFragment the gift view stays hidden whatever the ad flag says;
        // onVipChanged repeats this same rule.
        if (getParentFragment() != null && getParentFragment() instanceof MainTabFragment) {
            vipGiftView.setVisibility(View.GONE);
        }
        // Order matters: index i here must match titleList index i and the index branches in
        // onClick, which reuse the same ids (-5, -4, -8, -6) for positions 1 to 4.
        List<BaseFragment> fragmentList = new ArrayList<>(6);
        fragmentList.add(MusicListFragment.newInstance(new MediaSet(-1)));
        fragmentList.add(MusicSetListFragment.newInstance(-5));
        fragmentList.add(MusicSetListFragment.newInstance(-4));
        fragmentList.add(MusicSetListFragment.newInstance(-8));
        fragmentList.add(MusicSetListFragment.newInstance(-6));
        fragmentList.add(PlaylistFragment.newInstance());
        List<String> titleList = new ArrayList<>(6);
        titleList.add(activity.getString(R.string.songs));
        titleList.add(activity.getString(R.string.albums));
        titleList.add(activity.getString(R.string.artists));
        titleList.add(activity.getString(R.string.genres));
        titleList.add(activity.getString(R.string.folders));
        titleList.add(activity.getString(R.string.playlists));

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new PlayPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (ScaledTextTabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtils.dpToPx(activity, 3.0F));
        tabLayout.setupWithViewPager(viewPager);
        // The saved page is applied before the listener is attached, so this jump does not call
        // onPageSelected; the posted call below runs it once for the restored page instead.
        viewPager.setCurrentItem(SettingsManager.getInstance().getLocalAudioPage());
        viewPager.addOnPageChangeListener(this);
        // Posting lets the pager finish attaching its children first, so refreshLocation and the
        // playlist-guide check act on the page actually shown.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(viewPager.getCurrentItem());
            }
        });
        bindLocationView(view);
    }

    private void bindLocationView(View view) {
        locationView = (RecyclerLocationView) view.findViewById(R.id.recyclerview_location);
        // Hidden until a child fragment's refreshLocation decides otherwise.
        locationView.setAllowShown(false);
        refreshLocation(null, locationView);
    }

    @Override
    public void refreshLocation(final LocationAware fragment, final RecyclerLocationView locationView) {
        if (viewPager != null) {
            // Deferred so the child lookup runs after pending pager work on the UI thread; a page
            // that was just selected may not be findable synchronously.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment currentFragment = (BaseFragment) getCurrentChildFragment();
                        if (currentFragment != null) {
                            currentFragment.refreshLocation(fragment, locationView);
                            // The songs list also needs its indicator position recomputed after
                            // the location view is rebound.
                            if (currentFragment instanceof MusicListFragment) {
                                ((MusicListFragment) currentFragment).updateLocationPosition();
                            }
                        } else {
                            LocalAudioFragment.super.refreshLocation(fragment, locationView);
                        }
                    } catch (Exception e) {
                        Logger.error("FragmentLocalAudio", e);
                    }
                }
            });
        } else {
            super.refreshLocation(fragment, locationView);
        }
    }

    /**
     * Looks the child up by the tag the adapter derives from the pager id and the current index.
     * It returns null if no such fragment exists or if anything throws, for example before
     * onViewCreated has set pagerAdapter and viewPager.
     */
    public Fragment getCurrentChildFragment() {
        try {
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_more:
                int current = viewPager.getCurrentItem();
                // Index 0 (songs) builds its popup from the child's own MediaSet, so it is skipped
                // if that fragment cannot be found yet.
                if (current == 0) {
                    MusicListFragment fragment = (MusicListFragment) getCurrentChildFragment();
                    if (fragment == null) {
                        break;
                    }
                    new MediaSetMorePopup((BaseActivity) activity, fragment.mediaSet).show(v);
                } else if (current == 1) {
                    new MainMorePopup((BaseActivity) activity, -5).show(v);
                } else if (current == 2) {
                    new MainMorePopup((BaseActivity) activity, -4).show(v);
                } else if (current == 3) {
                    new MainMorePopup((BaseActivity) activity, -8).show(v);
                } else if (current == 4) {
                    new MainMorePopup((BaseActivity) activity, -6).show(v);
                } else {
                    Fragment fragment = getCurrentChildFragment();
                    if (!(fragment instanceof PlaylistFragment)) {
                        break;
                    }
                    new PlaylistMorePopup((BaseActivity) activity, ((PlaylistFragment) fragment).getPlaylists()).show(v);
                }
                break;
            case R.id.main_title_image_search:
                ActivitySearch.open(activity);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        refreshLocation(null, locationView);
        // Index 5 is the playlists tab, the last entry in fragmentList.
        if (position == 5) {
            showOverlayFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause so the next onViewCreated can reopen the same tab.
        SettingsManager.getInstance().setLocalAudioPage(viewPager.getCurrentItem());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // tabLayout is null until onViewCreated runs, and the theme may change before that.
        if (tabLayout != null) {
            tabLayout.applyTheme(theme);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AdConfig.appWallEnabled) {
            startGiftAnimation();
        }
    }

    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        if (vipGiftView != null) {
            // Same visibility rule as onViewCreated, recomputed in one expression when the VIP
            // state changes.
            vipGiftView.setVisibility(AdConfig.appWallEnabled && !(getParentFragment() instanceof MainTabFragment) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the playlist guide overlay once, while the setting still asks for it.
     */
    public void showOverlayFragment() {
        // The flag is cleared before the transaction, so the guide appears at most once even if
        // this page is selected again. It is added over the activity content with a back-stack
        // entry, so Back removes it; commitAllowingStateLoss lets it run even after state was
        // saved.
        if (activity != null && SettingsManager.getInstance().isShowPlaylistGuide()) {
            SettingsManager.getInstance().setShowPlaylistGuide(false);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, new PlaylistGuideFragment(), PlaylistGuideFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void startGiftAnimation() {
        View gift = vipGiftView;
        if (gift != null) {
            // The refresh runs 300 ms later on the gift view's own message queue; it reads
            // vipGiftView again at that point rather than using the local copy.
            gift.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vipGiftView.refresh();
                }
            }, 300);
        }
    }
}
