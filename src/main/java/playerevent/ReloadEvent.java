package playerevent;

/**
 * The video player must load its item anew.
 */
public class ReloadEvent {
}
