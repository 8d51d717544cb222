/*
 * Opens one USB file for playback. `start` packs the UsbFile into the intent under "file".
 * `bindView` reads it back and titles the toolbar with the file's name. On a first launch only, it
 * places a VideoFragment for the file's path plus the music and video controller fragments. Bus
 * events then switch which controller container is visible. The toolbar's back icon and the system
 * back key both ask the fragment in fl_container to handle back first, and only leave the screen
 * if it declines.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.AndroidUtil;

import util.Logger;

import app.video.ui.MusicControlFragment;
import app.video.ui.VideoControllerFragment;

import java.io.File;

import display.MediaDisplayEvent;

import k7.VideoFragment;

import online.video.hd.videoplayer.R;

public class ActivityUsbDevice extends BaseActivity {

    private UsbFile usbFile;

    /**
     * The extra key must stay "file", the same key bindView reads with getParcelableExtra.
     */
    public static void start(Activity activity, UsbFile file) {
        Intent intent = new Intent(activity, ActivityUsbDevice.class);
        intent.putExtra("file", file);
        activity.startActivity(intent);
    }

    /**
     * Looks up whatever fragment sits in fl_container. A fragment that is not a BaseFragment makes
     * the cast throw, which is logged and turned into a null result, as is an empty container.
     */
    public BaseFragment getContentFragment() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
        }
        return null;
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
        if (getIntent() != null) {
            usbFile = getIntent().getParcelableExtra("file");
        }

        // Used only for its last path segment, so a path such as /usb/movies/clip.mp4 gives the
        // toolbar title clip.mp4.
        File file = new File(usbFile.getPath());
        CustomToolbarLayout customToolbarLayout = view.findViewById(R.id.custom_toolbar_layout);

        // Built on every bind but attached only by the fresh-start transaction below; after
        // recreation the fragment manager restores the earlier fragment instead.
        VideoFragment fragment = VideoFragment.newInstance(2, usbFile.getPath(), usbFile.getName());
        customToolbarLayout.initToolbar(this, file.getName(), R.drawable.vector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getContentFragment().handleBackPressed()) {
                    finish();
                }
            }
        });
        // Skipped when state is restored, since the restored fragments are already in their
        // containers and replacing them would discard them. commitAllowingStateLoss lets the
        // commit go through even if state has already been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, fragment, fragment.getClass().getName())
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName()).commitAllowingStateLoss();


        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usb_device_layout;
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = getContentFragment();
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }

        // Reached only when the content fragment is absent or declines back. A non-empty back
        // stack is popped by the default handling; otherwise the activity is closed through
        // AndroidUtil.end.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            AndroidUtil.end(this);
        }

    }
}
