/*
 * Robolectric test of the accent colour dialog's free picker: it opens the dialog from settings,
 * taps the last swatch to show the picker and drags first along the hue strip, then to the
 * top-right of the colour area. The picked colour must be close to pure green, and after OK both
 * the current theme and an on-screen header must use exactly that colour.
 */
package app.dialog;

import static app.dialog.DialogKit.drag;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.idle;
import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.SettingActivity;
import com.prisario.music.view.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import online.video.hd.videoplayer.R;

/** The free colour picker of the accent colour dialog: a drag picks the colour the app then wears. */
@RunWith(RobolectricTestRunner.class)
public class AccentColorPickerTest {

    @Test
    public void draggingThePickerSetsTheAccentColour() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Kept to check later that existing views repaint with the new accent colour.
        TextView header = (TextView) DialogKit.withText(screen.getWindow().getDecorView(), "Appearance");
        screen.findViewById(R.id.preference_accent_color).performClick();
        View dialog = fragment(screen, AccentColorDialog.class).getView();
        settle(dialog);
        ViewGroup grid = dialog.findViewById(R.id.accent_color_recycler);
        // The last child of the grid is the one that opens the free picker.
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // the rainbow swatch opens the picker
        settle(dialog);
        ColorPickerView picker = dialog.findViewById(R.id.accent_color_picker);
        assertTrue(picker.isShown());

        // The hue strip is taken to lie 20 dp above the bottom with 8 dp margins; a third of its
        // width is 120 degrees of hue, which is green.
        float d = picker.getResources().getDisplayMetrics().density;
        float stripY = picker.getHeight() - 20 * d;
        float left = 8 * d;
        float third = left + (picker.getWidth() - 16 * d) / 3f;
        drag(picker, left, stripY, third, stripY, 4); // hue strip to green
        // Dragging to the top-right corner selects full saturation and full brightness, giving
        // roughly 0xFF00FF00.
        drag(picker, picker.getWidth() / 2f, picker.getHeight() / 2f, picker.getWidth() - 1, 0, 4); // full, bright
        int picked = picker.getColor();
        // Allows small rounding in red and blue but requires green at 255; the hex value is the
        // failure message.
        assertTrue(Integer.toHexString(picked), Color.green(picked) == 255 && Color.red(picked) < 16 && Color.blue(picked) < 16);

        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Idles so the theme change reaches the open screen before the colours are read.
        idle();
        assertEquals(picked, skin.ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        assertEquals(picked, header.getCurrentTextColor());
    }
}
