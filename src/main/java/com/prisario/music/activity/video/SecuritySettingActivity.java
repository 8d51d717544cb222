/*
 * Settings screen for the lock style (pattern or number) and the lock timing (immediately, after a
 * delay, or on leaving). The choices are stored in VideoPrefs. A click either writes a preference
 * and refreshes the icons through updateViews, or opens LockActivity with request code 2020, whose
 * OK result triggers the refresh. onResume opens LockActivity whenever LockState.locked is set,
 * and cancelling there closes this screen with RESULT_CANCELED. Back and toolbar navigation both
 * close with RESULT_OK.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.playback.ArrayUtils;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import lock.LockDelayType;
import app.videoplayer.prefs.RequestCodes;
import app.videoplayer.prefs.VideoPrefs;

import themecore.Theme;

import lock.LockState;

import online.video.hd.videoplayer.R;

public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView patternLockIcon;
    private ImageView numberLockIcon;
    private ImageView lockImmediatelyIcon;
    private ImageView lockLaterIcon;
    private ImageView lockLeaveIcon;
    private TextView changeSecurityText;
    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_security_settings;
    }

    /**
     * 初始化View调用此方法
     */
    /**
     * call this method to init View
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout =(CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.security_settings), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as onBackPressed, so the caller sees OK whichever way the user
                // leaves.
                SecuritySettingActivity.this.setResult(Activity.RESULT_OK);
                AndroidUtil.end(SecuritySettingActivity.this);
            }
        });

        findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
        patternLockIcon = (ImageView) findViewById(R.id.pattern_lock_style_icon);
        findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
        numberLockIcon = (ImageView) findViewById(R.id.number_lock_style_icon);

        findViewById(R.id.lock_immediately_layout).setOnClickListener(this);
        lockImmediatelyIcon = (ImageView) findViewById(R.id.lock_immediately_icon);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        lockLaterIcon = (ImageView) findViewById(R.id.lock_later_icon);
        findViewById(R.id.change_security_layout).setOnClickListener(this);
        lockLeaveIcon = (ImageView) findViewById(R.id.lock_leave_icon);
        findViewById(R.id.lock_leave_layout).setOnClickListener(this);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);

        changeSecurityText = (TextView) findViewById(R.id.change_security_text);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        // Copies the boolean lock-immediately flag into the delay-type setting once.
        // setLockUpdate(true) keeps this from running on later visits.
        if (VideoPrefs.getInstance().getLockImmediately() && !VideoPrefs.getInstance().getLockUpdate()) {
            VideoPrefs.getInstance().setNewLockImmediately(LockDelayType.TYPE_IMMEDIATELY.getValue());
            VideoPrefs.getInstance().setLockUpdate(true);
        }
        updateViews();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return super.interpretTag(theme, tag,view);
    }

    private void updateViews() {
        // lock style 1 is the number lock, 0 the pattern lock
        if (VideoPrefs.getInstance().getLockStyle() == 1) {
            numberLockIcon.setSelected(true);
            patternLockIcon.setSelected(false);
        } else {
            numberLockIcon.setSelected(false);
            patternLockIcon.setSelected(true);
        }

        // Exactly one timing icon is selected. Any value other than immediately or after selects
        // the leave option.
        if (VideoPrefs.getInstance().getNewLockImmediately() == LockDelayType.TYPE_IMMEDIATELY.getValue()) {
            lockImmediatelyIcon.setSelected(true);
            lockLaterIcon.setSelected(false);
            lockLeaveIcon.setSelected(false);
        } else if (VideoPrefs.getInstance().getNewLockImmediately() == LockDelayType.TYPE_AFTER.getValue()) {
            lockImmediatelyIcon.setSelected(false);
            lockLaterIcon.setSelected(true);
            lockLeaveIcon.setSelected(false);
        } else {
            lockImmediatelyIcon.setSelected(false);
            lockLaterIcon.setSelected(false);
            lockLeaveIcon.setSelected(true);
        }
        // The label depends on whether security is already set.
        changeSecurityText.setText(ArrayUtils.isSecuritySet() ? R.string.reset_secrecy : R.string.secrecy_setting);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2020 is the request code for every LockActivity flow started from this screen. An OK
        // result refreshes the icons to match what was saved there.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK) {
            updateViews();
        }
        // If the unlock screen is cancelled, the cancel is passed back and this screen closes, so
        // settings are never shown while locked.
        if (requestCode == RequestCodes.LOCK_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_layout:
                // Does not refresh now; the refresh comes from onActivityResult.
                LockActivity.startReset(this, 2020);
                return;
            case R.id.pattern_lock_style_layout:
                // The pattern style is applied only if a safe password exists; otherwise
                // LockActivity is opened to set one up first.
                if (!TextUtils.isEmpty(VideoPrefs.getInstance().getSafePassword())) {
                    VideoPrefs.getInstance().setLockStyle(0);
                } else {
                    LockActivity.startOther(this, 2020);
                    return;
                }
                break;
            case R.id.number_lock_style_layout:
                // The number style needs a hide password; without one, LockActivity is opened
                // instead.
                if (!TextUtils.isEmpty(VideoPrefs.getInstance().getHidePassword())) {
                    VideoPrefs.getInstance().setLockStyle(1);
                } else {
                    LockActivity.startOther(this, 2020);
                    return;
                }
                break;
            case R.id.change_security_layout:
                if (ArrayUtils.isSecuritySet()) {
                    LockActivity.startResetSecurity(this, 2020);
                } else {
                    LockActivity.startSetSecurity(this, 2020);
                }
                return;
            case R.id.lock_immediately_layout:
                // Tapping the timing that is already selected returns without a refresh. The same
                // holds for the other two timings.
                if (VideoPrefs.getInstance().getNewLockImmediately() != LockDelayType.TYPE_IMMEDIATELY.getValue()) {
                    VideoPrefs.getInstance().setNewLockImmediately(LockDelayType.TYPE_IMMEDIATELY.getValue());
                } else {
                    return;
                }
                break;
            case R.id.lock_later_layout:
                if (VideoPrefs.getInstance().getNewLockImmediately() != LockDelayType.TYPE_AFTER.getValue()) {
                    VideoPrefs.getInstance().setNewLockImmediately(LockDelayType.TYPE_AFTER.getValue());
                } else {
                    return;
                }
                break;
            case R.id.lock_leave_layout:
                if (VideoPrefs.getInstance().getNewLockImmediately() != LockDelayType.TYPE_LEAVE.getValue()) {
                    VideoPrefs.getInstance().setNewLockImmediately(LockDelayType.TYPE_LEAVE.getValue());
                } else {
                    return;
                }

                break;
            default:
                return;
        }
        // Reached only after a preference has changed.
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the unlock screen on every resume while locked.
        if (LockState.locked) {
            startActivityForResult(new Intent(this, LockActivity.class), RequestCodes.LOCK_REQUEST);
        }
    }
}
