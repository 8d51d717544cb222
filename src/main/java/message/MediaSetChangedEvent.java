package message;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * A set was renamed: the set as it was and as it is now.
 */
public class MediaSetChangedEvent {
    private final MediaSet oldSet;
    private final MediaSet newSet;

    public MediaSetChangedEvent(MediaSet oldSet, MediaSet newSet) {
        this.oldSet = oldSet;
        this.newSet = newSet;
    }

    public MediaSet getOldSet() {
        return oldSet;
    }

    public MediaSet getNewSet() {
        return newSet;
    }
}
