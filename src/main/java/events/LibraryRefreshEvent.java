package events;

/**
 * The media library changed; set lists load anew.
 */
public class LibraryRefreshEvent {
}
