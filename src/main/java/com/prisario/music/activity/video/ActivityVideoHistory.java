/*
 * Shows the recently played videos in fl_container with the music and video controller fragments
 * beside it, keeping only the controller that fits the current media display visible.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.view.View;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;

import display.MediaDisplayEvent;

import app.video.ui.MusicControlFragment;
import app.video.ui.RecentVideoFragment;
import app.video.ui.VideoControllerFragment;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

public class ActivityVideoHistory extends BaseActivity {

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
        // Only on a first launch; after recreation the fragment manager has already restored these
        // three fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, RecentVideoFragment.newInstance(), RecentVideoFragment.class.getName())
                    .replace(R.id.main_control_container,
                            new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container,
                            new VideoControllerFragment(), VideoControllerFragment.class.getName()).commitAllowingStateLoss();

        }
        // Runs the bus handler once by hand with the player's current display, so the controller
        // containers are right from the start instead of keeping their layout visibility until the
        // next event. For example, a current display of type 4 shows the music controller at once.
        MediaDisplayEvent event = MediaDisplayEvent.create(PlayerManager.getInstance().getMediaDisplay());
        onMediaDisplayChanged(event);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_history_layout;
    }
}
