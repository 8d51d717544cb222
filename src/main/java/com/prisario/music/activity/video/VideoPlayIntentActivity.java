/*
 * Handles an outside request to play a video. It records the incoming intent, makes sure the video
 * permissions are held, and passes the intent to VideoIntentLauncher. When the launch result
 * arrives as an IntentResultEvent, it sends the user to the player or to the main screen. Setup
 * runs in interceptBeforeSetContentView before the layout exists, and bindView starts the
 * permission check. A denied request leads to a settings dialog, and returning from it re-checks
 * the permissions, then either launches or finishes.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.playback.MediaEditState;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.SettingsDialog;

import launch.LaunchHelper;

import media.VideoIntentLauncher;

import prefs.PermissionDialogs;
import prefs.VideoPermissions;

import util.AppContext;
import util.DeviceUtil;
import util.ToastUtil;

import events.IntentResultEvent;

import java.util.List;

import com.lb.library.dialog.DialogParams;

import online.video.hd.videoplayer.R;

import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.permission.PermissionUtil;

public class VideoPlayIntentActivity extends BaseActivity {

    /**
     * Either check passing is enough to launch. On Android 13 and later the request dialog shows a
     * different message.
     */
    private void checkPermissionAndStart() {
        if (VideoPermissions.hasPermission(this) || PermissionUtil.hasPermissions(this, VideoPermissions.getPermissions())) {
            launchPlayer();
        } else {
            DialogParams builder = PermissionDialogs.createDialogData(this);
            if (DeviceUtil.isAndroidTOrLater()) {
                builder.message = getResources().getString(R.string.permission_video_ask_after_T);
            }
            // The same request code is also given to the settings dialog, so a return from system
            // settings is handled in onActivityResult.
            PermissionUtil.requestPermissions(new PermissionRequestBuilder(this, PermissionRequestBuilder.DEFAULT_REQUEST_CODE, VideoPermissions.getPermissions()).setDialogParams(builder).build());
        }
    }

    public void launchPlayer() {
        VideoIntentLauncher.launch(this, getIntent());
    }

    @Subscribe
    public void onIntentResult(IntentResultEvent event) {
        // Code 1 opens the video player for a video result and the main screen otherwise, then
        // falls through to code 0. Codes 0, 1 and 2 end this activity; any other code leaves it
        // open.
        switch (event.getCode()) {
            case 1:
                if (event.getState().isVideo()) {
                    VideoPlayActivity.start(this, true, false);
                } else {
                    AndroidUtil.start(this, MainActivity.class);
                }
            case 0:
                break;
            case 2:
                ToastUtil.show(getApplicationContext(), R.string.music_not_scanned);
                AndroidUtil.start(this, MainActivity.class);
                break;
            default:
                return;
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        checkPermissionAndStart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_play_splash_activity;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        LaunchHelper.onActivityCreate(this, savedInstanceState);
        MediaEditState.handleIntent(getIntent());
        // Resets the saved edit state when this is not the first activity and the app has not yet
        // been marked launched. Setting the flag keeps this from running again.
        if (!isFirstActivity() && !AppContext.getPrefs().isLaunched()) {
            MediaEditState.resetState(this);
            AppContext.getPrefs().setLaunched(true);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the permission request code is handled here, and the settings dialog uses the same
        // code. If permission is still missing, the screen closes.
        if (requestCode == PermissionRequestBuilder.DEFAULT_REQUEST_CODE) {
            if (VideoPermissions.hasPermission(this) || PermissionUtil.hasPermissions(this, VideoPermissions.getPermissions())) {
                launchPlayer();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // A denial is ignored when permission is already held. Otherwise a settings dialog is
        // shown, with an extra tip on Android 13 and later.
        if (VideoPermissions.hasPermission(this)) {
            return;
        }
        SettingsDialog.Builder builder = new SettingsDialog.Builder(this);
        DialogParams dialogData = PermissionDialogs.createDialogData(this);
        if (DeviceUtil.isAndroidTOrLater()) {
            dialogData.message = getResources().getString(R.string.permission_video_ask_after_T) + "\n" + getResources().getString(R.string.welcome_permission_tip);
        }
        builder.setDialogParams(dialogData);
        builder.setRequestCode(PermissionRequestBuilder.DEFAULT_REQUEST_CODE);
        builder.build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Granting only part of the requested permissions is treated as a denial unless one of the
        // two checks passes.
        if (VideoPermissions.hasPermission(this) || PermissionUtil.hasPermissions(this, VideoPermissions.getPermissions())) {
            launchPlayer();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }
}
