package events;

/**
 * A video's subtitle was chosen or removed; video lists show the new state.
 */
public class SubtitleChangeEvent {
}
