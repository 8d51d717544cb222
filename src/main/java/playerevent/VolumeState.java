package playerevent;

/**
 * The media volume (in steps of the system stream) changed.
 */
public class VolumeState {
    private final int volume;

    private VolumeState(int volume) {
        this.volume = volume;
    }

    public static VolumeState of(int volume) {
        return new VolumeState(volume);
    }

    public static VolumeState from(int volume) {
        return of(volume);
    }

    public static VolumeState create(int volume) {
        return of(volume);
    }

    public int getVolume() {
        return volume;
    }
}
