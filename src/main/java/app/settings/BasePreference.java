/*
 * Base class for the settings-section controllers; it holds the owning activity and provides empty
 * lifecycle, theme and event hooks that each section overrides only as it needs.
 */
package app.settings;

import com.prisario.music.activity.base.BaseActivity;

import themecore.Theme;

public abstract class BasePreference {
    protected final BaseActivity activity;

    public BasePreference(BaseActivity activity) {
        this.activity = activity;
    }

    public void onSettingChanged(Theme theme) {
    }

    public void onEvent(Object event) {
    }

    public void onDestroy() {
    }

    public void onResume() {
        // Intentionally empty
    }

    public void onPause() {
        // Intentionally empty
    }
}
