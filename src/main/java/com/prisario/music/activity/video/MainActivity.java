/*
 * Runs the app's main screen: four tab pages sit in a ViewPager2 with swiping turned off, so pages
 * change only through the bottom tab bar via onTabSelected. bindView builds the tabs, the pager
 * and two controller fragments, and media display events then decide whether the music control
 * container or the video controller container is shown. Window insets, banner layout changes and
 * the AdConfig immersive navigation flag together set the padding of the main layout and the tab
 * bar. The tab index is saved under "curIndex" and restored after recreation. onResume re-checks
 * two permission flags and may offer a dialog for a new supported link found on the clipboard.
 */
package com.prisario.music.activity.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.playback.ArrayUtils;
import app.playback.MediaEditState;
import app.playback.WindowUtil;
import themecore.Theme;
import skin.ThemeManager;
import app.dialog.ThemeSkinDialog;
import app.holder.FlagHolder;
import app.bootstrap.AppStartup;
import app.video.dialog.VideoDialogs;
import app.video.ui.LocalMusicFragment;
import app.video.ui.LocalVideoFragment;
import app.video.ui.MeFragment;
import app.video.ui.MusicControlFragment;
import app.video.ui.VideoControllerFragment;
import app.ui.play.LocalFolderFragment;
import prefs.ClipboardLinkReader;
import prefs.StoragePermission;
import app.videoplayer.prefs.VideoPrefs;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.tabview.BottomTabLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import lifecycle.PendingTasks;
import bus.Subscribe;
import vip.VipChangedEvent;
import util.AppContext;
import utils.ClassUtils;
import util.DensityUtils;
import util.ListUtil;
import util.MainThreadExecutor;
import app.ads.AdConfig;
import app.ads.AdFlags;
import display.MediaDisplayEvent;
import app.tab.TabItem;
import app.tab.TabListener;
import session.MediaSessionHelper;
import online.video.hd.videoplayer.R;
import adapter.BaseFragmentAdapter;
import bus.EventBus;
import link.LinkDetectedDialog;
import permission.PermissionRequester;
import player.PlayerManager;
import player.VolumeConfig;
import com.lb.library.translucent.InsetsListener;
import storage.StorageFlagEvent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements TabListener {
    /**
     * Static, so it outlives any one activity instance; addBottomTabs clears it before refilling,
     * so a recreated activity still ends up with exactly four entries.
     */
    private final static ArrayList<TabItem> tabItems = new ArrayList<>();
    private ViewPager2 viewPager;
    private BottomTabLayout bottomTab;
    private TranslucentBarLinearLayout mainLayout;
    private List<Fragment> fragments;
    private BannerAdsContainer bannerAdsContainer;
    private View tabParent;

    /**
     * Selected tab, 0 to 3, matching the pager page; it drives updateTabBackground and is restored
     * from "curIndex" in onRestoreInstanceState.
     */
    private int currentIndex = 0;

    private MainPagerAdapter pagerAdapter;

    /**
     * Holds the last result of PermissionRequester.check(this, 2); while it is true, onResume
     * checks again and posts the new value as a FlagHolder event.
     */
    private boolean statusBarHeight = false;
    /**
     * Holds the last result of StoragePermission.check; while it is true, onResume checks again
     * and posts a StorageFlagEvent.
     */
    private boolean hasDisplayCutout = false;

    /**
     * The two lists must stay in the same order: tab i selects pager page i, and MainPagerAdapter
     * serves page i from fragments.get(i).
     */
    private void addBottomTabs() {
        tabItems.clear();
        tabItems.add(new TabItem(R.drawable.vector_bottom_tab_folder, getString(R.string.folder)));
        tabItems.add(new TabItem(R.drawable.vector_bottom_tab_video, getString(R.string.video_left_menu_video)));
        tabItems.add(new TabItem(R.drawable.vector_bottom_tab_music, getString(R.string.video_left_menu_audio)));
        tabItems.add(new TabItem(R.drawable.vector_bottom_tab_me, getString(R.string.video_me)));

        fragments = new ArrayList<>();
        fragments.add(LocalFolderFragment.newInstance());
        fragments.add(LocalVideoFragment.newInstance());
        fragments.add(LocalMusicFragment.newInstance());
        fragments.add(MeFragment.newInstance());
    }

    /**
     * Must run before anything reads viewPager, bottomTab or pagerAdapter; bindView calls it
     * before the rest of its setup.
     */
    private void initFragments(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.viewPager);
        // With swiping off, the page can change only through the tab bar, which keeps currentIndex
        // in step with the pager.
        viewPager.setUserInputEnabled(false);
        bottomTab = findViewById(R.id.bottom_tab);
        bottomTab.setClipToOutline(true);
        tabParent = findViewById(R.id.tab_parent);
        addBottomTabs();
        initView();
        // The two controller fragments are added only on a fresh start; after recreation the
        // fragment manager restores them under the same class-name tags.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName()).commitAllowingStateLoss();
        }
        // Brings both control containers in line with the player's current display at once,
        // instead of waiting for the next MediaDisplayEvent.
        onMediaDisplayChanged(MediaDisplayEvent.of(PlayerManager.getInstance().getMediaDisplay()));
    }

    private void updateTabBackground(int currentIndex) {
        // Only the fourth tab (index 3) under a light theme gets a solid background. For example,
        // index 3 with a light theme gives 0xfff1f2f5, and any other case gives 0, which is fully
        // transparent.
        tabParent.setBackgroundColor(currentIndex == 3 && ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xfff1f2f5 : 0);
    }

    @Override
    public void onTabSelected(List tabItems, int i) {
        this.currentIndex = i;
        updateTabBackground(i);
        // Passing false switches pages without the scroll animation.
        viewPager.setCurrentItem(i, false);
    }

    @Override
    protected int getNavigationBarColor(Theme theme) {
        return theme.isLightTheme() ? 0xfff7f7f7 : 0x1affffff;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // For the view tagged "bottom_tab", builds a background whose top-left and top-right
        // corners are rounded by 20dp; the radii array holds x/y pairs for top-left, top-right,
        // bottom-right and bottom-left. The colour is checked for light first, then dark, and any
        // other theme gets translucent white. Returning true marks the tag as handled; other tags
        // fall back to the base class.
        if ("bottom_tab".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            float radius = DensityUtils.dp2px(this, 20);
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            gradientDrawable.setColor(theme.isLightTheme() ? 0xfff7f7f7 : theme.isDarkTheme() ? 0xff2a2a2a : 0x1affffff);
            view.setBackground(gradientDrawable);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        int type = event.getDisplay().getType();
        if (type == 3) {
            this.findViewById(R.id.main_control_container).setVisibility(View.GONE);
            this.findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
            // The pausedByVideo flag keeps repeated type-3 events from pausing twice. For example,
            // while music plays and the flag is false, the player is paused and the flag set to
            // true; a second event sees true and does nothing.
            if (!VolumeConfig.getInstance().isPausedByVideo() && PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().setPlaying(false);
                VolumeConfig.getInstance().setPausedByVideo(true);
            }
        } else {
            if (type == 4) {
                this.findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.main_control_container).setVisibility(View.GONE);
            }
            this.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Guarded because bottomTab is assigned only once initFragments has run.
        if (bottomTab != null) {
            bottomTab.refreshTheme();
        }
        updateTabBackground(currentIndex);
    }

    @Subscribe
    public void onVipChanged(VipChangedEvent vipChanged) {
        if (mainLayout != null) {
            // The padding change is deferred through runAfterResumed until the activity is
            // resumed. requestApplyInsets runs the InsetsListener from bindView again, so the
            // padding follows the current immersive flag.
            runAfterResumed(new PendingTasks.NamedTask("refreshNavigation") {
                @Override
                public void run() {
                    mainLayout.setAllowNavigationBarPaddingBottom(!AdConfig.immersiveNavigation);
                    mainLayout.requestApplyInsets();
                }
            }, true);
        }
    }

    @Override
    public boolean isAllowedTab(int i) {
        return true;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Attaches the media session with the saved state before the fragments and views are set
        // up.
        MediaSessionHelper.getInstance().attach(this, savedInstanceState);
        initFragments(savedInstanceState);

        mainLayout = findViewById(R.id.main_layout);
        mainLayout.setInsetsListener(new InsetsListener() {
            @Override
            public void onApplyInsets(WindowInsets windowInsets) {
                // With immersive navigation the layout gets no padding at all. Otherwise it is
                // padded left, right and bottom by the system window insets, and the top stays 0.
                if (AdConfig.immersiveNavigation) {
                    mainLayout.setPadding(0, 0, 0, 0);
                } else {
                    mainLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                }
            }
        });
        // Runs only on a fresh start, not on recreation. The preference is cleared before the skin
        // dialog is shown, so the dialog appears only once.
        if (savedInstanceState == null) {
            if (VideoPrefs.getInstance().getShowSkinDialog() && ArrayUtils.shouldShowDialog(this)) {
                VideoPrefs.getInstance().setShowSkinDialog(false);
                ThemeSkinDialog.newInstance().show(getSupportFragmentManager(), null);
            }
            MediaEditState.checkOnStart(this);
        }
        statusBarHeight = PermissionRequester.check(this, 2);
        hasDisplayCutout = StoragePermission.check(this);

        bannerAdsContainer = rootView.findViewById(R.id.main_adv_banner_layout);
        // Watches the banner's height. When immersive navigation is on and the banner has zero
        // height (Math.abs(top - bottom) <= 0 holds only when top == bottom), the tab bar gets
        // 10dp of bottom padding; otherwise it gets none.
        bannerAdsContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottomTab == null) return;
                if (AdConfig.immersiveNavigation && Math.abs(top - bottom) <= 0) {
                    bottomTab.setPadding(0, 0, 0, DensityUtils.dp2px(MainActivity.this, 10));
                } else {
                    bottomTab.setPadding(0, 0, 0, 0);
                }
            }
        });

        // 首次初始化
        onVipChanged(new VipChangedEvent());
    }

    public Fragment getCurrentFragment() {
        // Finds the shown page by the tag BaseFragmentAdapter builds from the pager id and
        // position. The result is null if no fragment with that tag has been added yet, and
        // callers must check for that.
        String currentFragmentTag = pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem());
        return getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return AdConfig.immersiveNavigation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 30 and above, request 111 opens VideoPrivacyActivity only when
        // isExternalStorageManager now reports true. That result is never passed on to a fragment.
        if (Build.VERSION.SDK_INT >= 30) {
            if (requestCode == 111) {
                if (Environment.isExternalStorageManager() && Environment.isExternalStorageManager()) {
                    AndroidUtil.start(this, VideoPrivacyActivity.class);
                }
                return;
            }
        }
        // Only request 42 with RESULT_OK reaches a fragment, and only the page fragment shown now,
        // looked up afresh on each call.
        if (requestCode != 42) {
            return;
        }
        if (resultCode != RESULT_OK) return;
        if (this.getCurrentFragment() != null) {
            this.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty fragment back stack is popped first. Only with an empty stack does back go
        // through MediaEditState.checkOnExit, whose callback stops background work when nothing is
        // playing and otherwise moves the app to the back instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        MediaEditState.checkOnExit(this, new Runnable() {
            @Override
            public void run() {
                if (!PlayerManager.getInstance().isPlaying()) {
                    new AppStartup().stopBackgroundWork();
                } else {
                    AppContext.getInstance().moveToBack();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        int type = theme.getType();
        // Themes of type 3 follow the system night mode
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            // The base theme changes only when a type-3 theme disagrees with the new night mode.
            // For example, a type-3 dark theme with night mode off applies the light base (false);
            // a theme that already matches returns unchanged.
            case Configuration.UI_MODE_NIGHT_NO: {
                if (type != 3 || !theme.isDarkTheme()) {
                    return;
                }
                app.theme.ThemeManager.getInstance().applyBaseTheme(false);
                return;
            }
            case Configuration.UI_MODE_NIGHT_YES: {
                if (type != 3 || !theme.isLightTheme()) {
                    return;
                }
                app.theme.ThemeManager.getInstance().applyBaseTheme(true);
                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tab, defaulting to 0 if "curIndex" is missing, on the tab bar, the pager
        // and the tab background. Each view is null-checked because it exists only after bindView.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("curIndex", 0);
            if (bottomTab != null) {
                bottomTab.setTab(currentIndex);
                bottomTab.updateSelected(currentIndex);
            }
            if (viewPager != null)
                viewPager.setCurrentItem(currentIndex);
            updateTabBackground(currentIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is checked again only while it is still true, so once it turns false no more
        // events are posted for it.
        if (statusBarHeight) {
            statusBarHeight = PermissionRequester.check(this, 2);
            EventBus.getDefault().post(FlagHolder.of(statusBarHeight));
        }
        if (hasDisplayCutout) {
            hasDisplayCutout = StoragePermission.check(this);
            EventBus.getDefault().post(StorageFlagEvent.of(hasDisplayCutout, false));
        }
        // The clipboard check waits 500 ms and stops if the activity has left RESUMED in the
        // meantime. A link is offered only when it is non-empty, supported and different from the
        // last stored link. It is stored before the dialog opens, so the same link is not offered
        // again.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    return;
                }
                String linkDetected = VideoPrefs.getInstance().getLinkDetected();
                String clipLink = ClipboardLinkReader.getInstance().readLink(MainActivity.this);
                if (!TextUtils.isEmpty(clipLink) && VideoDialogs.isSupportedLink(clipLink) && !TextUtils.equals(clipLink, linkDetected)) {
                    VideoPrefs.getInstance().setLinkDetected(clipLink);
                    LinkDetectedDialog.newInstance(clipLink).show(getSupportFragmentManager(), null);
                }
            }
        }, 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Saves the pager's position rather than currentIndex; both should match, since the tab
        // bar is the only way to change pages.
        if (viewPager != null)
            outState.putInt("curIndex", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Applies immersive mode again each time the window regains focus, using the current
        // AdConfig flag.
        if (hasFocus) {
            WindowUtil.applyImmersive(this, AdConfig.immersiveNavigation);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName resolveActivity = intent.getComponent();
        // After the normal start, flags that an in-app activity was opened when the target class
        // is a BaseActivity subclass, except RemoveAdsActivity. Intents with no explicit component
        // leave the flag untouched.
        if (resolveActivity != null && ClassUtils.isSubclassOf(resolveActivity.getClassName(), BaseActivity.class)) {
            if (!resolveActivity.getClassName().equals(RemoveAdsActivity.class.getName())) {
                AdFlags.setInnerActivityStarted(true);
            }
        }
    }

    /**
     * Serves the fragment instances already built in addBottomTabs rather than creating new ones
     * per position, so fragments must be filled before this adapter is attached.
     */
    private final class MainPagerAdapter extends BaseFragmentAdapter {
        public MainPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int i) {
            return fragments.get(i);
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(fragments);
        }
    }

    /**
     * Selects currentIndex on the tab bar before setup connects it to this activity as listener;
     * the pager adapter is attached last.
     */
    private void initView() {
        bottomTab.setTab(currentIndex);
        bottomTab.setup(tabItems, this);
        pagerAdapter = new MainPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }
}
