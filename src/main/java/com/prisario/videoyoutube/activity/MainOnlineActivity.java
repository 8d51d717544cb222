/*
 * MainOnlineActivity is a drawer-driven main screen with eight menu items. currentTab holds the
 * selected item's index, which also indexes the menu id arrays used to highlight that item. The
 * three online fragments are created once in onCreate and reused, while the file manager fragment
 * is rebuilt each time it is chosen. Items 1, 3, 5 and 7 run behind ads with callback objects, and
 * item 2 is gated by LockState and RequestCodes.LOCK_REQUEST. The visibility of the top buttons
 * follows from currentTab and is updated when the drawer closes and on each resume. Popups are
 * kept in fields so that onConfigurationChanged can dismiss them.
 */
package com.prisario.videoyoutube.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GravityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import app.popup.PopupMenu;
import lock.LockState;
import com.prisario.videoyoutube.activity.fragment.FileManagerFragment;
import app.video.ui.SafeVideoFragment;
import com.prisario.videoyoutube.activity.fragment.online.OnlineFileFragment;
import com.prisario.videoyoutube.activity.fragment.online.OnlineMusicFragment;
import com.prisario.videoyoutube.activity.fragment.online.OnlineVideoFragment;
import app.playback.ArrayUtils;
import skin.ThemeManager;
import com.prisario.videoyoutube.mode.player.HistoryManager;
import app.dialog.VideoMenu;
import app.video.dialog.VideoSortDialog;
import app.media.popup.ViewAsPopup;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.videoyoutube.util.ActivityUtil;
import com.prisario.videoyoutube.util.LayoutSizeUtil;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtil;
import app.videoplayer.prefs.RequestCodes;

import online.video.hd.videoplayer.R;

