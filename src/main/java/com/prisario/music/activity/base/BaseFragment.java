package com.prisario.music.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.ContentFragment;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.index.RecyclerLocationView;

import bus.EventBus;
import player.PlayerManager;
import skin.ThemeManager;
import themecore.TagInterpreter;
import themecore.Theme;
import thread.ThreadPool;

/**
 * Base of the program's fragments. It is on the event bus and among the player's listeners from
 * onCreate to onDestroy. onCreateView inflates getLayoutId, runs the set-up hook
 * onViewCreated(View, LayoutInflater, Bundle) and applies the current theme; theme changes
 * colour the tagged views again through interpretTag. reloadData runs the worker loadData(Object)
 * off the main thread and hands its result to onDataLoaded.
 */
public abstract class BaseFragment extends ContentFragment implements TagInterpreter, MediaEventListener {
    public BActivity activity;
    public BActivity context;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BActivity) context;
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(rootView, inflater, savedInstanceState);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    protected void reloadData() {
        reloadData(null);
    }

    protected void reloadData(final Object param) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadData(param);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                onDataLoaded(param, result);
                            }
                        }
                    });
                }
            }
        });
    }

    protected void reload() {
        reloadData();
    }

    protected void reloadList() {
        reloadData();
    }

    protected void startLoading() {
        reloadData();
    }

    protected void loadData() {
        reloadData();
    }

    /** Worker thread. */
    protected Object loadData(Object param) {
        return null;
    }

    /** Main thread. */
    protected void onDataLoaded(Object param, Object result) {
    }

    /** Binds the floating locate button of a list page; a page without a list hides it. */
    public void refreshLocation(LocationAware fragment, RecyclerLocationView locationView) {
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }

    public FragmentManager getHostFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    public FragmentManager obtainFragmentManager() {
        return getHostFragmentManager();
    }

    public FragmentManager getActivityFragmentManager() {
        return getHostFragmentManager();
    }

    /** Leaves the page as Back would. */
    public void close() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void goBack() {
        close();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        PlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
