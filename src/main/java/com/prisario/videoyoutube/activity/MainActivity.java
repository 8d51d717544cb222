/*
 * MainActivity shows one of four screens in a single fragment container, with a side drawer menu
 * and a small playback control bar. switchTab swaps the fragment for tabs 0 to 3, sets the title
 * and top-bar buttons, and saves the tab so that onCreate can restore it. Tab 2, the media safe,
 * goes through LockActivity first and is entered again from onActivityResult once unlocked.
 * Playback state arrives through the overridden updatePlayerInfo, setPlayState and
 * setPlayProgress. onResume installs a MainPlayListener in MediaCallbackHolder.listener, and
 * onDestroy removes it. The static fields are shared with other code, and onResume uses
 * pendingName to play a matching video from the play history.
 */
package com.prisario.videoyoutube.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.BaseFragment;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.activity.fragment.FileManagerFragment;
import com.prisario.videoyoutube.activity.fragment.MediaSafeFragment;
import com.prisario.videoyoutube.activity.fragment.OnlineFragment;
import com.prisario.videoyoutube.activity.fragment.VideoFragment;
import com.prisario.videoyoutube.entity.MediaItem;
import com.prisario.videoyoutube.entity.VideoItem;
import com.prisario.videoyoutube.mode.ThemeManager;
import com.prisario.videoyoutube.mode.data.PlayHistoryManager;
import com.prisario.videoyoutube.popup.SortPopup;
import com.prisario.videoyoutube.popup.StyleSettingPopup;
import com.prisario.videoyoutube.popup.ViewPopup;
import com.prisario.videoyoutube.service.VideoPlayService;
import com.prisario.videoyoutube.util.ActivityUtil;
import com.prisario.videoyoutube.util.LayoutSizeUtil;
import com.prisario.videoyoutube.util.MediaCallbackHolder;
import com.prisario.videoyoutube.view.AppWallView;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtil;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageOptions;

import java.util.ArrayList;

