/*
 * Shows the detail screen for one media set. The set comes from the launching Intent, and on first
 * creation AlbumFragment plus the music and video control fragments are placed in their
 * containers. onMediaDisplayChanged picks which control container is visible from the current
 * display type. It runs when the event bus delivers a MediaDisplayEvent and once directly at the
 * end of bindView.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.playback.MediaSetUtil;
import app.playback.WindowInsetsPadding;

import app.video.ui.AlbumDetailFragment;
import app.video.ui.AlbumFragment;
import app.video.ui.MusicControlFragment;
import app.video.ui.VideoControllerFragment;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import display.DisplayController;

import bus.Subscribe;

import display.MediaDisplayEvent;

import online.video.hd.videoplayer.R;

public class ActivityPlaylistMusic extends BaseActivity {

    private MediaSet mediaSet;

    public static void open(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityPlaylistMusic.class);
        intent.putExtra("KEY_MUSIC_SET", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Resolution order: JSON in extra_data when extra_type is "music_set", then the parcelable
     * under KEY_MUSIC_SET that open sets, and finally MediaSetUtil.newSongsSet as a fallback.
     */
    private MediaSet getMediaSetFromIntent(Intent intent) {
        String type = intent.getStringExtra("extra_type");
        String data = intent.getStringExtra("extra_data");
        MediaSet set = null;
        if ("music_set".equals(type)) {
            set = MediaSetUtil.fromJson(data);
        }
        if (set == null) {
            set = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        return set != null ? set : MediaSetUtil.newSongsSet(this, 0);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Type 3 shows only the video controls, type 4 only the music controls, and any other type
        // hides both.
        switch (event.getDisplay().getType()) {
            case 3: {
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
            }
            default: {
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        WindowInsetsPadding.applyInsets(contentView.findViewById(R.id.root), false);
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them, and mediaSet is left unset here.
        if (savedInstanceState == null) {
            mediaSet = getMediaSetFromIntent(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container,
                    AlbumFragment.newInstance(mediaSet), AlbumDetailFragment.class.getSimpleName()).replace(
                    R.id.main_control_container, MusicControlFragment.newInstance(), MusicControlFragment.class.getSimpleName()).replace(R.id.video_control_container, new VideoControllerFragment(), VideoControllerFragment.class.getSimpleName()).commit();
        }
        // Applies the current display at once instead of waiting for the next event.
        onMediaDisplayChanged(MediaDisplayEvent.of(DisplayController.getInstance().getCurrentDisplay()));
        resetFloatingViewState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }
}
