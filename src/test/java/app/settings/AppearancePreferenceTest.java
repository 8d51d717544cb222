/*
 * Drives the accent colour and shuffle rows of the settings screen. The accent test reads the
 * current theme around each dialog. It shows that cancel changes nothing, OK applies the chosen
 * swatch to the theme and the Appearance header, the choice is stored so that a new ThemeManager
 * reads it back, and the default option brings the preset back. The shuffle test recreates the
 * activity with the dialog open. It shows the ticks are kept but written to SettingsManager only
 * on OK, then opens track lists to see the shuffle button follow the stored setting.
 */
package app.settings;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.idle;
import static app.dialog.DialogKit.row;
import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;

import app.dialog.AccentColorDialog;
import app.dialog.ShuffleSettingDialog;
import app.theme.ThemeManager;
import app.videoplayer.prefs.SettingsManager;
import online.video.hd.videoplayer.R;
import themecore.Theme;

/** The appearance rows of the settings screen: the accent colour and the kinds of list that show the shuffle button. */
@RunWith(RobolectricTestRunner.class)
public class AppearancePreferenceTest {

    @Test
    public void pickedAccentColorsTheScreenAndSurvivesRestart() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The colour before any choice, compared against after cancel and again after the default
        // is picked.
        int preset = theme().getResolvedColor();
        int picked = ThemeManager.accentColors[3];
        // The section header is checked as a sample of on-screen text that takes the accent
        // colour.
        TextView header = (TextView) withText(screen.getWindow().getDecorView(), "Appearance");

        View dialog = openAccent(screen);
        // Swatch 3 is expected to be accentColors[3]. Cancel must leave the theme colour at the
        // preset.
        swatch(dialog, 3).performClick();
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        assertEquals(preset, theme().getThemeColor());

        dialog = openAccent(screen);
        swatch(dialog, 3).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertEquals(picked, theme().getThemeColor());
        // The header already on screen is recoloured without the activity being rebuilt.
        assertEquals(picked, header.getCurrentTextColor());
        // restarted() builds a new ThemeManager, so this shows the choice was saved and not only
        // held in memory.
        assertEquals(picked, restarted().getThemeColor());

        dialog = openAccent(screen);
        // While a picked colour is saved, the default option is not marked as selected.
        assertFalse(dialog.findViewById(R.id.accent_color_default_select).isSelected());
        dialog.findViewById(R.id.accent_color_default_text).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertEquals(preset, header.getCurrentTextColor());
        assertEquals(preset, theme().getThemeColor());
    }

    @Test
    public void shuffleTicksSurviveRotationAndAreStoredOnOk() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.preference_shuffle_button).performClick();
        View dialog = fragment(controller.get(), ShuffleSettingDialog.class).getView();
        click(dialog, controller.get().getString(R.string.albums));

        // recreate() rebuilds the activity the way a rotation does. The dialog must come back with
        // albums still unticked.
        controller.recreate();
        dialog = fragment(controller.get(), ShuffleSettingDialog.class).getView();
        View albums = row(dialog, controller.get().getString(R.string.albums));
        assertFalse(albums.findViewById(R.id.shuffle_setting_item_image).isSelected());
        // The untick is not stored yet, so the setting stays on until OK is pressed.
        assertTrue(SettingsManager.getInstance().isShuffleEnabled(-5));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // OK writes the unticked row off, and the other row checked stays on.
        assertFalse(SettingsManager.getInstance().isShuffleEnabled(-5));
        assertTrue(SettingsManager.getInstance().isShuffleEnabled(-1));

        // An album's track list now comes without the shuffle button; the songs list keeps it.
        assertEquals(View.GONE, trackList(new MediaSet(-5)).findViewById(R.id.shuffle).getVisibility());
        assertEquals(View.VISIBLE, trackList(new MediaSet(-1)).findViewById(R.id.shuffle).getVisibility());
    }

    /**
     * Opens the track list screen for the given set and idles so that its views show the stored
     * shuffle setting.
     */
    private static ActivityAlbumMusic trackList(MediaSet set) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlbumMusic.class).putExtra("KEY_MUSIC_SET", set);
        ActivityAlbumMusic screen = Robolectric.buildActivity(ActivityAlbumMusic.class, intent).setup().get();
        idle();
        return screen;
    }

    private static View openAccent(SettingActivity screen) {
        screen.findViewById(R.id.preference_accent_color).performClick();
        return fragment(screen, AccentColorDialog.class).getView();
    }

    private static View swatch(View dialog, int index) throws Exception {
        RecyclerView grid = dialog.findViewById(R.id.accent_color_recycler);
        // The grid has children only after layout, so the dialog is settled before a child is
        // taken by index.
        settle(dialog);
        return ((ViewGroup) grid).getChildAt(index);
    }

    /**
     * The theme the running app holds, read from skin.ThemeManager.
     */
    private static Theme theme() {
        return skin.ThemeManager.getInstance().getCurrentTheme();
    }

    /** The saved theme as a freshly started app reads it. */
    private static Theme restarted() throws Exception {
        // Reflection gets round the private constructor, so the theme comes from a new instance
        // and not from the running one.
        Constructor<ThemeManager> c = ThemeManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance().getTheme();
    }
}
