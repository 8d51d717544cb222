/*
 * A Robolectric test of video search. It scans a folder, types into the search box, and checks and
 * taps the results and history shown in the screen's views. edit finds the box inside the app's
 * SearchView.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prisario.mediaplayer.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.DialogKit;
import com.lb.library.AndroidUtil;
import online.video.hd.videoplayer.R;

/** Search finds videos by name whatever the case, plays a hit, and keeps the word to search again. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoActivityTest {

    @Test
    public void findsByNameAndKeepsTheWord() throws Exception {
        Videos.folder("Trip", "Sea", "Sky", "Seal");
        // The screen is started from the application context, and Videos.next picks up the start
        // that was recorded.
        AndroidUtil.start(RuntimeEnvironment.getApplication(), SearchVideoActivity.class);
        SearchVideoActivity search = Videos.next(null, SearchVideoActivity.class);
        View results = search.findViewById(R.id.fl_search);
        EditText box = edit(search.getWindow().getDecorView());

        // Upper-case "SE" finds Sea and Seal but not Sky.
        box.setText("SE");
        DialogKit.withText(results, "Sea");
        DialogKit.withText(results, "Seal");
        DialogKit.without(results, "Sky");
        DialogKit.click(results, "Sea");
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());

        // Emptying the box shows the history, where the word is kept in lower case; tapping it
        // fills the box again and repeats the search.
        box.setText("");
        View history = search.findViewById(R.id.fl_history);
        DialogKit.click(history, "se");
        DialogKit.settle();
        assertEquals("se", box.getText().toString());
        DialogKit.withText(results, "Seal");
        DialogKit.without(results, "Sky");
    }

    private static EditText edit(View v) {
        // Depth-first, the first SearchView's edit field is returned, or null if there is none.
        if (v instanceof SearchView) return ((SearchView) v).getEditText();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
