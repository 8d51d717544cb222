package v4;

import app.playback.PlaybackStateListener;
import bus.EventBus;
import util.AppContext;

/**
 * Keeps the process-wide handlers: event handlers on the bus, and broadcast receivers on the
 * application, for as long as the process lives.
 */
public class HandlerRegistry {
    private static final HandlerRegistry instance = new HandlerRegistry();

    public static HandlerRegistry getInstance() {
        return instance;
    }

    public void register(Object handler) {
        EventBus.getDefault().register(handler);
    }

    public void registerReceiver(PlaybackStateListener receiver) {
        AppContext.getInstance().getContext().registerReceiver(receiver, receiver.getFilter());
    }
}
