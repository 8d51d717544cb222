/*
 * Checks that the app's screens take the base theme and follow it when it changes. Each test
 * starts from the light base theme and a fresh ManagerScanListActivity. The first test opens a
 * fragment, a dialog and a popup, checks their colours, then switches to dark. Views already open
 * must change in place, and a newly shown popup must use the new colours. The second test stores a
 * preset theme and an accent colour, simulates a restart with restart, and checks both survive,
 * also across turning night mode on and off. Two ThemeManager classes are used: app.theme's
 * applies settings, and skin's holds the current Theme that theme() reads.
 */
package com.prisario.music.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.music.activity.video.ManagerScanListActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.GestureControlDialog;
import app.media.popup.ArtistSortPopup;
import app.theme.ThemeManager;
import app.video.ui.AudioPermissionFragment;
import app.videoplayer.prefs.VideoPrefs;
import online.video.hd.videoplayer.R;
import themecore.Theme;
import themes.ThemeFactory;

/**
 * A screen, a fragment, a dialog and a popup of the app open on the bases in the current theme and
 * follow a theme change (the light/dark switch MainActivity makes).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSwitchTest {
    /**
     * A fresh screen is built before every test, after the light base theme is applied, so it
     * opens in light colours.
     */
    private ManagerScanListActivity screen;

    @Before
    public void setUp() {
        ThemeManager.getInstance().applyBaseTheme(false);
        screen = Robolectric.buildActivity(ManagerScanListActivity.class).setup().get();
    }

    private static Theme theme() {
        // Written with its full package to keep it apart from the imported app.theme ThemeManager.
        return skin.ThemeManager.getInstance().getCurrentTheme();
    }

    private static void idle() {
        // Runs all pending main looper tasks, so fragment and dialog views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenFragmentDialogAndPopupTakeThemeAndSwitch() {
        View root = screen.getContentView();
        AudioPermissionFragment fragment = AudioPermissionFragment.newInstance();
        screen.openFragment(fragment, false);
        idle();
        // The fragment's title is found by its "itemTextColor" tag.
        TextView title = fragment.getView().findViewWithTag("itemTextColor");
        GestureControlDialog dialog = GestureControlDialog.newInstance();
        dialog.show(screen.getSupportFragmentManager(), null);
        idle();
        View content = dialog.getView();
        View anchor = screen.findViewById(R.id.custom_toolbar_layout);
        new ArtistSortPopup(screen).show(anchor);

        assertEquals(Color.WHITE, screen.getWindow().getNavigationBarColor());
        // The root's background is a GradientDrawable; its first colour stands for the screen
        // colour.
        assertEquals(Color.WHITE, ((GradientDrawable) root.getBackground()).getColors()[0]);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        // The expected dialog colour is read from the current theme and kept, so it can be
        // compared with the dark one later.
        int light = theme().getDialogColor();
        assertEquals(light, ((GradientDrawable) content.getBackground()).getColor().getDefaultColor());
        assertPopupIn(Color.BLACK);
        // The first popup is closed; after the switch a new popup is shown, so the popup check
        // covers one opened in the dark theme.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // The same root, title and dialog views are checked again without being rebuilt, so they
        // must have been recoloured in place.
        ThemeManager.getInstance().applyBaseTheme(true);
        assertEquals(Color.BLACK, screen.getWindow().getNavigationBarColor());
        assertEquals(theme().getBaseColor(), ((GradientDrawable) root.getBackground()).getColors()[0]);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        int dark = theme().getDialogColor();
        assertEquals(dark, ((GradientDrawable) content.getBackground()).getColor().getDefaultColor());
        // Guards against both dialog checks passing only because the light and dark colours are
        // the same.
        assertEquals(false, light == dark);
        new ArtistSortPopup(screen).show(anchor);
        assertPopupIn(Color.WHITE);
    }

    @Test
    public void chosenThemeAccentAndNightModeComeBackAfterRestart() throws Exception {
        // Starts with night mode off, so the first restart must come back in the chosen preset,
        // not a night theme.
        VideoPrefs.getInstance().setPlayingNightMode(false);
        Theme preset = (Theme) ThemeManager.getInstance().getPresetThemes().get(2);
        skin.ThemeManager.getInstance().changeTheme(preset);
        int accent = ThemeManager.accentColors[3];
        ThemeManager.getInstance().setAccentColor(accent);
        restart();
        assertEquals(preset.getStartColor(), theme().getStartColor());
        assertEquals(preset.getEndColor(), theme().getEndColor());
        assertEquals(accent, theme().getThemeColor());

        // Night mode is saved too; after the restart the current theme must be a night theme.
        // Turning it off must bring back the earlier preset and accent.
        ThemeManager.getInstance().toggleNightMode(true);
        restart();
        assertTrue(theme().isNightTheme());
        ThemeManager.getInstance().toggleNightMode(false);
        assertEquals(preset.getStartColor(), theme().getStartColor());
        assertEquals(accent, theme().getThemeColor());
    }

    /** A new process: the provider is built anew from what was saved and handed to the skin engine. */
    private static void restart() throws Exception {
        // Clears the private static "instance" field by reflection, so the next getInstance builds
        // a new object from saved settings. Renaming that field makes this throw
        // NoSuchFieldException.
        Field instance = ThemeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Builds the theme from what was saved and passes it to the skin engine, as a new process
        // would.
        skin.ThemeManager.getInstance().setTheme(ThemeFactory.createTheme(), true);
    }

    private void assertPopupIn(int textColor) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView();
        // Builds row 1 through the adapter with no view to reuse, so it gets the colours current
        // when getView runs. Its second child is the text checked.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals(textColor, ((TextView) row.getChildAt(1)).getCurrentTextColor());
    }
}
