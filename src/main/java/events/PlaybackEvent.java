package events;

/**
 * Playback changed in a way the screen shows (item, state).
 */
public class PlaybackEvent {
}
