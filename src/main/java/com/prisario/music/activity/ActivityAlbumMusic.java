/*
 * Shows a MediaSet's detail fragment with a music control bar and a video control bar beneath it.
 * The set is resolved from the intent, and the three fragments are added only on first creation. A
 * bus subscription keeps the right control bar visible as the current media changes, and bindView
 * applies the current media once at startup.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.playback.WindowInsetsPadding;
import app.playback.MediaSetUtil;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import app.video.ui.VideoControllerFragment;
import app.video.ui.MusicControlFragment;
import app.video.ui.AlbumDetailFragment;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import display.MediaDisplayEvent;

public class ActivityAlbumMusic extends BaseActivity {
    private MediaSet mediaSet;

    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Precedence: a JSON set under extra_data when extra_type is "music_set", then the parcelable
     * under KEY_MUSIC_SET, then a default songs set. If the JSON fails to parse to a set, the
     * parcelable is still tried.
     */
    private MediaSet getMediaSetFromIntent(Intent intent) {
        MediaSet mediaSet = null;
        String extraType = intent.getStringExtra("extra_type");
        String setJson = intent.getStringExtra("extra_data");
        if ("music_set".equals(extraType)) {
            mediaSet = MediaSetUtil.fromJson(setJson);
        }
        if (mediaSet == null) {
            mediaSet = (MediaSet) intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        return mediaSet == null ? MediaSetUtil.newSongsSet(this, 0) : mediaSet;
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent displayEvent) {
        // Type 3 shows only the video controls. Type 4 shows only the main controls. Any other
        // type hides both, because the video container is hidden after the switch.
        switch (displayEvent.getMedia().getType()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
                return;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_control_container).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        WindowInsetsPadding.applyInsets(view.findViewById(R.id.root), false);
        // On recreation, the fragment manager restores the fragments, so they are not replaced
        // again. mediaSet stays null on that path.
        if (savedInstanceState == null) {
            this.mediaSet = getMediaSetFromIntent(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, AlbumDetailFragment.newInstance(this.mediaSet), AlbumDetailFragment.class.getSimpleName()).replace(R.id.main_control_container, MusicControlFragment.newInstance(), MusicControlFragment.class.getSimpleName()).replace(R.id.video_control_container, new VideoControllerFragment(), VideoControllerFragment.class.getSimpleName()).commit();
        }
        // Applies the current media's type right away instead of waiting for the next display
        // event.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getCurrentMedia()));
        resetFloatingViewState();
    }
}
