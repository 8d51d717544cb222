/*
 * Shows the videos of one MediaSet passed in the launching intent, under a toolbar with a back
 * button and the set's name, with music and video mini-controllers below the list. start() stores
 * the set under "key_video_set", and bindView reads it back from that key. On first creation
 * bindView adds the list fragment and both controller fragments, then sets controller visibility
 * from the player's current display before any bus event arrives. The menu's add and more actions
 * go through onClick, and both hand the same mediaSet on to the next screen or popup.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import bus.Subscribe;

import app.ads.AdConfig;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.AppWallView;

import display.MediaDisplayEvent;

import app.video.ui.MusicControlFragment;
import app.video.ui.VideoControllerFragment;
import app.video.ui.VideoListFragment;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import app.media.popup.MediaSetMorePopup;

import skin.ThemeManager;

public class VideoPlayListSeconderyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra key must match the one bindView reads; the set travels as a Parcelable extra.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, VideoPlayListSeconderyActivity.class);
        intent.putExtra("key_video_set", mediaSet);
        context.startActivity(intent);
    }

    protected int getLayoutId() {
        return R.layout.layout_video_play_list_secendery_activity;
    }

    private MediaSet mediaSet;

    /**
     * Delivered by the event bus, and also called directly from bindView. Using GONE rather than
     * INVISIBLE means a hidden container takes no layout space.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 4 shows the music controller, 3 the video controller, anything else hides both
        switch (event.getDisplay().getType()) {
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Without the extra this is null: the title falls back to "Unknown", and null is passed on
        // to the fragment and to both menu actions.
        mediaSet = (MediaSet) getIntent().getParcelableExtra("key_video_set");
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.tab_video_title), R.drawable.vector_menu_back, new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarLayout.setTitle(mediaSet != null ? mediaSet.getName() : "Unknown");

        // After recreation the FragmentManager restores these fragments itself, so they are only
        // added on a fresh start; commitAllowingStateLoss still commits if state has already been
        // saved.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.main_fragment_container, VideoListFragment.newInstance(mediaSet, false), VideoListFragment.class.getName())
                    .replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        // Builds an event from the player's current display so the controllers are right at once,
        // not only after the next change.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getMediaDisplay()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_more:
                new MediaSetMorePopup(VideoPlayListSeconderyActivity.this, mediaSet).show(v);
                break;
            case R.id.menu_add:
                ActivityAddVideoToPlayList.start(VideoPlayListSeconderyActivity.this, mediaSet);
                break;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_list_secendery, menu);
        // The add action view gets this activity as its listener, and onClick routes it to
        // ActivityAddVideoToPlayList.
        View addAction = menu.findItem(R.id.menu_add).getActionView();
        addAction.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(addAction);
        // The more button sits inside the item's action view; it only gets a listener if it is an
        // ImageView, but the theme is applied either way.
        View moreAction = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        if (moreAction instanceof ImageView) {
            moreAction.setOnClickListener(this);
        }
        ThemeManager.getInstance().applyTheme(moreAction);
        // The app-wall item is hidden unless AdConfig.appWallEnabled is true; its view is still
        // themed.
        menu.findItem(R.id.menu_appwall).setVisible(AdConfig.appWallEnabled);
        final AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWallView);
        // The refresh is posted 100 ms later, and only when the action view exists.
        if (appWallView != null)
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 100);
        return super.onCreateOptionsMenu(menu);
    }
}
