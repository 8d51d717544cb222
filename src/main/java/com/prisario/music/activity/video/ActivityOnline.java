/*
 * Hosts the online video list with two control containers and shows at most one of them according
 * to the player's display mode. Fragments are added once, then the current player state and later
 * display events decide which container is visible.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.view.View;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;

import display.MediaDisplayEvent;
import app.video.ui.MusicControlFragment;
import app.video.ui.OnlineVideoFragment;
import app.video.ui.VideoControllerFragment;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

public class ActivityOnline extends BaseActivity {
    /**
     * Event-bus handler: mode 3 shows only the video controller, mode 4 only the music control,
     * and any other mode hides both containers.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        switch (event.getDisplay().getMode()) {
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
        // Fragments are added only on a fresh start, so a recreated activity keeps the fragments
        // the fragment manager restores instead of getting new instances.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, OnlineVideoFragment.newInstance(), OnlineVideoFragment.class.getName())
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // Applies the player's current state right away, so the containers are correct before any
        // display event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.of(PlayerManager.getInstance().getState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_history_layout;
    }
}
