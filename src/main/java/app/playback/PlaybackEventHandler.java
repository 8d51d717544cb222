package app.playback;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import bus.Subscribe;
import event.MusicChangedEvent;
import event.MusicStateEvent;
import modeevent.ModeChangedEvent;
import session.MediaSessionHelper;
import shake.ShakeManager;
import util.AppContext;

/**
 * Follows the player's events for the parts outside the screens: the media session and the
 * home-screen widgets (and it starts shake to change music). Registered once by AppStartup.
 */
public class PlaybackEventHandler {

    public PlaybackEventHandler() {
        // Shake to change music listens from the start when it is on.
        ShakeManager.getInstance();
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        refresh();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        refresh();
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent event) {
        refreshWidgets(AppContext.getInstance().getContext());
    }

    private void refresh() {
        MediaSessionHelper.getInstance().update();
        refreshWidgets(AppContext.getInstance().getContext());
    }

    /** Every widget of the app is asked to rebind (its provider's onUpdate). */
    public static void refreshWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Only this app's providers are asked for their ids; asking for another app's is refused.
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            if (ids != null && ids.length > 0) {
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            }
        }
    }
}
