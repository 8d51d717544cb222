/*
 * Shows the playlist screen, or an add-to-list screen when items were passed in, with the playlist
 * fragment and music and video controllers. The static starters store the items in BundleCache
 * under "key_video_items". interceptBeforeSetContentView takes them out before the layout is
 * built, so bindView and the options menu can tell the two modes apart by whether items is null.
 * The toolbar's add and more actions send their clicks to onClick.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import skin.ThemeManager;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.AppWallView;
import com.lb.library.AndroidUtil;

import util.BundleCache;
import util.ListUtil;

import app.video.ui.MusicControlFragment;
import app.video.ui.VideoControllerFragment;
import app.video.ui.VideoPlaylistFragment;

import java.util.List;

import online.video.hd.videoplayer.R;

import app.dialog.ListMenuDialog;
import app.dialog.NewPlaylistDialog;

import app.ads.AdConfig;

import display.MediaDisplayEvent;

import player.PlayerManager;

/**
 * 播放列表
 */
public class VideoPlayListActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    /**
     * Null on the playlist screen; holds the passed items on the add-to-list screen.
     */
    private List items;

    public static void start(Context context) {
        AndroidUtil.start(context, VideoPlayListActivity.class);
    }

    public static void startWithItem(Context context, MediaItem item) {
        // A single item is wrapped in a one-element list, so both starters store the same kind of
        // value.
        BundleCache.put("key_video_items", ListUtil.singletonList(item));
        VideoPlayListActivity.start(context);
    }

    public static void startWithItems(Context context, List items) {
        BundleCache.put("key_video_items", items);
        VideoPlayListActivity.start(context);
    }

    // Mode 4 shows the music controller, mode 3 the video controller, any other mode hides both.
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Called directly from bindView as well as on display events, so the controllers start
        // with the correct visibility.
        switch (event.getDisplayState().getMode()) {
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The title tells the two modes apart: the playlist title without items, the add-to-list
        // title with them.
        toolbarLayout.setBackNavigation(this, items == null ? getResources().getString(R.string.slidingmenu_playlist) : getResources().getString(R.string.add_to_list));
        // All three fragments are added in one transaction and only on a fresh start, so a
        // recreated screen keeps the restored ones.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, VideoPlaylistFragment.newInstance(), VideoPlaylistFragment.class.getName())
                    .replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // Builds an event from the player's current state, so the controllers have the right
        // visibility before any display event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.of(PlayerManager.getInstance().getCurrentState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_play_list;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Read before super, so items is already set when bindView and onCreateOptionsMenu use it.
        items = (List) BundleCache.get("key_video_items", false);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_add:
                NewPlaylistDialog.newInstance(3, 1).show(getSupportFragmentManager(), VideoPlayListActivity.class.getName());
                break;
            case R.id.main_title_image_more:
                new ListMenuDialog(this).show(v);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_play_list_activity, menu);
        View addAction = menu.findItem(R.id.menu_add).getActionView();
        addAction.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(addAction);
        View actionView = menu.findItem(R.id.menu_more).getActionView();
        View moreImage = actionView.findViewById(R.id.main_title_image_more);
        // The click listener is set only when the view is an ImageView, but theming is applied
        // either way.
        if (moreImage instanceof ImageView) {
            moreImage.setOnClickListener(this);
        }
        ThemeManager.getInstance().applyTheme(moreImage);
        // The more menu appears only on the playlist screen, that is, when no items were passed
        // in.
        menu.findItem(R.id.menu_more).setVisible(items == null);
        final AppWallView appWall = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWall);
        if (appWall != null) {
            // The app wall refresh is posted to run 100 ms later instead of at once.
            appWall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWall.refresh();
                }
            }, 100L);
        }
        // The app wall shows only on the playlist screen, and only while ads are enabled.
        menu.findItem(R.id.menu_appwall).setVisible(items == null && AdConfig.enabled);
        return super.onCreateOptionsMenu(menu);
    }
}
