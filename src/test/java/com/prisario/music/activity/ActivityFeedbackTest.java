/*
 * Walks from the settings screen to the feedback form as a user would and checks each step against
 * the screen's state and the intents Robolectric records instead of launching. Tags are tapped by
 * their text, and the submit button's enabled state follows the typed text. A picked picture adds
 * an attachment row. Submitting starts a chooser that wraps an ACTION_SEND_MULTIPLE mail, and a
 * RESULT_OK back from the chooser brings up FeedbackCompletedDialog.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.video.VideoSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.dialog.DialogKit;
import app.dialog.FeedbackCompletedDialog;
import online.video.hd.videoplayer.R;

/** The feedback form from the settings: tags, text and a picture go out in the mail it hands over. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    @Test
    public void sendsTagsTextAndPictureThenThanks() throws Exception {
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_feedback).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityFeedback.class.getName(), open.getComponent().getClassName());
        ActivityFeedback form = Robolectric.buildActivity(ActivityFeedback.class, open).setup().get();

        DialogKit.withText(form.getWindow().getDecorView(), "Crash").performClick();
        DialogKit.withText(form.getWindow().getDecorView(), "Subtitles").performClick();
        // Each tapped tag appears as "#Name " with a trailing space, in tap order.
        assertEquals("#Crash #Subtitles ", text(form, R.id.feedback_tag_display));
        EditText input = form.findViewById(R.id.feedback_input);
        input.setText("ab cd");
        // "ab cd" is five characters but only four letters, and the button stays off, so the check
        // is not on raw length.
        assertFalse("needs five letters", form.findViewById(R.id.feedback_submit).isEnabled());
        input.setText("Player freezes");
        assertTrue(form.findViewById(R.id.feedback_submit).isEnabled());

        RecyclerView attachments = form.findViewById(R.id.feedback_attachment_recycler);
        // Settling lets the attachment list lay out its first child, which starts the picker when
        // clicked.
        DialogKit.settle();
        attachments.getChildAt(0).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Three bytes give the picture a known size, checked on the mail's stream below.
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The count goes from one to two after one picture is returned.
        assertEquals(2, attachments.getAdapter().getItemCount());

        form.findViewById(R.id.feedback_submit).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        // The chooser carries the actual mail as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("#Crash #Subtitles ") && text.contains("Player freezes"));
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only one stream is sent, although the attachment list shows two items.
        assertEquals(1, streams.size());
        // An available count of 3 shows the stream resolves to the picked picture's bytes.
        assertEquals(3, RuntimeEnvironment.getApplication().getContentResolver().openInputStream(streams.get(0)).available());

        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, null);
        // Finding this dialog fragment on the form is the check that the thanks dialog appeared.
        DialogKit.fragment(form, FeedbackCompletedDialog.class);
    }

    /**
     * Reads a TextView's current text as a String; the id must name a TextView on the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
