/*
 * Robolectric tests that settings survive being written and read back: the view-as menu choice,
 * the gesture dialog's volume toggle (stored only on OK) and the move of old lock keys to new
 * ones. Each test uses a ManagerScanListActivity as host; the helpers open the popup menu or
 * dialog and find or click menu rows by title resource.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.prisario.music.activity.video.ManagerScanListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.popup.MenuItem2;
import app.videoplayer.prefs.VideoPrefs;
import online.video.hd.videoplayer.R;
import util.AppContext;

/** Settings chosen in the app's menus and dialogs are stored and read back as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceRoundTripTest {
    private ManagerScanListActivity screen;

    @Before
    public void setUp() {
        // A fully set-up activity supplies the toolbar anchor and the fragment manager the tests
        // need.
        screen = Robolectric.buildActivity(ManagerScanListActivity.class).setup().get();
    }

    @Test
    public void viewAsChoiceIsStoredAndShownNextTime() {
        // Starting from 1 makes choosing grid a real change to 0.
        VideoPrefs.getInstance().setDisplayStyle(1);
        ListView list = openViewAs();
        click(list, R.string.view_as_grid);

        assertEquals(0, VideoPrefs.getInstance().getVideoDisplayStyle());
        // A fresh VideoPrefs reads from storage, so this proves the choice was saved and not only
        // cached in the singleton.
        assertEquals(0, new VideoPrefs().getVideoDisplayStyle());
        list = openViewAs();
        // Reopening the menu checks that the check marks follow the stored value.
        assertTrue(item(list, R.string.view_as_grid).isChecked());
        assertFalse(item(list, R.string.view_as_list).isChecked());
    }

    @Test
    public void gestureDialogStoresOnlyOnOk() {
        VideoPrefs.getInstance().setGestureVolume(true);
        View view = openGestureDialog();
        view.findViewById(R.id.image_volume).performClick();
        // Cancel must discard the toggle, so the stored value stays true.
        view.findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(VideoPrefs.getInstance().getGestureVolume());

        view = openGestureDialog();
        // The dialog opens showing the stored true state, so this click turns volume off.
        assertTrue(view.findViewById(R.id.image_volume).isSelected());
        view.findViewById(R.id.image_volume).performClick();
        view.findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(VideoPrefs.getInstance().getGestureVolume());
        // A third opening reflects the value saved by OK.
        assertFalse(openGestureDialog().findViewById(R.id.image_volume).isSelected());
    }

    @Test
    public void legacyLockKeysMoveToTheirNewKeys() {
        SharedPreferences file = AppContext.getInstance().getContext().getSharedPreferences("videoplayer_preference", 0);
        // commit() writes synchronously, so the VideoPrefs built next sees these old keys.
        file.edit().putString("key_safe_password_num", "1234").putInt("key_lock_style_value", 2)
                .putString("key_video_sort", "x").commit();

        // Building VideoPrefs is what moves the old keys; the assertions after it check the new
        // values and that all three old keys, including the sort key, are gone.
        VideoPrefs prefs = new VideoPrefs();
        assertEquals("1234", prefs.getHidePassword());
        assertEquals(2, prefs.getLockStyle());
        assertFalse(file.contains("key_safe_password_num"));
        assertFalse(file.contains("key_lock_style_value"));
        assertFalse(file.contains("key_video_sort"));
    }

    private ListView openViewAs() {
        new ViewAsMenu(screen).show(screen.findViewById(R.id.custom_toolbar_layout));
        // The popup's content view is its list of MenuItem2 rows.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private View openGestureDialog() {
        GestureControlDialog dialog = GestureControlDialog.newInstance();
        dialog.show(screen.getSupportFragmentManager(), null);
        // Idling runs the pending fragment transaction, so getView() is not null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    private static MenuItem2 item(ListView list, int title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem2 item = (MenuItem2) list.getAdapter().getItem(i);
            if (item.getTitleRes() == title) return item;
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Unlike DialogKit.clickPopup, this does not idle after the click; the assertions read
     * preferences right away.
     */
    private static void click(ListView list, int title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem2) list.getAdapter().getItem(i)).getTitleRes() == title) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
