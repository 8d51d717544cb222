package event;

/**
 * The lyrics of the playing song changed.
 */
public class LyricUpdatedEvent {
}
