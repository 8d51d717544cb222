package boot;

import app.bootstrap.StartupFlags;

/**
 * First step of the process start: marks the process as started.
 */
public class Bootstrap {

    public static void init() {
        StartupFlags.started = true;
    }
}
