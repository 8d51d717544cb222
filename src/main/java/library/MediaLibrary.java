package library;

import bus.EventBus;
import event.RestoreEvent;

/**
 * Tells every list that the media library changed, so audio and video lists load anew.
 */
public class MediaLibrary {
    private static final MediaLibrary instance = new MediaLibrary();

    public static MediaLibrary getInstance() {
        return instance;
    }

    public void refresh() {
        EventBus.getDefault().post(RestoreEvent.create(0, -1));
        EventBus.getDefault().post(RestoreEvent.create(1, -1));
    }
}
