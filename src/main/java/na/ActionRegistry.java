package na;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.ListUtil;

/**
 * The pending actions of the screens ({@link ActionEntry}); a screen that closes removes its own.
 */
public class ActionRegistry {
    private static final ActionRegistry INSTANCE = new ActionRegistry();
    private final List<ActionEntry> entries = new ArrayList<>();

    public static ActionRegistry getInstance() {
        return INSTANCE;
    }

    /** Removes every entry the callback matches. */
    public synchronized void removeIf(ListUtil.Callback callback) {
        for (Iterator<ActionEntry> it = entries.iterator(); it.hasNext(); ) {
            if (callback.matches(it.next())) {
                it.remove();
            }
        }
    }
}
