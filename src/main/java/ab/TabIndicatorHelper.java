package ab;

import com.google.android.material.tabs.TabLayout;

/** Keeps a tab strip's indicator as wide as the tab's text rather than the whole tab. */
public final class TabIndicatorHelper {
    private TabIndicatorHelper() {
    }

    public static void adjust(TabLayout tabLayout) {
        if (tabLayout.isTabIndicatorFullWidth()) {
            tabLayout.setTabIndicatorFullWidth(false);
        }
    }
}
