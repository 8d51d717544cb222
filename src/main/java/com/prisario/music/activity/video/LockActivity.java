/*
 * Runs the privacy lock screen around a LockView, in a mode chosen by intent flags. `startReset`
 * sets "reset"; `startResetSecurity` and `startSetSecurity` add "reset_security" or "set_security"
 * to it; `startOther` sets "other". A passed check arrives in onVerifyComplete. `updateTitle` then
 * either redraws the lock for the next step, hands off to QuestionActivity, or finishes. Results
 * from QuestionActivity and ResetPasswordActivity come back through onActivityResult, and success
 * paths clear the static LockState.locked flag and return RESULT_OK to the caller.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ViewManager;
import com.lb.library.AndroidUtil;

import app.playback.ArrayUtils;

import themecore.Theme;

import app.videoplayer.prefs.RequestCodes;
import app.videoplayer.prefs.VideoPrefs;

import util.BundleCache;
import util.ToastUtil;

import lock.LockState;
import n6.VerifyListener;

import folder.FolderRenamer;

import java.util.List;

import online.video.hd.videoplayer.R;

public class LockActivity extends BaseActivity implements VerifyListener {

    private CustomToolbarLayout toolbar;
    private LockView lockView;
    private boolean resetMode;
    private boolean resetSecurity;
    private boolean otherMode;
    private boolean setSecurity;


    /**
     * Read from BundleCache under "hide_list". When present, the folder of its first item is
     * renamed after the security question is answered, so the list must not be empty.
     */
    private List hideList;

    /**
     * Returns RESULT_OK with an empty intent and ends the screen through AndroidUtil.end.
     */
    private void finishOk() {
        setResult(RESULT_OK, new Intent());
        AndroidUtil.end(this);
    }

    public static void startReset(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startResetSecurity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("reset_security", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startOther(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("other", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSetSecurity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("set_security", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * In reset or other mode a passed check is final: the lock is cleared and RESULT_OK returned.
     * With no flags set, the security question must still be answered, and its result is handled
     * under REQUEST_QUESTION.
     */
    @Override
    public void onVerifyComplete() {
        if (resetMode) {
            ToastUtil.show(this, R.string.pwd_modify_success);
        }

        if (resetMode || otherMode) {
            setResult(RESULT_OK);
            LockState.locked = false;
            AndroidUtil.end(this);
        } else {
            startActivityForResult(new Intent(this, QuestionActivity.class), RequestCodes.REQUEST_QUESTION);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        lockView.applyTheme();
        lockView.postInvalidate();
    }

    @Override
    public void updateTitle() {
        if (resetMode) {
            // With either security flag, the question screen takes over: operation type 0 when
            // setting security, 2 when resetting it. Any result for request 2020 then ends this
            // screen with RESULT_OK.
            if (resetSecurity || setSecurity) {
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("key_operation_type", setSecurity ? 0 : 2);
                startActivityForResult(intent, 2020);
                return;
            }
            lockView.reset();
            // resetMode is always true in this branch, so the title is always pattern_reset_pwd.
            toolbar.setTitle(resetMode ? getString(R.string.pattern_reset_pwd) : getString(R.string.lock_pattern_title));
        } else if (otherMode) {
            // resetMode is false on this path, so the title resolves to lock_pattern_title for
            // lock style 1 and lock_password_title otherwise.
            lockView.showInput();
            if (VideoPrefs.getInstance().getLockStyle() == 1) {
                toolbar.setTitle(resetMode ? getString(R.string.pattern_reset_pwd) : getString(R.string.lock_pattern_title));
            } else {
                toolbar.setTitle(resetMode ? getString(R.string.number_reset_pwd) : getString(R.string.lock_password_title));
            }
        } else {
            // With neither mode set, the lock is cleared and the screen finishes with RESULT_OK.
            LockState.locked = false;
            finishOk();
        }
    }

    private void initData() {
        resetMode = getIntent().getBooleanExtra("reset", false);
        resetSecurity = getIntent().getBooleanExtra("reset_security", false);
        setSecurity = getIntent().getBooleanExtra("set_security", false);
        otherMode = getIntent().getBooleanExtra("other", false);
        hideList = (List) BundleCache.get("hide_list", true);
    }

    private void initView() {
        toolbar = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbar.setBackNavigation(this, getString(R.string.video_left_menu_privacy));
        // The verify title wins whenever a password exists or in other mode. Otherwise lock style
        // 1 gets the numeric titles and any other style the pattern ones.
        if (otherMode || ArrayUtils.hasPassword()) {
            toolbar.setTitle(getString(R.string.lock_pattern_title_verify));
        } else if (VideoPrefs.getInstance().getLockStyle() == 1) {
            toolbar.setTitle(resetMode ? getString(R.string.number_reset_pwd) : getString(R.string.lock_password_title));
        } else {
            toolbar.setTitle(resetMode ? getString(R.string.pattern_reset_pwd) : getString(R.string.lock_pattern_title));
        }
        lockView = (LockView) findViewById(R.id.lock_view);
        lockView.setOnVerifyCompleteListener(this);
        if (resetMode || otherMode) {
            lockView.setVerifyMode();
        }
        if (VideoPrefs.getInstance().getLockCountDown() > 0) {
            ViewManager.getInstance().startCountDown();
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // initData must run first, because initView reads the mode flags it sets.
        initData();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A correct answer renames the folder of the list's first item when a list was passed,
        // then returns RESULT_OK. A cancel resets the LockView for another try, and other result
        // codes leave the screen as it is.
        if (requestCode == RequestCodes.REQUEST_QUESTION) {
            if (resultCode == RESULT_OK) {
                if (hideList != null) {

                    FolderRenamer.renameFolder(this, hideList, ((MediaItem) hideList.get(0)).getFolderPath(), false);
                }
                finishOk();
                LockState.locked = false;
            } else if (resultCode == RESULT_CANCELED) {
                lockView.reset();
            }
        } else if (requestCode == RequestCodes.REQUEST_RESET_VERIFY && resultCode == RESULT_OK) {
            ResetPasswordActivity.start(this, RequestCodes.REQUEST_RESET_PASSWORD);
        } else if (requestCode == 2020) {
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else if (requestCode == RequestCodes.REQUEST_RESET_PASSWORD && resultCode == RESULT_OK) {
            // A successful password reset also stops the countdown held by ViewManager before
            // finishing.
            LockState.locked = false;
            ViewManager.getInstance().stopCountDown();
            finishOk();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving before security is set, unless the question was skipped, clears both the safe
        // and the hide password. The default back handling is not called; the caller gets
        // RESULT_CANCELED.
        if (!ArrayUtils.isSecuritySet() && !VideoPrefs.getInstance().getQuestionSkip()) {
            VideoPrefs.getInstance().setSafePassword(null);
            VideoPrefs.getInstance().setHidePassword(null);
        }
        setResult(RESULT_CANCELED);
        AndroidUtil.end(this);
    }
}
