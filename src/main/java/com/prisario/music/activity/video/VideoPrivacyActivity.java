/*
 * Hosts the privacy video list (SafeVideoFragment) with music and video mini-controllers, and can
 * set the lock again when the screen is left. bindView stores rootView, which
 * updateControllerVisibility needs. On first creation it adds the three fragments in separate
 * transactions, then syncs the controllers with the player's current display. onActivityResult
 * closes the screen when verification is cancelled, and onDestroy sets LockState.locked when the
 * lock delay preference asks for it.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;

import app.videoplayer.prefs.RequestCodes;
import app.videoplayer.prefs.VideoPrefs;

import display.MediaDisplayEvent;

import app.video.ui.MusicControlFragment;
import app.video.ui.SafeVideoFragment;
import app.video.ui.VideoControllerFragment;

import lock.LockDelayType;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import lock.LockState;

public class VideoPrivacyActivity extends BaseActivity {

    protected int getLayoutId() {
        return R.layout.layout_privacy_activity;
    }

    /**
     * Set in bindView; updateControllerVisibility looks views up through it, so it must run after
     * bindView.
     */
    private View rootView;

    public void updateControllerVisibility(int displayType) {
        // 4 shows the play controller, 3 the video controller, anything else hides both
        switch (displayType) {
            case 4:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Delivered by the event bus, and also called directly from bindView with the current display.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        updateControllerVisibility(event.getDisplay().getType());
    }

    protected void bindView(View rootView, Bundle savedInstanceState) {
        this.rootView = rootView;

        // Fragments are added only on a fresh start; after recreation the FragmentManager restores
        // them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, SafeVideoFragment.newInstance(), SafeVideoFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.play_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        resetFloatingViewState();
        // Wraps the player's current display in an event so the controllers match playback right
        // away.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getMediaDisplay()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.REQUEST_STORAGE) {
        } else if (requestCode == RequestCodes.REQUEST_STORAGE_TREE) {
        }

        // Only a cancelled REQUEST_VERIFY result closes this screen; other results and request
        // codes leave it open.
        if (requestCode == RequestCodes.REQUEST_VERIFY && resultCode == RESULT_CANCELED) {
            // go back
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // With the TYPE_LEAVE delay, destroying this screen sets LockState.locked, unless it is only
        // being recreated (e.g. on rotation). Other delay types leave it unchanged here.
        if (!isChangingConfigurations() && VideoPrefs.getInstance().getNewLockImmediately() == LockDelayType.TYPE_LEAVE.getValue()) {
            LockState.locked = true;
        }
    }
}
