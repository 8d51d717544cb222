/*
 * Checks that picking a theme recolours an activity that is already open. setUp applies the base
 * theme and opens ManagerScanListActivity, and that screen's background colour is compared before
 * and after each pick. The pickers are RecyclerViews, which get no view holders until they are
 * measured and laid out, so laidOut settles pending work and forces an exact size before any item
 * is tapped. Presets and lists come from app.theme.ThemeManager, while skin.ThemeManager reports
 * the current theme.
 */
package com.prisario.music.activity.video;

import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.theme.ThemeManager;
import online.video.hd.videoplayer.R;
import themecore.Theme;

/** Picking a theme on the skin strip or the theme screen recolours the screens that are open. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    private ManagerScanListActivity open;

    @Before
    public void setUp() {
        // Starting from the base theme makes each pick a real change, which is what the
        // before/after comparison relies on.
        ThemeManager.getInstance().applyBaseTheme(false);
        open = Robolectric.buildActivity(ManagerScanListActivity.class).setup().get();
    }

    private static Theme current() {
        return skin.ThemeManager.getInstance().getCurrentTheme();
    }

    private int openBackground() {
        // The screen's colour is read as the first colour of its GradientDrawable background.
        return ((GradientDrawable) open.getContentView().getBackground()).getColors()[0];
    }

    @Test
    public void skinStripAppliesTappedPreset() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinActivity.class).putExtra("isVideo", false);
        SkinActivity skinScreen = Robolectric.buildActivity(SkinActivity.class, intent).setup().get();
        RecyclerView strip = laidOut(skinScreen.findViewById(R.id.recyclerView_skin));
        int before = openBackground();

        item(strip, 2).performClick();
        // Position 2 on the skin strip corresponds to entry 2 of the preset list.
        assertEquals(ThemeManager.getInstance().getPresetThemes().get(2), current());
        assertEquals(current().getBaseColor(), openBackground());
        // Guards against the pick matching the colour the screen already had.
        assertNotEquals(before, openBackground());
        // Laid out again after the click so the holders rebind and show the new selection mark.
        laidOut(strip);
        assertEquals(View.VISIBLE, item(strip, 2).findViewById(R.id.item_theme_select).getVisibility());
        assertEquals(View.GONE, item(strip, 0).findViewById(R.id.item_theme_select).getVisibility());
    }

    @Test
    public void themeScreenUsesPreviewedTheme() throws Exception {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        settle();
        RecyclerView strip = laidOut(themes.findViewById(R.id.bottom_recyclerview));
        // This position is used both to tap the bottom list and to read the chosen Theme from
        // getThemeList, so the two must line up.
        int index = ThemeManager.getInstance().getPresetStartIndex() + 3;
        item(strip, index).performClick();
        settle();
        TextView use = themes.findViewById(R.id.use_theme);
        // After a preview tap, the button offers to use the previewed theme.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.use), use.getText().toString());

        use.performClick();
        Theme chosen = (Theme) ThemeManager.getInstance().getThemeList(themes).get(index);
        assertEquals(chosen, current());
        assertEquals(chosen.getBaseColor(), openBackground());
        // Using a theme also closes the theme screen.
        assertTrue(themes.isFinishing());
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for an unbound position, so this only works
        // after laidOut has bound that item.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        settleQuietly();
        // Views have no size until they are measured; a 4000 x 400 px exact size is wide enough to
        // bind the items the tests touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 400);
        return list;
    }

    private static void settleQuietly() {
        try {
            settle();
        } catch (InterruptedException e) {
            // settle throws a checked InterruptedException, so it is rethrown as an AssertionError
            // to let the static helper fail the test without a throws clause.
            throw new AssertionError(e);
        }
    }
}
