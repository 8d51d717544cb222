/*
 * Holds the settings sections as BasePreference objects in one list and forwards the screen's
 * lifecycle, theme and event callbacks to each in turn. bindView creates them all and gives each
 * the activity. After that, onThemeChanged, onCustomEvent, onResume, onPause and onDestroy loop
 * over the same list. Events that arrive on the bus are routed through onCustomEvent, so every
 * section receives them through a single onEvent call.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.settings.AboutPreference;
import app.settings.AppearancePreference;
import app.settings.BasePreference;
import app.settings.DeskLrcPreference;
import app.settings.EqualizerPreference;
import app.settings.HiddenFolderPreference;
import app.settings.LockScreenPreference;
import app.settings.NotificationPreference;
import app.settings.PlaybackPreference;
import app.settings.PlaylistPreference;
import bus.Subscribe;
import event.LockScreenChangedEvent;
import online.video.hd.videoplayer.R;
import playlist.PlaylistLimit;
import themecore.Theme;

/**
 * The music settings screen: the nine sections of app.settings on one page. Each section gets the
 * screen's resume, pause and destroy, the theme changes and the events (those the dialogs hand to
 * onCustomEvent and those posted on the bus).
 */
public class SettingActivity extends BaseActivity {
    /**
     * Filled once in bindView; until then every forwarding loop does nothing.
     */
    private final List<BasePreference> preferences = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.settings));
        // The order in which sections are added here is the order in which each callback reaches
        // them.
        preferences.add(new AppearancePreference(this));
        preferences.add(new PlaybackPreference(this));
        preferences.add(new EqualizerPreference(this));
        preferences.add(new DeskLrcPreference(this));
        preferences.add(new LockScreenPreference(this));
        preferences.add(new NotificationPreference(this));
        preferences.add(new PlaylistPreference(this));
        preferences.add(new HiddenFolderPreference(this));
        preferences.add(new AboutPreference(this));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        for (BasePreference preference : preferences) {
            preference.onSettingChanged(theme);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        // The base class handles the event before the sections do.
        super.onCustomEvent(event);
        for (BasePreference preference : preferences) {
            preference.onEvent(event);
        }
    }

    @Subscribe
    public void onPlaylistLimitChanged(PlaylistLimit.ChangedEvent event) {
        // Bus events take the same path as dialog events, so sections need only handle them in
        // onEvent.
        onCustomEvent(event);
    }

    @Subscribe
    public void onLockScreenChanged(LockScreenChangedEvent event) {
        onCustomEvent(event);
    }

    @Override
    protected void onResume() {
        // The activity resumes first and then each section; pause follows the same order.
        super.onResume();
        for (BasePreference preference : preferences) {
            preference.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BasePreference preference : preferences) {
            preference.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The sections are torn down before the base class's own destroy runs.
        for (BasePreference preference : preferences) {
            preference.onDestroy();
        }
        super.onDestroy();
    }
}
