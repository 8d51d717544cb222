/*
 * Robolectric tests that drive the private folder's lock across several activities by hand.
 * Robolectric only records an activity started for a result, so result builds the recorded screen
 * from its intent and back returns the finished screen's result to the screen that started it. A
 * call to result must therefore follow the start, and a call to back must follow the started
 * screen finishing. draw turns dot numbers into one touch gesture on the pattern pad. setUp clears
 * the shared VideoPrefs singleton and the static LockState.locked flag, because both outlive a
 * single test.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.dialog.DialogKit;
import app.videoplayer.prefs.VideoPrefs;
import database.MediaQuery;
import lock.LockDelayType;
import lock.LockState;
import online.video.hd.videoplayer.R;

/**
 * The private folder's lock: locking a video sets the password (pattern) and question first, the
 * private screen asks for the password and refuses a wrong one, a forgotten one is reset through
 * the question.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    /**
     * The same singleton the activities read, so values set here are the ones they see.
     */
    private final VideoPrefs prefs = VideoPrefs.getInstance();

    @Before
    public void setUp() {
        prefs.setLockStyle(0);
        // Tests that need a password set their own, so one test's pattern never decides another
        // test's path.
        prefs.setSafePassword(null);
        prefs.setHidePassword(null);
        prefs.setSecurityQuestion(null);
        prefs.setSecurityAnswer(null);
        prefs.setQuestionSkip(false);
        prefs.setLockCountDown(0);
        // Static state survives between tests in one process unless it is reset here.
        LockState.locked = false;
    }

    @Test
    public void lockingAVideoSetsPasswordAndQuestionThenHidesIt() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Lynx", "Mole");
        Activity host = Videos.host();
        FolderVideoActivity.start(host, trip);
        FolderVideoActivity folder = Videos.next(host, FolderVideoActivity.class);
        // A long click on the video's row opens the edit screen for it.
        DialogKit.row(folder.getWindow().getDecorView(), "Lynx").performLongClick();
        VideoEditActivity edit = Videos.next(folder, VideoEditActivity.class);
        edit.findViewById(R.id.menu_safe).performClick();
        Videos.confirm();

        LockActivity lock = Videos.next(edit, LockActivity.class);
        // The same pattern drawn twice sets the password and then confirms it; dots 0, 1, 2, 5 are
        // stored as "0125", one digit per dot in drawing order.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        QuestionActivity question = result(lock, QuestionActivity.class);
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Rex");
        question.findViewById(R.id.question_ok).performClick();
        // The question screen has finished, and its result lets the lock screen finish with
        // RESULT_OK.
        back(question, lock);

        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals("0125", prefs.getSafePassword());
        assertEquals("Rex", prefs.getSecurityAnswer());
        // Lynx has left the folder's query, and the set built with -14, narrowed to the trip
        // folder by Videos.in, now holds it.
        assertEquals("[Mole]", Videos.titles(MediaQuery.queryItems(1, trip, false)));
        assertEquals("[Lynx]", Videos.titles(Videos.in(trip, MediaQuery.queryItems(1, new MediaSet(-14), false))));
    }

    @Test
    public void leftPrivateScreenAsksPasswordAgainThenUnlocksAVideo() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Wolf", "Hare");
        // Wolf is marked with private state 1 and Hare with 0, and each item is written back on
        // its own.
        for (MediaItem m : MediaQuery.queryItems(1, trip, false)) {
            m.setPrivateState("Wolf".equals(m.getTitle()) ? 1 : 0);
            MediaQuery.updateItems(java.util.Collections.singletonList(m));
        }
        prefs.setSafePassword("0125");
        prefs.setNewLockImmediately(LockDelayType.TYPE_LEAVE.getValue());
        // With the leave delay, creating and then destroying the private screen is enough to set
        // the lock flag.
        Robolectric.buildActivity(VideoPrivacyActivity.class).setup().destroy();
        assertTrue(LockState.locked);

        VideoPrivacyActivity privacy = Robolectric.buildActivity(VideoPrivacyActivity.class).setup().get();
        // The locked private screen starts the lock screen for a result.
        LockActivity lock = result(privacy, LockActivity.class);
        draw(lock, 0, 1, 2, 5);
        // The right pattern finishes the lock screen, the private screen stays open and the flag
        // is cleared.
        back(lock, privacy);
        assertFalse(privacy.isFinishing());
        assertFalse(LockState.locked);

        DialogKit.row(privacy.getWindow().getDecorView(), "Wolf").performLongClick();
        VideoEditActivity edit = Videos.next(privacy, VideoEditActivity.class);
        edit.findViewById(R.id.menu_safe).performClick();
        Videos.confirm();
        // Unlocking Wolf returns it to the trip folder's list beside Hare.
        assertEquals("[Hare, Wolf]", Videos.titles(MediaQuery.queryItems(1, trip, false)));
        DialogKit.without(privacy.getWindow().getDecorView(), "Wolf");
    }

    @Test
    public void rotatingThePrivateScreenKeepsItUnlocked() throws Exception {
        prefs.setSafePassword("0125");
        // Both delay types are checked, and the flag is cleared again on each pass so one pass
        // cannot decide the next.
        for (LockDelayType delay : new LockDelayType[]{LockDelayType.TYPE_IMMEDIATELY, LockDelayType.TYPE_LEAVE}) {
            prefs.setNewLockImmediately(delay.getValue());
            LockState.locked = false;
            ActivityController<VideoPrivacyActivity> privacy = Robolectric.buildActivity(VideoPrivacyActivity.class).setup();
            // recreate stands in for a rotation; afterwards no lock screen may be started and the
            // flag must stay false.
            privacy.recreate();
            DialogKit.settle();
            assertFalse(delay.name(), LockState.locked);
            assertNull(delay.name(), shadowOf(privacy.get()).peekNextStartedActivityForResult());
            // The screen is torn down so the next pass starts from a new one.
            privacy.pause().stop().destroy();
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndGivingUpClosesThePrivateScreen() throws Exception {
        prefs.setSafePassword("0125");
        LockState.locked = true;
        VideoPrivacyActivity privacy = Robolectric.buildActivity(VideoPrivacyActivity.class).setup().get();
        LockActivity lock = result(privacy, LockActivity.class);
        // The last dot differs from the stored "0125", so the lock screen stays open and shows the
        // wrong-pattern text.
        draw(lock, 0, 1, 2, 4);
        assertFalse(lock.isFinishing());
        DialogKit.withText(lock.getWindow().getDecorView(), lock.getString(R.string.lockview_wrong));

        // Giving up with back finishes the lock screen; its result then closes the private screen,
        // and the lock stays set.
        lock.onBackPressed();
        back(lock, privacy);
        assertTrue(privacy.isFinishing());
        assertTrue(LockState.locked);
    }

    @Test
    public void forgottenPasswordIsResetAfterTheRightAnswer() throws Exception {
        prefs.setSafePassword("0125");
        prefs.setSecurityQuestion("Pet?");
        prefs.setSecurityAnswer("Rex");
        // Built without an intent from a private screen, the lock screen is opened directly.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        DialogKit.withText(lock.getWindow().getDecorView(), lock.getString(R.string.lockview_forgot)).performClick();
        QuestionActivity question = result(lock, QuestionActivity.class);
        DialogKit.withText(question.getWindow().getDecorView(), "Pet?");
        EditText answer = question.findViewById(R.id.answer_edit);
        answer.setText("Max");
        question.findViewById(R.id.question_ok).performClick();
        assertFalse(question.isFinishing());
        // "Max" was refused, but "rex" is accepted against the stored "Rex", so the answer is
        // compared without regard to case.
        answer.setText("rex");
        question.findViewById(R.id.question_ok).performClick();
        back(question, lock);

        ResetPasswordActivity reset = result(lock, ResetPasswordActivity.class);
        // The new pattern is drawn twice, like the first one, and 3, 4, 5, 8 is stored as "3458".
        draw(reset, 3, 4, 5, 8);
        draw(reset, 3, 4, 5, 8);
        back(reset, lock);
        assertEquals("3458", prefs.getSafePassword());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
    }

    /** The screen the activity started for a result, created and shown. */
    static <T extends Activity> T result(Activity from, Class<T> cls) throws InterruptedException {
        DialogKit.settle();
        // peek leaves the record in place, so back can later take the same entry with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen is built with the recorded intent, so any extras the starter put on it reach
        // the new screen.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        DialogKit.settle();
        return activity;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity done, Activity to) throws InterruptedException {
        assertTrue(done.isFinishing());
        // This removes the record that result peeked; receiveResult uses its intent to find the
        // request code and passes done's result code and data to the starter's onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        ShadowActivity shadow = shadowOf(done);
        shadowOf(to).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        DialogKit.settle();
    }

    /** Draws the pattern through the dots (0-8, row by row) on the lock view. */
    static void draw(Activity activity, int... dots) throws InterruptedException {
        // The pad is the first child of the lock view's second child.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lock_view)).getChildAt(1);
        View pad = frame.getChildAt(0);
        // The grid is a square centred in the pad, and a cell is a third of the pad's shorter
        // side.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one more time than there are dots, and the index is clamped, so the last
        // dot gets both a move and an up. For 0, 1, 2, 5 the events are DOWN@0, MOVE@1, MOVE@2,
        // MOVE@5, UP@5. An empty dots array would index -1 and throw.
        for (int i = 0; i <= dots.length; i++) {
            int d = dots[Math.min(i, dots.length - 1)];
            // For a 300×400 pad the cell is 100. Dot 5 lies in column 5%3=2 and row 5/3=1, so x =
            // 0 + 100·2.5 = 250 and y = 50 + 100·1.5 = 200.
            float x = (pad.getWidth() - cell * 3) / 2f + cell * (d % 3 + 0.5f);
            float y = (pad.getHeight() - cell * 3) / 2f + cell * (d / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares down time t, and each is 1 ms after the one before it.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        DialogKit.settle();
    }
}
