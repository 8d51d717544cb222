/*
 * Hosts SearchFragment together with music and video control fragments, placing all three only on
 * first creation. Which control container is visible follows the current display type.
 * onContentViewReady applies it once, and each MediaDisplayEvent from the event bus applies it
 * again.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.video.ui.MusicControlFragment;
import app.video.ui.SearchFragment;
import app.video.ui.VideoControllerFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import display.DisplayController;

import bus.Subscribe;

import display.MediaDisplayEvent;

import online.video.hd.videoplayer.R;

public class ActivitySearch extends BaseActivity {

    public ActivitySearch() {
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        int type = event.getDisplay().getType();
        // Type 3 shows only the video controller, type 4 only the music controls, and any other
        // type hides both.
        switch (type) {
            case 3: {
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            }
            default: {
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    public static void open(Context context) {
        AndroidUtil.start(context, ActivitySearch.class);
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // Runs after the content view is ready, because onMediaDisplayChanged looks up both
        // containers with findViewById.
        onMediaDisplayChanged(MediaDisplayEvent.of(DisplayController.getInstance().getCurrentDisplay()));
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        // Fragments are committed only when there is no saved state; a recreated activity keeps
        // the restored ones.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.video_controller_container, new VideoControllerFragment(),  VideoControllerFragment.class.getName())
                    .replace(R.id.main_control_container, new MusicControlFragment(),  MusicControlFragment.class.getName())
                    .replace(R.id.main_fragment_container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName())
                    .commit();
        }
    }
}
