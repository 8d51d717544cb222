package control;

import java.util.HashMap;
import java.util.Map;

/** App-wide on/off states by key (ControlKeys), such as whether the player bar is on. */
public class ControlCenter {
    private static final ControlCenter instance = new ControlCenter();
    private final Map<String, Boolean> states = new HashMap<>();

    public static ControlCenter getInstance() {
        return instance;
    }

    public void setState(String key, boolean on) {
        states.put(key, on);
    }
}
