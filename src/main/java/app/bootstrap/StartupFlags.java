/*
 * Holds one shared, mutable startup flag, false until code sets it.
 */
package app.bootstrap;

public abstract class StartupFlags {

    public static boolean started = false;
}
