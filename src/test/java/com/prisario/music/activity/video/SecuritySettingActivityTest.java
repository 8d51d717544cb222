/*
 * Drives the lock settings screen the way a user reaches it: the private screen's overflow menu,
 * then its last entry, then a settings row that first asks for the lock pattern. setUp puts the
 * shared VideoPrefs singleton and the static LockState into a known state, with password "0125", a
 * stored question and answer, and unlocked. The tests then hand control from screen to screen with
 * LockActivityTest.result and LockActivityTest.back. Those calls follow the order in which the
 * screens open. The assertions read back the same prefs instance that the screens wrote.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.DialogKit;
import app.videoplayer.prefs.VideoPrefs;
import lock.LockState;
import online.video.hd.videoplayer.R;

/** The lock settings (from the private screen's menu) change the password and the security question, each after the password is drawn. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingActivityTest {
    /**
     * This is one instance shared with the app code, so the values set here are the ones the
     * screens read, and the assertions see what the screens stored.
     */
    private final VideoPrefs prefs = VideoPrefs.getInstance();
    private SecuritySettingActivity settings;

    @Before
    public void setUp() throws Exception {
        prefs.setLockStyle(0);
        prefs.setSafePassword("0125");
        prefs.setSecurityQuestion("Pet?");
        prefs.setSecurityAnswer("Rex");
        prefs.setLockCountDown(0);
        // LockState.locked is a static field rather than a preference, so it is set here
        // explicitly alongside the prefs.
        LockState.locked = false;
        VideoPrivacyActivity privacy = Robolectric.buildActivity(VideoPrivacyActivity.class).setup().get();
        DialogKit.settle();
        privacy.findViewById(R.id.main_title_image_more).performClick();
        // The menu appears as a PopupWindow whose content is a ListView, taken from Robolectric's
        // record of the latest popup on the application.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The lock settings entry is the last row, so its index comes from the adapter count; with
        // 4 rows it is 3.
        int last = menu.getAdapter().getCount() - 1;
        // performItemClick needs a row view, so getView with a null convertView builds one for
        // that position.
        menu.performItemClick(menu.getAdapter().getView(last, null, menu), last, last);
        // Picks up the SecuritySettingActivity that the menu click started from the private
        // screen.
        settings = LockActivityTest.result(privacy, SecuritySettingActivity.class);
    }

    @Test
    public void changesThePassword() throws Exception {
        settings.findViewById(R.id.change_password_layout).performClick();
        LockActivity lock = LockActivityTest.result(settings, LockActivity.class);
        // The cells drawn in order spell the stored password, so 0,1,2,5 matches "0125" and
        // unlocks the change.
        LockActivityTest.draw(lock, 0, 1, 2, 5);
        // The new pattern is drawn twice, once to enter it and once to confirm it, and becomes
        // "6785".
        LockActivityTest.draw(lock, 6, 7, 8, 5);
        LockActivityTest.draw(lock, 6, 7, 8, 5);
        LockActivityTest.back(lock, settings);
        assertEquals("6785", prefs.getSafePassword());
    }

    @Test
    public void changesTheSecurityQuestion() throws Exception {
        settings.findViewById(R.id.change_security_layout).performClick();
        LockActivity lock = LockActivityTest.result(settings, LockActivity.class);
        // The current password has to be drawn before QuestionActivity opens.
        LockActivityTest.draw(lock, 0, 1, 2, 5);
        QuestionActivity question = LockActivityTest.result(lock, QuestionActivity.class);
        ((Spinner) question.findViewById(R.id.question_spinner)).setSelection(1);
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Oslo");
        question.findViewById(R.id.question_ok).performClick();
        LockActivityTest.back(question, lock);
        assertTrue(lock.isFinishing());
        LockActivityTest.back(lock, settings);

        assertEquals("Oslo", prefs.getSecurityAnswer());
        // Spinner position 1 maps to item 1 of R.array.security_questions, so the stored question
        // is that string.
        assertEquals(settings.getResources().getStringArray(R.array.security_questions)[1], prefs.getSecurityQuestion());
        // Changing the question leaves the password as it was.
        assertEquals("0125", prefs.getSafePassword());
    }
}