import online.video.hd.videoplayer.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Acts only as a flag: when onResume finds it non-null it looks up pendingName in the play
     * history, then clears both fields.
     */
    public static Intent pendingIntent;
    public static String pendingName;
    /**
     * Holds the last value passed to setMusicControlsVisible; being static, it outlives this
     * instance.
     */
    public static boolean musicControlsVisible;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
     * newer instance keeps its reference if an older one is destroyed later.
     */
    public static MainActivity instance;
    private LinearLayout menuLayout;
    private DrawerMenuHelper drawerMenu;
    private VideoFragment videoFragment;
    private StyleSettingPopup styleSettingPopup;
    private SortPopup sortPopup;
    private ViewPopup viewPopup;
    private ProgressBar progressBar;
    private ImageView controlsImage;
    private ImageView controlsPlay;
    private ImageView controlsNext;
    private TextView controlsName;
    private TextView controlsDesc;
    private View musicControlsView;
    private DrawerLayout drawerLayout;
    private TextView titleText;
    private ImageView searchButton;
    private ImageView settingsButton;
    private ImageView styleButton;
    private AppWallView appWallView;
    private FragmentManager fragmentManager;
    private FileManagerFragment fileManagerFragment;
    /**
     * The index matches the position of the current theme color in ThemeManager.getThemeColors();
     * onCreate falls back to entry 0 when no color matches.
     */
    private int[] progressDrawables = {R.drawable.default_progress_drawable_01, R.drawable.default_progress_drawable_02, R.drawable.default_progress_drawable_03, R.drawable.default_progress_drawable_04, R.drawable.default_progress_drawable_05, R.drawable.default_progress_drawable_06};
    /**
     * -1 means no tab is shown yet, so the first switchTab call passes the "newTab != currentTab"
     * test for any tab from 0 to 3.
     */
    private int currentTab = -1;

    /**
     * Each call builds a new popup and replaces the field, so onConfigurationChanged can only
     * dismiss the most recent one.
     */
    public final void showSortPopup(View anchor, VideoFragment fragment) {
        this.sortPopup = new SortPopup(this, fragment);
        this.sortPopup.show(anchor);
    }

    @Override
    public final void updatePlayerInfo(MediaItem item) {
        if (item != null) {
            this.controlsName.setText(item.getTitle());
            this.controlsDesc.setText(item.getArtist());
            this.progressBar.setProgress(0);
            this.progressBar.setMax(item.getDuration());
            ImageOptions options;
            if (item.isVideo()) {
                this.controlsNext.setEnabled(false);
                this.controlsNext.setImageResource(R.drawable.controls_next_enable);
                options = new ImageOptions();
                // The loader path is the numeric id turned into a string.
                options.path = "" + item.getId();
                options.type = 2;
                options.roundCorner = false;
                options.defaultResId = R.drawable.video_default_icon;
                ImageLoader.getInstance().loadImage(this.controlsImage, options);
                return;
            }
            this.controlsNext.setEnabled(true);
            this.controlsNext.setImageResource(R.drawable.controls_next);
            options = new ImageOptions();
            options.path = "" + item.getAlbumId();
            options.type = 1;
            options.roundCorner = false;
            options.defaultResId = R.drawable.music_controls_default;
            ImageLoader.getInstance().loadImage(this.controlsImage, options);
        }
    }

    /**
     * Built fresh on each call, like the sort popup.
     */
    public final void showViewPopup(View anchor, VideoFragment fragment) {
        this.viewPopup = new ViewPopup(this, fragment);
        this.viewPopup.show(anchor);
    }

    /**
     * Hiding the bar also resets MyApplication.currentMusicIndex to -1. The static flag is updated
     * even while the view is still null.
     */
    public final void setMusicControlsVisible(boolean visible) {
        musicControlsVisible = visible;
        if (this.musicControlsView != null) {
            if (visible) {
                this.musicControlsView.setVisibility(View.VISIBLE);
                return;
            } else {
                this.musicControlsView.setVisibility(View.GONE);
                MyApplication.currentMusicIndex = -1;
                return;
            }
        }
    }

    @Override
    public final void setPlayProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    /**
     * Selecting the tab that is already shown skips the fragment swap and the header changes, so
     * the current fragment is kept. Tabs 0 and 1 store their fragment in fields; onBackPressed
     * reads fileManagerFragment. When the media safe is locked, the method returns before the tab
     * is saved and before currentTab changes, so currentTab keeps the previous tab.
     */
    public final void switchTab(int newTab) {
        FragmentTransaction transaction = this.fragmentManager.a();
        switch (newTab) {
            case 0:
                // Example: with currentTab at 0, switchTab(0) skips this block and only saves the
                // tab again below.
                if (newTab != this.currentTab) {
                    this.videoFragment = new VideoFragment();
                    transaction.b(R.id.main_fragment_layout, this.videoFragment, VideoFragment.class.getSimpleName()).b();
                    this.titleText.setText(R.string.video1);
                    this.settingsButton.setVisibility(View.GONE);
                    this.searchButton.setVisibility(View.VISIBLE);
                    this.appWallView.setVisibility(View.VISIBLE);
                    this.styleButton.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 1:
                if (newTab != this.currentTab) {
                    this.fileManagerFragment = new FileManagerFragment();
                    transaction.b(R.id.main_fragment_layout, this.fileManagerFragment, FileManagerFragment.class.getSimpleName()).b();
                    this.titleText.setText(R.string.file_manager);
                    this.settingsButton.setVisibility(View.GONE);
                    this.searchButton.setVisibility(View.GONE);
                    this.appWallView.setVisibility(View.VISIBLE);
                    this.styleButton.setVisibility(View.GONE);
                    break;
                }
                break;
            case 2:
                if (newTab != this.currentTab) {
                    // The media safe has to be unlocked first
                    if (MyApplication.privacyLocked) {
                        // The request code 1846 is the one that onActivityResult checks.
                        Intent intent = new Intent(this, LockActivity.class);
                        intent.putExtra("key_from_type", 0);
                        startActivityForResult(intent, 1846);
                        return;
                    }
                    transaction.b(R.id.main_fragment_layout, new MediaSafeFragment(), MediaSafeFragment.class.getSimpleName()).b();
                    this.titleText.setText(R.string.media_safe);
                    this.settingsButton.setVisibility(View.VISIBLE);
                    this.searchButton.setVisibility(View.GONE);
                    this.appWallView.setVisibility(View.VISIBLE);
                    this.styleButton.setVisibility(View.GONE);
                    break;
                }
                break;
            case 3:
                if (newTab != this.currentTab) {
                    transaction.b(R.id.main_fragment_layout, new OnlineFragment(), OnlineFragment.class.getSimpleName()).b();
                    this.titleText.setText(R.string.online);
                    this.settingsButton.setVisibility(View.GONE);
                    this.searchButton.setVisibility(View.GONE);
                    this.appWallView.setVisibility(View.VISIBLE);
                    this.styleButton.setVisibility(View.GONE);
                    break;
                }
                break;
        }
        // The saved tab is read back in onCreate; currentTab is updated only here, after the swap.
        if (newTab >= 0) {
            MyApplication.preferences.setMainTab(newTab);
            this.currentTab = newTab;
        }
    }

    @Override
    public final void setPlayState(boolean isPlay) {
        if (isPlay) {
            setMusicControlsVisible(true);
        }
        this.controlsPlay.setSelected(isPlay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1846 && resultCode == -1) {
            MyApplication.privacyLocked = false;
            switchTab(2);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.drawerLayout.d()) {
            this.drawerLayout.b();
        } else if (this.currentTab != 1 || this.fileManagerFragment == null || this.fileManagerFragment.isAtRoot()) {
            ActivityUtil.showExitAd(this, new ExitAdCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu:
                if (this.drawerLayout.d()) {
                    this.drawerLayout.b();
                    return;
                }
                // The menu contents are refreshed each time, just before the drawer is opened.
                this.drawerMenu.updateMenu(this.menuLayout);
                this.drawerLayout.a();
                return;
            case R.id.main_search:
                // Video search opens only on tab 0; every other tab opens music search.
                if (this.currentTab == 0) {
                    AndroidUtil.start(this, SearchVideoActivity.class);
                    return;
                } else {
                    AndroidUtil.start(this, SearchMusicActivity.class);
                    return;
                }
            case R.id.main_settings:
                AndroidUtil.start(this, SafeSettingsActivity.class);
                return;
            case R.id.main_style_setting:
                // The style popup is shown only when the fragment obtained for
                // main_fragment_layout is a VideoFragment; otherwise the click is ignored.
                BaseFragment fragment = (BaseFragment) b().a(R.id.main_fragment_layout);
                if (fragment instanceof VideoFragment) {
                    this.styleSettingPopup = new StyleSettingPopup(this, v, (VideoFragment) fragment);
                    this.styleSettingPopup.show(v);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.styleSettingPopup != null && this.styleSettingPopup.isShowing()) {
            this.styleSettingPopup.dismiss();
            this.styleSettingPopup = null;
        }
        if (this.sortPopup != null && this.sortPopup.isShowing()) {
            this.sortPopup.dismiss();
            this.sortPopup = null;
        }
        if (this.viewPopup != null && this.viewPopup.isShowing()) {
            this.viewPopup.dismiss();
            this.viewPopup = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Let the layout draw behind a transparent status bar
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(1280);
        }
        this.fragmentManager = b();
        // The static reference is published before the rest of setup runs.
        instance = this;
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        this.drawerLayout.a(1);
        this.drawerLayout.setFocusableInTouchMode(false);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mainLayout.findViewById(R.id.main_menu).setOnClickListener(this);
        this.titleText = (TextView) mainLayout.findViewById(R.id.main_title);
        this.searchButton = (ImageView) mainLayout.findViewById(R.id.main_search);
        this.appWallView = (AppWallView) mainLayout.findViewById(R.id.main_appwall);
        this.settingsButton = (ImageView) mainLayout.findViewById(R.id.main_settings);
        this.styleButton = (ImageView) mainLayout.findViewById(R.id.main_style_setting);
        this.searchButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
        this.styleButton.setOnClickListener(this);
        this.menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        DrawerLayout.LayoutParams menuParams = (DrawerLayout.LayoutParams) this.menuLayout.getLayoutParams();
        // The drawer menu is 280dp wide on small screens and 320dp wide otherwise.
        if (LayoutSizeUtil.isSmallScreen((Context) this)) {
            menuParams.width = DisplayUtil.dpToPx(this, 280.0f);
        } else {
            menuParams.width = DisplayUtil.dpToPx(this, 320.0f);
        }
        this.menuLayout.setLayoutParams(menuParams);
        this.drawerMenu = new DrawerMenuHelper(this, this.app, this.drawerLayout, b());
        this.drawerMenu.updateMenu(this.menuLayout);
        initTheme();
        // A stored -1 (no saved tab) or 2 both start on tab 0. For example, quitting while on the
        // media safe reopens on the video tab.
        int initialTab = MyApplication.preferences.getMainTab();
        // The media safe is never restored directly since it needs unlocking
        if (initialTab == -1 || initialTab == 2) {
            initialTab = 0;
        }
        switchTab(initialTab);
        this.musicControlsView = findViewById(R.id.music_controls_view);
        this.progressBar = (ProgressBar) this.musicControlsView.findViewById(R.id.controls_progress);
        this.musicControlsView.findViewById(R.id.controls_btn_view).setOnClickListener(this);
        this.controlsImage = (ImageView) this.musicControlsView.findViewById(R.id.controls_image);
        this.controlsName = (TextView) this.musicControlsView.findViewById(R.id.controls_name);
        this.controlsDesc = (TextView) this.musicControlsView.findViewById(R.id.controls_desc);
        this.controlsPlay = (ImageView) this.musicControlsView.findViewById(R.id.controls_play);
        this.controlsNext = (ImageView) this.musicControlsView.findViewById(R.id.controls_next);
        this.controlsPlay.setOnClickListener(this);
        this.controlsNext.setOnClickListener(this);
        // Pick the progress drawable that matches the current theme color
        int resId = this.progressDrawables[0];
        int[] colorArrays = ThemeManager.getInstance().getThemeColors();
        // The first matching index wins. For example, a theme color at index 3 selects
        // default_progress_drawable_04.
        for (int i = 0; i < colorArrays.length; i++) {
            if (colorArrays[i] == ThemeManager.getInstance().getThemeColor()) {
                resId = this.progressDrawables[i];
                break;
            }
        }
        this.progressBar.setProgressDrawable(getResources().getDrawable(resId));
        // These three calls make the bar reflect the player's state at creation time, before any
        // listener callback arrives.
        setPlayState(this.app.player.isPlaying());
        setPlayProgress(this.app.player.getPosition());
        updatePlayerInfo(getPlayManager().getCurrentItem());
        ActivityUtil.showBanner((LinearLayout) findViewById(R.id.main_adv_layout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener is installed on every resume, replacing whatever listener was held
        // before.
        MediaCallbackHolder.listener = new MainPlayListener(this);
        // readyToShow is checked both before and after getting the service instance; showPlayer
        // runs only when an instance exists.
        if (VideoPlayService.readyToShow) {
            VideoPlayService pService = VideoPlayService.getInstance();
            if (pService != null && VideoPlayService.readyToShow) {
                pService.showPlayer();
            }
        }
        // Only the first history video whose name equals pendingName is played, as a one-item
        // list. Both fields are cleared even without a match, so the request is handled once.
        if (pendingIntent != null) {
            String name = pendingName;
            for (VideoItem item : (ArrayList<VideoItem>) PlayHistoryManager.getInstance().getVideoList()) {
                if (item.getName().equals(name)) {
                    ArrayList<VideoItem> urls = new ArrayList<>();
                    urls.add(item);
                    MediaCallbackHolder.play(this, urls);
                    break;
                }
            }
            pendingIntent = null;
            pendingName = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A listener of any other type, set by other code, is left in place.
        if (MediaCallbackHolder.listener instanceof MainPlayListener) {
            MediaCallbackHolder.listener = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
