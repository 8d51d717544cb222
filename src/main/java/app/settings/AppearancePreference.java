/*
 * Drives the appearance rows for dark mode, accent color and the shuffle-button setting. Accent
 * color and shuffle clicks open a dialog, while the dark-mode click toggles night mode directly
 * through the theme provider. The shuffle dialog reports back through onEvent with a
 * ShuffleChangedEvent. Theme changes arrive through onSettingChanged, which keeps the dark-mode
 * row's selection in step with the active theme.
 */
package app.settings;

import android.view.View;

import app.dialog.AccentColorDialog;
import app.dialog.ShuffleSettingDialog;
import app.theme.CustomThemeItem;
import app.theme.ThemeManager;

import themecore.Theme;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.activity.base.ActivityListener;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.view.PreferenceItemView;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

public class AppearancePreference extends BasePreference implements View.OnClickListener {
    private PreferenceItemView darkModeItem;
    private PreferenceItemView shuffleItem;

    public AppearancePreference(BaseActivity activity) {
        super(activity);
        darkModeItem = (PreferenceItemView) activity.findViewById(R.id.preference_dark_mode);
        darkModeItem.setOnClickListener(this);
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(this);
        shuffleItem = (PreferenceItemView) activity.findViewById(R.id.preference_shuffle_button);
        shuffleItem.setOnClickListener(this);
    }

    @Override
    public void onEvent(Object event) {
        // After a shuffle change the row is refreshed and every MainActivity in PlayerManager's
        // activity list resets its floating view, so open screens pick up the new setting.
        if (event instanceof ShuffleSettingDialog.ShuffleChangedEvent) {
            shuffleItem.refresh(true);
            for (ActivityListener activity : PlayerManager.getInstance().getActivities()) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).resetFloatingViewState();
                }
            }
        }
    }

    @Override
    public void onSettingChanged(Theme theme) {
        // The dark-mode row is selected only while the active theme is a CustomThemeItem.
        darkModeItem.setSelected(theme instanceof CustomThemeItem);
    }

    @Override
    public void onClick(View view) {
        BaseDialog dialog = null;
        if (view.getId() == R.id.preference_shuffle_button) {
            dialog = ShuffleSettingDialog.newInstance();
        } else if (view.getId() == R.id.preference_accent_color) {
            dialog = new AccentColorDialog();
        } else if (view.getId() == R.id.preference_dark_mode) {
            // The provider is cast to app.theme.ThemeManager, and the flag passed on is true
            // unless the current theme type is 99. This branch leaves dialog null, so nothing is
            // shown below.
            ThemeManager themeManager = (ThemeManager) skin.ThemeManager.getInstance().getProvider();
            themeManager.toggleNightMode(themeManager.getTheme().getType() != 99);
        }
        if (dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
