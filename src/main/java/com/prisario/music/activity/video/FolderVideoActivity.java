/*
 * Lists the videos of one MediaSet. `start` passes the set under "key_video_set", and `bindView`
 * reads it and titles the toolbar with the set's name. On a first launch, `bindView` also fills
 * the list and both controller containers with fragments. The controller containers follow the
 * media display type, synced once at bind time from PlayerManager and then on each bus event. The
 * options menu's more icon opens a VideoMenu for the same set.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import skin.ThemeManager;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import display.MediaDisplayEvent;

import app.video.ui.MusicControlFragment;
import app.video.ui.VideoControllerFragment;
import app.video.ui.VideoListFragment;

import online.video.hd.videoplayer.R;

import app.dialog.VideoMenu;

import player.PlayerManager;

public class FolderVideoActivity extends BaseActivity {

    private MediaSet mediaSet;

    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, FolderVideoActivity.class);
        intent.putExtra("key_video_set", mediaSet);
        context.startActivity(intent);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Type 3 shows the video controller, type 4 the music controller, any other type neither
        switch (event.getMediaDisplay().getType()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Null when the extra is missing. The title falls back to "Unknown" below, while the list
        // fragment and the menu receive the null as is.
        mediaSet = getIntent().getParcelableExtra("key_video_set");
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        // The generic tab title set here is overwritten by setTitle right after. The back icon
        // ends the screen directly, without asking any fragment.
        customToolbarLayout.initToolbar(this, getString(R.string.tab_video_title), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(FolderVideoActivity.this);
            }
        });
        customToolbarLayout.setTitle(mediaSet != null ? mediaSet.getName() : "Unknown");
        // Skipped after recreation, when the fragment manager restores the list and controller
        // fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_control_container,
                            new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.main_fragment_container, VideoListFragment.newInstance(mediaSet, false), VideoListFragment.class.getName())
                    .replace(R.id.video_controller_container,
                            new VideoControllerFragment(), VideoControllerFragment.class.getName()).commitAllowingStateLoss();

        }
        // Applies the current display at once, since no bus event may arrive until playback
        // changes.
        MediaDisplayEvent event = MediaDisplayEvent.create(PlayerManager.getInstance().getMediaDisplay());
        onMediaDisplayChanged(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.folder_list_video;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that a repeated call does not add the inflated items a second time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_folder_video_activity, menu);
        // Assumes menu_more carries an action view that contains main_title_image_more.
        View view = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);

        // The click listener is set only when the found view is an ImageView, while the theme is
        // applied to it in either case.
        if (view instanceof ImageView) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoMenu musicMenu = new VideoMenu(FolderVideoActivity.this, 0, mediaSet);
                    musicMenu.show(v);
                }
            });
        }
        ThemeManager.getInstance().applyTheme(view);
        return super.onCreateOptionsMenu(menu);
    }
}
