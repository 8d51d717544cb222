/*
 * Hosts the main screen: a bottom tab bar above a pager that uses MainNoScrollViewPager.
 * onViewCreated looks up both views, rebuilds the four tab entries, then configures the bar and
 * gives the pager a TabPagerAdapter built on the child fragment manager.
 */
package app.video.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.tabview.BottomTabLayout;
import com.prisario.music.view.viewpager.MainNoScrollViewPager;

import app.cache.ViewCache;

import themecore.Theme;

import java.util.ArrayList;

import online.video.hd.videoplayer.R;

public class MainTabFragment extends BaseFragment {
    private BottomTabLayout bottomTabLayout;
    private int currentTab = 0;
    private MainNoScrollViewPager viewPager;
    /**
     * Static, so every instance shares one list; initTabs clears it before adding, so it stays at
     * four entries however often the view is created.
     */
    private static final ArrayList tabs = new ArrayList();

    private void initTabs() {
        tabs.clear();
        tabs.add(new app.tab.TabItem(R.drawable.vector_bottom_tab_video, getString(R.string.video_left_menu_video)));
        tabs.add(new app.tab.TabItem(R.drawable.vector_bottom_tab_folder, getString(R.string.folder)));
        tabs.add(new app.tab.TabItem(R.drawable.vector_bottom_tab_music, getString(R.string.video_left_menu_audio)));
        tabs.add(new app.tab.TabItem(R.drawable.vector_bottom_tab_me, getString(R.string.video_me)));
    }

    private void setupViewPager() {
        // currentTab is never changed from 0 here, so the bar starts on the first tab; it is set
        // before setup receives the tab list.
        this.bottomTabLayout.setTab(this.currentTab);
        this.bottomTabLayout.setup(tabs, null);
        this.viewPager.setAdapter(new app.tab.TabPagerAdapter(getChildFragmentManager()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_theme;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {

        this.viewPager = (MainNoScrollViewPager) view.findViewById(R.id.viewPager);
        this.bottomTabLayout = (BottomTabLayout) view.findViewById(R.id.bottom_tab);
        initTabs();
        setupViewPager();
        // Asks the host activity to rebuild its options menu now that this screen's views exist.
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroyView() {
        // Empties the shared view cache whenever this fragment's view hierarchy is torn down.
        ViewCache.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // bottomTabLayout is only assigned in onViewCreated, so a theme change that arrives before
        // then is skipped.
        if (this.bottomTabLayout != null) {
            this.bottomTabLayout.refreshTheme();
        }
    }
}
