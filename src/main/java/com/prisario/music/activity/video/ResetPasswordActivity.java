/*
 * Shows the lock view so the user can enter a new password after recovery, with the title chosen
 * by the stored lock style (1 gives the number text, anything else the pattern text). The LockView
 * reports back through onVerifyComplete. That method zeroes the failed-attempt count and the
 * countdown, then returns RESULT_OK to the caller that opened the screen through start().
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lb.library.AndroidUtil;
import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.videoplayer.prefs.VideoPrefs;
import n6.VerifyListener;
import online.video.hd.videoplayer.R;
import util.ToastUtil;

/**
 * Takes a new password of the current lock style after a forgotten one was recovered through the
 * security question; ends with RESULT_OK once it is set.
 */
public class ResetPasswordActivity extends BaseActivity implements VerifyListener {

    /**
     * Opened for a result; the caller's requestCode comes back with RESULT_OK once
     * onVerifyComplete runs.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ResetPasswordActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbar = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbar.setBackNavigation(this, getString(VideoPrefs.getInstance().getLockStyle() == 1
                ? R.string.number_reset_pwd : R.string.pattern_reset_pwd));
        LockView lockView = (LockView) findViewById(R.id.lock_view);
        lockView.setOnVerifyCompleteListener(this);
        lockView.reset();
    }

    @Override
    public void onVerifyComplete() {
        // Clearing both counters lifts any lockout left from earlier wrong tries, so the new
        // password is not blocked by it.
        VideoPrefs.getInstance().setLockVerifyPasswordErrorCount(0);
        VideoPrefs.getInstance().setLockCountDown(0);
        ToastUtil.show(this, R.string.pwd_modify_success);
        setResult(RESULT_OK);
        AndroidUtil.end(this);
    }

    @Override
    public void updateTitle() {
    }
}
