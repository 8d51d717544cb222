package control;

/** Names of the on/off states kept by ControlCenter. */
public class ControlKeys {

    /** The music player bar (and its playback) is on. */
    public static String getPlayerKey() {
        return "player";
    }
}
