/*
 * Checks the online screen. A tile opens WebVideoActivity with its address and title. Choosing a
 * sports entry from the list moves it to the top of that list and onto the screen's first sports
 * tile. A saved sports list holding an address that is not in the table falls back to the default
 * tile label. next returns ActivityControllers so a test can pause and resume screens to make them
 * reload.
 */
package com.prisario.music.activity.video;

import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.videoyoutube.activity.WebVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.playback.OnlineUrls;
import app.videoplayer.prefs.VideoPrefs;
import online.video.hd.videoplayer.R;

/** The online screen: a tile opens its page, and the sports list keeps the last opened entry first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOnlineTest {

    @Test
    public void tileOpensItsPage() throws Exception {
        ActivityOnline online = Robolectric.buildActivity(ActivityOnline.class).setup().get();
        settle();
        online.findViewById(R.id.lives_animals).performClick();

        WebVideoActivity page = next(online, WebVideoActivity.class).get();
        WebView web = page.findViewById(R.id.webview);
        // The animals tile must load entry 1 of OnlineUrls.liveUrls and show its own label as the
        // page title.
        assertEquals(OnlineUrls.liveUrls[1], shadowOf(web).getLastLoadedUrl());
        assertEquals(str(R.string.online_lives_animals), ((TextView) page.findViewById(R.id.tv_web_view_title)).getText().toString());
    }

    @Test
    public void sportsListOpensEntryAndKeepsItFirst() throws Exception {
        ActivityController<ActivityOnline> online = Robolectric.buildActivity(ActivityOnline.class).setup();
        settle();
        online.get().findViewById(R.id.online_sports_list).performClick();
        ActivityController<UrlListActivity> list = next(online.get(), UrlListActivity.class);
        ListView rows = list.get().findViewById(R.id.url_list);
        // Before any choice, Baseball is at position 3 of the list.
        assertEquals(str(R.string.online_sports_baseball), rowText(rows, 3));

        // The view is null because the list's click listener only uses the position, here 3 with
        // id 3.
        rows.performItemClick(null, 3, 3);
        WebVideoActivity page = next(list.get(), WebVideoActivity.class).get();
        // Opening position 3 must load entry 3 of OnlineUrls.sportsUrls.
        assertEquals(OnlineUrls.sportsUrls[3], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Pausing and resuming makes the list read its saved order again: Baseball is now first
        // and Basketball follows it.
        list.pause().resume();
        assertEquals(str(R.string.online_sports_baseball), rowText(rows, 0));
        assertEquals(str(R.string.online_sports_basketball), rowText(rows, 1));
        online.pause().resume();
        // The screen's first sports tile keeps the sports_basketball id but must now show
        // Baseball's label.
        assertEquals(str(R.string.online_sports_baseball), ((TextView) online.get().findViewById(R.id.sports_basketball)).getText().toString());
    }

    @Test
    public void savedSportsUrlGoneFromTheTableOpensWithTheDefaultTile() throws Exception {
        // The table is cloned, so replacing entry 0 below does not change the shared
        // OnlineUrls.sportsUrls.
        String[] saved = OnlineUrls.sportsUrls.clone();
        // An address that is not in OnlineUrls.sportsUrls, standing for a saved entry that is no
        // longer in the table.
        saved[0] = "https://www.youtube.com/results?search_query=Curling";
        VideoPrefs.getInstance().setOnlineSportsUrls(saved);
        try {
            ActivityOnline online = Robolectric.buildActivity(ActivityOnline.class).setup().get();
            settle();
            assertEquals(str(R.string.online_sports_basketball), ((TextView) online.findViewById(R.id.sports_basketball)).getText().toString());
        } finally {
            // Puts the default order back even if the assertion fails, so other tests start from
            // the table.
            VideoPrefs.getInstance().setOnlineSportsUrls(OnlineUrls.sportsUrls);
        }
    }

    private static String rowText(ListView rows, int position) {
        // Builds the row through the adapter with no view to reuse, so any position can be read
        // whether or not it is on screen.
        TextView title = rows.getAdapter().getView(position, null, rows).findViewById(R.id.online_url_item);
        return title.getText().toString();
    }

    /**
     * Checks that an activity was started at all, then that it is the expected class. It returns
     * the controller so callers can drive the screen's lifecycle.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    private static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