public class MainOnlineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Acts only as a flag for onResume, which plays pendingName from the history and then clears
     * both fields.
     */
    public static Intent pendingIntent;
    public static String pendingName;
    private VideoSortDialog sortByPopup;
    private DrawerLayout drawerLayout;
    /**
     * Package-private, like onlineMusicFragment, onlineFileFragment and currentTab, so other
     * classes in this package can reach it.
     */
    TextView titleText;
    private AppCompatImageView searchButton;
    private AppCompatImageView moreButton;
    private FileManagerFragment fileManagerFragment;
    private OnlineVideoFragment onlineVideoFragment;
    OnlineMusicFragment onlineMusicFragment;
    OnlineFileFragment onlineFileFragment;
    private VideoMenu privacyPopup;
    private VideoMenu mainMenuPopup;
    private ViewAsPopup viewAsPopup;
    /**
     * Starts at 0 to match onlineVideoFragment, which onCreate shows first.
     */
    int currentTab = 0;
    /**
     * Parallel to menuTextIds; index i holds the views of menu item i, and updateMenuColors walks
     * all eight.
     */
    private final int[] menuIconIds = {R.id.main_menu_item0_img, R.id.main_menu_item1_img, R.id.main_menu_item2_img, R.id.main_menu_item3_img, R.id.main_menu_item4_img, R.id.main_menu_item5_img, R.id.main_menu_item6_img, R.id.main_menu_item7_img};
    private final int[] menuTextIds = {R.id.main_menu_item0_text, R.id.main_menu_item1_text, R.id.main_menu_item2_text, R.id.main_menu_item3_text, R.id.main_menu_item4_text, R.id.main_menu_item5_text, R.id.main_menu_item6_text, R.id.main_menu_item7_text};

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss does not throw when called after the activity state is saved,
        // but the replacement can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, fragment).commitAllowingStateLoss();
    }

    private static void dismissPopup(PopupMenu popup) {
        // Popups that were never created or are already closed are skipped.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Closing the drawer refreshes the top buttons for the current tab; opening it recolors the
     * menu. Menu clicks change currentTab while the drawer is open, so the close path applies the
     * new tab's buttons.
     */
    final void toggleDrawer() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawers();
            updateTopButtons();
            return;
        }
        this.drawerLayout.openDrawer(GravityCompat.START);
        updateMenuColors();
    }

    private void updateMenuColors() {
        // Example: with currentTab at 4, item 4's icon and text take the theme color and the other
        // seven take the fixed colors. A tab outside 0 to 7 highlights nothing.
        for (int i = 0; i < 8; i++) {
            AppCompatImageView icon = (AppCompatImageView) findViewById(this.menuIconIds[i]);
            TextView text = (TextView) findViewById(this.menuTextIds[i]);
            if (i == this.currentTab) {
                icon.setColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
                text.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            } else {
                // Default colors of unselected menu items
                icon.setColorFilter(-10132123);
                text.setTextColor(-14474461);
            }
        }
    }

    private void updateTopButtons() {
        // Tabs 0, 1 and 5 show search and more. Tab 2 shows only more. All other tabs show
        // neither.
        if (this.currentTab == 0 || this.currentTab == 1 || this.currentTab == 5) {
            this.searchButton.setVisibility(View.VISIBLE);
            this.moreButton.setVisibility(View.VISIBLE);
        } else if (this.currentTab == 2) {
            this.moreButton.setVisibility(View.VISIBLE);
            this.searchButton.setVisibility(View.GONE);
        } else {
            this.searchButton.setVisibility(View.GONE);
            this.moreButton.setVisibility(View.GONE);
        }
    }

    private void showMediaSafeTab() {
        // Sets the title and buttons directly, then uses toggleDrawer to close the drawer when it
        // is open.
        this.currentTab = 2;
        this.titleText.setText(getResources().getString(R.string.media_safe));
        this.searchButton.setVisibility(View.GONE);
        this.moreButton.setVisibility(View.VISIBLE);
        showFragment(new SafeVideoFragment());
        toggleDrawer();
    }

    public final void stopLoading() {
        // Only tabs 0 and 5 have loading to stop; other tabs do nothing.
        if (this.currentTab == 0) {
            this.onlineVideoFragment.stopLoading();
        } else if (this.currentTab == 5) {
            this.onlineMusicFragment.stopLoading();
        }
    }

    public final void setViewMode(int viewMode) {
        // The mode is pushed to all three online fragments, including those not shown right now.
        this.onlineVideoFragment.setViewMode(viewMode);
        this.onlineFileFragment.setViewMode(viewMode);
        this.onlineMusicFragment.setViewMode(viewMode);
    }

    public final void refreshCurrentTab() {
        // On tabs 0, 5 and 1, the shared refresh spinner is started before that fragment
        // refreshes; other tabs, and null fragments, are skipped.
        if (this.currentTab == 0) {
            if (this.onlineVideoFragment != null) {
                ((SwipeRefreshLayout) findViewById(R.id.refresh_layout)).setRefreshing(true);
                this.onlineVideoFragment.refresh();
            }
        } else if (this.currentTab == 5) {
            if (this.onlineMusicFragment != null) {
                ((SwipeRefreshLayout) findViewById(R.id.refresh_layout)).setRefreshing(true);
                this.onlineMusicFragment.refresh();
            }
        } else if (this.currentTab == 1 && this.onlineFileFragment != null) {
            ((SwipeRefreshLayout) findViewById(R.id.refresh_layout)).setRefreshing(true);
            this.onlineFileFragment.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful unlock the lock flag is cleared, so opening the safe again from the
        // menu does not ask again.
        if (requestCode == RequestCodes.LOCK_REQUEST && resultCode == RESULT_OK) {
            LockState.locked = false;
            showMediaSafeTab();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerVisible(GravityCompat.START)) {
            this.drawerLayout.closeDrawers();
        } else if (this.currentTab != 4 || this.fileManagerFragment == null || this.fileManagerFragment.isAtRoot()) {
            ActivityUtil.showExitAd(this, new ExitConfirmCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu:
                toggleDrawer();
                return;
            case R.id.main_search:
                AndroidUtil.start(this, SearchVideoActivity.class);
                return;
            case R.id.main_settings:
                AndroidUtil.start(this, SecuritySettingActivity.class);
                return;
            case R.id.main_menu_item0:
                // The video fragment created in onCreate is reused rather than rebuilt.
                this.currentTab = 0;
                this.titleText.setText(getResources().getString(R.string.video1));
                showFragment(this.onlineVideoFragment);
                toggleDrawer();
                return;
            case R.id.main_menu_item1:
                // No tab change happens here; the ad callback handles what follows.
                ActivityUtil.showInterstitialAd(this, new LocalVideoCallback(this));
                return;
            case R.id.main_menu_item2:
                // The media safe has to be unlocked first
                if (LockState.locked) {
                    Intent intent = new Intent(this, LockActivity.class);
                    intent.putExtra("key_from_type", 0);
                    startActivityForResult(intent, RequestCodes.LOCK_REQUEST);
                    return;
                }
                showMediaSafeTab();
                return;
            case R.id.main_menu_item3:
                ActivityUtil.showInterstitialAd(this, new LocalMusicCallback(this));
                return;
            case R.id.main_menu_item4:
                this.currentTab = 4;
                this.titleText.setText(getResources().getString(R.string.file_manager));
                // A fresh file manager is created on each selection and kept for onBackPressed.
                this.fileManagerFragment = new FileManagerFragment();
                showFragment(this.fileManagerFragment);
                toggleDrawer();
                return;
            case R.id.main_menu_item5:
                ActivityUtil.showInterstitialAd(this, new CloudCallback(this));
                return;
            case R.id.main_menu_item6:
                // Sharing does not change currentTab; only the drawer is closed.
                ArrayUtils.shareApp(this);
                toggleDrawer();
                return;
            case R.id.main_menu_item7:
                ActivityUtil.showFullScreenAd(this, new FeedbackCallback(this));
                return;
            case R.id.main_more:
                // The more button opens the privacy menu on the media safe tab and the main menu
                // on any other tab.
                if (this.currentTab == 2) {
                    showPopPrivacyMenu(v);
                    return;
                } else {
                    showPopMainMenu(v);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // All four popups are dismissed if they are showing; unlike MainActivity, the references
        // are kept.
        super.onConfigurationChanged(newConfig);
        dismissPopup(this.mainMenuPopup);
        dismissPopup(this.privacyPopup);
        dismissPopup(this.viewAsPopup);
        dismissPopup(this.sortByPopup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_online);
        // Let the layout draw behind a transparent status bar
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        initTheme();
        this.onlineVideoFragment = new OnlineVideoFragment();
        this.onlineFileFragment = new OnlineFileFragment();
        this.onlineMusicFragment = new OnlineMusicFragment();
        this.drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        this.drawerLayout.setFocusableInTouchMode(true);
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        updateMenuColors();
        FrameLayout menuLayout = (FrameLayout) findViewById(R.id.main_menu_fragment);
        DrawerLayout.LayoutParams menuParams = (DrawerLayout.LayoutParams) menuLayout.getLayoutParams();
        FrameLayout navigationLayout = (FrameLayout) findViewById(R.id.navigation_frame_layout);
        LinearLayout.LayoutParams navParams = (LinearLayout.LayoutParams) navigationLayout.getLayoutParams();
        if (LayoutSizeUtil.isSmallScreen(this)) {
            menuParams.width = DisplayUtil.dpToPx(this, 280.0f);
            navParams.height = DisplayUtil.dpToPx(this, 158.0f);
            if (Build.VERSION.SDK_INT <= 19) {
                navParams.height = DisplayUtil.dpToPx(this, 134.0f);
            }
        } else {
            menuParams.width = DisplayUtil.dpToPx(this, 320.0f);
            navParams.height = DisplayUtil.dpToPx(this, 180.0f);
        }
        menuLayout.setLayoutParams(menuParams);
        navigationLayout.setLayoutParams(navParams);
        this.titleText = (TextView) findViewById(R.id.main_title);
        this.searchButton = (AppCompatImageView) findViewById(R.id.main_search);
        this.searchButton.setOnClickListener(this);
        this.moreButton = (AppCompatImageView) findViewById(R.id.main_more);
        this.moreButton.setOnClickListener(this);
        findViewById(R.id.main_menu).setOnClickListener(this);
        findViewById(R.id.main_menu_item0).setOnClickListener(this);
        findViewById(R.id.main_menu_item1).setOnClickListener(this);
        findViewById(R.id.main_menu_item2).setOnClickListener(this);
        findViewById(R.id.main_menu_item3).setOnClickListener(this);
        findViewById(R.id.main_menu_item4).setOnClickListener(this);
        findViewById(R.id.main_menu_item5).setOnClickListener(this);
        findViewById(R.id.main_menu_item6).setOnClickListener(this);
        findViewById(R.id.main_menu_item7).setOnClickListener(this);
        showFragment(this.onlineVideoFragment);
        // Ads are set up and the banner is shown only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            ActivityUtil.initAds(this);
            ActivityUtil.showBanner((LinearLayout) findViewById(R.id.main_adv_banner_layout));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending name is played through HistoryManager once, after which both fields are
        // cleared.
        if (pendingIntent != null) {
            Log.e("devtrace", "=============" + pendingIntent);
            HistoryManager.playByName(this, pendingName);
            pendingIntent = null;
            pendingName = null;
        }
        // Runs on every resume so the buttons match currentTab after returning from another
        // screen.
        updateTopButtons();
    }

    public void showPopMainMenu(View targetView) {
        // Each call creates a new popup and replaces the field, so only the latest one can be
        // dismissed on configuration change.
        this.mainMenuPopup = new VideoMenu(this, 0, null);
        this.mainMenuPopup.show(targetView);
    }

    public void showPopPrivacyMenu(View targetView) {
        // Same as the main menu, but built with a MediaSet created from -14.
        this.privacyPopup = new VideoMenu(this, 0, new MediaSet(-14));
        this.privacyPopup.show(targetView);
    }

    public void showPopSortByMenu(View targetView) {
        this.sortByPopup = new VideoSortDialog(this);
        this.sortByPopup.show(targetView);
    }

    public void showPopViewAsMenu(View targetView) {
        this.viewAsPopup = new ViewAsPopup(this, 1);
        this.viewAsPopup.show(targetView);
    }
}
