/*
 * Hosts QueueFragment in a single container; open starts this activity with a plain Intent.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.video.ui.QueueFragment;

import com.prisario.music.activity.base.BaseActivity;

import online.video.hd.videoplayer.R;

public class ActivityQueue extends BaseActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityQueue.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        // Added only on first creation; on recreation the fragment manager restores the existing
        // QueueFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container,
                    new QueueFragment(), QueueFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_queue;
    }
}
