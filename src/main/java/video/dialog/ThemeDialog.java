/*
 * Base class for the themed bottom sheets. It sets a 0.5 dim, a full-screen window and the theme's
 * dialog background, and a touch outside closes the sheet only when the current theme is dark.
 * After the view is created, it applies the current theme to rootView through ThemeManager, with
 * itself as tag interpreter, and registers with PlayerManager. It removes itself from
 * PlayerManager when the view is destroyed.
 */
package video.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.BaseBottomSheetDialog;
import com.prisario.music.activity.base.MediaEventListener;

import player.PlayerManager;

import themecore.TagInterpreter;
import themecore.Theme;
import skin.ThemeManager;

public abstract class ThemeDialog extends BaseBottomSheetDialog implements TagInterpreter, MediaEventListener {

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }
    @Override
    public boolean isCancelableOnTouchOutside() {
        Theme theme = ThemeManager.getInstance().getTheme();
        return theme.isDark();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getTheme().getDialogBackground();
    }

    @Override
    public final boolean isFullScreenWindow() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onThemeChanged(ThemeManager.getInstance().getTheme());
        // Paired with removeListener in onDestroyView, so the registration lasts as long as the
        // view.
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public void onCustomEvent(Object eventData) {
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the base class tears down the view.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // The default recognizes no tag; subclasses handle their own tags and fall back to this.
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Skipped while rootView is still null.
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
        }
    }
}
