package update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.WeakHashMap;

import prefs.Preferences;

/**
 * New versions of the app come from its store page: checkUpdate opens it there. The app has no
 * version feed of its own, so the status it reports to its listeners is "no newer version known".
 * Whether to check by itself is a saved setting.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    private final Map<Object, Listener> listeners = new WeakHashMap<>();
    private Preferences prefs;

    /** Told the update status. */
    public interface Listener {
        void onUpdateStatus(UpdateStatusEvent status);
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    private Preferences prefs() {
        if (prefs == null) {
            prefs = new Preferences("update_config");
        }
        return prefs;
    }

    public boolean isAutoCheckEnabled() {
        return prefs().getBoolean("auto_check", true);
    }

    public void setAutoCheckEnabled(boolean enabled) {
        prefs().putBoolean("auto_check", enabled);
    }

    private UpdateStatusEvent status() {
        return new UpdateStatusEvent(false);
    }

    /** Answers the status at once. */
    public void getUpdateStatus(Context context, Listener listener) {
        listener.onUpdateStatus(status());
    }

    /** The listener hears the status now and on every later check, while its owner lives. */
    public void addListener(final Object owner, Listener listener) {
        listeners.put(owner, listener);
        // A listener that holds its owner keeps the weak key reachable, so an owner with a
        // lifecycle is taken off when it is destroyed.
        if (owner instanceof LifecycleOwner) {
            ((LifecycleOwner) owner).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    listeners.remove(owner);
                }
            });
        }
        listener.onUpdateStatus(status());
    }

    public void checkUpdate(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
        for (Listener listener : listeners.values()) {
            listener.onUpdateStatus(status());
        }
    }
}
