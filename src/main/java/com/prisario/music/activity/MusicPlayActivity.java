package com.prisario.music.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.BaseActivity;

import app.ui.play.PlayFragment;
import audio.MusicPlayManager;
import online.video.hd.videoplayer.R;

/**
 * The music player screen: hosts {@link PlayFragment} (album, lyric, visualizer and equalizer
 * pages with the controls); the queue opens over it. The spectrum needs the record-audio
 * permission, asked for when the visualizer page is first shown.
 */
public class MusicPlayActivity extends BaseActivity {
    private static final int REQUEST_RECORD_AUDIO = 3201;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, new PlayFragment(), PlayFragment.class.getSimpleName())
                    .commitNow();
        }
    }

    /** The visualizer page came into view: capture starts (after the permission is granted). */
    public void startVisualizer() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            MusicPlayManager.setCaptureEnabled(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    /** True while the album page (the pager's first page) is shown. */
    public boolean isAlbumPageVisible() {
        View pager = findViewById(R.id.view_pager);
        return pager instanceof ViewPager && ((ViewPager) pager).getCurrentItem() == 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MusicPlayManager.setCaptureEnabled(true);
        }
    }
}
