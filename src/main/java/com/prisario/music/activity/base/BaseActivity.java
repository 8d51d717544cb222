package com.prisario.music.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lb.library.permission.PermissionUtil;
import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.ContentFragment;

import java.util.List;

import app.dialog.ArtworkDialog;
import bus.EventBus;
import lifecycle.PendingTasks;
import player.PlayerManager;
import skin.ThemeManager;
import themecore.TagInterpreter;
import themecore.Theme;
import thread.ThreadPool;

/**
 * Base of the program's screens. onCreate runs interceptBeforeSetContentView (true ends the
 * screen), sets the layout of getLayoutId, registers the screen on the event bus and with the
 * player's listeners (theme changes, custom events), runs bindView, applies the current theme and
 * then onContentViewReady. The theme colours the system bars through the bar hooks and every
 * tagged view of the content through interpretTag, the skin engine's interpreter taking the tags
 * this one leaves. loadData runs loadDataInBackgroundThread on a worker and hands the result to
 * onDataLoaded on the main thread.
 */
public abstract class BaseActivity extends BActivity implements TagInterpreter, ActivityListener,
        PermissionUtil.PermissionCallbacks {
    private View contentView;
    private boolean resumed;
    private boolean multiWindowMode;
    private final PendingTasks pendingTasks = new PendingTasks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (interceptBeforeSetContentView(savedInstanceState)) {
            finish();
            return;
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        EventBus.getDefault().register(this);
        PlayerManager.getInstance().addListener(this);
        bindView(contentView, savedInstanceState);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        onContentViewReady();
    }

    /** True stops the screen before its layout is set (it is finished). */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return false;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void bindView(View contentView, Bundle savedInstanceState) {
    }

    /** Runs after bindView and the first theme pass. */
    protected void onContentViewReady() {
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyBarTheme(theme);
        ThemeManager.getInstance().applyTheme(contentView, theme, this);
    }

    private void applyBarTheme(Theme theme) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(getNavigationBarColor(theme));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (isImmersiveNavigationBar()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        flags = isUseBlackStatusTextBar(theme) ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (Build.VERSION.SDK_INT >= 26) {
            flags = isNavigationBarWhite(theme) ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Window set-up of a screen that sets its own content: the system bars take the current theme. */
    protected void setupWindow() {
        applyBarTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /** Theme pass of a screen that sets its own content: its bars and tagged views take the current theme, now and on change. */
    protected void initTheme() {
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    protected int getNavigationBarColor(Theme theme) {
        if (isImmersiveNavigationBar()) {
            return Color.TRANSPARENT;
        }
        return theme.isWhite() ? Color.WHITE : Color.BLACK;
    }

    /** Dark navigation-bar icons. */
    public boolean isNavigationBarWhite(Theme theme) {
        return theme.isWhite() && !isImmersiveNavigationBar();
    }

    /** Dark status-bar text. */
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return theme.isWhite();
    }

    /** True lets the content run under the navigation bar. */
    public boolean isImmersiveNavigationBar() {
        return false;
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(final Object arg) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadDataInBackgroundThread(arg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            onDataLoaded(arg, result);
                        }
                    }
                });
            }
        });
    }

    /** Worker thread. */
    protected Object loadDataInBackgroundThread(Object arg) {
        return null;
    }

    /** Main thread. */
    protected void onDataLoaded(Object arg, Object result) {
    }

    /** Runs the task now if the screen is resumed, else when it next is. */
    public void runAfterResumed(PendingTasks.NamedTask task, boolean replace) {
        if (resumed) {
            task.run();
        } else {
            pendingTasks.add(task, replace);
        }
    }

    public boolean isFirstActivity() {
        return isTaskRoot();
    }

    /** A saved multi-window flag of the screen's own, kept across recreation by the screen. */
    public boolean isMultiWindowMode() {
        return multiWindowMode;
    }

    public void setInMultiWindowMode(boolean multiWindowMode) {
        this.multiWindowMode = multiWindowMode;
    }

    /** Screens with a floating view put it back to its initial state here. */
    public void resetFloatingViewState() {
    }

    /** Shows the fragment as the screen's content, on the back stack if asked. */
    public void openFragment(ContentFragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /** The artwork dialog's gallery pick (10) and crop (11) come back to whichever screen opened it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 || requestCode == 11) {
            ArtworkDialog.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
    }

    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        permission.PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        pendingTasks.runAll();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        pendingTasks.clear();
        EventBus.getDefault().unregister(this);
        PlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
