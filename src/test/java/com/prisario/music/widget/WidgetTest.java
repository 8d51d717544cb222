/*
 * Places the app's six widget providers in ShadowAppWidgetManager with a queue of songs A, B, C
 * already playing, and checks what each widget shows. The first test sends the 4x2 widget's next
 * button to MusicPlayService and hands the update broadcasts to their providers by hand. It then
 * checks that every widget shows B and that the list factory's rows match the queue, with a
 * "position" extra picking a song. The second test uses only the list widget: each button press is
 * fed to one service instance, and a row tap passes through the list's template intent. Providers
 * are unregistered as broadcast receivers first, so updates reach only the provider each broadcast
 * names.
 */
package com.prisario.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import app.dialog.DialogKit;
import app.ui.play.MusicPlayTest;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import playmode.PlayMode;
import playmode.PlayModeUtil;

/** The six home-screen widgets show the playing song, follow it, and their buttons and list rows drive the player. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * PROVIDERS and LAYOUTS pair up by index, for example Widget2x2 with widget_4x4, so both
     * arrays must keep the same order and length.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends AppWidgetProvider>[] PROVIDERS = new Class[]{
            Widget4x1White.class, Widget4x1.class, Widget4x2.class, Widget4x2Large.class, Widget2x2.class, WidgetList.class};
    private static final int[] LAYOUTS = {R.layout.widget_4x1, R.layout.widget_4x1_large, R.layout.widget_4x2,
            R.layout.widget_4x2_large, R.layout.widget_4x4, R.layout.widget_list};

    @Test
    public void widgetsShowTheSongAndTheirButtonsReachTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayTest.playSongs();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = new int[PROVIDERS.length];
        for (int i = 0; i < ids.length; i++) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, PROVIDERS[i]);
            // Registered as installed before createWidget makes a widget for it.
            widgets.addInstalledProvider(info);
            ids[i] = widgets.createWidget(PROVIDERS[i], LAYOUTS[i]);
            assertTrue(shows(widgets.getViewFor(ids[i]), "A"));
        }

        // Called after creation, so the updates sent while setting up are cleared. Later
        // broadcasts are delivered only by the loop below.
        unregisterProviders(app);

        // The 4x2 widget's next button sends its intent to the music service, which skips.
        shadowOf(app).clearStartedServices();
        // ids[2] belongs to Widget4x2.
        widgets.getViewFor(ids[2]).findViewById(R.id.btnNext).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayService.class.getName(), sent.getComponent().getClassName());
        // Built from the intent the button sent, started with startId 1, and kept so the list-row
        // command below goes to the same service.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class, sent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", PlayerManager.getInstance().getCurrentItem().getTitle());
        // Each APPWIDGET_UPDATE names its provider. That class is created with its no-argument
        // constructor and given the intent, so only the named provider gets the update.
        for (Intent update : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(update.getAction())) {
                ((AppWidgetProvider) Class.forName(update.getComponent().getClassName()).newInstance()).onReceive(app, update);
            }
        }
        for (int id : ids) {
            assertTrue(shows(widgets.getViewFor(id), "B"));
        }

        // The list widget's rows are the queue; a row's fill-in "position" plays that song.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetMusicService.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        // Three rows, one per queued song; index 2 is C.
        assertEquals(3, rows.getCount());
        RemoteViews row = rows.getViewAt(2);
        assertTrue(shows(row.apply(app, new FrameLayout(app)), "C"));
        // The "position" extra of 2 plays the third queue entry, C; startId 2 follows the earlier
        // 1.
        service.onStartCommand(new Intent(app, MusicPlayService.class).putExtra("position", 2), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", PlayerManager.getInstance().getCurrentItem().getTitle());
    }

    @Test
    public void buttonsPlayPausePreviousModeFavouriteAndARowTapThroughTheTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        unregisterProviders(app);
        MusicPlayTest.playSongs();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(WidgetList.class, R.layout.widget_list));
        PlayerManager pm = PlayerManager.getInstance();
        // One service, created without an intent, receives every press.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();

        // playSongs left the player playing, so the first press pauses and the second resumes.
        press(service, widget, R.id.btnPlay);
        assertFalse(pm.isPlaying());
        press(service, widget, R.id.btnPlay);
        assertTrue(pm.isPlaying());
        // Moves to B so that previous has A to return to.
        pm.next();
        press(service, widget, R.id.btnPrevious);
        assertEquals("A", pm.getCurrentItem().getTitle());
        // Computed before the press, so the check holds only while the player starts in the mode
        // that getNextMode(0) steps from.
        PlayMode next = PlayModeUtil.getNextMode(0);
        press(service, widget, R.id.btnMode);
        assertEquals(next, pm.getPlayMode());
        press(service, widget, R.id.btnFavourite);
        // The favourite press adds the current song, A, to the set read with MediaSet(1).
        assertEquals("[A]", DialogKit.titles(MediaQuery.queryItems(0, new MediaSet(1), false)));

        // A tap on a row's title fills its "position" into the list's template intent, which starts the service.
        ListView list = widget.findViewById(R.id.widget_listview);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetMusicService.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        RemoteViews rv = rows.getViewAt(2);
        rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as the launcher's list adapter marks its rows
        View row = rv.apply(app, list);
        // The adapter returns the applied row at position 2 and blank views elsewhere, so the list
        // holds the real row at C's position. The settle then lays the list out, and the click
        // resolves position 2 through the list's template intent.
        list.setAdapter(new ArrayAdapter<String>(app, 0, new String[]{"A", "B", "C"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return position == 2 ? row : new View(app);
            }
        });
        DialogKit.settle(widget);
        shadowOf(app).clearStartedServices();
        row.findViewById(R.id.widget_item_title).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // startId 3 follows the 1 and 2 used earlier.
        service.onStartCommand(started, 0, 3);
        DialogKit.settle();
        assertEquals("C", pm.getCurrentItem().getTitle());
    }

    /** Robolectric hands an explicit APPWIDGET_UPDATE to every provider; the tests deliver them as Android does instead. */
    private static void unregisterProviders(Application app) {
        // Iterates over a copy, because unregistering changes the receiver list. Clearing the
        // broadcast intents afterwards leaves only broadcasts sent from here on.
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (w.broadcastReceiver instanceof AppWidgetProvider) app.unregisterReceiver(w.broadcastReceiver);
        }
        shadowOf(app).clearBroadcastIntents();
    }

    /** Clicks the widget's button and hands the intent it sends to the running service. */
    private static void press(MusicPlayService service, View widget, int button) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        widget.findViewById(button).performClick();
        // Takes the intent the click started and runs it on the given service, so each press goes
        // to the same player.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        DialogKit.settle();
    }

    /** A text of the widget starts with the song title (the 4x1 one shows "title - artist"). */
    private static boolean shows(View v, String title) {
        // Searches depth-first; the first matching TextView ends the search, and views that are
        // neither TextViews nor groups give false.
        if (v instanceof TextView) return ((TextView) v).getText().toString().startsWith(title);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), title)) return true;
            }
        }
        return false;
    }
}
