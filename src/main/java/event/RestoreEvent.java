package event;

/**
 * "Lists must load anew": posted when media or sets of a media type (0 audio, 1 video) changed.
 * The set id says which list changed: -1 all of them, -9 the play queue, -16 the playlists, or
 * one playlist's id.
 */
public class RestoreEvent {
    private final int type;
    private final int setId;

    private RestoreEvent(int type, int setId) {
        this.type = type;
        this.setId = setId;
    }

    public static RestoreEvent create(int type, int setId) {
        return new RestoreEvent(type, setId);
    }

    public int getType() {
        return type;
    }

    public int getSetId() {
        return setId;
    }

    public boolean isAudioType() {
        return type == 0;
    }

    /** The list of the set is among the changed ones (a change of all covers every set). */
    public boolean containsSet(int id) {
        return setId == -1 || setId == id;
    }

    public boolean contains(int id) {
        return containsSet(id);
    }

    public boolean hasFlag(int id) {
        return containsSet(id);
    }

    public boolean hasType(int id) {
        return containsSet(id);
    }

    public boolean matches(int id) {
        return containsSet(id);
    }

    /** Every restore event is a change the receiver reloads for. */
    public boolean isChanged() {
        return true;
    }

    public boolean hasChanged() {
        return isChanged();
    }

    public boolean isListChanged() {
        return isChanged();
    }

    public boolean isQueueChanged() {
        return isChanged();
    }

    public boolean shouldReload() {
        return isChanged();
    }

    public boolean isRestored() {
        return isChanged();
    }
}
